/*
 * Thin wrappers over android.util.Log. d takes its own tag while i and e use UnionSDK, and
 * String.valueOf turns a null message into the text null.
 */
package com.solbedor.sdk.union.common;

/**
 * SDK 日志, 交给 android.util.Log
 */
public class Log {
    private static final String TAG = "UnionSDK";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
