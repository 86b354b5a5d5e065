/*
 * Reads the installed app's versionName from the package manager, giving an empty string when the
 * name is unset or the package cannot be found.
 */
package com.solbedor.sdk.union.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkInfo {

    /**
     * 游戏版本号 (versionName)
     */
    public static String getApkVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
