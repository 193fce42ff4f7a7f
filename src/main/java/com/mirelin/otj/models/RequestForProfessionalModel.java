/*
 * Collects the professional sign-up fields through setters and writes them as one flat JSON object
 * text, with one string member per field in a fixed order. Every field starts as "", so a field
 * left unset goes out as an empty string.
 */
package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the request to register as a professional.
 */
public class RequestForProfessionalModel {

    private String name = "", email = "", phone = "", address = "", coordinates = "", service_type_id = "", city = "";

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

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public void setService_type_id(String service_type_id) {
        this.service_type_id = service_type_id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The text is built by hand. JSONObject.quote adds the surrounding quotes and escapes quotes,
     * backslashes and control characters, so a name like Ravi "R" still yields valid JSON. A null
     * passed to a setter goes through String.valueOf and is sent as the text "null", not as JSON
     * null.
     */
    public String getJSONString() throws JSONException {

        String jsonSring = "{";

        jsonSring += "\"name\":" + JSONObject.quote(String.valueOf(name)) + ",";
        jsonSring += "\"email\":" + JSONObject.quote(String.valueOf(email)) + ",";
        jsonSring += "\"phone\":" + JSONObject.quote(String.valueOf(phone)) + ",";
        jsonSring += "\"address\":" + JSONObject.quote(String.valueOf(address)) + ",";
        jsonSring += "\"coordinates\":" + JSONObject.quote(String.valueOf(coordinates)) + ",";
        jsonSring += "\"service_type_id\":" + JSONObject.quote(String.valueOf(service_type_id)) + ",";
        jsonSring += "\"city\":" + JSONObject.quote(String.valueOf(city));

        jsonSring += "}";

        return jsonSring;
    }
}
