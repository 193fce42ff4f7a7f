// Stand-in for the Google Sign-In service, written for this project; not the real SDK.
package com.google.android.gms.auth.api.signin;

/**
 * Succeeds when it holds an account.
 */
public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
