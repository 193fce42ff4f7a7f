/*
 * Collects the profile fields through setters and writes them out as one JSON object string. Every
 * field starts as "", so an unset field goes out as an empty string rather than being left out.
 */
package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the editprofile request; fields go out under their setter names.
 */
public class EditProfileRequestModel {

    private String user_id = "", name = "", email = "", phone = "", address = "", zipcode = "", coordinates = "";

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Builds the JSON by hand in a fixed key order. JSONObject.quote adds the surrounding quotes
     * and escapes the value, so a name of a"b is written as "a\"b". A field set to null passes
     * through String.valueOf and goes out as the string "null", not JSON null.
     */
    public String getJSONString() throws JSONException {

        String jsonSring = "{";

        jsonSring += "\"user_id\":" + JSONObject.quote(String.valueOf(user_id)) + ",";
        jsonSring += "\"name\":" + JSONObject.quote(String.valueOf(name)) + ",";
        jsonSring += "\"email\":" + JSONObject.quote(String.valueOf(email)) + ",";
        jsonSring += "\"phone\":" + JSONObject.quote(String.valueOf(phone)) + ",";
        jsonSring += "\"address\":" + JSONObject.quote(String.valueOf(address)) + ",";
        jsonSring += "\"zipcode\":" + JSONObject.quote(String.valueOf(zipcode)) + ",";
        // The last pair has no trailing comma, which keeps the object valid JSON.
        jsonSring += "\"coordinates\":" + JSONObject.quote(String.valueOf(coordinates));

        jsonSring += "}";

        return jsonSring;
    }
}
