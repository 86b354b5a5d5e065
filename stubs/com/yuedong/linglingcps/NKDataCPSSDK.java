// Plain stand-in for the LingLing CPS SDK (looked up by LingLingCpsPlugin): logs each call.
package com.yuedong.linglingcps;

import android.content.Context;
import android.util.Log;

public class NKDataCPSSDK {
    private static final String T = "NKDataCPSSDK";
    private static final NKDataCPSSDK INSTANCE = new NKDataCPSSDK();

    public static NKDataCPSSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.i(T, "init " + context);
    }

    public void onDestroy() {
        Log.i(T, "onDestroy");
    }

    public void uploadData(String json) {
        Log.i(T, "uploadData " + json);
    }
}
