// Stand-in for the publisher's shared library (not available): app and device facts for CPS reports.
package com.yuedong.sdkpubliclib.utils;

import android.content.Context;
import android.os.Build;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CPSUtil {
    /** JSON text of the app and device facts, plus the keys of extra. */
    public static String toContent(Context context, JSONObject extra) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        try {
            JSONObject o = new JSONObject();
            o.put("package", context.getPackageName());
            o.put("version", version == null ? "" : version);
            o.put("model", Build.MODEL);
            o.put("os", "android");
            o.put("os_version", Build.VERSION.RELEASE);
            if (extra != null) {
                for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
                    String k = it.next();
                    o.put(k, extra.get(k));
                }
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
