// Stand-in for the publisher's shared library (not available): a game role's fields.
package com.yuedong.sdkpubliclib.cps;

import java.util.HashMap;

import org.json.JSONObject;

public class RoleParameter {
    private final HashMap<String, String> map;

    private RoleParameter(HashMap<String, String> map) {
        this.map = map;
    }

    /** Keeps a copy of the role fields (role_id, level, server_id...); null: none. */
    public static RoleParameter create(HashMap<String, String> map) {
        return new RoleParameter(map == null ? new HashMap<>() : new HashMap<>(map));
    }

    public HashMap<String, String> toMap() {
        return new HashMap<>(map);
    }

    public String getServerId() {
        return map.get("server_id");
    }

    public String toJson() {
        return new JSONObject(map).toString();
    }
}
