package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One city parsed from JSON; every field starts as "".
 */
public class LocationListModel {

    private String commandId = "", loc_name = "";

    public String getCommandId() {
        return commandId;
    }

    public String getLoc_name() {
        return loc_name;
    }

    /**
     * Fills this instance in place and returns it; a failure part-way is swallowed.
     */
    public LocationListModel fromJSON(JSONObject jsonObject) throws JSONException {
        try {
            // The JSON "id" is stored as commandId. On a failure part-way, earlier fields keep
            // their new values.
            commandId = getStringFromObject(jsonObject, "id");
            loc_name = getStringFromObject(jsonObject, "loc_name");
        } catch (Exception ignored) {
        }

        return this;
    }

    /**
     * Absent or JSON-null keys map to "" instead of throwing.
     */
    private String getStringFromObject(JSONObject jsonObject, String key) throws JSONException {
        String value = "";
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            // Numbers come back as their text, e.g. an id of 4 reads as "4".
            value = jsonObject.getString(key);
        }
        return value;
    }
}
