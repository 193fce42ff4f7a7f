// Stand-in for the Facebook Login sign-in service, written for this project; not the real SDK.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

/**
 * No account is signed in unless a test has set one with setTestAccount: a login then succeeds
 * with that account's token, otherwise it is cancelled.
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private static String testName;
    private static String testEmail;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Test hook: the account the next logins sign in as; a null name clears it.
     */
    public static void setTestAccount(String name, String email) {
        testName = name;
        testEmail = name == null ? null : email;
    }

    /**
     * What a tap on the LoginButton does.
     */
    public void logIn(FacebookCallback<LoginResult> callback) {
        // Answers the callback at once; the SDK's login answers later through the CallbackManager.
        if (testName == null) {
            callback.onCancel();
            return;
        }
        AccessToken.setCurrentAccessToken(new AccessToken(testName, testEmail));
        callback.onSuccess(new LoginResult());
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
