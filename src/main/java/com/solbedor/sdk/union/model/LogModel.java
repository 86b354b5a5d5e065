/*
 * Reports game progress events as form posts to the SDK's activity endpoint and passes role data
 * on to the channel and third-party layers. logReport dispatches on an event id. The per-event
 * senders share getCommonInfo for device and app fields and add their own user, server and
 * event-type fields. Posts are fire-and-forget: errors are only printed, and replies are ignored
 * except the one for the login page.
 */
package com.solbedor.sdk.union.model;

import android.content.Context;
import android.text.TextUtils;

import com.solbedor.sdk.union.SDKManager;
import com.solbedor.sdk.union.account.UserManager;
import com.solbedor.sdk.union.common.AndroidOSInfo;
import com.solbedor.sdk.union.common.ApkInfo;
import com.solbedor.sdk.union.common.DeviceInfo;
import com.solbedor.sdk.union.common.Log;
import com.solbedor.sdk.union.util.IntenetUtil;
import com.solbedor.sdk.union.util.Time;
import com.yuedong.initsdk.sdk.ThirdPartySDKImpl;
import com.yuedong.sdkpubliclib.api.COMMON_URL;
import com.yuedong.sdkpubliclib.cps.RoleParameter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

public class LogModel {

    /**
     * Values sent as the "type" parameter, so the endpoint can tell which event a post describes.
     */
    private static final String CREATE_PAGE = "ROLE_CREATE_PAGE";
    private static final String CREATE_SUCCESS = "ROLE_CREATE_SUCCESS";
    private static final String LOGIN_PAGE_COMPLETE = "loginPageComplete";
    private static final String ENTER_GAME = "ENTER_GAME";
    private static final String SERVER_PAGE = "SERVER_PAGE";

    /**
     * Ids with no matching case do nothing. Each branch passes RoleParameter.create(map) to
     * ThirdPartySDKImpl. 873 and 141 also post to the activity endpoint, while 353, 383 and 634
     * first push map to SDKManager.updateRoleInfo. Any exception is caught and printed, so a
     * failure skips the rest of that branch but never reaches the caller.
     */
    public static void logReport(int id, HashMap<String, String> map, Context context) {
        try {
            // Read once before the switch; a null uid makes serverPage and roleCreate return
            // without posting, but the third-party calls still run with it.
            String user_id = UserManager.getInstance().getUserInfo().getUid();
            //上报的具体内容
            switch (id) {

                //区服选择页
                case 873:
                    Log.d("LogModel ：", "进入区服选择页");
                    serverPage(context, map, user_id);
                    ThirdPartySDKImpl.getInstance().onSelectServerPage(user_id, RoleParameter.create(map));
                    break;
                //角色创建页
                case 141:
                    Log.d("LogModel ：", "进入角色创建页");
                    roleCreate(context, map, user_id);
                    ThirdPartySDKImpl.getInstance().onCreateRolePage(user_id, RoleParameter.create(map));
                    break;
                //角色创建成功
                case 353:
                    Log.d("LogModel ：", "角色创建成功时");
                    /** 渠道SDK IMP 相应的接口*/
                    SDKManager.getInstance().updateRoleInfo(map, null);

                    //在渠道上报时需要获取到当前玩家数据
                    ThirdPartySDKImpl.getInstance().roleCreateEvent(user_id, RoleParameter.create(map));
                    break;
                //角色升级
                case 383:
                    Log.d("LogModel ：", "角色升级时");
                    // level must parse as an int. "12" gives 12, but a missing value becomes
                    // "null" and a value such as "12a" throws, so the catch below skips both
                    // updateRoleInfo and roleUpgradeEvent.
                    int level = Integer.parseInt(String.valueOf(map.get("level")));

                    /** 渠道SDK IMP 相应的接口*/
                    SDKManager.getInstance().updateRoleInfo(map, null);
                    //在渠道上报时需要获取到当前玩家数据
                    ThirdPartySDKImpl.getInstance().roleUpgradeEvent(level, user_id, RoleParameter.create(map));
                    break;
                //开始游戏
                case 634:
                    Log.d("LogModel ：", "正式开始游戏时");
                    /** 渠道SDK IMP 相应的接口*/
                    SDKManager.getInstance().updateRoleInfo(map, null);
                    //在渠道上报时需要获取到当前玩家数据
                    ThirdPartySDKImpl.getInstance().beginGame(user_id, RoleParameter.create(map));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 激活 登录界面
     *
     * @param context
     */
    public static void loginPageComplete(Context context) {
        // This event carries only the common device data and the type, with no user or server
        // fields.
        HashMap<String, String> map = getCommonInfo(context);
        OkHttpUtils.post()
                .url(COMMON_URL.ACTIVITY_SEND)
                .params(map)
                .addParams("type", LOGIN_PAGE_COMPLETE)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only printed; there is no retry and the caller is not told.
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                // The only sender here that logs the server reply.
                Log.i(response);
            }
        });
    }


    /**
     * 区服列表
     *
     * @param context
     * @param map
     * @param user_id
     */
    public static void serverPage(Context context, HashMap<String, String> map, String user_id) {

        // Without a user id nothing is posted; map is never read, so no server fields go with this
        // event.
        if (user_id == null) {
            return;
        }
        HashMap<String, String> m = getCommonInfo(context);
        OkHttpUtils.post()
                .url(COMMON_URL.ACTIVITY_SEND)
                .params(m)
                .addParams("user_id", user_id)
                .addParams("type", SERVER_PAGE)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * 进入角色创建页
     *
     * @param context
     * @param map
     * @param user_id
     */
    public static void roleCreate(Context context, HashMap<String, String> map, String user_id) {

        // A null user id drops the event before map is read.
        if (user_id == null) {
            return;
        }
        //服ID
        String server_id = map.get("server_id");
        //区服名
        String server_name = map.get("server_name");

        Log.d("LogModel>>roleCreate:", map.toString());

        // Both server fields must be non-empty or the event is dropped silently; for example,
        // server_id "3" with an empty server_name sends nothing.
        if (TextUtils.isEmpty(server_id) || TextUtils.isEmpty(server_name)) {
            return;
        }

        HashMap<String, String> m = getCommonInfo(context);
        //记录服ID和区服名

        OkHttpUtils.post()
                .url(COMMON_URL.ACTIVITY_SEND)
                .params(m)
                .addParams("user_id", user_id)
                .addParams("server_id", server_id)
                .addParams("server_name", server_name)
                .addParams("type", CREATE_PAGE)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * 角色创建成功
     *
     * @param context
     * @param map
     * @param user_id
     */
    public static void roleCreateSuccess(Context context, HashMap<String, String> map, String user_id, HashMap<String, String> infoMap) {

        // Same checks as roleCreate, then it also sends the caller's infoMap. Nothing here catches
        // exceptions, so a null map or infoMap throws to the caller.
        if (user_id == null) {
            return;
        }

        //服ID
        String server_id = map.get("server_id");
        //区服名
        String server_name = map.get("server_name");

        Log.d("LogModel>>roleCreaSu:", map.toString());

        if (TextUtils.isEmpty(server_id) || TextUtils.isEmpty(server_name)) {
            return;
        }

        HashMap<String, String> m = getCommonInfo(context);
        // infoMap entries replace common fields with the same key; an "appkey" entry, for example,
        // replaces the SDK app key gathered above.
        m.putAll(infoMap);

        OkHttpUtils.post()
                .url(COMMON_URL.ACTIVITY_SEND)
                .params(m)
                .addParams("user_id", user_id)
                .addParams("server_id", server_id)
                .addParams("server_name", server_name)
                .addParams("type", CREATE_SUCCESS)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * 进入服务器
     *
     * @param context
     * @param map     渠道上报时需要的数据
     * @param user_id
     */
    public static void enterGame(Context context, HashMap<String, String> map, String user_id, HashMap<String, String> infoMap) {

        // Mirrors roleCreateSuccess with the ENTER_GAME type: the same null and empty checks and
        // the same infoMap merge.
        if (user_id == null) {
            return;
        }

        //服ID
        String server_id = map.get("server_id");
        //区服名
        String server_name = map.get("server_name");

        Log.d("LogModel>>enterGame:", map.toString());

        if (TextUtils.isEmpty(server_id) || TextUtils.isEmpty(server_name)) {
            return;
        }


        HashMap<String, String> m = getCommonInfo(context);
        m.putAll(infoMap);


        OkHttpUtils.post()
                .url(COMMON_URL.ACTIVITY_SEND)
                .params(m)
                .addParams("user_id", user_id)
                .addParams("server_id", server_id)
                .addParams("server_name", server_name)
                .addParams("type", ENTER_GAME)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }


    /**
     * 返回需要提交的参数 Map
     *
     * @param context
     * @return
     */
    private static HashMap<String, String> getCommonInfo(Context context) {
        // A new map on each call, so senders can add to it without affecting each other. Values
        // are gathered when it is built, so device_time is the moment the post is prepared.
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("device_id", DeviceInfo.getInstance(context).getIMEI());
        hashMap.put("device_id_second", AndroidOSInfo.getAndroidId(context));
        hashMap.put("device_type", AndroidOSInfo.getSystemModel());
        hashMap.put("network", IntenetUtil.getNetwork(context));
        hashMap.put("op", AndroidOSInfo.getOperator(context));
        hashMap.put("os", "android");
        hashMap.put("osversion", AndroidOSInfo.getAndroidVersion());
        hashMap.put("device_time", Time.formatSTime(new Date().getTime()));
        hashMap.put("appkey", SDKManager.getInstance().getAppKey());
        hashMap.put("game_version", ApkInfo.getApkVersion(context));
        hashMap.put("sdk_version", SDKManager.getInstance().getSdkVersion());
        return hashMap;
    }


}
