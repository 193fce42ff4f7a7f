/*
 * Holds app-wide constants and one theme helper. The constants are integer mode and permission
 * request codes, string keys, and endpoint names that ServerConnection appends to URL_MAIN. Every
 * field is static and final, and the only method reads the theme, so nothing here keeps state
 * between calls.
 */
package com.mirelin.otj.helper;

import android.content.Context;
import android.util.TypedValue;

import com.mirelin.otj.R;

import java.util.concurrent.atomic.AtomicInteger;

public class Global{

    /**
     * Within each prefix group the values differ (1 and 2 here, 11 to 13 and 21 and 22 below), so
     * comparing against these fields tells the modes of one group apart.
     */
    public static final  int RegisterView_Add = 1;
    public static final  int RegisterView_Show = 2;

    /**
     * Base for every ServerConnection.post and get call; endpoint names below are appended
     * directly, so it must keep its trailing slash. The setting otj.url.main (a system property)
     * points it at another server.
     */
    public static final String URL_MAIN = System.getProperty("otj.url.main", "https://backend.example/api/");
    /**
     * Each key's value equals its own field name, so the keys stay distinct as long as the names
     * do.
     */
    public static final String Key_Title = "Key_Title";
    public static final String Key_Description = "Key_Description";
    public static final String Key_SelectedOptions = "Key_SelectedOptions";
    public static final String Key_SelectedDateTimeSlot = "Key_SelectedDateTimeSlot";
    public static final String Key_SelectedObje = "Key_SelectedObje";
    public static final String Key_Sub_SelectedObje = "Key_Sub_SelectedObje";
    public static final String Key_ViewFor = "Key_ViewFor";

    public static final int OrderView_NewOrder = 11;
    public static final int OrderView_History = 12;
    public static final int OrderView_All = 13;

    public static final int QuoteViewView_Add = 21;
    public static final int QuoteViewView_Show = 22;


    public static final String Key_ImageURL = "Key_ImageURL";

    /**
     * Same rule as the keys above: each value is exactly its field name, spelling included.
     */
    public static final String Login_UserId = "Login_UserId";
    public static final String Login_UserName = "Login_UserName";
    public static final String Login_Email = "Login_Email";
    public static final String Login_Password = "Login_Password";
    public static final String Login_PhoneNumber = "Login_PhoneNumber";
    public static final String Login_Address = "Login_Address";
    public static final String Login_Zipcode = "Login_Zipcode";
    public static final String Login_State = "Login_State";
    public static final String Login_City = "Login_City";
    public static final String Login_Counry = "Login_Counry";
    public static final String Login_SelectedCityId = "Login_SelectedCityId";
    public static final String Login_Latitude = "Login_Latitude";
    public static final String Login_Longitude = "Login_Longitude";


    /**
     * A fixed string that is not built from URL_MAIN, so setting otj.url.main does not move
     * uploads to another server.
     */
    public static final String URL_MAIN_Upload = "https://backend.example/uploads/ads/";
    /**
     * These request codes (12 to 14) differ from each other, and a permission result is matched to
     * its request only by this number.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 12;
    public static final int MY_PERMISSIONS_REQUEST_FreeCALL = 13;
    public static final int MY_PERMISSIONS_REQUEST_CALL = 14;

    /**
     * Endpoint names are joined to URL_MAIN with no separator, so URL_MAIN plus login gives the
     * base path ending in api/login. A leading slash here would double the one in URL_MAIN.
     */
    public static final String URLType_UserRegister = "register";
    public static final String URLType_Login = "login";
    public static final String URLType_Forgot_PWD = "forgotpassword";
    public static final String URLType_Getcategory_list = "getcategory_list";
    public static final String URLType_Getlocation_list = "getlocation_list";
    public static final String URLType_GetServiveDetails = "get_serivice_details";

    public static final String URLType_GetUsersList = "getservice_types";
    public static final String URLType_GetOffers_list = "getoffers";
    public static final String URLType_GetOrders_list = "getquote";
    public static final String URLType_Getalljobs = "getalljobs";
    public static final String URLType_Request_quote = "request_quote";

    public static final String URLType_Social_login = "social_login";
    public static final String URLType_GetTestimonials = "getfeedback";
    public static final String URLType_SaveCarrers = "insert_career";

    public static final String URLType_EditProfile = "editprofile";
    public static final String URLType_RequestForProfessional = "RequestToRegisterAsProfession";


    /**
     * Resolves colorPrimary through the context's theme, following resource references because the
     * last argument is true. It returns the data only when the resolved type lies in the color-int
     * range. The AtomicInteger starts at 0, so any other type, or an attribute that does not
     * resolve, yields 0 (fully transparent black).
     */
    public static int getThemeColorFromContext(Context myContext)
    {
        // Create an integer that will receive the value
        final AtomicInteger myColorInt = new AtomicInteger();

        // Create a TypedValue instance
        final TypedValue typeValue = new TypedValue();

        // Resolve the attribute
        myContext.getTheme().resolveAttribute(
                R.attr.colorPrimary,
                typeValue, true);

        // Handle the data
        if (typeValue.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                typeValue.type <= TypedValue.TYPE_LAST_COLOR_INT)
        {
            // typeValue.data should be an integer corresponding to the color
            myColorInt.set(typeValue.data);
        }

        return myColorInt.get();
    }
}
