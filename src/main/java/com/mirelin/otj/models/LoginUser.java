/*
 * Holds a single LoginUser in memory that mirrors nine values saved in preferences.
 * setLoginDataToObject loads them, saveLoginUserDataToLocalDB writes them back, and
 * setJSONObjectTOModel fills them from a server reply. The in-memory object and the stored copy
 * differ until a save is made. Both load and save reach the preferences through Utils.mactivity,
 * so that activity must be set before either is called.
 */
package com.mirelin.otj.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirelin.otj.helper.Global;
import com.mirelin.otj.helper.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user (and the chosen city), shared app-wide and kept in the "Mypref" preferences
 * under the Global.Login_* keys. An empty user id means nobody is logged in.
 */
public class LoginUser {

    /**
     * Created lazily by the first getInstance call and shared from then on; the instance is never
     * set back to null.
     */
    private static LoginUser instance;

    /**
     * Every field starts as "", so before any load getUserId() returns "" and the user counts as
     * logged out.
     */
    private String userId = "", name = "", email = "", password = "", phone = "", address = "", zipcode = "", city = "", selectedCityId = "";

    public static LoginUser getInstance() {
        if (instance == null) {
            instance = new LoginUser();
        }
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSelectedCityId() {
        return selectedCityId;
    }

    public void setSelectedCityId(String selectedCityId) {
        this.selectedCityId = selectedCityId;
    }

    /**
     * Goes through Utils.mactivity's application context, so a null mactivity makes both load and
     * save throw.
     */
    private SharedPreferences getPreferences() {
        return Utils.mactivity.getApplicationContext().getSharedPreferences("Mypref", Context.MODE_PRIVATE);
    }

    /**
     * Loads every field from the preferences; a missing key reads as "".
     */
    public void setLoginDataToObject() {
        SharedPreferences pref = getPreferences();
        // Each key falls back to "", so stored data with no user id reads as logged out.
        userId = pref.getString(Global.Login_UserId, "");
        name = pref.getString(Global.Login_UserName, "");
        email = pref.getString(Global.Login_Email, "");
        password = pref.getString(Global.Login_Password, "");
        phone = pref.getString(Global.Login_PhoneNumber, "");
        address = pref.getString(Global.Login_Address, "");
        zipcode = pref.getString(Global.Login_Zipcode, "");
        city = pref.getString(Global.Login_City, "");
        selectedCityId = pref.getString(Global.Login_SelectedCityId, "");
    }

    public void saveLoginUserDataToLocalDB() {
        // commit writes synchronously, so the stored copy is complete when this returns; all nine
        // keys are rewritten each time, empty ones included.
        getPreferences().edit()
                .putString(Global.Login_UserId, userId)
                .putString(Global.Login_UserName, name)
                .putString(Global.Login_Email, email)
                .putString(Global.Login_Password, password)
                .putString(Global.Login_PhoneNumber, phone)
                .putString(Global.Login_Address, address)
                .putString(Global.Login_Zipcode, zipcode)
                .putString(Global.Login_City, city)
                .putString(Global.Login_SelectedCityId, selectedCityId)
                .commit();
    }

    /**
     * Empties every field in memory; callers save afterwards to log out.
     */
    public void clearAllData() {
        // Plain Java chained assignment, so all nine fields end as "". The stored copy is
        // unchanged until a save.
        userId = name = email = password = phone = address = zipcode = city = selectedCityId = "";
    }

    /**
     * Takes the user that login, register and social_login return. The city the app has chosen is
     * kept when the reply carries no city; any failure part-way is swallowed.
     */
    public void setJSONObjectTOModel(JSONObject jsonObject) {
        try {
            // The "id" value of the reply becomes the user id. Fields read before a failing read
            // keep their new values, and the rest keep their old ones; selectedCityId is never
            // touched here.
            userId = getStringFromObject(jsonObject, "id");
            name = getStringFromObject(jsonObject, "name");
            email = getStringFromObject(jsonObject, "email");
            password = getStringFromObject(jsonObject, "password");
            phone = getStringFromObject(jsonObject, "phone");
            address = getStringFromObject(jsonObject, "address");
            zipcode = getStringFromObject(jsonObject, "zipcode");
            // Example: the city in memory is "Pune" and the reply's city is null or missing;
            // replyCity is "", so "Pune" stays. A reply city of "Delhi" replaces it.
            String replyCity = getStringFromObject(jsonObject, "city");
            if (replyCity.length() != 0) {
                city = replyCity;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Absent keys and JSON null both give ""; other values come back through getString as text.
     */
    private String getStringFromObject(JSONObject jsonObject, String key) throws JSONException {
        String value = "";
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            value = jsonObject.getString(key);
        }
        return value;
    }
}
