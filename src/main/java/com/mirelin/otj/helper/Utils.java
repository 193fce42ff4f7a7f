package com.mirelin.otj.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.List;
import java.util.Locale;

/**
 * Shared static state (the foreground activity and the chosen theme) and small helpers.
 */
public class Utils {

    /**
     * Must hold a live activity before getCompleteAddressString or LoginUser's preference access
     * runs.
     */
    public static Activity mactivity;
    public static int sTheme;

    public static void onActivityCreateSetTheme(Activity activity) {
        // Has effect only when called before the activity sets its content view.
        activity.setTheme(sTheme);
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A phone number in the platform's phone pattern with 10 to 13 digits, e.g. "+91 9000000001".
     */
    public static boolean isValidPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone) || !Patterns.PHONE.matcher(phone).matches()) {
            return false;
        }
        // Counts digits only: "+91 9000000001" has 12 digits and passes, while a 9-digit number
        // fails.
        int digits = phone.replaceAll("[^0-9]", "").length();
        return digits >= 10 && digits <= 13;
    }

    /**
     * The address lines of the first Geocoder match joined with ", "; "" when none or on error.
     */
    public static String getCompleteAddressString(String lat, String lng) {
        String address = "";
        try {
            Geocoder geocoder = new Geocoder(mactivity, Locale.getDefault());
            // A bad lat or lng (NumberFormatException) and Geocoder IO errors both reach the catch
            // and yield "".
            List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lng), 1);
            if (addresses != null && addresses.size() != 0) {
                Address returned = addresses.get(0);
                StringBuilder builder = new StringBuilder();
                // getMaxAddressLineIndex is inclusive and is -1 when there are no lines, so the
                // loop is skipped and the result is "".
                for (int i = 0; i <= returned.getMaxAddressLineIndex(); i++) {
                    if (i != 0) {
                        builder.append(", ");
                    }
                    builder.append(returned.getAddressLine(i));
                }
                address = builder.toString();
            }
        } catch (Exception e) {
            address = "";
        }
        return address;
    }

    /**
     * Decodes the image stored at a local file path; null when it cannot be read.
     */
    public static Bitmap getBitMap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
