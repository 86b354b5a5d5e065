/*
 * Forwards startup, account, payment, role and lifecycle events to an optional reporting class,
 * reached only through reflection. A lazily created singleton loads the class and creates its
 * object with a public no-argument constructor. Each method returns silently when the class was
 * not found. Otherwise it looks up a same-named method with fixed parameter types, makes it
 * accessible and invokes it, printing any failure instead of throwing. initApplication takes an
 * Application and init takes nothing, so a caller can use either entry point.
 */
package com.solbedor.sdk.union.plugin;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class JiYouCpsPlugin {

  /**
   * volatile is required for the double-checked locking in getInstance to publish a fully built
   * wrapper.
   */
  private static volatile JiYouCpsPlugin INSTANCE;

  private Class<?> classPlugin;
  private Object obj;

  private JiYouCpsPlugin() {
    try {
      classPlugin = Class.forName("com.yuedong.jiyoucps.JYCPSSDK");

      Constructor<?> constructor = classPlugin.getConstructor();
      obj = constructor.newInstance();
    } catch (Exception e) {
      Log.d("Plugin", "not find JiYouCpsPlugin");
    }
  }

  public static JiYouCpsPlugin getInstance() {
    if (INSTANCE == null) {
      synchronized (JiYouCpsPlugin.class) {
        if (INSTANCE == null) {
          INSTANCE = new JiYouCpsPlugin();
        }
      }
    }
    return INSTANCE;
  }

  /**
   * 主动初始化
   */
  public void initApplication(Application app) {
    try {
      if (classPlugin == null) {
        return;
      }
      // The lookup needs the exact declared type Application; a method declared with Context would
      // not be found.
      Method method = classPlugin.getDeclaredMethod("initApplication", Application.class);
      method.setAccessible(true);
      method.invoke(obj, app);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * 初始化
   */
  public void init() {
    try {
      if (classPlugin == null) {
        return;
      }
      Method method = classPlugin.getDeclaredMethod("init");
      method.setAccessible(true);
      method.invoke(obj);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 上报登录
   *
   * @param loginUuid 登录id
   */
  public void login(String loginUuid) {
    try {
      if (classPlugin == null) {
        return;
      }
      // Every call redoes this reflective lookup; nothing is cached.
      Method method = classPlugin.getDeclaredMethod("login", String.class);
      method.setAccessible(true);
      method.invoke(obj, loginUuid);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 上报注册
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
   * 支付下单
   *
   * @param payParams 支付参数
   */
  public void order(JSONObject payParams) {
    try {
      if (classPlugin == null) {
        return;
      }
      // Payment data is passed as a JSONObject, unchanged, to both order and pay.
      Method method = classPlugin.getDeclaredMethod("order", JSONObject.class);
      method.setAccessible(true);
      method.invoke(obj, payParams);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 支付完成上报
   *
   * @param payData 订单信息
   */
  public void pay(JSONObject payData) {
    try {
      if (classPlugin == null) {
        return;
      }
      Method method = classPlugin.getDeclaredMethod("pay", JSONObject.class);
      method.setAccessible(true);
      method.invoke(obj, payData);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 上报创建角色事件
   *
   * @param uuid       用户id
   * @param configMaps 事件参数
   */
  public void createRole(String uuid, HashMap<String, String> configMaps) {
    try {
      if (classPlugin == null) {
        return;
      }
      // createRole, enterGame and levelUp each map to a plugin method of the same name taking
      // (String, HashMap).
      Method method = classPlugin.getDeclaredMethod("createRole", String.class, HashMap.class);
      method.setAccessible(true);
      method.invoke(obj, uuid, configMaps);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 上报进入游戏事件
   *
   * @param uuid       用户id
   * @param configMaps 事件参数
   */
  public void enterGame(String uuid, HashMap<String, String> configMaps) {
    try {
      if (classPlugin == null) {
        return;
      }
      Method method = classPlugin.getDeclaredMethod("enterGame", String.class, HashMap.class);
      method.setAccessible(true);
      method.invoke(obj, uuid, configMaps);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 上报角色升级事件
   *
   * @param uuid       用户id
   * @param configMaps 事件参数
   */
  public void levelUp(String uuid, HashMap<String, String> configMaps) {
    try {
      if (classPlugin == null) {
        return;
      }
      Method method = classPlugin.getDeclaredMethod("levelUp", String.class, HashMap.class);
      method.setAccessible(true);
      method.invoke(obj, uuid, configMaps);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 需要在游戏主页的onResume方法中调用此方法
   *
   * @param context 上下文
   */
  public void onEveryResume(Context context) {
    try {
      if (classPlugin == null) {
        return;
      }
      // Must be driven from the game's own onResume and onPause; this wrapper registers no
      // lifecycle callbacks itself.
      Method method = classPlugin.getDeclaredMethod("onEveryResume", Context.class);
      method.setAccessible(true);
      method.invoke(obj, context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 需要在游戏主页的onPause方法中调用此方法
   *
   * @param context 上下文
   */
  public void onEveryPause(Context context) {
    try {
      if (classPlugin == null) {
        return;
      }
      Method method = classPlugin.getDeclaredMethod("onEveryPause", Context.class);
      method.setAccessible(true);
      method.invoke(obj, context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
