/*
 * Runs the automatic-login screen. It shows a status text and a switch-account button, then after
 * 3 seconds posts a signed login request using the stored token that matches the last login type.
 * The static isClickSA flag is the cancel signal: the button sets it, reports code 2 and finishes,
 * while the delayed runnable and the HTTP response both check it, so a press before either point
 * stops the login. A successful response goes to ActivityLoginFragment.loginHandler; a failure
 * reports code 1 with an empty JSON object and finishes. isClickbtn lets another class request an
 * immediate switch as soon as the view is created.
 */
package com.solbedor.sdk.union.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solbedor.sdk.union.SDKManager;
import com.solbedor.sdk.union.UnionSDK;
import com.solbedor.sdk.union.account.TokenManager;
import com.solbedor.sdk.union.common.DeviceInfo;
import com.solbedor.sdk.union.common.SdkInfo;
import com.yuedong.sdkpubliclib.api.COMMON_URL;
import com.yuedong.sdkpubliclib.utils.Cryptography;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginFragment extends BaseFragment {
    private static Activity mActivity;
    private static Button btn_as;
    /**
     * Read and reset in onCreateView, so each request triggers one click.
     */
    public static boolean isClickbtn = false;
    private TextView tv_text;
    private static boolean isClickSA = false;

    private static String name;

    public AutoLoginFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getResources().getIdentifier("yd_fragment_auto_login", "layout", activity.getPackageName()), container, false);
        btn_as = view.findViewById(getResources().getIdentifier("yd_auto_login_btn_as", "id", activity.getPackageName()));
        tv_text = view.findViewById(getResources().getIdentifier("yd_auto_login_text", "id", activity.getPackageName()));

        btn_as.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {


                Log.d("YUEDONG", "切换账号" );
                // The cancel flag is set before the callback and finish, so a pending runnable or
                // response already sees it.
                setIsClickSA(true);
                Log.d("YUEDONG", "取消登录回调" );
                // Code 2 with null data reports that the user chose to switch accounts.
                callback.onFinished(2,null);
                Log.d("YUEDONG", "finish Activity" );
                mActivity.finish();
            }
        });

        // A cancel from an earlier screen is cleared here, although the isClickbtn click below can
        // set it again at once.
        setIsClickSA(false);
        // isClickbtn是让activity自动点击按钮，触发可自动触发
        if (isClickbtn) {
            isClickbtn = false;
            // performClick runs the listener synchronously, which reports code 2 and finishes the
            // activity before the view is returned.
            btn_as.performClick();
        }

        tv_text.setText("自动登录中");
        btn_as.setFocusable(true);

        return view;
    }

    public static Boolean getIsClickSA() {
        return isClickSA;
    }

    public static void setIsClickSA(Boolean isClickSA) {
        AutoLoginFragment.isClickSA = isClickSA;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        ActivityContainer.setLoginUIStatus(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Auto login starts only when the flag is on and a non-empty last token exists. The flag
        // is cleared first, so recreating the fragment does not start a second attempt.
        if (UnionSDK.getInstance().getAutoLogin()) {
            String token = TokenManager.getInstance().getLastToken(mActivity);
            if (token != null && !"".equals(token)) {
                UnionSDK.getInstance().setAutoLogin(false);


                // The Handler binds to the looper of the creating thread. The 3000 ms delay is the
                // window in which the switch-account button can cancel.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        if (AutoLoginFragment.getIsClickSA()) {
                            Log.d("YUEDONG", "已取消自动登录" );
                            return;
                        }

                    // The login type is read after the delay, not at scheduling time.
                    String lastTokenType = UnionSDK.getInstance().getLoginMap("last_token_type");
                    Log.d("YUEDONG", "启动自动登录"+lastTokenType);

                        // The last login type picks which stored token to reuse: "0" guest, "1"
                        // wx, "2" phone, "3" account; other values use the last token. A null
                        // lastTokenType throws in the switch.
                        switch (lastTokenType) {
                            case "0":
                                autoLogin(UnionSDK.getInstance().getLoginMap("token_yk"), lastTokenType);
                                break;
                            case "1":
                                autoLogin(UnionSDK.getInstance().getLoginMap("token_wx"), lastTokenType);
                                break;
                            case "2":
                                autoLogin(UnionSDK.getInstance().getLoginMap("token_ph"), lastTokenType);
                                break;
                            case "3":
                                autoLogin(UnionSDK.getInstance().getLoginMap("token_ac"), lastTokenType);
                                break;
                            default:
                                autoLogin(token, lastTokenType);
                                break;
                        }

                    }
                }, 3000);
            }
        }
    }

    /**
     * The request is signed with md5 over deviceId, appkey, channelId, time in milliseconds and a
     * constant, concatenated in that order. token must be non-null, because equals on it is
     * outside the JSONException catch.
     */
    public void autoLogin(String token,String loginType) {
        Log.d("YUEDONG", "autoLogin"+loginType );
        JSONObject jsonObj = new JSONObject();
        try {
            String appkey = SdkInfo.getInstance().getAppKey();
            String channelId = SDKManager.getInstance().getChannelId();
            String deviceId = DeviceInfo.getInstance(mActivity).getIMEI();
            String sdkVersion = SDKManager.getInstance().getSdkVersion();
            // Platform is 2 by default and 1 when running on a TV.
            int platform = 2;

            if (SDKManager.getInstance().isRunInTV()) {
                platform = 1;
            }

            long time = System.currentTimeMillis();

            //构建签名参数
            StringBuilder sb = new StringBuilder();
            sb.append(deviceId);
            sb.append(appkey);
            sb.append(channelId);
            sb.append(time);
            sb.append("YOUR_SIGN_SECRET");

            jsonObj.put("appId", appkey);
            jsonObj.put("channelId", channelId);

            JSONObject device=new JSONObject();
            // Full device info is sent only when there is no token; otherwise "device" is an empty
            // object.
            if(token.equals(""))
            device=SDKManager.getInstance().getDevices();

            jsonObj.put("device",device);

            jsonObj.put("time", time);
            jsonObj.put("platform", platform);
            jsonObj.put("deviceId", deviceId);
            jsonObj.put("sdkVersion", sdkVersion);
            jsonObj.put("sign", Cryptography.md5(sb.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // This separate try means the request is still sent with whatever fields were added if
            // building the JSON failed partway.
            PostStringBuilder pb = OkHttpUtils.postString().url(COMMON_URL.API_LOGIN).mediaType(MediaType.parse("application/json; charset=utf-8")).content(jsonObj.toString());

            if (!token.equals("")) {
                pb.addHeader("Authorization", "Bearer " + token);
            }

            pb.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "自动登录失败", Toast.LENGTH_LONG).show();
                    callback.onFinished(1, new JSONObject());
                    mActivity.finish();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {

                        Log.d("API_LOGIN", response);

                        // A cancel that arrives after the request was sent drops the response. No
                        // callback is made here because the button already reported code 2, and
                        // the activity is not finished here.
                        if (getIsClickSA()) {
                            Log.d("API_LOGIN", "自动登录被取消" );
                            UnionSDK.getInstance().setAutoLogin(false);
                            return;
                        }

                        JSONObject resObj = new JSONObject(response);

                        Log.d("ret",resObj.getInt("ret")+"");
                        // Any ret other than 1 is a failure, and the server's message is shown,
                        // falling back to a fixed text.
                        if (resObj.getInt("ret") != 1) {
                            // 登录失败,错误信息提示
                            Toast.makeText(mActivity,
                                    resObj.optString("message", "自动登录失败"),
                                    Toast.LENGTH_LONG).show();
                            UnionSDK.getInstance().setAutoLogin(false);
                            callback.onFinished(1, new JSONObject());
                            mActivity.finish();
                        } else {
                            // The content string and the login type are handed to loginHandler
                            // before the activity finishes.
                            ActivityLoginFragment.loginHandler(resObj.getString("content"), loginType, mActivity);
                            mActivity.finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error, such as a missing ret or content, is treated as a failed
                        // login.
                        callback.onFinished(1, new JSONObject());
                        mActivity.finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
