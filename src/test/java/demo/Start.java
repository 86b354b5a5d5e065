package demo;

import android.app.Dialog;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: launches the app in Robolectric, its host, with the SDK server stand-in,
 * then takes the game's calls from standard input, one a line: a JSBridge method name and its
 * JSON argument if it has one; "back" and "menu" for those keys, "key NAME" for any KeyEvent key;
 * "click TEXT" for a button. The main looper's clock follows real time while input lasts.
 * Prints what reaches the game (JS>), the server (SERVER>), the app's and the stand-ins' logs,
 * the intents it opens outside itself (OPEN), toasts, dialogs and the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Log tags printed: the game side, the CPS SDK stand-ins, TTUpdateData and the payment provider. */
    private static final Set<String> TAGS = Set.of("MainActivity", "JSBridge", "DalanSdk", "JYCPSSDK",
            "NKDataCPSSDK", "XSCPSSDK", "YueDong - ", "PaymentProvider");
    /**
     * Run compares against this by identity, so a typed line with the same text never ends the
     * loop.
     */
    private static final String END = "\0end";
    private Host host;
    private String lastToast;
    private Dialog lastDialog;
    private String lastScreen;
    /**
     * How many entries of host.outside are printed already; show prints only those after this
     * index.
     */
    private int opened;

    @Test
    public void run() throws Exception {
        host = new Host();
        host.followRealTime(true);
        host.settle();
        show(true);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // readLine blocks, so input is read on its own thread and handed over through the queue,
        // letting the loop keep stepping the host between lines.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String read; (read = in.readLine()) != null; ) {
                    lines.add(read);
                }
            } catch (Exception e) {
                System.out.println("! input: " + e);
            }
            lines.add(END);
        });
        // A daemon thread, so a read still blocked on standard input does not keep the JVM
        // running.
        reader.setDaemon(true);
        reader.start();
        System.out.println("> calls: login, getAgent, pay {json}, back, menu, key NAME, click TEXT ...");
        String line;
        // Null after 40 ms without a line: the host takes a step and only changes are printed.
        while ((line = lines.poll(40, TimeUnit.MILLISECONDS)) != END) {
            if (line == null) {
                host.step();
                show(false);
                continue;
            }
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // Limit 2 keeps the argument whole, spaces included: pay {"a": 1} splits into pay and
            // {"a": 1}.
            String[] parts = line.split(" ", 2);
            String arg = parts.length < 2 ? "" : parts[1];
            try {
                if (parts[0].equals("back")) {
                    host.key(KeyEvent.KEYCODE_BACK);
                } else if (parts[0].equals("menu")) {
                    host.key(KeyEvent.KEYCODE_MENU);
                } else if (parts[0].equals("key")) {
                    // key ENTER reads KeyEvent.KEYCODE_ENTER; an unknown name gives
                    // NoSuchFieldException, reported below.
                    host.key(KeyEvent.class.getField("KEYCODE_" + arg).getInt(null));
                } else if (parts[0].equals("click")) {
                    if (parts.length < 2 || !host.click(arg)) {
                        System.out.println("! nothing on screen says " + arg);
                    }
                } else if (parts.length == 1) {
                    // Only static JSBridge methods taking no parameter or one String. An exception
                    // thrown inside one arrives as InvocationTargetException, which is not caught
                    // and ends the run.
                    JSBridge.class.getMethod(parts[0]).invoke(null);
                } else {
                    JSBridge.class.getMethod(parts[0], String.class).invoke(null, parts[1]);
                }
            } catch (NoSuchMethodException | NoSuchFieldException e) {
                System.out.println("! no such call: " + line);
            }
            host.settle();
            show(true);
        }
        // Input ended: what is still pending (delayed tasks, answers) runs now.
        host.followRealTime(false);
        host.settle();
        show(false);
    }

    /** Prints what is new since the last call; the screen when it changed, or always with screen. */
    private void show(boolean screen) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (TAGS.contains(item.tag)) {
                System.out.println("LOG " + item.tag + ": " + item.msg);
            }
        }
        ShadowLog.clear();
        for (; opened < host.outside.size(); opened++) {
            System.out.println("OPEN " + host.outside.get(opened).getDataString());
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // Compares text only, so the same text toasted twice in a row prints once.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("TOAST " + toast);
        }
        lastToast = toast;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
            System.out.println("DIALOG\n" + Host.texts(dialog.getWindow().getDecorView()));
        }
        // Kept only while showing, so a dialog shown again after closing prints again.
        lastDialog = dialog != null && dialog.isShowing() ? dialog : null;
        String now = "SCREEN " + host.front().getClass().getSimpleName() + "\n"
                + Host.texts(host.front().getWindow().getDecorView());
        if (screen || !now.equals(lastScreen)) {
            System.out.println(now);
        }
        lastScreen = now;
    }
}
