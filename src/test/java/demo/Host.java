package demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbedor.sdk.union.UnionSDK;
import com.solbedor.sdk.union.ui.ActivityContainer;
import com.solbedor.sdk.union.ui.AutoLoginFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.PaymentProvider;
import standin.SdkServer;

/**
 * Does what Android and the engine would around the app in Robolectric: launches MainActivity,
 * starts the activities the app starts, ends those that finish, runs the main looper and waits
 * for HTTP answers. Used by the tests and by the start command.
 */
public class Host {
    public final ActivityController<MainActivity> main;
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Intents the app started that are no activity of its own (VIEW). */
    public final List<Intent> outside = new ArrayList<>();
    private boolean realTime;
    private long clock;

    /**
     * Resets static state a previous test may have left: server up, payment unpaid, both login
     * flags off, and the old activity's account logged out. Logs are cleared before setup, so they
     * hold only this launch onward.
     */
    public Host() {
        SdkServer.start();
        PaymentProvider.setPaid(false);
        ActivityContainer.setLoginUIStatus(false);
        AutoLoginFragment.setIsClickSA(false);
        if (JSBridge.mMainActivity != null) {
            UnionSDK.getInstance().logoutAccount(JSBridge.mMainActivity);
        }
        ShadowLog.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(main);
    }

    /** The game's login: a guest login the first time; answers the accountid the game got. */
    public String login() throws Exception {
        int before = count("ConchJNI", "LP_LoginCallback");
        JSBridge.login();
        assertTrue(await(() -> count("ConchJNI", "LP_LoginCallback") > before));
        // 17 is the length of "LP_LoginCallback ". This takes the JSON of the newest callback, up
        // to the end of its line.
        String json = logs("ConchJNI").substring(logs("ConchJNI").lastIndexOf("LP_LoginCallback ") + 17).split("\n")[0];
        return new JSONObject(json).getString("accountid");
    }

    /** What was logged under tag, one a line. */
    public static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    public static int count(String tag, String text) {
        // quote makes text literal, and -1 keeps trailing empties so a match at the end counts.
        // E.g. "aba" split on "a" gives 3 parts, so 2 matches.
        return logs(tag).split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /** Starts what the app asked to start and ends the activities that finished. */
    public void launch() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent without a component is one for other apps, such as VIEW. Any other is
            // created as an ActivityContainer.
            if (next.getComponent() == null) {
                outside.add(next);
            } else {
                screens.add(Robolectric.buildActivity(ActivityContainer.class, next).setup());
            }
        }
        for (ActivityController<? extends Activity> c : screens) {
            Activity a = c.get();
            // The isDestroyed check ends each finished activity only once.
            if (a.isFinishing() && !a.isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /**
     * With on, the main looper's clock follows real time, so delayed tasks wait their time (the
     * start command); with off, as in the tests, each step runs them at once.
     */
    public void followRealTime(boolean on) {
        realTime = on;
        // Resets the clock so the first step does not jump by the time since construction.
        clock = System.currentTimeMillis();
    }

    /** Runs the main looper, delayed tasks included (in real time, those due by now), and launch(). */
    public void step() {
        if (realTime) {
            long now = System.currentTimeMillis();
            // Advances the looper by the real milliseconds since the last step, running only the
            // tasks due by now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
        } else {
            // Runs every queued task at once, delayed ones included.
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        }
        launch();
    }

    /** Steps until cond holds, for 5 s at most. */
    public boolean await(BooleanSupplier cond) throws InterruptedException {
        // The deadline uses the wall clock. At least one step always runs, even if cond already
        // holds.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            step();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** Steps for a while: long enough for loopback HTTP answers and what follows them. */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            step();
            Thread.sleep(40);
        }
    }

    /** The newest activity that is still up. */
    public Activity front() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i).get();
            if (!a.isFinishing()) {
                return a;
            }
        }
        // If every screen is finishing, main is answered.
        return main.get();
    }

    /** The newest dialog showing over the front activity, which takes its keys and clicks; or null. */
    public Dialog frontDialog() {
        Activity front = front();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            // A dialog's context may be a wrapper, such as a themed one; unwrapping reaches the
            // activity to compare.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (shown.get(i).isShowing() && context == front) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Presses the key: on the front dialog, down then up; else down on the front activity. */
    public boolean key(int keyCode) {
        Dialog dialog = frontDialog();
        boolean handled;
        if (dialog != null) {
            handled = dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            // The up event is also sent because dialogs act on some keys, such as back, on key up.
            // The down event's result is returned.
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        } else {
            handled = front().onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** Clicks the view on the front dialog, else on the front activity, whose text is text; false when there is none. */
    public boolean click(String text) {
        // Idles first so pending UI work is on screen before searching.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = frontDialog();
        View found = find((dialog != null ? dialog.getWindow() : front().getWindow()).getDecorView(), text);
        if (found != null) {
            found.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return found != null;
    }

    private static View find(View view, String text) {
        // Only shown views with exactly this text match. The search is depth-first, and the first
        // match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts and pictures shown in a view tree, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Empty texts and hidden views are skipped. The float-widget check relies on the "
        // [text]" line form.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            sb.append("  [").append(((TextView) view).getText()).append("]\n");
        }
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null) {
            Drawable picture = ((ImageView) view).getDrawable();
            sb.append("  [image ").append(picture.getIntrinsicWidth()).append('x')
                    .append(picture.getIntrinsicHeight()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
