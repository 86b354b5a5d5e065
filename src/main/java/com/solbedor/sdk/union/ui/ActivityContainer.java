/*
 * Hosts either the login flow or the guide page in one Activity, chosen by the type extra, with
 * the orientation taken from SdkInfo. Static flags report which screen is up: loginUIStatus is
 * cleared when a login container is destroyed, and isGuideShow is set while a guide is shown.
 * showLogin gives the game's login callback to an AutoLoginFragment, and in guide mode key presses
 * go to the guide fragment.
 */
package com.solbedor.sdk.union.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.solbedor.sdk.union.UnionSDK;
import com.solbedor.sdk.union.account.TokenManager;
import com.solbedor.sdk.union.common.SdkInfo;
import com.solbedor.sdk.union.model.LogModel;
import com.solbedor.sdk.union.util.SaveImgUtil;

/**
 * SDK 界面的容器: 登录界面 (默认) 或引导页
 */
public class ActivityContainer extends Activity {
    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_GUIDE = "guide";
    /** 没有背景图时引导图的高宽比 */
    private static final double DEFAULT_SCALE = 9d / 16d;

    /**
     * True from showGuide until that container is destroyed.
     */
    public static boolean isGuideShow = false;
    /**
     * Checked by UnionSDK.invokeAction to ignore repeat login requests; this class only ever
     * clears it.
     */
    private static boolean loginUIStatus = false;

    /**
     * Non-null only in a guide container, which is how onKeyDown and onDestroy tell the two modes
     * apart.
     */
    private ActivityGuideFragment guideFragment;

    public static boolean getLoginUIStatus() {
        return loginUIStatus;
    }

    public static void setLoginUIStatus(boolean status) {
        loginUIStatus = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(SdkInfo.getInstance().getOrientation());
        // A missing or unknown type falls back to the login screen.
        if (TYPE_GUIDE.equals(getIntent().getStringExtra(EXTRA_TYPE))) {
            showGuide();
        } else {
            showLogin();
        }
    }

    private void showLogin() {
        UnionSDK sdk = UnionSDK.getInstance();
        // 有保存的 token 且开启自动登录时由界面 3 秒后自动登录, 否则马上游客登录
        boolean autoLogin = sdk.getAutoLogin() && !TokenManager.getInstance().getLastToken(this).isEmpty();
        AutoLoginFragment fragment = new AutoLoginFragment();
        fragment.setCallback(sdk.getLoginCallback());
        // commitNow attaches the fragment synchronously, so it is attached before autoLogin is
        // called below.
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LogModel.loginPageComplete(this);
        if (!autoLogin) {
            // Type 0 is the guest slot in ActivityLoginFragment's TOKEN_KEYS.
            fragment.autoLogin("", "0");
        }
    }

    private void showGuide() {
        guideFragment = new ActivityGuideFragment();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Drawable bg = new SaveImgUtil().getGuideBgImage(this);
        // Cast to double before dividing, so a 720 by 1280 image gives 1280/720 ≈ 1.78 instead of
        // an integer result. Without an image, 9/16 = 0.5625 is used.
        double scale = bg == null ? DEFAULT_SCALE : (double) bg.getIntrinsicHeight() / bg.getIntrinsicWidth();
        guideFragment.setHAndW(dm.heightPixels, dm.widthPixels, scale);
        isGuideShow = true;
        getFragmentManager().beginTransaction().add(android.R.id.content, guideFragment).commitNow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (guideFragment != null) {
            // super.onKeyDown is skipped in guide mode, so the fragment alone decides what keys
            // do.
            return guideFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each mode resets only its own flag, so closing the guide leaves the login flag
        // untouched.
        if (guideFragment != null) {
            isGuideShow = false;
        } else {
            setLoginUIStatus(false);
        }
    }
}
