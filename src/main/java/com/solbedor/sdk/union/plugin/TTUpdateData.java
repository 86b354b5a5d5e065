/*
 * Turns SDK lifecycle events (init, login, register, purchase, role creation and role upgrade)
 * into JSON payloads, each tagged with a numeric type string, and passes them to the private
 * updateLog. login and register refresh the cached user_id, imei and jh_channel fields from the
 * caller's map, while init takes the channel from SDKManager. updateLog serializes the payload and
 * places it under "data" in a content object built by CPSUtil, then logs the result. It also asks
 * DeviceInfo for device ids, and that request writes imei and oaid back through a listener.
 */
package com.solbedor.sdk.union.plugin;

import android.text.TextUtils;
import android.util.Log;

import com.solbedor.sdk.union.SDKManager;
import com.solbedor.sdk.union.UnionSDK;
import com.solbedor.sdk.union.common.DeviceInfo;
import com.solbedor.sdk.union.util.CrashHandler;
import com.yuedong.sdkpubliclib.utils.CPSUtil;
import com.yuedong.sdkpubliclib.utils.Cryptography;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TTUpdateData {

    /**
     * volatile is needed for double-checked locking, so that a thread reading a non-null INSTANCE
     * sees a fully constructed object.
     */
    private static volatile TTUpdateData INSTANCE;
    /**
     * These cached identity values default to the text "null", not Java null. login, register and
     * the device-id listener in updateLog overwrite them.
     */
    private String imei = "null";
    private String user_id = "null";
    private String jh_channel = "null";
    private String oaid = "No Get";

    private TTUpdateData() {

    }

    /**
     * The outer check skips locking once the instance exists. The inner check, under the class
     * lock, stops two racing threads from each creating an instance.
     */
    public static TTUpdateData getInstance() {
        if (INSTANCE == null) {
            synchronized (TTUpdateData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TTUpdateData();
                }
            }
        }
        return INSTANCE;
    }

    // 初始化信息上报
    public void init(String code,String tt_app_name) {
        Log.d("YueDong - ", "TTUpdateData >>>>  init");
        // The device-id listener in updateLog may have stored a Java null here, so this restores
        // the "null" text default.
        if (imei == null) {
            imei = "null";
        }
        // init takes the channel from SDKManager, whereas login and register take it from the
        // caller's "plain_id" entry.
        jh_channel = SDKManager.getInstance().getChannelId();

        //上报格式封装
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject initObject = new JSONObject();
            initObject.put("tt_app_id", code);
            initObject.put("tt_app_name", tt_app_name);
            initObject.put("type", "init");
            // The resulting payload looks like
            // {"content":{"tt_app_id":code,"tt_app_name":name,"type":"init"}}.
            jsonObject.put("content", initObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateLog("6", jsonObject);
    }

    // 登录信息上报
    public void login(HashMap<String, String> hashMap) {

        // A missing "user_id" key becomes the text "null". A null map throws here, because this
        // line is outside any try.
        user_id = hashMap.get("user_id") == null ? "null" : hashMap.get("user_id");
        imei = hashMap.get("imei");
        if (imei == null) {
            imei = "null";
        }
        // This value has no null guard, so a missing "plain_id" leaves jh_channel as Java null,
        // unlike user_id and imei.
        jh_channel = hashMap.get("plain_id");

        JSONObject jsonObject = new JSONObject();
        try {
            // Here content is a plain string rather than a nested object as in init.
            jsonObject.put("content", "login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateLog("1", jsonObject);
        Log.d("YueDong - ", "TTUpdateData >>>>  login");
    }

    // 注册信息上报
    public void register(HashMap<String, String> hashMap) {

        // The field updates follow the same rules as login; only the content string and the type
        // "2" differ.
        user_id = hashMap.get("user_id") == null ? "null" : hashMap.get("user_id");
        imei = hashMap.get("imei");
        if (imei == null) {
            imei = "null";
        }
        jh_channel = hashMap.get("plain_id");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", "register");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateLog("2", jsonObject);
        Log.d("YueDong - ", "TTUpdateData >>>> register");
    }

    // 支付信息上报
    public void purchase(JSONObject jsonObject) {

        // The caller's object is passed unchanged, and updateLog reads "yd_order_sn" from it.
        updateLog("3", jsonObject);
        Log.d("YueDong - ", "TTUpdateData >>>> purchase");
    }

    // 创建角色信息上报
    public void createRole(String role) {

        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null role leaves the
            // payload as {}.
            jsonObject.put("content", role);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateLog("4", jsonObject);
        Log.d("YueDong - ", "TTUpdateData >>>>  createRole");
    }

    // 游戏角色升级信息上报（等级、vip等级或name均可）
    public void updateRole(String role) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", role);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateLog("5", jsonObject);
        Log.d("YueDong - ", "TTUpdateData >>>>  updateRole");
    }


    /***
     * 日志上报
     *
     * @type              集成日志类型
     *
     * "1":                登录
     *
     * "2":                注册
     *
     * "3":                支付
     *
     * "4":                创建角色
     *
     * "5":                角色升级
     *
     * "6":                初始化
     *
     * @param data_value  日志对应的数据
     */
    private void updateLog(String type, JSONObject data_value) {
        try {

            JSONObject jsonObject;
            // When no payload is given, "data" still carries the text "null".
            String data = "null";

            if (data_value != null) {
                Log.d("YueDong - ", "TTUpdateData >>>> updateLog()" + " type :" + type + " orderInfo" + data_value.toString());
                data = data_value.toString();
                // optString returns an empty string when "yd_order_sn" is absent, so non-purchase
                // payloads log an empty order number.
                String orderSn = data_value.optString("yd_order_sn");
                Log.d("YueDong - ", "TTUpdateData >>>> updateLog() " + " yd_order_sn :" + orderSn);
                if (TextUtils.isEmpty(orderSn)) { //角色信息上报 置空
                } else { //支付信息上报 置空
                }
            }
            // This inner try means that if the CPSUtil content is not valid JSON, the method still
            // goes on to the timestamp and device-id steps.
            try {
                String content = CPSUtil.toContent(CrashHandler.getInstance().getApplication(), null);
                jsonObject = new JSONObject(content);
                jsonObject.put("data", data);

                Log.d("YueDong - ", "TTUpdateData >>>> updateLog() " + " content :" + jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Whole seconds since the epoch; for example, 1700000000123 ms becomes "1700000000".
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

            String source = "";
            String sign = Cryptography.md5(source);

            // The listener delivers its results asynchronously and overwrites the shared imei and
            // oaid fields. Those values feed later calls, not this payload.
            DeviceInfo.getInstance(UnionSDK.getInstance().getInitContext()).getDeviceId(new DeviceInfo.DeviceIdGetListener() {
                @Override
                public void result(String imeiResult, boolean isRun, String oaidResult, String error) {
                    imei = imeiResult;
                    oaid = oaidResult;
                }
            });
        }catch (Exception e) {

            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.d("YueDong - 头条日志上报-异常", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }
}
