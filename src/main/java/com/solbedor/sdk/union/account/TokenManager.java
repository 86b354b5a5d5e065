/*
 * Reads back the token of a stored account, which ActivityContainer uses to decide whether
 * automatic login can run.
 */
package com.solbedor.sdk.union.account;

import android.content.Context;

import com.solbedor.sdk.union.database.PersonService;

import java.util.List;
import java.util.Map;

public class TokenManager {
    private static final TokenManager instance = new TokenManager();

    public static TokenManager getInstance() {
        return instance;
    }

    /**
     * 最近一次登录保存的 token, 没有时为 ""
     */
    public String getLastToken(Context context) {
        List<Map<String, Object>> users = new PersonService(context).checkUserInfo("user", null, null);
        // Takes the first row PersonService returns; a missing token value reads as the text null.
        return users.isEmpty() ? "" : String.valueOf(users.get(0).get("token"));
    }
}
