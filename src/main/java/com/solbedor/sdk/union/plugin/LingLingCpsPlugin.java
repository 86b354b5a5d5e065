/*
 * Sends login and role events to an optional reporting class reached through reflection. A lazily
 * created singleton gets the plugin object from its static getInstance, or from a public
 * no-argument constructor if that fails. Methods found by name are cached in cacheMap, so each
 * reflective lookup happens once. uploadData and createRole build a JSON payload with game,
 * channel, type, device IMEI, user and time fields. Both pass the payload as a string to the
 * plugin's "uploadData".
 */
package com.solbedor.sdk.union.plugin;

import android.content.Context;
import android.util.Log;

import com.solbedor.sdk.union.SDKManager;
import com.solbedor.sdk.union.common.AndroidOSInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class LingLingCpsPlugin {
  private static volatile LingLingCpsPlugin INSTANCE;
  private Class<?> classPlugin;
  private Object obj;
  /**
   * Keyed by plugin method name. uploadData and createRole share the "uploadData" entry, so
   * whichever runs first does the lookup for both.
   */
  private HashMap<String, Method> cacheMap = new HashMap<>();

  private LingLingCpsPlugin() {
    try {
      classPlugin = Class.forName("com.yuedong.linglingcps.NKDataCPSSDK");

      Method instanceMethod = classPlugin.getDeclaredMethod("getInstance");
      instanceMethod.setAccessible(true);
      // invoke with a null receiver works only for a static method; an instance method throws and
      // the constructor fallback below runs. A null return sets obj to null without any fallback.
      obj = instanceMethod.invoke(null);
    } catch (Exception e) {
      try {
        // The class name is loaded again because the first failure may have come from the lookup
        // or the invoke rather than from loading.
        classPlugin = Class.forName("com.yuedong.linglingcps.NKDataCPSSDK");

        Constructor<?> constructor = classPlugin.getConstructor();
        obj = constructor.newInstance();
      } catch (Exception e1) {
        Log.d("Plugin", "not find LingLingCpsPlugin");
      }
    }
  }

  public static LingLingCpsPlugin getInstance() {
    if (INSTANCE == null) {
      synchronized (LingLingCpsPlugin.class) {
        if (INSTANCE == null) {
          INSTANCE = new LingLingCpsPlugin();
        }
      }
    }
    return INSTANCE;
  }

  /**
   * 初始化
   *
   * @param context 上下文
   */
  public void init(Context context) {
    try {
      if (classPlugin == null) {
        return;
      }
      // A cached Method was already made accessible, so the cache hit invokes it directly.
      Method method = cacheMap.get("init");
      if (method != null) {
        method.invoke(obj, context);
      } else {
        method = classPlugin.getDeclaredMethod("init", Context.class);
        method.setAccessible(true);
        cacheMap.put("init", method);
        method.invoke(obj, context);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 当前您的应用退出时，请调用此方法
   */
  public void onDestroy() {
    try {
      if (classPlugin == null) {
        return;
      }
      Method method = cacheMap.get("onDestroy");
      if (method != null) {
        method.invoke(obj);
      } else {
        method = classPlugin.getDeclaredMethod("onDestroy");
        method.setAccessible(true);
        cacheMap.put("onDestroy", method);
        method.invoke(obj);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * @param context 上下文
   * @param data    登录成功的user数据
   * @param type    上报日志类型
   */
  public void uploadData(Context context, JSONObject data, String type) {
    try {
      if (classPlugin == null) {
        return;
      }

      JSONObject params = new JSONObject();
      params.put("gameId", SDKManager.getInstance().getAppKey());
      params.put("channelId", SDKManager.getInstance().getChannelId());
      params.put("type", type);
      params.put("deviceId", AndroidOSInfo.getIMEI(context));
      // A null data object gives an empty uuid, and optString also yields "" when "user_id" is
      // absent.
      params.put("uuid", data != null ? data.optString("user_id") : "");
      // Milliseconds since the epoch, sent as a decimal string.
      params.put("time", String.valueOf(System.currentTimeMillis()));


      Method method = cacheMap.get("uploadData");
      if (method != null) {
        method.invoke(obj, params.toString());
      } else {
        method = classPlugin.getDeclaredMethod("uploadData", String.class);
        method.setAccessible(true);
        cacheMap.put("uploadData", method);
        method.invoke(obj, params.toString());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 创建角色
   *
   * @param userId   用户id
   * @param userData 角色参数
   */
  public void createRole(Context context, String userId, HashMap<String, String> userData) {
    try {
      // Unlike uploadData, createRole refuses null user data instead of substituting defaults, and
      // logs why.
      if (classPlugin == null || userId == null || userData == null) {
        Log.d("LingLingCpsPlugin", "createRole  userId or params is null");
        return;
      }
      JSONObject params = new JSONObject();
      params.put("gameId", SDKManager.getInstance().getAppKey());
      params.put("channelId", SDKManager.getInstance().getChannelId());
      params.put("type", "create_role");
      params.put("deviceId", AndroidOSInfo.getIMEI(context));
      params.put("uuid", userId);
      params.put("time", String.valueOf(System.currentTimeMillis()));
      // A key missing from userData gives null, and org.json's put with a null value leaves that
      // field out of the payload.
      params.put("serverID", userData.get("server_id"));//区服id
      params.put("serverName", userData.get("server_name"));//区服名称
      params.put("roleID", userData.get("role_id"));//角色id
      // The map key "level" becomes "roleLevel" in the payload.
      params.put("roleLevel", userData.get("level"));//角色等级
      params.put("roleName", userData.get("role_name"));//角色名称

      Method method = cacheMap.get("uploadData");
      if (method != null) {
        method.invoke(obj, params.toString());
      } else {
        method = classPlugin.getDeclaredMethod("uploadData", String.class);
        method.setAccessible(true);
        cacheMap.put("uploadData", method);
        method.invoke(obj, params.toString());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取设备id
   */

  private String getDeviceId() {
    try {
      if (classPlugin == null) {
        return "";
      }
      Method method = cacheMap.get("getDeviceId");
      if (method == null) {
        method = classPlugin.getDeclaredMethod("getDeviceId");
        method.setAccessible(true);
        cacheMap.put("getDeviceId", method);
        // String.valueOf turns a null result from the plugin into the text "null", not an empty
        // string.
        return String.valueOf(method.invoke(obj));
      } else {
        return String.valueOf(method.invoke(obj));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Any reflective failure falls through to this empty result after its stack trace is printed.
    return "";
  }
}
