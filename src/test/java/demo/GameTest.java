package demo;

import static demo.Host.count;
import static demo.Host.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.solbedor.sdk.union.UnionSDK;
import com.solbedor.sdk.union.account.UserManager;
import com.solbedor.sdk.union.ui.webview.JavaInterface;
import com.xizi.zombie.R;
import com.yuedong.sdkpubliclib.isdk.ICallback;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PaymentProvider;
import standin.SdkServer;

/** The game's jobs, started by launching MainActivity and reached through JSBridge. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * A pay_fee of 600 shows up as a total fee of 6 in the pay test, so the value is divided by
     * 100.
     */
    private static final String PAY = "{\"custom_order_id\":\"o1\",\"svr_id\":\"1\",\"player_id\":\"r1\","
            + "\"player_name\":\"Ann\",\"pay_fee\":\"600\",\"goods_id\":\"g1\",\"item_name\":\"Gems\","
            + "\"call_back\":\"http://cb\",\"params\":\"\"}";
    private Host host;

    @Before
    public void launch() {
        host = new Host();
    }

    /**
     * Only sceneValue varies. In the report test, 3 gives the server page, 1 role creation, 2
     * level up, 0 entering the game and 5 the role-creation page.
     */
    private static String role(int scene) {
        return "{\"playerId\":\"r1\",\"playerName\":\"Ann\",\"playerLevel\":\"3\",\"vipLevel\":\"0\","
                + "\"serverName\":\"S1\",\"serverId\":\"7\",\"sceneValue\":\"" + scene + "\"}";
    }

    /**
     * Looks for the float widget's label among the texts shown in MainActivity's window.
     */
    private boolean floatWidgetShown() {
        return Host.texts(host.main.get().getWindow().getDecorView()).contains("[账号]");
    }

    @Test
    public void startInitsSdkAndShowsSplashOverTheGame() {
        // Setup alone must have initialised the SDK with MainActivity, resumed it, and shown the
        // splash over the game view.
        assertSame(host.main.get(), UnionSDK.getInstance().getInitContext());
        assertTrue(logs("DalanSdk").contains("init"));
        assertTrue(logs("DalanSdk").contains("onResume"));
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertTrue(Host.texts(host.main.get().getWindow().getDecorView())
                .contains("LayaAir game: https://game-host.example:8019/dbl_Android/index.html"));

        // Called on the main thread, runOnUiThread dismisses the splash at once, so no step is
        // needed before the check.
        JSBridge.hideSplash();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void loginIsAGuestLoginThatReachesTheGame() throws Exception {
        // A first login is a guest login: the server log marks the user id as new, and the same id
        // reaches the game and the SDK's user info.
        String userId = host.login();
        assertTrue(SdkServer.log.contains("ACTIVITY_SEND type=loginPageComplete user_id="));
        assertTrue(SdkServer.log.stream().anyMatch(l -> l.endsWith("-> userId=" + userId + " new")));
        assertEquals(userId, UserManager.getInstance().getUserInfo().getUid());
        assertTrue(floatWidgetShown());
        assertTrue(logs("JYCPSSDK").contains("register"));
        assertTrue(logs("NKDataCPSSDK").contains("\"type\":\"login\""));
    }

    @Test
    public void logoutTellsTheGame() throws Exception {
        host.login();
        JSBridge.logout();
        // Logout must tell the game exactly once and clear both the uid and the login token.
        assertEquals(1, count("ConchJNI", "game.setting.SettingPanel.getInstance().onPlayerLogout();"));
        assertNull(UserManager.getInstance().getUserInfo().getUid());
        assertEquals("", UnionSDK.getInstance().getLoginToken());
        assertFalse(floatWidgetShown());
    }

    @Test
    public void payPlacesAnOrderAndTheUnpaidPaymentFails() throws Exception {
        host.login();
        JSBridge.pay(PAY);
        assertTrue(host.await(() -> logs("MainActivity").contains("union sdk pay fail")));
        // The server's order line carries the transaction id that JavaInterface holds, which ties
        // the server order to the client state.
        assertTrue(SdkServer.log.contains("ORDER type=1 fee=600 -> jh_trade_no=" + JavaInterface.getTransactionId()));
        assertEquals(6f, JavaInterface.getTotalFee(), 0f);
        assertTrue(logs("DalanSdk").contains("order g1"));
        assertTrue(logs("PaymentProvider").contains("unpaid"));
        assertFalse(logs("DalanSdk").contains("payComplete"));

        // Once the provider reports paid, the same order JSON ends in success, and payComplete
        // carries the new transaction id.
        PaymentProvider.setPaid(true);
        JSBridge.pay(PAY);
        assertTrue(host.await(() -> logs("MainActivity").contains("union sdk pay success")));
        assertTrue(logs("DalanSdk").contains("payComplete " + JavaInterface.getTransactionId()));
        assertTrue(logs("XSCPSSDK").contains("pay"));
    }

    @Test
    public void payErrorsEndInPayFail() throws Exception {
        final int[] code = {0};
        ICallback callback = new ICallback() {
            @Override
            public void onFinished(int c, JSONObject data) {
                code[0] = c;
            }
        };
        HashMap<String, Object> noFee = new HashMap<>();
        noFee.put("productId", "g1");
        // A request with no fee goes straight to the SDK; the server refuses the order, and the
        // callback must receive 33.
        UnionSDK.getInstance().onPay(host.main.get(), noFee, callback);
        assertTrue(host.await(() -> code[0] == 33));
        assertTrue(SdkServer.log.contains("ORDER refused"));

        // With the server down, the pay attempt fails and shows a toast that starts with "信息:".
        SdkServer.stop();
        try {
            JSBridge.pay(PAY);
            assertTrue(host.await(() -> logs("MainActivity").contains("union sdk pay fail")));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("信息:"));
        } finally {
            SdkServer.start();
        }

        // JSON without the required fields makes MainActivity.pay throw JSONException, which
        // runOnUi catches and logs under the bridge tag.
        JSBridge.pay("{\"pay_fee\":\"600\"}");
        assertTrue(logs("JSBridge").contains("bad json from game"));
    }

    @Test
    public void roleReportsReachServerAndCpsSdks() throws Exception {
        String userId = host.login();
        JSBridge.reportUserInfo(role(3));
        assertTrue(host.await(() -> SdkServer.log.contains("ACTIVITY_SEND type=SERVER_PAGE user_id=" + userId)));
        // Scene 3 posts SERVER_PAGE for the logged-in user and also reaches the SDK's user-data
        // upload.
        assertTrue(logs("DalanSdk").contains("uploadUserData null {} 0"));

        JSBridge.reportUserInfo(role(1));
        assertTrue(logs("JYCPSSDK").contains("createRole " + userId));
        assertTrue(logs("NKDataCPSSDK").contains("create_role"));
        assertTrue(logs("YueDong - ").contains("createRole"));

        JSBridge.reportUserInfo(role(2));
        assertTrue(logs("JYCPSSDK").contains("levelUp " + userId));
        assertTrue(logs("YueDong - ").contains("updateRole"));

        JSBridge.reportUserInfo(role(0));
        assertTrue(logs("JYCPSSDK").contains("enterGame " + userId));

        // Scene 5 reaches only the third-party SDK. settle gives any stray ROLE_CREATE_PAGE post
        // time to appear, and none may.
        JSBridge.reportUserInfo(role(5));
        host.settle();
        assertTrue(logs("ThirdPartySDKImpl").contains("onCreateRolePage " + userId));
        assertFalse(SdkServer.log.stream().anyMatch(l -> l.contains("ROLE_CREATE_PAGE")));
    }

    @Test
    public void agentAndChannelReachTheGame() {
        // Each getter answers through an engine callback that is logged with its JSON.
        JSBridge.getAgent();
        assertTrue(logs("ConchJNI").contains("LP_onAuthorizeCallback {\"agent\":\"zm_zombie_xz\"}"));
        JSBridge.getChannel();
        assertTrue(logs("ConchJNI").contains("LP_EnterPlatformCallback {\"isOPPO\":false}"));
    }

    @Test
    public void floatWidgetAndMenuOpenTheAccountWindowWhenLoggedIn() throws Exception {
        MainActivity main = host.main.get();
        // Before login, the menu key is not handled and opens no dialog other than the splash.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertNull(ShadowDialog.getLatestDialog() == MainActivity.mSplashDialog ? null : ShadowDialog.getLatestDialog());

        String userId = host.login();
        host.key(KeyEvent.KEYCODE_BACK);
        JSBridge.closeFloatWidget();
        assertFalse(floatWidgetShown());
        // Showing the widget twice must still leave one widget. Splitting with limit -1 keeps
        // trailing parts, so one label gives 2 parts and a count of 1.
        JSBridge.showFloatWidget();
        JSBridge.showFloatWidget();
        assertEquals(1, Host.texts(main.getWindow().getDecorView()).split("\\[账号]", -1).length - 1);

        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(window.getWindow().getDecorView()).contains("用户ID: " + userId));
        // Switching account logs the player out in the game once, and the new login then brings a
        // second login callback.
        assertTrue(host.click("切换账号"));
        assertEquals(1, count("ConchJNI", "onPlayerLogout()"));
        assertTrue(host.await(() -> count("ConchJNI", "LP_LoginCallback") == 2));
    }

    @Test
    public void jumpToOpensThePrivacyOrServicePage() throws Exception {
        // Each jump starts a VIEW intent, which launch files under outside: first the privacy
        // page, then the service page.
        JSBridge.jumpTo("{\"Type\":2}");
        host.launch();
        JSBridge.jumpTo("{\"Type\":9}");
        host.launch();
        assertEquals("android.intent.action.VIEW", host.outside.get(0).getAction());
        assertEquals("https://publisher.example/web/tuogong/privacy%20policy.html", host.outside.get(0).getDataString());
        assertEquals("https://publisher.example/web/tuogong/service%20permission.html", host.outside.get(1).getDataString());
    }

    @Test
    public void backAsksBeforeQuitting() {
        JSBridge.hideSplash();
        // Back opens a confirm dialog: cancel keeps the game running, and confirm finishes it.
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.click("取消"));
        assertFalse(host.main.get().isFinishing());

        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.click("确定"));
        assertTrue(host.main.get().isFinishing());
    }

    @Test
    public void pushMessageWritesNewestFirst() throws Exception {
        JSBridge.pushMessage("a");
        JSBridge.pushMessage("b");
        // edit_message_view is a private static field, so it is read by reflection with a null
        // target.
        Field field = MainActivity.class.getDeclaredField("edit_message_view");
        field.setAccessible(true);
        EditText view = (EditText) field.get(null);
        assertEquals(R.id.edit_message, view.getId());
        // Each message is put in front of the older ones with a newline, so b comes before a.
        assertEquals("b\na\n", view.getText().toString());
    }

    @Test
    public void pauseAndResumeToggleSoundOnceEachAndReachTheSdk() {
        host.main.pause();
        // A second pause in a row must not toggle the sound again; resume toggles it back, which
        // makes two.
        host.main.pause();
        assertEquals(1, count("ConchJNI", "Common.sound.switchSoundMuted();"));
        assertTrue(logs("JYCPSSDK").contains("onEveryPause"));
        host.main.resume();
        assertEquals(2, count("ConchJNI", "Common.sound.switchSoundMuted();"));
        // Destroying the activity must reach the SDK's lifecycle hook.
        host.main.pause().stop().destroy();
        assertTrue(logs("NKDataCPSSDK").contains("onDestroy"));
    }
}
