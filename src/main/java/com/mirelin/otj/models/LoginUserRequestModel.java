/*
 * Writes email and password, in that order, as a JSON object string. Both are escaped by
 * JSONObject.quote and start as "".
 */
package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the login request; fields go out under their setter names.
 */
public class LoginUserRequestModel {

    private String email = "", password = "";

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getJSONString() throws JSONException {

        String jsonSring = "{";

        // An unset email goes out as "email":"" rather than being left out, so the body always has
        // both keys.
        jsonSring += "\"email\":" + JSONObject.quote(String.valueOf(email)) + ",";
        jsonSring += "\"password\":" + JSONObject.quote(String.valueOf(password));

        jsonSring += "}";

        return jsonSring;
    }
}
