/*
 * Collects channel, app key and device details and holds the current game role behind one shared
 * instance. The device getters read the Context that UnionSDK.onCreate stored, so they and
 * getDevices need that call to have run first. updateRoleInfo swaps in a new role map, and
 * UnionSDK's account dialog reads it through getRoleInfo.
 */
package com.solbedor.sdk.union;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.solbedor.sdk.union.common.AndroidOSInfo;
import com.solbedor.sdk.union.common.SdkInfo;
import com.yuedong.sdkpubliclib.isdk.ICallback;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道, 设备信息和当前角色
 */
public class SDKManager {
    private static final String SDK_VERSION = "3.0.0";
    private static final SDKManager instance = new SDKManager();
    /**
     * Only ever replaced in this class, not edited. getRoleInfo returns this live map, which stays
     * empty until updateRoleInfo runs.
     */
    private HashMap<String, String> roleInfo = new HashMap<>();

    public static SDKManager getInstance() {
        return instance;
    }

    /**
     * Null before UnionSDK.onCreate, because this is the Context saved there.
     */
    private Context context() {
        return UnionSDK.getInstance().getInitContext();
    }

    public String getChannelId() {
        return SdkInfo.getInstance().getChannelFromXML();
    }

    public String getAppKey() {
        return SdkInfo.getInstance().getAppKey();
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Not a telephony identifier: AndroidOSInfo.getIMEI gives the Android ID, or a saved random
     * UUID when that is empty.
     */
    public String getIMEI() {
        return AndroidOSInfo.getIMEI(context());
    }

    public String getDeviceId() {
        return AndroidOSInfo.getAndroidId(context());
    }

    public String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Returns the first non-loopback address whose raw form is 4 bytes (IPv4), in
                    // the order the system lists interfaces. IPv6 addresses, which are 16 bytes,
                    // are skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing is printed and ends in the same empty string as finding no
            // IPv4 address.
            e.printStackTrace();
        }
        return "";
    }

    public int getAndroidSDKLevel() {
        return Build.VERSION.SDK_INT;
    }

    public String getAndroidVersion() {
        return AndroidOSInfo.getAndroidVersion();
    }

    public boolean isRunInTV() {
        UiModeManager uiModeManager = (UiModeManager) context().getSystemService(Context.UI_MODE_SERVICE);
        // False when the service is unavailable or when the UI mode is anything other than
        // television.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * 登录时上报的设备信息
     */
    public JSONObject getDevices() throws JSONException {
        JSONObject devices = new JSONObject();
        devices.put("imei", getIMEI());
        devices.put("android_id", getDeviceId());
        devices.put("model", AndroidOSInfo.getSystemModel());
        devices.put("os_version", getAndroidVersion());
        devices.put("sdk_level", getAndroidSDKLevel());
        devices.put("ip", getLocalIpAddress());
        devices.put("tv", isRunInTV());
        return devices;
    }

    public HashMap<String, String> getRoleInfo() {
        return roleInfo;
    }

    public void updateRoleInfo(HashMap<String, String> map, ICallback callback) {
        // Copies the map so later edits by the caller don't change the stored role. If a callback
        // was given, it gets code 0 with the role as JSON.
        roleInfo = new HashMap<>(map);
        if (callback != null) {
            callback.onFinished(0, new JSONObject(roleInfo));
        }
    }
}
