/*
 * Writes location_id and cat_id, in that order, as a JSON object string used to filter lists. Each
 * value is escaped by JSONObject.quote.
 */
package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the list requests that filter by location and category.
 */
public class GetTypeListRequestModel {

    private String location_id = "", cat_id = "";

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getJSONString() throws JSONException {

        String jsonSring = "{";

        // Setting location 2 and category 5 gives {"location_id":"2","cat_id":"5"}.
        jsonSring += "\"location_id\":" + JSONObject.quote(String.valueOf(location_id)) + ",";
        jsonSring += "\"cat_id\":" + JSONObject.quote(String.valueOf(cat_id));

        jsonSring += "}";

        return jsonSring;
    }
}
