package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One image (path and title) of a service; every field starts as "".
 */
public class ImagesListModel {

    private String image_path = "", title = "";

    public String getImage_path() {
        return image_path;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Fills this instance in place and returns it; a failure part-way is swallowed.
     */
    public ImagesListModel fromJSON(JSONObject jsonObject) throws JSONException {
        // If title fails, image_path keeps the value it was just given and title keeps its
        // previous value.
        try {
            image_path = getStringFromObject(jsonObject, "image_path");
            title = getStringFromObject(jsonObject, "title");
        } catch (Exception ignored) {
        }

        return this;
    }

    /**
     * Writes the same keys that fromJSON reads, so output from this method parses back into an
     * equal model.
     */
    public String getJSONString() throws JSONException {

        String jsonSring = "{";

        jsonSring += "\"image_path\":" + JSONObject.quote(String.valueOf(image_path)) + ",";
        jsonSring += "\"title\":" + JSONObject.quote(String.valueOf(title));

        jsonSring += "}";

        return jsonSring;
    }

    /**
     * Absent or JSON-null keys map to "" instead of throwing.
     */
    private String getStringFromObject(JSONObject jsonObject, String key) throws JSONException {
        String value = "";
        // getString turns non-string values into their text, so a numeric title still reads as a
        // string.
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            value = jsonObject.getString(key);
        }
        return value;
    }
}
