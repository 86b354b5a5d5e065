/*
 * Reads SDK settings from the host app's manifest meta-data and caches each value after the first
 * lookup. initSdk must run first to store the application context once. Several getters check that
 * context and return null, 0 or "" while it is unset, while getAppKey(Context), getYsdkStatus and
 * isDebugEnable take a context argument instead. getInstance hands out one eager instance, so its
 * instance-level caches act as process-wide state next to the static appKey, paySign, channel,
 * orientation and pack-mode fields. Orientation and pack mode are in-memory settings with no
 * manifest source.
 */
package com.solbedor.sdk.union.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.solbedor.sdk.union.SDKManager;
import com.yuedong.sdkpubliclib.utils.BasePreference;

public class SdkInfo {

    public static final String SDK_VERSION = "sdk_version";
    public static final int WEB = 0;
    public static final int ACTIVITY = 1;
    public static final int SENSOR = 4;
    public static final int LANDSCAPE = 6;
    public static final int PORTRAIT = 7;
    private static final String TAG = "SdkInfo";
    /**
     * Meta-data key names that the getters below look up in the application's manifest bundle.
     */
    private static final String XML_yd_RYKEY = "YD_RYKEY";
    private static final String XML_yd_APP_KEY = "YD_APPKEY";
    private static final String XML_yd_JH_SIGN = "YD_APP_SECRECT";
    private static final String XML_yd_YSDK_STATUS = "YD_SDK_STATUS";
    private static final String XML_yd_PAY_SIGN = "YD_PAYSIGN";
    private static final String XML_yd_CHANNEL = "YD_CHANNEL";

    private static final String XML_JH_STATICSTICS_ID = "JH_STATISTICS_ID";

    //头条
    private static final String XML_tt_aid = "TT_AID";
    //头条渠道名
    private static final String XML_tt_name = "TT_NAME";

    //测试debug, 只在开发平台使用
    private static final String XML_yd_DEBUG = "YD_DEBUG";

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance, so
     * the non-static cache fields are shared by every caller of getInstance.
     */
    private static SdkInfo instance = new SdkInfo();

    /**
     * Application context captured by the first successful initSdk call; it is static and is never
     * replaced afterwards.
     */
    private static Context context;

    private SdkInfo() {
    }

    /**
     * Static caches where null means not loaded yet, so a lookup that ends in null is tried again
     * on the next call.
     */
    private static String appKey;
    private static String paySign;
    private static String xmlChannel;

    /**
     * Starts as LANDSCAPE until setOrientation changes it.
     */
    private static int SCREEN_ORIENTATION = LANDSCAPE;

    private static int PACKMODE = 0x50;

    public static SdkInfo getInstance() {
        return instance;
    }

    /**
     * The first non-null context wins; later calls only log and keep the original, so a different
     * context passed later has no effect.
     */
    public void initSdk(Context c) {
        if (c == null) {
            Log.e(this.getClass().getSimpleName() + ", context is null");
            return;
        }
        if (context == null) {
            Log.d(TAG, this.getClass().getSimpleName() + ", init common sdk info");
            context = c;
            Log.d(TAG, this.getClass().getSimpleName() + ", version: " + SDKManager.getInstance().getSdkVersion());
        } else {
            Log.d(TAG, "SdkInfo 只初始化一次, 忽略重复调用");
        }

    }

    /**
     * 0 marks the status as not loaded yet; see getYsdkStatus.
     */
    private int status_id = 0;

    /**
     * Fixed to ACTIVITY whatever the configuration.
     */
    public static int getSDKType() {
        return ACTIVITY;
    }

    /**
     * Fixed to false; the manifest debug flag is read separately by isDebugEnable.
     */
    public static boolean getDebug() {
        return false;
    }

    /**
     * Returns the cached key if there is one, otherwise reads it through the stored context. It
     * shares the appKey cache with getAppKey(Context), so whichever runs first fixes the value for
     * both.
     */
    public String getAppKey() {

        try {
            if (appKey != null) {
                return appKey;
            }

            if (context == null) {
                Log.e("getAppKey() context is null");
                return null;
            }

            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            // String.valueOf turns a numeric meta-data value into its digits and a missing key
            // into the text "null", and that text is then cached like a real key.
            String xmlAppKey = String.valueOf(appInfo.metaData.get(XML_yd_APP_KEY));
            appKey = xmlAppKey;
            return xmlAppKey;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same lookup as getAppKey() but through the given context, so it works before initSdk; once a
     * value is cached it is returned without touching c.
     */
    public String getAppKey(Context c) {

        try {
            if (appKey != null) {
                return appKey;
            }

            if (c == null) {
                Log.e("getAppKey(c) context is null");
                return null;
            }

            ApplicationInfo appInfo = c.getPackageManager()
                    .getApplicationInfo(c.getPackageName(),
                            PackageManager.GET_META_DATA);

            String xmlAppKey = String.valueOf(appInfo.metaData.get(XML_yd_APP_KEY));
            appKey = xmlAppKey;
            return xmlAppKey;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    private String jhSign;

    /**
     * Cached in an instance field of the single instance; a missing key caches the text "null"
     * because of String.valueOf.
     */
    public String getJhSign() {

        try {
            if (jhSign != null) {
                return jhSign;
            }
            if (context == null) {
                Log.e("context is null");
                return null;
            }
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String value = String.valueOf(appInfo.metaData.get(XML_yd_JH_SIGN));
            jhSign = value;
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does not use the stored context. A stored 0 counts as not loaded, so a manifest value of 0
     * is read again on every call. Any failure caches 1: a missing key (parseInt of "null"), a
     * non-numeric value or a null c. For example, "2" gives 2 and no key gives 1.
     */
    public int getYsdkStatus(Context c) {
        if (status_id != 0) {
            return status_id;
        }

        try {
            ApplicationInfo appInfo = c.getPackageManager()
                    .getApplicationInfo(c.getPackageName(),
                            PackageManager.GET_META_DATA);
            String value = String.valueOf(appInfo.metaData.get(XML_yd_YSDK_STATUS));
            status_id = Integer.parseInt(value);
            return status_id;
        } catch (Exception e) {
            status_id = 1;
            return status_id;
        }

    }

    private int toutiaoAid;

    /**
     * 0 means both not loaded and unavailable. A missing or non-numeric value makes parseInt
     * throw, the empty catch returns 0 and nothing is cached, so the manifest is read again on the
     * next call.
     */
    public int getToutiaoAid() {
        try {
            if (toutiaoAid != 0) {
                return toutiaoAid;
            }
            if (context == null) {
                Log.e("context is null");
                return 0;
            }
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String value = String.valueOf(appInfo.metaData.get(XML_tt_aid));
            toutiaoAid = Integer.parseInt(value);
            return toutiaoAid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return 0;
    }

    private String toutiaoName;

    /**
     * Returns "" instead of null when the context is unset or the package lookup fails; those
     * results are not cached.
     */
    public String getToutiaoName() {
        try {
            if (toutiaoName != null) {
                return toutiaoName;
            }
            if (context == null) {
                Log.e("context is null");
                return "";
            }
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String value = String.valueOf(appInfo.metaData.get(XML_tt_name));
            toutiaoName = value;
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Relies on initSdk having set the context. Bundle.getString gives null for a missing or
     * non-string entry, and a null result is not cached, so the lookup repeats on each call.
     */
    public String getPaySign() {

        try {
            if (paySign != null) {
                return paySign;
            }

            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            paySign = appInfo.metaData.getString(XML_yd_PAY_SIGN);
            return paySign;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Every exception is caught, so a missing key (toString on null), an unset context or a failed
     * lookup all return "debug". That fallback is not cached, while a found value is; a numeric
     * channel such as 1001 comes back as "1001".
     */
    public String getChannelFromXML() {
        try {
            if (xmlChannel != null) {
                return xmlChannel;
            }

            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            xmlChannel = appInfo.metaData.get(XML_yd_CHANNEL).toString();
            return xmlChannel;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("XSCPS>>ip地址获取异常 ：", "new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
        }
        return "debug";
    }

    /**
     * 开发平台打包是否打开调试功能
     *
     * @param myContext
     * @return true, 开启debug功能, 默认关闭
     */
    public static boolean isDebugEnable(Context myContext) {
        try {
            ApplicationInfo info = myContext.getPackageManager().getApplicationInfo(myContext.getPackageName(), PackageManager.GET_META_DATA);
            // getBoolean returns false when the key is absent or holds a non-boolean value, which
            // gives the documented default.
            return info.metaData.getBoolean(XML_yd_DEBUG);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Static and not range-checked, so any int is stored and returned by getOrientation.
     */
    public void setOrientation(int orientation) {
        SCREEN_ORIENTATION = orientation;
    }

    public int getOrientation() {
        return SCREEN_ORIENTATION;
    }

    /**
     * Static and unchecked like orientation; starts at 0x50 until set.
     */
    public void setPackMode(int b) {
        PACKMODE = b;
    }

    public int getPackMode() {
        return PACKMODE;
    }

    private String reyunAppKey;

    /**
     * Lookup order: the cached field, then the "reyun_ad_appkey" preference, then the YD_RYKEY
     * meta-data.
     */
    public String getReyunAppKey() {
        Log.i("getReyunAppKey()");
        try {

            //有缓存直接使用
            if (reyunAppKey != null) {
                Log.i("已缓存" + reyunAppKey);
                return reyunAppKey;
            }

            if (context == null) {
                Log.e("context is null");
                return null;
            }

            //先取本地保存的key，没有再读meta-data
            BasePreference basePreference = new BasePreference(context);
            reyunAppKey = basePreference.getString("reyun_ad_appkey");

            Log.i("数据库取得：" + reyunAppKey);
            // An empty stored preference counts as absent, so the meta-data is read and overwrites
            // the field. A non-empty one stays in the field and is returned on later calls.
            if (reyunAppKey != null && !reyunAppKey.isEmpty()) {
                return reyunAppKey;
            }


            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // The meta-data value is not written back to the preference; a missing key gives and
            // caches the text "null".
            String value = String.valueOf(appInfo.metaData.get(XML_yd_RYKEY));

            reyunAppKey = value;
            Log.e("mate取得：" + value);
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }
}
