// Stand-in for the publisher's third-party dispatcher: hands role events to the project's own wrappers.
package com.yuedong.initsdk.sdk;

import android.util.Log;

import com.solbedor.sdk.union.UnionSDK;
import com.solbedor.sdk.union.plugin.DaLanSDKPlugin;
import com.solbedor.sdk.union.plugin.JiYouCpsPlugin;
import com.solbedor.sdk.union.plugin.LingLingCpsPlugin;
import com.solbedor.sdk.union.plugin.TTUpdateData;
import com.yuedong.sdkpubliclib.cps.RoleParameter;

public class ThirdPartySDKImpl {
    private static final ThirdPartySDKImpl INSTANCE = new ThirdPartySDKImpl();

    public static ThirdPartySDKImpl getInstance() {
        return INSTANCE;
    }

    public void onSelectServerPage(String uid, RoleParameter role) {
        DaLanSDKPlugin.getInstance().serverPage(role.getServerId(), role.toMap());
    }

    /** Nothing to hand on to in this build: logged only. */
    public void onCreateRolePage(String uid, RoleParameter role) {
        Log.d("ThirdPartySDKImpl", "onCreateRolePage " + uid + " " + role.toJson());
    }

    public void roleCreateEvent(String uid, RoleParameter role) {
        DaLanSDKPlugin.getInstance().createRole(role.getServerId(), role.toMap());
        JiYouCpsPlugin.getInstance().createRole(uid, role.toMap());
        LingLingCpsPlugin.getInstance().createRole(UnionSDK.getInstance().getInitContext(), uid, role.toMap());
        TTUpdateData.getInstance().createRole(role.toJson());
    }

    public void roleUpgradeEvent(int level, String uid, RoleParameter role) {
        DaLanSDKPlugin.getInstance().levelUp(role.getServerId(), role.toMap());
        JiYouCpsPlugin.getInstance().levelUp(uid, role.toMap());
        TTUpdateData.getInstance().updateRole(role.toJson());
    }

    public void beginGame(String uid, RoleParameter role) {
        DaLanSDKPlugin.getInstance().enterGame(role.getServerId(), role.toMap());
        JiYouCpsPlugin.getInstance().enterGame(uid, role.toMap());
    }
}
