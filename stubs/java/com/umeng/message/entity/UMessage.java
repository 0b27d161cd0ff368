// Stand-in for the Umeng push SDK: delivers nothing.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            custom = body.optString("custom");
        }
    }
}
