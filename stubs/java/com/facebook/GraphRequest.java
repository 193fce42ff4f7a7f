// Stand-in for the Facebook Login sign-in service, written for this project; not the real SDK.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A me-request answers with the token's "name" and "email", or with no JSON without a token.
 */
public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
    }

    /**
     * Calls back at once on the calling thread, unlike the SDK, which answers later.
     */
    public void executeAsync() {
        JSONObject object = null;
        if (accessToken != null) {
            try {
                object = new JSONObject().put("name", accessToken.name).put("email", accessToken.email);
            } catch (JSONException e) {
                object = null;
            }
        }
        callback.onCompleted(object, new GraphResponse(object));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
