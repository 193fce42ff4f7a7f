/*
 * Holds one service type read from a JSON object, with nested image and sub-service lists, and
 * writes it back as JSON text. fromJSON copies the string members through getStringFromObject. It
 * rebuilds both lists by handing each array element to the element model's own fromJSON.
 * getJSONString walks the same fields and asks each element for its JSON text. The getters return
 * the live lists, so edits made through them change what getJSONString writes.
 */
package com.mirelin.otj.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One service type parsed from JSON, with its images and sub-services; every string field starts
 * as "".
 */
public class ServiceTypesListModel {

    /**
     * commandId travels under the JSON key "id"; every other field uses its own name as its key.
     */
    private String commandId = "", cat_id = "", name = "", short_desc = "", service_desc = "", profile_image = "", options = "";
    private ArrayList<ImagesListModel> images = new ArrayList<>();
    private ArrayList<SubServiceTypesListModel> sub_items = new ArrayList<>();

    public String getCommandId() {
        return commandId;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getName() {
        return name;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public String getService_desc() {
        return service_desc;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getOptions() {
        return options;
    }

    public ArrayList<ImagesListModel> getImages() {
        return images;
    }

    public ArrayList<SubServiceTypesListModel> getSub_items() {
        return sub_items;
    }

    /**
     * Fills this instance in place and returns it; a failure part-way is swallowed. A missing or
     * JSON-null list key yields an empty list.
     */
    public ServiceTypesListModel fromJSON(JSONObject jsonObject) throws JSONException {
        try {
            commandId = getStringFromObject(jsonObject, "id");
            cat_id = getStringFromObject(jsonObject, "cat_id");
            name = getStringFromObject(jsonObject, "name");
            short_desc = getStringFromObject(jsonObject, "short_desc");
            service_desc = getStringFromObject(jsonObject, "service_desc");
            profile_image = getStringFromObject(jsonObject, "profile_image");
            options = getStringFromObject(jsonObject, "options");

            // The list is replaced before parsing, so a second fromJSON call on one instance does
            // not append to the old images.
            images = new ArrayList<>();
            // A member present as JSON null is skipped here. Without the isNull check,
            // getJSONArray would throw, and the catch would leave sub_items unparsed as well.
            if (jsonObject.has("images") && !jsonObject.isNull("images")) {
                JSONArray jsonArray = jsonObject.getJSONArray("images");
                for (int i = 0; i < jsonArray.length(); i++) {
                    images.add(new ImagesListModel().fromJSON(jsonArray.getJSONObject(i)));
                }
            }

            // This is reached only if nothing above threw. Otherwise sub_items keeps its earlier
            // value, which on a fresh instance is the empty list from the initializer.
            sub_items = new ArrayList<>();
            if (jsonObject.has("sub_items") && !jsonObject.isNull("sub_items")) {
                JSONArray jsonArray = jsonObject.getJSONArray("sub_items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    sub_items.add(new SubServiceTypesListModel().fromJSON(jsonArray.getJSONObject(i)));
                }
            }
        } catch (Exception ignored) {
        }

        return this;
    }

    /**
     * Builds the JSON text by hand, in the form fromJSON reads back.
     */
    public String getJSONString() throws JSONException {

        String jsonSring = "{";

        jsonSring += "\"id\":" + JSONObject.quote(String.valueOf(commandId)) + ",";
        jsonSring += "\"cat_id\":" + JSONObject.quote(String.valueOf(cat_id)) + ",";
        jsonSring += "\"name\":" + JSONObject.quote(String.valueOf(name)) + ",";
        jsonSring += "\"short_desc\":" + JSONObject.quote(String.valueOf(short_desc)) + ",";
        jsonSring += "\"service_desc\":" + JSONObject.quote(String.valueOf(service_desc)) + ",";
        jsonSring += "\"profile_image\":" + JSONObject.quote(String.valueOf(profile_image)) + ",";
        jsonSring += "\"options\":" + JSONObject.quote(String.valueOf(options)) + ",";

        // Commas go only between elements: two images give [a,b] and an empty list gives [].
        String param = "[";
        for (int i = 0; i < images.size(); i++) {
            param += images.get(i).getJSONString();
            if (i != images.size() - 1) {
                param += ",";
            }
        }
        param += "]";
        jsonSring += "\"images\":" + param + ",";

        param = "[";
        for (int i = 0; i < sub_items.size(); i++) {
            param += sub_items.get(i).getJSONString();
            if (i != sub_items.size() - 1) {
                param += ",";
            }
        }
        param += "]";
        jsonSring += "\"sub_items\":" + param;

        jsonSring += "}";

        return jsonSring;
    }

    /**
     * Yields "" for a missing key or a JSON null, so parsing never leaves a field null.
     */
    private String getStringFromObject(JSONObject jsonObject, String key) throws JSONException {
        String value = "";
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            value = jsonObject.getString(key);
        }
        return value;
    }
}
