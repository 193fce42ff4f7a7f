// Stand-in for the Facebook Login sign-in service, written for this project; not the real SDK.
package com.facebook;

/**
 * The token of a signed-in account; it carries the account's name and email for the me-request.
 */
public class AccessToken {

    private static AccessToken currentAccessToken;

    final String name;
    final String email;

    /**
     * The SDK's access token holds no name or email; this stub's token carries both.
     */
    public AccessToken(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
