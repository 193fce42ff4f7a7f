/*
 * Holds one offer read by fromJSON from a JSON object. There are four string fields, and each
 * stays "" when its key is absent or null. The expiry is kept as the text the server sent and is
 * not parsed.
 */
package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One offer parsed from JSON; every field starts as "".
 */
public class OffersListModel {

    private String offer_name = "", offer_details = "", offer_code = "", offer_expire = "";

    public String getOffer_name() {
        return offer_name;
    }

    public String getOffer_details() {
        return offer_details;
    }

    public String getOffer_code() {
        return offer_code;
    }

    public String getOffer_expire() {
        return offer_expire;
    }

    /**
     * Fills this instance in place and returns it; a failure part-way is swallowed.
     */
    public OffersListModel fromJSON(JSONObject jsonObject) throws JSONException {
        // Reads go in field order; if one throws, the earlier fields are already filled, and the
        // instance is returned anyway with the rest unchanged.
        try {
            offer_name = getStringFromObject(jsonObject, "offer_name");
            offer_details = getStringFromObject(jsonObject, "offer_details");
            offer_code = getStringFromObject(jsonObject, "offer_code");
            offer_expire = getStringFromObject(jsonObject, "offer_expire");
        } catch (Exception ignored) {
        }

        return this;
    }

    /**
     * Returns "" for an absent key or JSON null; otherwise the value is returned as text, with
     * numbers converted by getString.
     */
    private String getStringFromObject(JSONObject jsonObject, String key) throws JSONException {
        String value = "";
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            value = jsonObject.getString(key);
        }
        return value;
    }
}
