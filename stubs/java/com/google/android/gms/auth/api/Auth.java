// Stand-in for the Google Sign-In service, written for this project; not the real SDK.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * No account is signed in unless a test has set one with setTestAccount: a sign-in result then
 * succeeds with that account, otherwise it fails.
 */
public class Auth {

    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    private static GoogleSignInAccount testAccount;

    /**
     * Test hook: the account the next sign-in results carry; a null name clears it.
     */
    public static void setTestAccount(String name, String email) {
        testAccount = name == null ? null : new GoogleSignInAccount(name, email);
    }

    public static class SignInApi {

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent();
        }

        /**
         * Ignores the intent, unlike the SDK, which reads the result from it.
         */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(testAccount);
        }
    }
}
