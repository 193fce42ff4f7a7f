/*
 * Holds one testimonial's author, location, text and author image. fromJSON fills them from a JSON
 * object through getStringFromObject, and the getters read them back.
 */
package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One testimonial parsed from JSON; every field starts as "".
 */
public class TestimonialListModel {

    private String author = "", location = "", description = "", author_image = "";

    public String getAuthor() {
        return author;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor_image() {
        return author_image;
    }

    /**
     * Fills this instance in place and returns it; a failure part-way is swallowed.
     */
    public TestimonialListModel fromJSON(JSONObject jsonObject) throws JSONException {
        // Fields are read in order. If one throws, those before it keep their new values and the
        // rest keep their old ones.
        try {
            author = getStringFromObject(jsonObject, "author");
            location = getStringFromObject(jsonObject, "location");
            description = getStringFromObject(jsonObject, "description");
            author_image = getStringFromObject(jsonObject, "author_image");
        } catch (Exception ignored) {
        }

        return this;
    }

    /**
     * A missing key and a JSON null both become "", so the getters never return null after
     * parsing.
     */
    private String getStringFromObject(JSONObject jsonObject, String key) throws JSONException {
        String value = "";
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            value = jsonObject.getString(key);
        }
        return value;
    }
}
