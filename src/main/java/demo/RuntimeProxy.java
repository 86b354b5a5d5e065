/*
 * Holds the activity it is built with for the engine's plugin runtime proxy interface and defines
 * nothing beyond that field.
 */
package demo;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * 游戏引擎使用的代理提供者
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
