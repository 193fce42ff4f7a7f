// Stand-in for the Facebook Login sign-in service, written for this project; not the real SDK.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    /**
     * Does nothing here, unlike the SDK, which routes the result to the registered login callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
