/*
 * Holds one category read from a JSON object by fromJSON. Each value comes out as a string, and ""
 * stands for a key that is absent or null.
 */
package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One service category parsed from JSON; every field starts as "".
 */
public class CategoryListModel {

    /**
     * commandId holds the JSON "id" value.
     */
    private String commandId = "", cat_name = "", desc = "", image = "";

    public String getCommandId() {
        return commandId;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Fills this instance in place and returns it; a failure part-way is swallowed.
     */
    public CategoryListModel fromJSON(JSONObject jsonObject) throws JSONException {
        try {
            // The fields are read in order; if one read throws, the earlier fields keep their new
            // values and the later ones keep their old values.
            commandId = getStringFromObject(jsonObject, "id");
            cat_name = getStringFromObject(jsonObject, "cat_name");
            desc = getStringFromObject(jsonObject, "desc");
            image = getStringFromObject(jsonObject, "image");
        } catch (Exception ignored) {
        }

        return this;
    }

    /**
     * Returns "" when the key is absent or holds JSON null; otherwise getString turns a number or
     * boolean into its text, so an id of 7 reads as "7".
     */
    private String getStringFromObject(JSONObject jsonObject, String key) throws JSONException {
        String value = "";
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            value = jsonObject.getString(key);
        }
        return value;
    }
}
