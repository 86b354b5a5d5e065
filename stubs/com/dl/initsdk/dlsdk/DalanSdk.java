// Plain stand-in for the DaLan CPS SDK (looked up by DaLanSDKPlugin): logs each call.
package com.dl.initsdk.dlsdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class DalanSdk {
    private static final String T = "DalanSdk";

    public void init(Context context) {
        Log.i(T, "init " + context);
    }

    public void login(String userId) {
        Log.i(T, "login " + userId);
    }

    public void register() {
        Log.i(T, "register");
    }

    public void order(String product) {
        Log.i(T, "order " + product);
    }

    public void payComplete(String tradeNo) {
        Log.i(T, "payComplete " + tradeNo);
    }

    public void uploadUserData(String serverId, HashMap<String, String> data, Integer type) {
        Log.i(T, "uploadUserData " + serverId + " " + data + " " + type);
    }

    public void onResume(Context context) {
        Log.i(T, "onResume " + context);
    }

    public void onPause(Context context) {
        Log.i(T, "onPause " + context);
    }
}
