/*
 * Static helpers that read device identity and system properties. getIMEI builds on getAndroidId
 * and falls back to a random UUID kept in preferences, so the value stays the same across
 * restarts.
 */
package com.solbedor.sdk.union.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yuedong.sdkpubliclib.utils.BasePreference;

import java.util.UUID;

/**
 * 系统与设备信息, 取不到时返回空串, 不返回 null
 */
public class AndroidOSInfo {
    private static final String KEY_DEVICE_UUID = "device_uuid";

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can return null; that becomes an empty string, which getIMEI treats as
        // missing.
        return id == null ? "" : id;
    }

    /**
     * 设备标识: android id, 没有时用首次生成并保存的 UUID
     */
    public static String getIMEI(Context context) {
        String id = getAndroidId(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        BasePreference preference = new BasePreference(context);
        id = preference.getString(KEY_DEVICE_UUID);
        // The UUID is created only when none is saved, so later calls return the same value. It is
        // used only when the Android ID is empty.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            preference.putString(KEY_DEVICE_UUID, id);
        }
        return id;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty string when there is no telephony service or no operator name.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
