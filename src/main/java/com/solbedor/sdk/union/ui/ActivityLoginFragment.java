/*
 * Completes a login from the server's JSON reply. It stores the account, records the token in
 * preferences, notifies the plugins of the login and, for new accounts, the registration, then
 * answers the game and may open the guide. loginHandler is static and takes the activity, so no
 * fragment instance is needed. It relies on UnionSDK's loginCallback having been set by
 * ACTION_LOGIN, and on onCreate having stored the Context used for preferences.
 */
package com.solbedor.sdk.union.ui;

import android.app.Activity;
import android.content.Intent;

import com.solbedor.sdk.union.SDKManager;
import com.solbedor.sdk.union.UnionSDK;
import com.solbedor.sdk.union.common.DeviceInfo;
import com.solbedor.sdk.union.database.PersonService;
import com.solbedor.sdk.union.plugin.DaLanSDKPlugin;
import com.solbedor.sdk.union.plugin.JiYouCpsPlugin;
import com.solbedor.sdk.union.plugin.LingLingCpsPlugin;
import com.solbedor.sdk.union.plugin.TTUpdateData;
import com.solbedor.sdk.union.plugin.XinShuCpsPlugin;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录成功的处理
 */
public class ActivityLoginFragment extends BaseFragment {
    public static final int LOGIN_SUCCESS = 0;
    /** 登录类型 "0" 游客, "1" 微信, "2" 手机, "3" 账号 对应保存 token 的键 */
    private static final String[] TOKEN_KEYS = {"token_yk", "token_wx", "token_ph", "token_ac"};
    /**
     * Copied from the reply into the game's result; a missing field becomes an empty string
     * through optString.
     */
    private static final String[] RESULT_KEYS = {"userId", "authorizeCode", "is_bind_ID_card", "is_adult",
            "auth_realname", "auth_idcard", "auth_pi"};

    /**
     * 保存账号和 token, 上报登录 (新账号再上报注册), 回调 0, 然后按需打开引导页
     *
     * @param content   服务器返回的登录信息 (JSON 文本)
     * @param loginType 登录类型
     */
    public static void loginHandler(String content, String loginType, Activity activity) throws JSONException {
        JSONObject user = new JSONObject(content);
        // userId and token are required: a reply missing either throws JSONException before
        // anything is saved. userName is optional and becomes empty.
        String userId = user.getString("userId");
        String userName = user.optString("userName");
        String token = user.getString("token");

        PersonService personService = new PersonService(activity);
        // delete is called with the user name before save. TokenManager.getLastToken later reads
        // the token column back from this store.
        personService.delete(userName);
        personService.save(userId, userName, "", 1, System.currentTimeMillis(), "", token);

        UnionSDK sdk = UnionSDK.getInstance();
        sdk.setLoginMap("last_token_type", loginType);
        // Only the slot whose index equals loginType is written. For example, type "2" stores the
        // token under token_ph, while a type outside "0" to "3" updates last_token_type but no
        // slot.
        for (int i = 0; i < TOKEN_KEYS.length; i++) {
            if (String.valueOf(i).equals(loginType)) {
                sdk.setLoginMap(TOKEN_KEYS[i], token);
            }
        }
        // In-memory copy of the token; logoutAccount resets it.
        sdk.setLoginToken(token);

        // The same user_id, imei and plain_id map feeds the login and register calls. The JSON
        // copy goes to the plugin that takes JSON.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("imei", DeviceInfo.getInstance(activity).getIMEI());
        map.put("plain_id", SDKManager.getInstance().getChannelId());
        JSONObject data = new JSONObject(map);
        DaLanSDKPlugin.getInstance().login(userId);
        JiYouCpsPlugin.getInstance().login(userId);
        XinShuCpsPlugin.getInstance().login(activity, map);
        LingLingCpsPlugin.getInstance().uploadData(activity, data, "login");
        TTUpdateData.getInstance().login(map);
        // A missing isNew counts as an existing account, so no register events are sent.
        if (user.optBoolean("isNew")) {
            DaLanSDKPlugin.getInstance().register();
            JiYouCpsPlugin.getInstance().register();
            XinShuCpsPlugin.getInstance().register(activity, map);
            LingLingCpsPlugin.getInstance().uploadData(activity, data, "register");
            TTUpdateData.getInstance().register(map);
        }

        JSONObject result = new JSONObject();
        for (String key : RESULT_KEYS) {
            result.put(key, user.optString(key));
        }
        // The game hears of success only after storage and every plugin call have run. A
        // JSONException earlier means no callback.
        sdk.getLoginCallback().onFinished(LOGIN_SUCCESS, result);

        // The guide opens in a new ActivityContainer after the callback, unless it was turned off
        // for today.
        if (!sdk.IsGuideToday()) {
            activity.startActivity(new Intent(activity, ActivityContainer.class)
                    .putExtra(ActivityContainer.EXTRA_TYPE, ActivityContainer.TYPE_GUIDE));
        }
    }
}
