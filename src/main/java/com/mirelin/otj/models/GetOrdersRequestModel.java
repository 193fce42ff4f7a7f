/*
 * Writes user_id and type, in that order, as a JSON object string. Both start as "" and are sent
 * as strings even when unset.
 */
package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the getquote request (a user's orders of one type).
 */
public class GetOrdersRequestModel {

    private String user_id = "", type = "";

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJSONString() throws JSONException {

        String jsonSring = "{";

        jsonSring += "\"user_id\":" + JSONObject.quote(String.valueOf(user_id)) + ",";
        // Only the last pair lacks the comma separator; a new field added after this one needs a
        // comma added here.
        jsonSring += "\"type\":" + JSONObject.quote(String.valueOf(type));

        jsonSring += "}";

        return jsonSring;
    }
}
