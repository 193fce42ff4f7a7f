// Stand-in for the Facebook Login sign-in service, written for this project; not the real SDK.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /**
     * Does nothing here, unlike the SDK, which sets up its state from the context.
     */
    public static void sdkInitialize(Context context) {
    }
}
