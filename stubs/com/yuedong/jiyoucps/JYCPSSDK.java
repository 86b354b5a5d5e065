// Plain stand-in for the JiYou CPS SDK (looked up by JiYouCpsPlugin): logs each call.
package com.yuedong.jiyoucps;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class JYCPSSDK {
    private static final String T = "JYCPSSDK";

    public void initApplication(Application app) {
        Log.i(T, "initApplication " + app);
    }

    public void init() {
        Log.i(T, "init");
    }

    public void login(String uuid) {
        Log.i(T, "login " + uuid);
    }

    public void register() {
        Log.i(T, "register");
    }

    public void order(JSONObject params) {
        Log.i(T, "order " + params);
    }

    public void pay(JSONObject data) {
        Log.i(T, "pay " + data);
    }

    public void createRole(String uuid, HashMap<String, String> config) {
        Log.i(T, "createRole " + uuid + " " + config);
    }

    public void enterGame(String uuid, HashMap<String, String> config) {
        Log.i(T, "enterGame " + uuid + " " + config);
    }

    public void levelUp(String uuid, HashMap<String, String> config) {
        Log.i(T, "levelUp " + uuid + " " + config);
    }

    public void onEveryResume(Context context) {
        Log.i(T, "onEveryResume " + context);
    }

    public void onEveryPause(Context context) {
        Log.i(T, "onEveryPause " + context);
    }
}
