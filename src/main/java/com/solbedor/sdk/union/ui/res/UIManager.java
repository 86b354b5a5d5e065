/*
 * Resolves a view id from its name in the app's own package; 0 means no such id exists.
 */
package com.solbedor.sdk.union.ui.res;

import android.content.Context;

public class UIManager {

    /**
     * 按名字取 id 资源
     */
    public static int getID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
