/*
 * Collects the email, name, address and coordinates of a social sign-in through setters and writes
 * them as one JSON object text.
 */
package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the social_login request; fields go out under their setter names.
 */
public class SocialLoginUserRequestModel {

    private String email = "", name = "", address = "", coordinates = "";

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Builds the text by hand, with JSONObject.quote around each value. Unset fields go out as "",
     * and only the last member has no trailing comma.
     */
    public String getJSONString() throws JSONException {

        String jsonSring = "{";

        jsonSring += "\"email\":" + JSONObject.quote(String.valueOf(email)) + ",";
        jsonSring += "\"name\":" + JSONObject.quote(String.valueOf(name)) + ",";
        jsonSring += "\"address\":" + JSONObject.quote(String.valueOf(address)) + ",";
        jsonSring += "\"coordinates\":" + JSONObject.quote(String.valueOf(coordinates));

        jsonSring += "}";

        return jsonSring;
    }
}
