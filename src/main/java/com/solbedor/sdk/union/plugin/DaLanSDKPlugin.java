/*
 * Calls an optional analytics class through reflection, so the app still builds and runs when that
 * class is missing. getInstance lazily creates one wrapper, which loads the class and creates its
 * object with a public no-argument constructor. Each public method returns at once if the class
 * was not found. Otherwise it looks the target method up by name and parameter types on every
 * call, makes it accessible and invokes it; failures are printed, never thrown. serverPage,
 * createRole, enterGame and levelUp all call uploadUserData, differing only in the Integer passed
 * last.
 */
package com.solbedor.sdk.union.plugin;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 达懒sdk
 */
public class DaLanSDKPlugin {

  /**
   * volatile makes the double-checked locking in getInstance hand other threads a fully
   * constructed wrapper.
   */
  private static volatile DaLanSDKPlugin INSTANCE;

  /**
   * Stays null when the class is not on the classpath, which turns every call into a no-op.
   */
  private Class<?> classPlugin;
  private Object obj;

  private DaLanSDKPlugin() {
    try {
      classPlugin = Class.forName("com.dl.initsdk.dlsdk.DalanSdk");

      Constructor<?> constructor = classPlugin.getConstructor();
      obj = constructor.newInstance();
    } catch (Exception e) {
      Log.d("Plugin", "not find DaLanSDKPlugin");
    }
  }

  public static DaLanSDKPlugin getInstance() {
    if (INSTANCE == null) {
      synchronized (DaLanSDKPlugin.class) {
        if (INSTANCE == null) {
          INSTANCE = new DaLanSDKPlugin();
        }
      }
    }
    return INSTANCE;
  }


  /**
   * 初始化
   */
  public void init(Context context) {
    try {
      if (classPlugin == null) {
        return;
      }
      // getDeclaredMethod finds only methods declared on the class itself, not inherited ones, and
      // the lookup is repeated on every call.
      Method method = classPlugin.getDeclaredMethod("init", Context.class);
      method.setAccessible(true);
      method.invoke(obj, context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * 登录
   *
   * @param userId 用户id
   */
  public void login(String userId) {
    try {
      if (classPlugin == null) {
        return;
      }
      Method method = classPlugin.getDeclaredMethod("login", String.class);
      method.setAccessible(true);
      method.invoke(obj, userId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 注册
   */
  public void register() {
    try {
      if (classPlugin == null) {
        return;
      }
      Method method = classPlugin.getDeclaredMethod("register");
      method.setAccessible(true);
      method.invoke(obj);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 下单
   *
   * @param productId 商品id
   */
  public void order(String productId) {
    try {
      if (classPlugin == null) {
        return;
      }
      Method method = classPlugin.getDeclaredMethod("order", String.class);
      method.setAccessible(true);
      method.invoke(obj, productId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 支付
   *
   * @param tradeNo 订单号
   */
  public void pay(String tradeNo) {
    try {
      if (classPlugin == null) {
        return;
      }
      // Forwards to the plugin method named "payComplete", not "pay".
      Method method = classPlugin.getDeclaredMethod("payComplete", String.class);
      method.setAccessible(true);
      method.invoke(obj, tradeNo);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 区服页面
   */
  public void serverPage(String serverId, HashMap<String, String> config) {
    try {
      if (classPlugin == null) {
        return;
      }
      // The third parameter type is Integer, so the int literal passed below is autoboxed to
      // match. This call passes 0.
      Method method = classPlugin.getDeclaredMethod("uploadUserData", String.class, HashMap.class, Integer.class);
      method.setAccessible(true);
      method.invoke(obj, serverId, config,0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 创建角色
   */
  public void createRole(String serverId, HashMap<String, String> config) {
    try {
      if (classPlugin == null) {
        return;
      }
      Method method = classPlugin.getDeclaredMethod("uploadUserData", String.class, HashMap.class, Integer.class);
      method.setAccessible(true);
      // Passes 1, the same value enterGame and levelUp pass.
      method.invoke(obj, serverId, config,1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 进入游戏
   */
  public void enterGame(String serverId, HashMap<String, String> config) {
    try {
      if (classPlugin == null) {
        return;
      }
      Method method = classPlugin.getDeclaredMethod("uploadUserData", String.class, HashMap.class, Integer.class);
      method.setAccessible(true);
      method.invoke(obj, serverId, config,1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 角色升级
   */
  public void levelUp(String serverId, HashMap<String, String> config) {
    try {
      if (classPlugin == null) {
        return;
      }
      Method method = classPlugin.getDeclaredMethod("uploadUserData", String.class, HashMap.class, Integer.class);
      method.setAccessible(true);
      method.invoke(obj, serverId, config,1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lifecycle forwarding; it does nothing unless the caller wires it into an activity's onResume,
   * and onPause likewise.
   */
  public void onResume(Context context) {
    try {
      if (classPlugin == null) {
        return;
      }
      Method method = classPlugin.getDeclaredMethod("onResume", Context.class);
      method.setAccessible(true);
      method.invoke(obj, context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public void onPause(Context context) {
    try {
      if (classPlugin == null) {
        return;
      }
      Method method = classPlugin.getDeclaredMethod("onPause", Context.class);
      method.setAccessible(true);
      method.invoke(obj, context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
