package com.solbedor.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.solbedor.sdk.union.account.TokenManager;
import com.solbedor.sdk.union.common.SdkInfo;
import com.solbedor.sdk.union.database.PersonService;
import com.solbedor.sdk.union.model.LogModel;
import com.solbedor.sdk.union.ui.NoDoubleClickListener;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import demo.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import standin.SdkServer;

/** The SDK's parts on their own: manifest settings, saved accounts, activity log, clicks. */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {
    private Host host;
    private Context context;

    @Before
    public void launch() {
        host = new Host();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void sdkInfoReadsTheManifest() {
        // Writes the status into the installed package's meta-data before SdkInfo reads it, and
        // getYsdkStatus parses the string "2" into the int 2.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("YD_SDK_STATUS", "2");
        SdkInfo info = SdkInfo.getInstance();
        assertEquals(2, info.getYsdkStatus(context));
        assertEquals("10086", info.getAppKey());
        assertEquals("app-secret", info.getJhSign());
        assertEquals("100001", info.getChannelFromXML());
        assertEquals("pay-sign", info.getPaySign());
        assertEquals(164001, info.getToutiaoAid());
        assertEquals("zombie", info.getToutiaoName());
        assertEquals("reyun-key", info.getReyunAppKey());
        assertFalse(SdkInfo.isDebugEnable(context));
        assertEquals(SdkInfo.PORTRAIT, info.getOrientation());
    }

    @Test
    public void savedAccountsNewestFirstAndLastToken() {
        // With no saved account, the last token is the empty string, not null.
        assertEquals("", TokenManager.getInstance().getLastToken(context));
        PersonService service = new PersonService(context);
        service.save("1", "ann", "", 1, 0, "", "t1");
        service.save("2", "bob", "", 1, 0, "", "t2");
        // The most recently saved account's token wins: t2 belongs to bob, who was saved after
        // ann.
        assertEquals("t2", TokenManager.getInstance().getLastToken(context));

        // Deleting and then saving again must leave exactly one bob row, and that row carries the
        // new token t3.
        service.delete("bob");
        service.save("2", "bob", "", 1, 0, "", "t3");
        List<Map<String, Object>> bob = service.checkUserInfo("user", "name", "bob");
        assertEquals(1, bob.size());
        assertEquals("t3", bob.get(0).get("token"));
        // time_2 is stored as a date string, and this run expects the epoch day.
        assertEquals("1970-01-01", bob.get(0).get("time_2"));
        // A null column and value list every row: ann plus the single bob.
        assertEquals(2, service.checkUserInfo("user", null, null).size());
    }

    @Test
    public void logModelPostsOnlyWithUserAndServerFields() throws Exception {
        HashMap<String, String> role = new HashMap<>();
        role.put("role_id", "r1");
        // This call is sent with nobody logged in and no server fields. The final assertion checks
        // that it posts no SERVER_PAGE line with an empty user_id.
        UnionSDK.getInstance().logReport(873, role);
        LogModel.roleCreate(context, role, "u1");
        role.put("server_id", "7");
        role.put("server_name", "S7");
        // Only after server_id and server_name are added does roleCreate post; the call above,
        // without them, must not.
        LogModel.roleCreate(context, role, "u1");
        LogModel.roleCreateSuccess(context, role, "u1", new HashMap<>());
        // A null user id must not post.
        LogModel.enterGame(context, role, null, new HashMap<>());
        LogModel.enterGame(context, role, "u1", new HashMap<>());
        assertTrue(host.await(() -> SdkServer.log.contains("ACTIVITY_SEND type=ENTER_GAME user_id=u1")
                && SdkServer.log.contains("ACTIVITY_SEND type=ROLE_CREATE_PAGE user_id=u1")
                && SdkServer.log.contains("ACTIVITY_SEND type=ROLE_CREATE_SUCCESS user_id=u1")));
        // settle gives any late post time to arrive, so a count of 3 also proves that the skipped
        // calls never posted.
        host.settle();
        assertEquals(3, SdkServer.log.stream().filter(l -> l.endsWith("user_id=u1")).count());
        assertFalse(SdkServer.log.contains("ACTIVITY_SEND type=SERVER_PAGE user_id="));
    }

    @Test
    public void doubleClicksAreIgnored() {
        final int[] clicks = {0};
        NoDoubleClickListener listener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                clicks[0]++;
            }
        };
        View view = new View(context);
        listener.onClick(view);
        listener.onClick(view);
        assertEquals(1, clicks[0]);
        // Moving the shadow clock forward one second lets a click through again, while the second
        // click above fell inside the guard and was dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        listener.onClick(view);
        assertEquals(2, clicks[0]);
    }
}
