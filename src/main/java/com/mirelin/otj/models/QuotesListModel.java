/*
 * Holds one booked quote. fromJSON fills the fields from a server object, and getJSONString writes
 * the same twelve keys back out as a JSON object string. Each value is text, and "" stands for a
 * key that was absent or null. A key read in fromJSON is written back out under the same name.
 */
package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One booked quote parsed from JSON; every field starts as "".
 */
public class QuotesListModel {

    /**
     * The names of the category, service type and sub-service are stored as the server sends them;
     * no ids are kept.
     */
    private String name = "", email = "", phone = "", address = "", city = "", coupon_code = "", cat_name = "", service_type_name = "", sub_service_type_name = "", option = "", quote_type = "", date_time = "";

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getService_type_name() {
        return service_type_name;
    }

    public String getSub_service_type_name() {
        return sub_service_type_name;
    }

    public String getOption() {
        return option;
    }

    public String getQuote_type() {
        return quote_type;
    }

    public String getDate_time() {
        return date_time;
    }

    /**
     * Fills this instance in place and returns it; a failure part-way is swallowed.
     */
    public QuotesListModel fromJSON(JSONObject jsonObject) throws JSONException {
        // Each key is read into the field of the same name; if one throws, the earlier fields keep
        // their new values and the later ones keep their old values, and the method still returns
        // this.
        try {
            name = getStringFromObject(jsonObject, "name");
            email = getStringFromObject(jsonObject, "email");
            phone = getStringFromObject(jsonObject, "phone");
            address = getStringFromObject(jsonObject, "address");
            city = getStringFromObject(jsonObject, "city");
            coupon_code = getStringFromObject(jsonObject, "coupon_code");
            cat_name = getStringFromObject(jsonObject, "cat_name");
            service_type_name = getStringFromObject(jsonObject, "service_type_name");
            sub_service_type_name = getStringFromObject(jsonObject, "sub_service_type_name");
            option = getStringFromObject(jsonObject, "option");
            quote_type = getStringFromObject(jsonObject, "quote_type");
            date_time = getStringFromObject(jsonObject, "date_time");
        } catch (Exception ignored) {
        }

        return this;
    }

    /**
     * Writes the fields in declaration order, each with a trailing comma except date_time. The
     * values are escaped by JSONObject.quote, so an object read from JSON writes its values back
     * out as strings with the same keys; a missing key comes back as "".
     */
    public String getJSONString() throws JSONException {

        String jsonSring = "{";

        jsonSring += "\"name\":" + JSONObject.quote(String.valueOf(name)) + ",";
        jsonSring += "\"email\":" + JSONObject.quote(String.valueOf(email)) + ",";
        jsonSring += "\"phone\":" + JSONObject.quote(String.valueOf(phone)) + ",";
        jsonSring += "\"address\":" + JSONObject.quote(String.valueOf(address)) + ",";
        jsonSring += "\"city\":" + JSONObject.quote(String.valueOf(city)) + ",";
        jsonSring += "\"coupon_code\":" + JSONObject.quote(String.valueOf(coupon_code)) + ",";
        jsonSring += "\"cat_name\":" + JSONObject.quote(String.valueOf(cat_name)) + ",";
        jsonSring += "\"service_type_name\":" + JSONObject.quote(String.valueOf(service_type_name)) + ",";
        jsonSring += "\"sub_service_type_name\":" + JSONObject.quote(String.valueOf(sub_service_type_name)) + ",";
        jsonSring += "\"option\":" + JSONObject.quote(String.valueOf(option)) + ",";
        jsonSring += "\"quote_type\":" + JSONObject.quote(String.valueOf(quote_type)) + ",";
        // The last pair has no comma; a field added after it must put a comma here.
        jsonSring += "\"date_time\":" + JSONObject.quote(String.valueOf(date_time));

        jsonSring += "}";

        return jsonSring;
    }

    /**
     * Returns "" when the key is absent or holds JSON null; otherwise getString gives the value as
     * text.
     */
    private String getStringFromObject(JSONObject jsonObject, String key) throws JSONException {
        String value = "";
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            value = jsonObject.getString(key);
        }
        return value;
    }
}
