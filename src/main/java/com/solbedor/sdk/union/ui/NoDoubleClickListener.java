/*
 * Uses SystemClock.elapsedRealtime, so wall-clock changes don't matter. Rejected clicks don't
 * reset the timer: clicks at 0, 400 and 1200 ms run the first and the third.
 */
package com.solbedor.sdk.union.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * 忽略距上次点击不足 MIN_CLICK_DELAY 的点击
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY = 1000;
    /**
     * Starts one delay back so the very first click passes even right after boot.
     */
    private long lastClickTime = -MIN_CLICK_DELAY;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
