/*
 * Process-wide holder of the Application passed by UnionSDK.onCreate; getApplication returns null
 * until then.
 */
package com.solbedor.sdk.union.util;

import android.app.Application;

/**
 * 保存游戏的 Application, 供插件上报使用
 */
public class CrashHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Application application;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Application app) {
        application = app;
    }

    public Application getApplication() {
        return application;
    }
}
