/*
 * Turns a parameter map into JSON text and URL-encodes it as UTF-8, so {"a":1} becomes
 * %7B%22a%22%3A1%7D. UTF-8 is always supported, so the catch only wraps the checked exception.
 */
package com.solbedor.sdk.union.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpParam {

    /**
     * map 转 JSON 文本后做 URL 编码
     */
    public static String map2JsonURLEncodeString(HashMap<String, Object> map) {
        try {
            return URLEncoder.encode(new JSONObject(map).toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
