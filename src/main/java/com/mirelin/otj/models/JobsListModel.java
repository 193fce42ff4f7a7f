package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One job opening parsed from JSON; every field starts as "".
 */
public class JobsListModel {

    private String commandId = "", job_title = "";

    public String getCommandId() {
        return commandId;
    }

    public String getJob_title() {
        return job_title;
    }

    /**
     * Fills this instance in place and returns it; a failure part-way is swallowed.
     */
    public JobsListModel fromJSON(JSONObject jsonObject) throws JSONException {
        try {
            // The JSON "id" is stored as commandId. On a failure part-way, earlier fields keep
            // their new values.
            commandId = getStringFromObject(jsonObject, "id");
            job_title = getStringFromObject(jsonObject, "job_title");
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
