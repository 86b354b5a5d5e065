/*
 * Shows a guide screen whose background panel is sized to fit within 80% of the parent while
 * keeping the image's aspect ratio, and requests a QR code URL from the guide API to load into an
 * image view. setHAndW must run before onCreateView, because the layout uses its computed sizes,
 * which otherwise stay 0. onKeyDown moves D-pad focus between the body and the show-day switch,
 * reveals the QR panel on the first center or enter press, and closes on back or escape. Checking
 * the switch calls IsGuideToday(true) and closes the activity.
 */
package com.solbedor.sdk.union.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.google.gson.Gson;
import com.solbedor.sdk.union.UnionSDK;
import com.solbedor.sdk.union.common.Log;
import com.solbedor.sdk.union.ui.res.UIManager;
import com.solbedor.sdk.union.ui.view.YdImageView;
import com.solbedor.sdk.union.util.SaveImgUtil;
import com.yuedong.sdkpubliclib.api.COMMON_URL;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class ActivityGuideFragment extends BaseFragment {

    /**
     * These static fields are shared by every instance. mActivity is set in onAttach or through
     * setmActivity.
     */
    private static View view;
    private static Activity mActivity;
    private RelativeLayout bgView;
    private int pheight, pwidth;
    private int fheight, fwidth;
    private LinearLayout qrLayout;
    private YdImageView qrImg;
    private Switch showday;
    private int count = 0;
    private int index = 0;
    /**
     * focusOnDay records whether the switch holds focus, and showQr makes the QR panel open only
     * once.
     */
    private Boolean focusOnDay = false;
    private Boolean showQr =false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public static void setmActivity(Activity mActivity) {
        ActivityGuideFragment.mActivity = mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getResources().getIdentifier("iyd_fragment_guide", "layout", activity.getPackageName()), container, false);
        bgView = view.findViewById(getResources().getIdentifier("yd_fragment_guide_layout", "id", activity.getPackageName()));
        qrLayout = view.findViewById(getResources().getIdentifier("yd_fragment_guide_shade", "id", activity.getPackageName()));
        // The layout's own background is kept when SaveImgUtil returns no drawable.
        Drawable bgImg = new SaveImgUtil().getGuideBgImage(mActivity);
        if (bgImg != null) {
            bgView.setBackground(bgImg);
        }
        qrImg = view.findViewById(UIManager.getID(mActivity, "yd_guide_image"));
        showday = view.findViewById(UIManager.getID(mActivity, "yd_guide_showday"));

        showday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    UnionSDK.getInstance().IsGuideToday(true);
                       back();
                }
            }
        });

        // fwidth and fheight come from setHAndW; without that call the panel gets a size of 0.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
        lp.width = fwidth;
        lp.height = fheight;
        bgView.setLayoutParams(lp);

        // The QR panel stays hidden until enter is pressed, but the request is sent now so the
        // image can load in advance.
        qrLayout.setVisibility(View.GONE);
        setQrImg();
        // Because inflate was given the container with attachToRoot false, these params come from
        // that container, so it must be a FrameLayout; a null container leaves them null.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = pwidth;
        layoutParams.height = pheight;
        view.setLayoutParams(layoutParams);
        return view;
    }


    /**
     * scale is height over width. For example, width 1000, height 600 and scale 0.75 give w=800
     * and h=600; since 600 > 480, h becomes 480 and w becomes 640.
     */
    public void setHAndW(int height, int width, double scale) {
        pheight = height;
        pwidth = width;
        int w = (int) (width * 0.8f);// 转化比例固定为0.8
        int h = (int) (w * scale);
        //如果以计算宽度的图片高度大于父布局
        if (h > pheight * 0.8f)// 转化比例固定为0.8
        {
            h = (int) (pheight * 0.8f);
            w = (int) (h / scale); //同比例放小图片
        }
        fheight = h;
        fwidth = w;
    }

    public void back() {
        // The static guide flag is cleared before the host activity finishes.
        ActivityContainer.isGuideShow = false;
        mActivity.finish();
    }

    public void showQrView() {
        qrLayout.setVisibility(View.VISIBLE);
        showday.setFocusable(false);
    }


    public void setQrImg() {
        // getLoginToken must return non-null, because equals is called on the token below.
        String token = UnionSDK.getInstance().getLoginToken();

        JSONObject jsonObject = new JSONObject();
        // The body is always an empty JSON object ({}), so the request is identified only by the
        // optional bearer header.
        PostStringBuilder builder = OkHttpUtils.postString().url(COMMON_URL.API_GUIDE_QR).mediaType(MediaType.parse("application/json; charset=utf-8")).content(jsonObject.toString());

        if (!token.equals("")) {
            builder.addHeader("Authorization", "Bearer " + token);
        }

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged, and the QR image stays empty.
                Log.d("","二维码接口异常");
            }

            @Override
            public void onResponse(String response, int id) {
                try {

                    // Gson serializes the raw string as a quoted, escaped JSON string for the log.
                    Log.d("API_GUIDE_QR", new Gson().toJson(response));
                    JSONObject resObj = new JSONObject(response);
                    // A successful reply has ret 1. getString coerces content to text, so content
                    // can be either a nested object or a JSON string.
                    if (resObj.getInt("ret") == 1) {
                        JSONObject resObj2 = new JSONObject(resObj.getString("content"));
                        if (resObj2.has("qrCode")) {
                            String urlStr = resObj2.optString("qrCode");
                            qrImg.setImageURL(urlStr);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The order of these checks matters, and every key is reported as consumed. With focusOnDay
     * true, the first BACK only returns focus and a second BACK closes. Enter while the switch is
     * focused, or after the QR panel is shown, reaches only the final return.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!focusOnDay&&(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            focusOnDay=true;
            showday.setFocusable(true);
            showday.requestFocus();//获取焦点
            return true;
        }
        if(focusOnDay&&(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||keyCode == KeyEvent.KEYCODE_DPAD_UP||keyCode == KeyEvent.KEYCODE_ESCAPE ||keyCode == KeyEvent.KEYCODE_BACK)){
            focusOnDay=false;
            showday.setFocusable(false);
            return true;
        }

        if (!focusOnDay&&!showQr&&(keyCode == KeyEvent.KEYCODE_DPAD_CENTER||keyCode == KeyEvent.KEYCODE_ENTER)) {
            //需要执行的任务
            showQrView();
            showQr=true;
            return true;
        }

        if(keyCode == KeyEvent.KEYCODE_ESCAPE ||keyCode == KeyEvent.KEYCODE_BACK){
            back();
        }
        return true;
    }

}
