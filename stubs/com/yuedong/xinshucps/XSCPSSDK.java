// Plain stand-in for the XinShu CPS SDK (looked up by XinShuCpsPlugin): logs each call.
package com.yuedong.xinshucps;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class XSCPSSDK {
    private static final String T = "XSCPSSDK";

    public void init(Context context, HashMap<String, String> params) {
        Log.i(T, "init " + context + " " + params);
    }

    public void login(Context context, HashMap<String, String> params) {
        Log.i(T, "login " + context + " " + params);
    }

    public void register(Context context, HashMap<String, String> params) {
        Log.i(T, "register " + context + " " + params);
    }

    public void order(Context context, JSONObject params) {
        Log.i(T, "order " + context + " " + params);
    }

    public void pay(Context context, JSONObject params) {
        Log.i(T, "pay " + context + " " + params);
    }
}
