/*
 * Singleton for device identifiers. Each getInstance call stores the given Context's application
 * context, and getDeviceId answers through a listener.
 */
package com.solbedor.sdk.union.common;

import android.content.Context;

public class DeviceInfo {

    public interface DeviceIdGetListener {
        void result(String imei, boolean isRun, String oaid, String error);
    }

    private static DeviceInfo instance;
    private Context context;

    private DeviceInfo() {
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        // Overwritten on every call, so the instance always uses the latest caller's application
        // context and never keeps an Activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public String getIMEI() {
        return AndroidOSInfo.getIMEI(context);
    }

    /**
     * 本包没有 OAID SDK, oaid 为空
     */
    public void getDeviceId(DeviceIdGetListener listener) {
        // The listener runs at once on the calling thread, with isRun true and an empty error
        // text.
        listener.result(getIMEI(), true, "", "");
    }
}
