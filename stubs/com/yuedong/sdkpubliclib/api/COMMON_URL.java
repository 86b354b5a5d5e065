// Stand-in for the publisher's shared library (not available): the SDK server's URLs.
package com.yuedong.sdkpubliclib.api;

public class COMMON_URL {
    /** The SDK server's base URL; set the system property yd.server to point it elsewhere. */
    public static final String BASE = System.getProperty("yd.server", "http://127.0.0.1:18090");
    public static final String ACTIVITY_SEND = BASE + "/activity/send";
    public static final String API_LOGIN = BASE + "/api/login";
    public static final String API_GUIDE_QR = BASE + "/api/guide/qr";
    /** The pay type is appended. */
    public static final String API_ORDER = BASE + "/api/order/";
}
