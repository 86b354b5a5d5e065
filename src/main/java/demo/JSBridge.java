/*
 * Static entry points that the game script calls. Each one wraps its MainActivity call in a Call
 * and hands it to runOnUi, so the work runs on the UI thread of the activity stored in
 * mMainActivity. That field must be set before any entry point is called. A JSONException thrown
 * by pay, reportUserInfo or jumpTo is caught on the UI thread and logged under TAG, so a malformed
 * payload from the game is dropped and the app keeps running.
 */
package demo;

import android.util.Log;

import org.json.JSONException;

/**
 * 游戏 JS 调用的接口, 在 UI 线程执行 MainActivity 的对应方法
 */
public class JSBridge {
    private static final String TAG = "JSBridge";
    /**
     * This field is shared by every entry point and is read on the caller's thread, so while it is
     * null each call throws before anything is posted.
     */
    public static MainActivity mMainActivity;

    /**
     * This works like Runnable but may throw JSONException, so the methods that take JSON need no
     * try block of their own.
     */
    private interface Call {
        void run() throws JSONException;
    }

    /**
     * Activity.runOnUiThread runs the call at once when the caller is already on the UI thread,
     * and queues it otherwise. Exceptions other than JSONException still propagate.
     */
    private static void runOnUi(final Call call) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    call.run();
                } catch (JSONException e) {
                    Log.e(TAG, "bad json from game", e);
                }
            }
        });
    }

    public static void hideSplash() {
        runOnUi(new Call() {
            public void run() {
                // This reads the static dialog on MainActivity rather than mMainActivity, so that
                // dialog must exist by the time this runs.
                MainActivity.mSplashDialog.dismiss();
            }
        });
    }

    public static void login() {
        runOnUi(new Call() {
            public void run() {
                mMainActivity.login();
            }
        });
    }

    public static void logout() {
        runOnUi(new Call() {
            public void run() {
                mMainActivity.logoutAccount();
            }
        });
    }

    public static void pay(final String json) {
        runOnUi(new Call() {
            public void run() throws JSONException {
                mMainActivity.pay(json);
            }
        });
    }

    public static void reportUserInfo(final String json) {
        runOnUi(new Call() {
            public void run() throws JSONException {
                mMainActivity.reportUserInfo(json);
            }
        });
    }

    public static void getAgent() {
        runOnUi(new Call() {
            public void run() {
                mMainActivity.getAgent();
            }
        });
    }

    public static void getChannel() {
        runOnUi(new Call() {
            public void run() {
                mMainActivity.getChannel();
            }
        });
    }

    public static void showFloatWidget() {
        runOnUi(new Call() {
            public void run() {
                mMainActivity.showFloatWidget();
            }
        });
    }

    public static void closeFloatWidget() {
        runOnUi(new Call() {
            public void run() {
                mMainActivity.closeFloatWidget();
            }
        });
    }

    public static void jumpTo(final String json) {
        runOnUi(new Call() {
            public void run() throws JSONException {
                mMainActivity.jumpTo(json);
            }
        });
    }

    public static void pushMessage(final String message) {
        runOnUi(new Call() {
            public void run() {
                mMainActivity.pushMessage(message);
            }
        });
    }
}
