/*
 * Holds one sub-service entry read from an org.json object and writes it back out as a JSON
 * string. fromJSON fills the six string fields and the image list, using getStringFromObject so
 * that absent or null keys become empty strings. getJSONString rebuilds an object with the same
 * keys and calls ImagesListModel.getJSONString for each image. Because the fields default to empty
 * strings and an empty list, an instance can be serialized before fromJSON is ever called.
 */
package com.mirelin.otj.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubServiceTypesListModel {

    /**
     * A setter can still store null here; getJSONString's String.valueOf then writes the text
     * "null" as a quoted string.
     */
    private String commandId = "", name = "", short_desc = "", profile_image = "", service_desc = "", options = "";
    private ArrayList<ImagesListModel> images = new ArrayList<>();

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ImagesListModel> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImagesListModel> images) {
        this.images = images;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public String getService_desc() {
        return service_desc;
    }

    public void setService_desc(String service_desc) {
        this.service_desc = service_desc;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    /**
     * Fills this instance and returns it, so callers can chain new
     * SubServiceTypesListModel().fromJSON(obj). The catch swallows any exception, so fields
     * assigned before the failing step keep their new values and later fields keep their old ones.
     */
    public SubServiceTypesListModel fromJSON(JSONObject jsonObject) throws JSONException {
        try {

            commandId = getStringFromObject(jsonObject, "id");
            name = getStringFromObject(jsonObject, "name");
            service_desc = getStringFromObject(jsonObject, "service_desc");
            profile_image = getStringFromObject(jsonObject, "profile_image");
            short_desc = getStringFromObject(jsonObject, "short_desc");
            options = getStringFromObject(jsonObject, "options");

            // Both branches assign a fresh list, so calling fromJSON again replaces the images
            // instead of appending to them; a missing or null "images" key gives an empty list.
            if (jsonObject.has("images") && !jsonObject.isNull("images")) {

                JSONArray jsonArray = jsonObject.getJSONArray("images");
                images = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element throws and ends the loop, leaving images with only the
                    // elements parsed before it.
                    images.add(new ImagesListModel().fromJSON(jsonArray.getJSONObject(i)));
                }
            } else {
                images = new ArrayList<>();
            }


        } catch (Exception ignored) {
        }

        return this;
    }

    /**
     * Builds the object by string concatenation, with keys in the order id, name, service_desc,
     * profile_image, short_desc, options, images; JSONObject.quote escapes each value, so a name
     * of a"b is written as "a\"b".
     */
    public String getJSONString() throws JSONException {

        String jsonSring = "{";

        jsonSring += "\"id\":" + JSONObject.quote(String.valueOf(commandId)) + ",";
        jsonSring += "\"name\":" + JSONObject.quote(String.valueOf(name)) + ",";
        jsonSring += "\"service_desc\":" + JSONObject.quote(String.valueOf(service_desc)) + ",";
        jsonSring += "\"profile_image\":" + JSONObject.quote(String.valueOf(profile_image)) + ",";
        jsonSring += "\"short_desc\":" + JSONObject.quote(String.valueOf(short_desc)) + ",";
        jsonSring += "\"options\":" + JSONObject.quote(String.valueOf(options)) + ",";

        ArrayList<ImagesListModel> imagesListModels = getImages();
        String param = "[";

        // An empty list yields "images":[] rather than omitting the key.
        if (imagesListModels.size() == 0) {
            param += "]";
        } else {
            for (int i = 0; i < imagesListModels.size(); i++) {
                ImagesListModel image = imagesListModels.get(i);
                param += image.getJSONString();
                // A comma is added after every element except the last, so three images give
                // [a,b,c].
                if (imagesListModels.size() == 1 || i == imagesListModels.size() - 1) {

                } else {
                    param += ",";
                }
            }
            param += "]";
        }

        jsonSring += "\"images\":" + param;

        jsonSring += "}";

        return jsonSring;
    }

    /**
     * Returns "" when the key is absent or holds JSON null.
     */
    private String getStringFromObject(JSONObject jsonObject, String key) throws JSONException {
        String value = "";
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            value = jsonObject.getString(key);
        }
        return value;
    }
}
