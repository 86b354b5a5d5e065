// Stand-in for the LayaAir engine: platform answers handed on to the game's JavaScript.
package layaair.game.PlatformInterface;

import layaair.game.browser.ConchJNI;

public class LayaPlatformCallback {
    private static final LayaPlatformCallback INSTANCE = new LayaPlatformCallback();

    public static LayaPlatformCallback GetInstance() {
        return INSTANCE;
    }

    public void LP_LoginCallback(String json) {
        ConchJNI.toGame("LP_LoginCallback " + json);
    }

    public void LP_onAuthorizeCallback(String json) {
        ConchJNI.toGame("LP_onAuthorizeCallback " + json);
    }

    public void LP_EnterPlatformCallback(String json) {
        ConchJNI.toGame("LP_EnterPlatformCallback " + json);
    }
}
