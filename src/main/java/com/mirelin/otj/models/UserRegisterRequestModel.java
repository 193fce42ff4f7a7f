/*
 * Collects the registration form's seven fields through setters and writes them as one JSON object
 * text. Every value is a JSON string under the field's own name, with name first and zipcode last.
 */
package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the register request; fields go out under their setter names.
 */
public class UserRegisterRequestModel {

    private String name = "", email = "", password = "", phone = "", address = "", coordinates = "", zipcode = "";

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * JSONObject.quote adds the quotes and escapes each value, so a password holding a quote or
     * backslash still yields valid JSON. Unset fields go out as "". A null set through a setter
     * becomes the text "null" by way of String.valueOf.
     */
    public String getJSONString() throws JSONException {

        String jsonSring = "{";

        jsonSring += "\"name\":" + JSONObject.quote(String.valueOf(name)) + ",";
        jsonSring += "\"email\":" + JSONObject.quote(String.valueOf(email)) + ",";
        jsonSring += "\"password\":" + JSONObject.quote(String.valueOf(password)) + ",";
        jsonSring += "\"phone\":" + JSONObject.quote(String.valueOf(phone)) + ",";
        jsonSring += "\"address\":" + JSONObject.quote(String.valueOf(address)) + ",";
        jsonSring += "\"coordinates\":" + JSONObject.quote(String.valueOf(coordinates)) + ",";
        jsonSring += "\"zipcode\":" + JSONObject.quote(String.valueOf(zipcode));

        jsonSring += "}";

        return jsonSring;
    }
}
