// Stand-in for the publisher's shared library (not available): the SDK result callback.
package com.yuedong.sdkpubliclib.isdk;

import org.json.JSONObject;

public interface ICallback {
    void onFinished(int code, JSONObject data);
}
