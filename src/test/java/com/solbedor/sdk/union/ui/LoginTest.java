/*
 * Robolectric tests of the SDK's login and guide screens, driven through JSBridge.login and Host,
 * which starts the activities the app asks for. They cover: auto-login with a saved token, the
 * switch and cancel paths, failure on a non-JSON or refused answer, one login screen at a time,
 * and the guide's image, sizing, keys and per-day switch. Each Host constructor resets the login
 * flags and logs out the previous activity, so one test can run several launches in a row.
 */
package com.solbedor.sdk.union.ui;

import static demo.Host.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.solbedor.sdk.union.UnionSDK;
import com.solbedor.sdk.union.database.PersonService;
import com.sun.net.httpserver.HttpServer;
import com.yuedong.sdkpubliclib.api.COMMON_URL;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import demo.Host;
import demo.JSBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/** The SDK's login and guide screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static long tokenLogins(String line) {
        return SdkServer.log.stream().filter(l -> l.equals(line)).count();
    }

    @Test
    public void nextLaunchLogsInWithTheSavedTokenAfterThreeSecondsUnlessSwitched() throws Exception {
        // The first run's guest login saves the account whose token the later runs reuse.
        String userId = new Host().login();
        String line = "API_LOGIN token -> userId=" + userId;

        Host second = new Host();
        JSBridge.login();
        second.launch();
        // Clicking the switch button before the delay ends cancels the auto-login, so the saved
        // token is never sent.
        assertTrue(second.click("切换账号"));
        second.step();
        assertTrue(logs("MainActivity").contains("union sdk login cancel"));
        assertEquals(0, tokenLogins(line));

        Host third = new Host();
        JSBridge.login();
        third.launch();
        // 2.9 s of looper time stays under the three-second delay, and the real 200 ms sleep gives
        // any too-early request time to reach the server, so the zero below means nothing was
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tokenLogins(line));
        // await runs the remaining delayed task, after which exactly one token login reaches the
        // server.
        assertTrue(third.await(() -> logs("MainActivity").contains("login success")));
        assertEquals(1, tokenLogins(line));

        Host fourth = new Host();
        // With the clicked flag already set, one step is enough for the auto-login to cancel and
        // log its notice.
        AutoLoginFragment.isClickbtn = true;
        JSBridge.login();
        fourth.launch();
        fourth.step();
        assertTrue(logs("MainActivity").contains("union sdk login cancel"));
        assertTrue(logs("YUEDONG").contains("已取消自动登录"));
    }

    @Test
    public void aLoginAnswerThatIsNoJsonFailsTheLogin() throws Exception {
        Host host = new Host();
        SdkServer.stop();
        URI base = URI.create(COMMON_URL.BASE);
        HttpServer portal = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        portal.createContext("/", ex -> {
            byte[] page = "<html>Sign in to the Wi-Fi</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        portal.start();
        try {
            JSBridge.login();
            host.launch();
            assertTrue(host.await(() -> logs("MainActivity").contains("union sdk login fail")));
            // A failed login must also clear the login-screen flag; while that flag is set, a new
            // login call starts no screen, as the next test shows.
            assertFalse(ActivityContainer.getLoginUIStatus());
        } finally {
            portal.stop(0);
            SdkServer.start();
        }
    }

    @Test
    public void aTokenTheServerRefusesFailsTheLoginAndOneLoginScreenAtATime() throws Exception {
        Host host = new Host();
        new PersonService(RuntimeEnvironment.getApplication()).save("9", "ghost", "", 1, 0, "", "bogus");
        JSBridge.login();
        host.launch();
        assertTrue(ActivityContainer.getLoginUIStatus());
        // A second login while the screen is still up must start no new activity.
        JSBridge.login();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        assertTrue(host.await(() -> logs("MainActivity").contains("union sdk login fail")));
        assertFalse(ActivityContainer.getLoginUIStatus());
        assertTrue(SdkServer.log.contains("API_LOGIN token refused"));
        // The server's refusal text reaches the user as a toast.
        assertEquals("token invalid or expired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideShowsTheQrAndFollowsItsKeys() throws Exception {
        Host host = new Host();
        host.login();
        Activity guide = host.front();
        assertTrue(guide instanceof ActivityContainer);
        assertTrue(ActivityContainer.isGuideShow);
        ImageView qr = guide.findViewById(viewId(guide, "yd_guide_image"));
        assertTrue(host.await(() -> qr.getDrawable() != null));

        DisplayMetrics dm = guide.getResources().getDisplayMetrics();
        View bg = guide.findViewById(viewId(guide, "yd_fragment_guide_layout"));
        // The background is 80% of the screen width at 16:9; on a 320 px wide screen, w is 256 and
        // the height is 144.
        int w = (int) (dm.widthPixels * 0.8f);
        assertEquals(w, bg.getLayoutParams().width);
        assertEquals((int) (w * 9d / 16d), bg.getLayoutParams().height);

        View shade = guide.findViewById(viewId(guide, "yd_fragment_guide_shade"));
        View showday = guide.findViewById(viewId(guide, "yd_guide_showday"));
        assertEquals(View.GONE, shade.getVisibility());
        // The centre key shows the shade, and right moves focus onto the showday switch. The first
        // back only undoes that focus, and only the second back finishes the guide.
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, shade.getVisibility());
        host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(showday.isFocusable());
        host.key(KeyEvent.KEYCODE_BACK);
        assertFalse(showday.isFocusable());
        assertFalse(guide.isFinishing());
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(guide.isFinishing());
        // Once launch tears down the finished guide, the static flag must read false.
        host.launch();
        assertFalse(ActivityContainer.isGuideShow);
    }

    @Test
    public void guideSwitchKeepsItClosedForTheDay() throws Exception {
        Host host = new Host();
        host.login();
        // The day switch closes the guide at once and leaves MainActivity in front.
        assertTrue(host.click("今日不再显示"));
        assertTrue(host.front() == host.main.get());
        assertTrue(UnionSDK.getInstance().IsGuideToday());

        JSBridge.logout();
        // After logout and a new login on the same day, no guide activity is started.
        host.login();
        assertTrue(host.front() == host.main.get());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static int viewId(Activity activity, String name) {
        // Fails right here if the looked-up id names no view in this activity, rather than later
        // as a null.
        int id = com.solbedor.sdk.union.ui.res.UIManager.getID(activity, name);
        assertNotNull(activity.findViewById(id));
        return id;
    }
}
