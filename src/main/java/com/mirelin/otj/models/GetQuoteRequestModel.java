/*
 * Collects the fifteen quote-request fields through setters and writes them into one JSON object
 * string. Each key matches its field name, and each value is escaped and sent as a JSON string.
 * Every field starts as "", so fields that are never set still appear in the body with empty
 * values.
 */
package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the request_quote request; fields go out under their setter names.
 */
public class GetQuoteRequestModel {

    /**
     * Every value is kept as text, ids included, and goes out as a JSON string, so an id of 3 is
     * sent as "3".
     */
    private String user_id = "", cat_id = "", service_type_id = "", sub_service_id = "", option = "", quote_type = "", name = "", email = "", phone = "", address = "", city = "", remarks = "", coupon_code = "", date_time = "", coordinates = "";

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setService_type_id(String service_type_id) {
        this.service_type_id = service_type_id;
    }

    public void setSub_service_id(String sub_service_id) {
        this.sub_service_id = sub_service_id;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setQuote_type(String quote_type) {
        this.quote_type = quote_type;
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

    public void setCity(String city) {
        this.city = city;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Appends the pairs in declaration order, each followed by a comma except the last. A new
     * field must be added both here and in the field list, and the comma must move if it goes at
     * the end. quote escapes quotes, backslashes and control characters, so free text in remarks
     * or address cannot break the object. A null from a setter is written as the string "null".
     */
    public String getJSONString() throws JSONException {

        String jsonSring = "{";

        jsonSring += "\"user_id\":" + JSONObject.quote(String.valueOf(user_id)) + ",";
        jsonSring += "\"cat_id\":" + JSONObject.quote(String.valueOf(cat_id)) + ",";
        jsonSring += "\"service_type_id\":" + JSONObject.quote(String.valueOf(service_type_id)) + ",";
        jsonSring += "\"sub_service_id\":" + JSONObject.quote(String.valueOf(sub_service_id)) + ",";
        jsonSring += "\"option\":" + JSONObject.quote(String.valueOf(option)) + ",";
        jsonSring += "\"quote_type\":" + JSONObject.quote(String.valueOf(quote_type)) + ",";
        jsonSring += "\"name\":" + JSONObject.quote(String.valueOf(name)) + ",";
        jsonSring += "\"email\":" + JSONObject.quote(String.valueOf(email)) + ",";
        jsonSring += "\"phone\":" + JSONObject.quote(String.valueOf(phone)) + ",";
        jsonSring += "\"address\":" + JSONObject.quote(String.valueOf(address)) + ",";
        jsonSring += "\"city\":" + JSONObject.quote(String.valueOf(city)) + ",";
        jsonSring += "\"remarks\":" + JSONObject.quote(String.valueOf(remarks)) + ",";
        jsonSring += "\"coupon_code\":" + JSONObject.quote(String.valueOf(coupon_code)) + ",";
        jsonSring += "\"date_time\":" + JSONObject.quote(String.valueOf(date_time)) + ",";
        // The final pair has no comma, so the closing brace follows directly and the object stays
        // valid.
        jsonSring += "\"coordinates\":" + JSONObject.quote(String.valueOf(coordinates));

        jsonSring += "}";

        return jsonSring;
    }
}
