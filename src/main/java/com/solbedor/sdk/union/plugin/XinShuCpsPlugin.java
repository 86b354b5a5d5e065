/*
 * Bridges to an optional CPS SDK class that is loaded by name at runtime. If the class is present,
 * one instance of it is created through its no-argument constructor, and each public method looks
 * up the same-named method by its exact parameter types and invokes it on that instance. If the
 * class is absent, classPlugin stays null and every call returns at once, so callers need no
 * compile-time dependency. Exceptions from the lookup or from the invoked method are caught and
 * printed.
 */
package com.solbedor.sdk.union.plugin;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class XinShuCpsPlugin {
    /**
     * volatile backs the double-checked locking in getInstance.
     */
    private static volatile XinShuCpsPlugin INSTANCE;
    private Class<?> classPlugin;
    private Object obj;

    {
        try {
            classPlugin = Class.forName("com.yuedong.xinshucps.XSCPSSDK");
            obj  = classPlugin.getConstructor().newInstance();
        } catch (Exception e) {
            Log.d("Plugin", "not find XinShuCpsPlugin");
        }
    }

    private XinShuCpsPlugin() {

    }

    public static XinShuCpsPlugin getInstance() {
        if (INSTANCE == null) {
            synchronized (XinShuCpsPlugin.class) {
                if (INSTANCE == null) {
                    INSTANCE = new XinShuCpsPlugin();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context context , HashMap<String, String> params){
        try {
            if(classPlugin == null) return;
            // getDeclaredMethod matches only methods declared on that class itself, including
            // non-public ones, and setAccessible allows calling them. The parameter types must
            // match exactly.
            Method method = classPlugin.getDeclaredMethod("init", Context.class, HashMap.class);
            method.setAccessible(true);
            method.invoke(this.obj,context, params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void login(Context context , HashMap<String, String> params){
        try {
            if(classPlugin == null) return;
            Method method = classPlugin.getDeclaredMethod("login", Context.class, HashMap.class);
            method.setAccessible(true);
            method.invoke(this.obj,context, params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void register(Context context , HashMap<String, String> params){
        try {
            if(classPlugin == null) return;
            Method method = classPlugin.getDeclaredMethod("register", Context.class,  HashMap.class);
            method.setAccessible(true);
            method.invoke(this.obj,context, params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void order(Context context , JSONObject params){
        try {
            if(classPlugin == null) return;
            // order and pay take a JSONObject, unlike init, login and register, which take a
            // HashMap.
            Method method = classPlugin.getDeclaredMethod("order", Context.class,  JSONObject.class);
            method.setAccessible(true);
            method.invoke(this.obj,context, params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void pay(Context context , JSONObject params){
        try {
            if(classPlugin == null) return;
            Method method = classPlugin.getDeclaredMethod("pay", Context.class,  JSONObject.class);
            method.setAccessible(true);
            method.invoke(this.obj,context, params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
