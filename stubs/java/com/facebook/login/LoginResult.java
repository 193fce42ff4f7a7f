// Stand-in for the Facebook Login sign-in service, written for this project; not the real SDK.
package com.facebook.login;

/**
 * Holds nothing, unlike the SDK class, which carries the access token.
 */
public class LoginResult {
}
