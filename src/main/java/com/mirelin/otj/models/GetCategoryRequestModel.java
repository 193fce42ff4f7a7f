/*
 * Writes the single location_id field as a one-key JSON object string.
 */
package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the getcategory_list request.
 */
public class GetCategoryRequestModel {

    private String location_id = "";

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getJSONString() throws JSONException {

        String jsonSring = "{";

        // A location id of 12 gives {"location_id":"12"}; an unset id gives {"location_id":""}.
        jsonSring += "\"location_id\":" + JSONObject.quote(String.valueOf(location_id));

        jsonSring += "}";

        return jsonSring;
    }
}
