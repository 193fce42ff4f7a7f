// Stand-in for the Google Sign-In service, written for this project; not the real SDK.
package com.google.android.gms.common;

/**
 * Carries no error code, unlike the SDK class.
 */
public class ConnectionResult {
}
