package demo;

import android.app.Dialog;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: launches the app in Robolectric, its host, with the SDK server stand-in,
 * then takes the game's calls from standard input, one a line: a JSBridge method name and its
 * JSON argument if it has one; "back" and "menu" for those keys; "click TEXT" for a button.
 * Prints what reaches the game (JS>), the server (SERVER>), toasts, dialogs and the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private Host host;
    private String lastToast;
    private Dialog lastDialog;

    @Test
    public void run() throws Exception {
        host = new Host();
        host.settle();
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        System.out.println("> calls: login, getAgent, pay {json}, back, menu, click TEXT ...");
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] parts = line.split(" ", 2);
            try {
                if (parts[0].equals("back")) {
                    host.key(KeyEvent.KEYCODE_BACK);
                } else if (parts[0].equals("menu")) {
                    host.key(KeyEvent.KEYCODE_MENU);
                } else if (parts[0].equals("click")) {
                    if (parts.length < 2 || !host.click(parts[1])) {
                        System.out.println("! nothing on screen says " + (parts.length < 2 ? "" : parts[1]));
                    }
                } else if (parts.length == 1) {
                    JSBridge.class.getMethod(parts[0]).invoke(null);
                } else {
                    JSBridge.class.getMethod(parts[0], String.class).invoke(null, parts[1]);
                }
            } catch (NoSuchMethodException e) {
                System.out.println("! no such call: " + line);
            }
            host.settle();
            show();
        }
    }

    private void show() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("MainActivity") || item.tag.equals("JSBridge")) {
                System.out.println("LOG " + item.tag + ": " + item.msg);
            }
        }
        ShadowLog.clear();
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("TOAST " + toast);
        }
        lastToast = toast;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
            System.out.println("DIALOG\n" + Host.texts(dialog.getWindow().getDecorView()));
        }
        lastDialog = dialog != null && dialog.isShowing() ? dialog : null;
        System.out.println("SCREEN " + host.front().getClass().getSimpleName() + "\n"
                + Host.texts(host.front().getWindow().getDecorView()));
    }
}
