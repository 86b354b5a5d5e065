// Stand-in for the LayaAir engine's JS bridge (no JS engine): reports what would reach the game.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static void RunJS(String script) {
        toGame("RunJS " + script);
    }

    /** Prints the line with "JS> " and logs it under tag ConchJNI. */
    public static void toGame(String line) {
        System.out.println("JS> " + line);
        Log.i("ConchJNI", line);
    }
}
