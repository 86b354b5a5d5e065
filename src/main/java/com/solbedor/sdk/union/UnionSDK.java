/*
 * Entry point for the game: forwards Activity lifecycle events to the plugins and the active
 * payment, runs the login, quit, pay and account-switch flows, and keeps the session state they
 * share. It expects onCreate first, which stores the Context that preferences, log reports and
 * SDKManager's device getters use; init then sets up the plugins and answers INIT_SUCCESS.
 * ACTION_LOGIN opens ActivityContainer and parks the game's callback in loginCallback for the
 * login code to answer. onPay keeps the IPay it creates so that onResume and onActivityResult can
 * reach it, and the optional float button opens an account dialog that can log out and restart
 * login.
 */
package com.solbedor.sdk.union;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.solbedor.sdk.union.account.UserManager;
import com.solbedor.sdk.union.common.Log;
import com.solbedor.sdk.union.common.SdkInfo;
import com.solbedor.sdk.union.model.LogModel;
import com.solbedor.sdk.union.pay.PayFactory;
import com.solbedor.sdk.union.pay.product.IPay;
import com.solbedor.sdk.union.plugin.DaLanSDKPlugin;
import com.solbedor.sdk.union.plugin.JiYouCpsPlugin;
import com.solbedor.sdk.union.plugin.LingLingCpsPlugin;
import com.solbedor.sdk.union.plugin.TTUpdateData;
import com.solbedor.sdk.union.plugin.XinShuCpsPlugin;
import com.solbedor.sdk.union.ui.ActivityContainer;
import com.solbedor.sdk.union.util.CrashHandler;
import com.solbedor.sdk.union.util.Time;
import com.yuedong.sdkpubliclib.isdk.ICallback;
import com.yuedong.sdkpubliclib.utils.BasePreference;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 联运 SDK 对外接口
 */
public class UnionSDK {
    /**
     * Action codes for invokeAction; any other action value does nothing.
     */
    public static final int ACTION_LOGIN = 33;
    public static final int ACTION_QUIT = 35;
    /**
     * Result codes sent to the game's callbacks: INIT_SUCCESS from init, and QUIT_CONFIRM when the
     * quit dialog is confirmed.
     */
    public static final int INIT_SUCCESS = 64;
    public static final int QUIT_CONFIRM = 27;
    /**
     * Preference key holding the yyyy-MM-dd date on which the guide was turned off for the day, or
     * an empty string.
     */
    private static final String KEY_GUIDE_DAY = "guide_day";

    private static final UnionSDK instance = new UnionSDK();

    /**
     * Set by onCreate to the Activity itself, not its application context; null until then.
     */
    private Context initContext;
    /**
     * Read by ActivityContainer.showLogin, and only takes effect there when a saved token exists.
     */
    private boolean autoLogin;
    /**
     * Set by ActivityLoginFragment.loginHandler after a login and reset to empty by logoutAccount.
     */
    private String loginToken = "";
    /**
     * Callback from the most recent ACTION_LOGIN; loginHandler answers it with LOGIN_SUCCESS.
     */
    private ICallback loginCallback;
    /**
     * Becomes loginCallback when the account dialog restarts login.
     */
    private ICallback loginAccountCallback;
    private ICallback logoutCallback;
    /**
     * Last IPay made by onPay. It stays set after the payment ends and is only replaced by the
     * next onPay.
     */
    private IPay currentPay;
    /**
     * The float button currently shown, or null; its Context tells which Activity holds it.
     */
    private View floatWidget;

    public static UnionSDK getInstance() {
        return instance;
    }

    public Context getInitContext() {
        return initContext;
    }

    /**
     * SdkInfo, the Application holder and a plugin are set up from the activity before initContext
     * is assigned last.
     */
    public void onCreate(Activity activity) {
        SdkInfo.getInstance().initSdk(activity);
        CrashHandler.getInstance().init(activity.getApplication());
        JiYouCpsPlugin.getInstance().initApplication(activity.getApplication());
        initContext = activity;
    }

    /**
     * Records orientation and the auto-login flag, starts the plugins, gives the app key and
     * channel to the one that takes a parameter map, then reports INIT_SUCCESS with an empty JSON
     * object. The callback must not be null.
     */
    public void init(Activity activity, int orientation, boolean autoLogin, ICallback callback) {
        SdkInfo.getInstance().setOrientation(orientation);
        setAutoLogin(autoLogin);
        DaLanSDKPlugin.getInstance().init(activity);
        JiYouCpsPlugin.getInstance().init();
        LingLingCpsPlugin.getInstance().init(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("appkey", SDKManager.getInstance().getAppKey());
        params.put("channel", SDKManager.getInstance().getChannelId());
        XinShuCpsPlugin.getInstance().init(activity, params);
        TTUpdateData.getInstance().init(String.valueOf(SdkInfo.getInstance().getToutiaoAid()), SdkInfo.getInstance().getToutiaoName());
        callback.onFinished(INIT_SUCCESS, new JSONObject());
    }

    /**
     * These lifecycle hooks are accepted from the game but do nothing.
     */
    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onResume(Activity activity) {
        DaLanSDKPlugin.getInstance().onResume(activity);
        JiYouCpsPlugin.getInstance().onEveryResume(activity);
        // Before the first onPay there is no payment to resume; afterwards the latest one is told.
        if (currentPay != null) {
            currentPay.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        DaLanSDKPlugin.getInstance().onPause(activity);
        JiYouCpsPlugin.getInstance().onEveryPause(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the latest payment sees activity results; before any onPay they are dropped.
        if (currentPay != null) {
            currentPay.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onDestroy(Activity activity) {
        LingLingCpsPlugin.getInstance().onDestroy();
    }

    public void logReport(int id, HashMap<String, String> map) {
        // Uses the stored initContext, so reports need onCreate to have run.
        LogModel.logReport(id, map, initContext);
    }

    public void setLoginAccountCallback(ICallback callback) {
        loginAccountCallback = callback;
    }

    public void setLogoutCallback(ICallback callback) {
        logoutCallback = callback;
    }

    public ICallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * The params argument is not read by either action.
     */
    public void invokeAction(final Activity activity, int action, HashMap<String, Object> params, final ICallback callback) {
        if (action == ACTION_LOGIN) {
            // While ActivityContainer reports its login screen as open, the request is only logged
            // and the earlier callback stays in loginCallback.
            if (ActivityContainer.getLoginUIStatus()) {
                Log.d("UnionSDK", "登录界面已打开");
                return;
            }
            // Stored before the screen starts because ActivityContainer.showLogin reads it when
            // the activity is created.
            loginCallback = callback;
            activity.startActivity(new Intent(activity, ActivityContainer.class));
        } else if (action == ACTION_QUIT) {
            // Only the confirm button answers, with QUIT_CONFIRM and no data. Cancelling just
            // closes the dialog and calls nothing.
            new AlertDialog.Builder(activity)
                    .setMessage("确定退出游戏吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onFinished(QUIT_CONFIRM, null);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * 登录信息 (last_token_type, token_yk ...), 未保存时为 ""
     */
    public String getLoginMap(String key) {
        // Each call opens a new BasePreference on initContext, so this needs onCreate first.
        return new BasePreference(initContext).getString(key);
    }

    public void setLoginMap(String key, String value) {
        // Written by loginHandler with last_token_type and with the token key that matches the
        // login type.
        new BasePreference(initContext).putString(key, value);
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String token) {
        loginToken = token;
    }

    public void initUserInfo(String userId) {
        // A non-null uid is what onShowFloatWindowView takes as logged in.
        UserManager.getInstance().getUserInfo().setUid(userId);
    }

    /**
     * Clears the session in this order: uid to null, token to empty, float button removed, then
     * the logout callback with code 0. Saved preferences and stored accounts are left as they are,
     * and the activity argument is not used.
     */
    public void logoutAccount(Activity activity) {
        UserManager.getInstance().getUserInfo().setUid(null);
        loginToken = "";
        onCloseFloatWidget();
        if (logoutCallback != null) {
            logoutCallback.onFinished(0, null);
        }
    }

    /**
     * 引导页今日不再显示
     */
    public void IsGuideToday(boolean today) {
        // true stores today's date, so the guide stays hidden until the date changes. false stores
        // an empty string, which never equals a formatted date.
        new BasePreference(initContext).putString(KEY_GUIDE_DAY, today ? Time.formatTime(System.currentTimeMillis()) : "");
    }

    public boolean IsGuideToday() {
        // Compares against today's yyyy-MM-dd in the device time zone, so a value saved on the
        // previous day no longer matches and the guide shows again after midnight.
        return Time.formatTime(System.currentTimeMillis()).equals(new BasePreference(initContext).getString(KEY_GUIDE_DAY));
    }

    public void onPay(Activity activity, HashMap<String, Object> payInfo, ICallback callback) {
        // Each call makes a fresh WebPay through PayFactory and keeps it as currentPay before
        // starting it.
        currentPay = PayFactory.getInstance().getPay();
        currentPay.invokePay(activity, payInfo, callback);
    }

    public void onShowFloatWidget(final Activity activity) {
        // For the same activity the button is already there, so nothing is added twice. For a
        // different activity the old button is removed and a new one is built.
        if (floatWidget != null && floatWidget.getContext() == activity) {
            return;
        }
        onCloseFloatWidget();
        Button button = new Button(activity);
        button.setText("账号");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.rgb(255, 136, 0));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowFloatWindowView(activity);
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Added to the activity's content frame, vertically centred on the start edge.
        content.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        floatWidget = button;
    }

    public void onCloseFloatWidget() {
        // Also works when nothing is shown; either way floatWidget ends as null.
        if (floatWidget != null && floatWidget.getParent() != null) {
            ((ViewGroup) floatWidget.getParent()).removeView(floatWidget);
        }
        floatWidget = null;
    }

    /**
     * 账号窗口, 未登录时不显示并返回 false
     */
    public boolean onShowFloatWindowView(final Activity activity) {
        String uid = UserManager.getInstance().getUserInfo().getUid();
        if (uid == null) {
            return false;
        }
        // role_name and server_name come from SDKManager's role map. Before updateRoleInfo both
        // print as null.
        HashMap<String, String> role = SDKManager.getInstance().getRoleInfo();
        new AlertDialog.Builder(activity)
                .setTitle("账号")
                .setMessage("用户ID: " + uid + "\n角色: " + role.get("role_name") + " " + role.get("server_name"))
                .setPositiveButton("切换账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logging out first clears the uid and the float button. Login then
                        // answers loginAccountCallback, which invokeAction stores as the new
                        // loginCallback.
                        logoutAccount(activity);
                        invokeAction(activity, ACTION_LOGIN, null, loginAccountCallback);
                    }
                })
                .setNegativeButton("关闭", null)
                .show();
        return true;
    }
}
