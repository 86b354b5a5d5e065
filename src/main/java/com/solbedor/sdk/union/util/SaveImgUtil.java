/*
 * Loads the guide background from yd_guide_bg.png in the app's internal files directory.
 * ActivityContainer uses it to size the guide and uses a default ratio when this returns null.
 */
package com.solbedor.sdk.union.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

public class SaveImgUtil {
    private static final String GUIDE_BG = "yd_guide_bg.png";

    /**
     * 已保存的引导页背景图, 没有时返回 null
     */
    public Drawable getGuideBgImage(Context context) {
        File file = new File(context.getFilesDir(), GUIDE_BG);
        return file.exists() ? Drawable.createFromPath(file.getPath()) : null;
    }
}
