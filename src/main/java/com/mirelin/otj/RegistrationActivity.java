/*
 * Runs a form that either registers a new account or edits the signed-in user's profile, chosen by
 * an integer extra read in onCreate. onCreate fills the fields and wires the address radio group,
 * and for registration it starts a location lookup. testTheLocationEnable either calls getLocation
 * at once or leaves it to the permission callback. getLocation stores coordinates and a resolved
 * address in fields that the radio listener and both request builders share. onUserRegisetClicked
 * checks the form in a fixed order, then posts it to the "register" or "editprofile" endpoint,
 * whose callbacks parse a JSON reply with status, message and data keys and update the LoginUser
 * singleton.
 */
package com.mirelin.otj;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mirelin.otj.helper.Global;
import com.mirelin.otj.helper.LoadingView;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;
import com.mirelin.otj.models.EditProfileRequestModel;
import com.mirelin.otj.models.LoginUser;
import com.mirelin.otj.models.UserRegisterRequestModel;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {

    EditText nameField, pwdField, confirmPwdField, phoneNumberField, emailField, addressField, pincodeField;
    RadioGroup radioGroup;
    /**
     * Decimal text of the chosen fix, joined as "latitude,longitude" into each request; while no
     * fix is known both stay empty, so the request carries just ",".
     */
    String latitude, longitude;
    /**
     * Address that Utils.getCompleteAddressString resolves for the last fix; the listener shows it
     * when current location is picked after a fix already exists.
     */
    String addressText;
    /**
     * Flag, 0 or 1, telling getLocation whether to write the resolved address into the address
     * field; only the radio listener sets it to 1, when current location is picked before any fix
     * exists.
     */
    int setLocationText;
    /**
     * Mode from the starting intent, compared with Global.RegisterView_Show in onCreate,
     * onUserRegisetClicked and the radio setup.
     */
    int viewFor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Set Orientation Here
            // Utils.mactivity is a static reference to the active screen; setting it here and
            // again in onResume makes it point back here after another activity has replaced it.
            Utils.mactivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_registration);
            // Keeps the soft keyboard hidden when the form first opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // getExtras returns null for an intent without extras; the next line would then throw,
            // and the outer catch shows the message as a toast and stops the rest of the setup.
            Bundle extras = getIntent().getExtras();
            mToolbar.setTitle(extras.getString("Key_Title"));
            // Global.RegisterView_Show opens the screen as a profile editor. Any other value
            // registers a new user.
            viewFor = extras.getInt("Key_ViewFor");
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            nameField = (EditText) findViewById(R.id.reg_nameField);
            pwdField = (EditText) findViewById(R.id.reg_PWDField);
            confirmPwdField = (EditText) findViewById(R.id.reg_confirmPWDField);
            phoneNumberField = (EditText) findViewById(R.id.reg_phoneNumberField);
            emailField = (EditText) findViewById(R.id.reg_emailField);
            pincodeField = (EditText) findViewById(R.id.reg_pincodeField);
            addressField = (EditText) findViewById(R.id.locationEditField_id);
            addressText = "";
            // The location listener reads these two fields, so they must be non-null before the
            // first location read below and before the user can change the radio selection; an
            // empty string means no fix is known yet.
            latitude = "";
            longitude = "";
            setLocationText = 0;
            // Profile mode makes password, confirm password and email unfocusable so they show the
            // stored values but cannot be typed into, and relabels the button; no location lookup
            // starts in this branch.
            if(viewFor == Global.RegisterView_Show){
                //update for user profile
                setLocationText = 0;
                pwdField.setFocusable(false);
                confirmPwdField.setFocusable(false);
                emailField.setFocusable(false);
                nameField.setText(LoginUser.getInstance().getName());
                pwdField.setText(LoginUser.getInstance().getPassword());
                confirmPwdField.setText(LoginUser.getInstance().getPassword());
                phoneNumberField.setText(LoginUser.getInstance().getPhone());
                emailField.setText(LoginUser.getInstance().getEmail());
                pincodeField.setText(LoginUser.getInstance().getZipcode());
                Button button_register = (Button)findViewById(R.id.registerButton);
                button_register.setText("Update");
            }else{
                // Registration starts the lookup at once with setLocationText at 0, so a found fix
                // fills latitude, longitude and addressText but leaves the address field as it is.
                testTheLocationEnable();
            }
            try {
                setLocationText = 0;
                radioGroup = (RadioGroup) findViewById(R.id.addressRadioGroup);
                RadioButton sameAsProfileButton = (RadioButton) findViewById(R.id.sameAsProfile_id);
                // Profile mode starts on the same-as-profile option showing the stored address;
                // registration hides that option and starts on other location with an empty field.
                // These buttons are checked before the listener is attached, so this first choice
                // does not trigger it.
                if(viewFor == Global.RegisterView_Show){
                    sameAsProfileButton.setChecked(true);
                    sameAsProfileButton.setVisibility(View.VISIBLE);
                    addressField.setText(LoginUser.getInstance().getAddress());
                }else{
                    sameAsProfileButton.setVisibility(View.GONE);
                    RadioButton radioButton = (RadioButton) findViewById(R.id.otherLocation_id);
                    radioButton.setChecked(true);
                }
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId){
                            case R.id.currentLocation_id:
                                // With no fix yet, the flag makes the next getLocation write the
                                // address itself, which may only happen after the permission
                                // dialog; with a fix, the cached addressText is shown and no new
                                // lookup is made.
                                if((latitude.length() == 0) || (longitude.length() == 0))
                                {
                                    setLocationText = 1;
                                    testTheLocationEnable();
                                }else{
                                    addressField.setText(addressText);
                                }
                                break;
                            case R.id.sameAsProfile_id:
                                // Restores the address stored in the singleton, replacing whatever
                                // the user typed.
                                addressField.setText(LoginUser.getInstance().getAddress());
                                break;
                            case R.id.otherLocation_id:
                                // Other location clears the field so the user can type an address.
                                addressField.setText("");
                                break;
                            default:
                                break;
                        }
                    }
                });
            }catch (Exception e){
                ServerConnection.getInstance().showToastMessage(e.getMessage());
            }
        }catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.mactivity = this;
    }

    /**
     * Returning true makes the inflated menu show in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_registration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here but starts nothing.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from onCreate for registration and from the radio listener, so each location read
     * passes this one permission check first.
     */
    private void testTheLocationEnable()
    {
        // Without fine-location permission the request is made, and getLocation runs later from
        // onRequestPermissionsResult with request code MY_PERMISSIONS_REQUEST_LOCATION.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // The permission is asked for again after an earlier denial too. The code must
            // match the case in onRequestPermissionsResult, or the grant is never acted on.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Global.MY_PERMISSIONS_REQUEST_LOCATION);
        }
        else
        {
            getLocation();
        }
    }

    /**
     * Reads only the cached last-known fix of each enabled provider and asks for no fresh one, so
     * it can find nothing even while location is switched on.
     */
    private void getLocation()
    {
        try {
            LocationManager mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Passing true limits the list to providers that are currently enabled.
            List<String> providers = mLocationManager.getProviders(true);
            Location bestLocation = null;
            // Pick the most accurate last known location of all enabled providers
            for (String provider : providers) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location == null) {
                    continue;
                }
                // A smaller accuracy value is a tighter radius and wins: a fix at 12 m replaces
                // one at 40 m, while a later fix at 50 m is skipped.
                if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = location;
                }
            }
            if (bestLocation != null) {
                // Coordinates are kept as Double text, so 12.5 becomes "12.5", and the address is
                // then looked up from those strings.
                latitude = "" + bestLocation.getLatitude();
                longitude = "" + bestLocation.getLongitude();
                addressText = Utils.getCompleteAddressString(latitude, longitude);
                // The field is only overwritten when the listener asked for it; otherwise the
                // address waits in addressText.
                if(setLocationText == 1) {
                    addressField.setText(addressText);
                }
            }else{
                // No fix clears the address field in either mode and asks the user to turn
                // location on; latitude and longitude keep their earlier values.
                addressField.setText("");
                ServerConnection.getInstance().showLongToastMessage("Please turn on your Location for better results.");
            }
        }catch(Exception e)
        {
            // Any exception from the provider reads or the address lookup ends here as a long
            // toast with its message.
            ServerConnection.getInstance().showLongToastMessage(e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the location request code is handled; any other code falls through the switch and
        // is ignored.
        switch (requestCode) {
            case Global.MY_PERMISSIONS_REQUEST_LOCATION:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // After a grant getLocation runs with whatever setLocationText holds, so a
                    // dialog raised from the radio listener still fills the field; a denial does
                    // nothing and leaves the coordinates empty.
                    getLocation();
                }
                return;
            }
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is reported, so an empty name hides a
     * bad email. The password checks also run in profile mode, where both fields hold the stored
     * password and so match.
     */
    public void onUserRegisetClicked(View view){
        try {
            String errorMessage = "";
            if (nameField.getText() == null || nameField.getText().length() == 0) {
                errorMessage = "Please enter Name.";
            }else if (emailField.getText() == null || emailField.getText().length() == 0) {
                errorMessage = "Please enter Email.";
            } else if (!Utils.isValidEmail(emailField.getText().toString())) {
                errorMessage = "Please enter valid Email.";
            } else if (pwdField.getText() == null || pwdField.getText().length() == 0) {
                errorMessage = "Please enter Password.";
            } else if (confirmPwdField.getText() == null || confirmPwdField.getText().length() == 0) {
                errorMessage = "Please enter Confirm Password.";
            } else if (!pwdField.getText().toString().equals(confirmPwdField.getText().toString())) {
                errorMessage = "Password and Confirm Password are not matched.";
            } else if (phoneNumberField.getText() == null || phoneNumberField.getText().length() == 0) {
                errorMessage = "Please enter Phone Number.";
            } else if (!Utils.isValidPhoneNumber(phoneNumberField.getText().toString())) {
                errorMessage = "Please enter valid Phone Number.";
            } else if (addressField.getText() == null || addressField.getText().length() == 0) {
                errorMessage = "Please enter Address.";
            }
            // An empty message means every check passed, and only then is a request sent.
            if (errorMessage.length() != 0) {
                ServerConnection.getInstance().showLongToastMessage(errorMessage);
            } else {
                //add user
                if(viewFor == Global.RegisterView_Show){ // For edit user
                    editUserProfile();
                }else { //for new user
                    addNewUser();
                }
            }
        }catch(Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * Builds the registration JSON from the form and posts it to "register"; the loading view
     * shown first is hidden again in onFailure or at the end of onResponse.
     */
    private void addNewUser() {
        try{
            LoadingView.getInstance().setVisible(true);
            //call API
            UserRegisterRequestModel userRegisterRequestModel = new UserRegisterRequestModel();
            userRegisterRequestModel.setName(nameField.getText().toString());
            userRegisterRequestModel.setEmail(emailField.getText().toString());
            userRegisterRequestModel.setPassword(pwdField.getText().toString());
            userRegisterRequestModel.setPhone(phoneNumberField.getText().toString());
            userRegisterRequestModel.setAddress(addressField.getText().toString());
            // For example, latitude "12.5" and longitude "77.6" give "12.5,77.6"; with no fix this
            // is ",".
            userRegisterRequestModel.setCoordinates(latitude + "," + longitude);
            userRegisterRequestModel.setZipcode(pincodeField.getText().toString());
            String requestString = userRegisterRequestModel.getJSONString();
            // post returns before the reply arrives, so the outcome reaches the form only through
            // this callback.
            ServerConnection.getInstance().post("register", requestString, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LoadingView.getInstance().setVisible(false);
                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                }
                @Override
                public void onResponse(Response response) throws IOException {
                    // A response without a success code skips all parsing and only hides the
                    // loading view.
                    if (response.isSuccessful()) {
                        try {
                            String responseStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // status is read as text and compared ignoring case. With status 1, an
                            // absent, null or empty data value only shows the server message,
                            // while a data object is taken as the new user's login record.
                            if(jsonObject.getString("status").equalsIgnoreCase("1")){
                                if(!jsonObject.has("data") || jsonObject.isNull("data") || jsonObject.getString("data").length() == 0){
                                    try{
                                        final String successMessage = jsonObject.getString("message");
                                        ServerConnection.getInstance().showLongToastMessage(successMessage);
                                    }catch(Exception e){
                                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                                    }
                                }else{
                                    JSONObject userJson = null;
                                    try {
                                        userJson = jsonObject.getJSONObject("data");
                                    } catch (JSONException e) {
                                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                                    }
                                    // The record is loaded into the singleton and saved before
                                    // setLoginDataToObject reads it back to decide whether to open
                                    // the main screen.
                                    LoginUser.getInstance().setJSONObjectTOModel(userJson);
                                    LoginUser.getInstance().saveLoginUserDataToLocalDB();
                                    //Show MainActivity
                                    setLoginDataToObject();
                                }
                            }else{
                                // Any other status shows the server message; if the message key is
                                // absent, the JSONException text is shown instead.
                                try{
                                    final String successMessage = jsonObject.getString("message");
                                    ServerConnection.getInstance().showLongToastMessage(successMessage);
                                }catch(Exception e){
                                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                                }
                            }
                        } catch (JSONException | IOException e) {
                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                        }
                    }
                    LoadingView.getInstance().setVisible(false);
                }
            });
        }catch(Exception e){
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }


    /**
     * Posts the edited name, phone, address, pincode and coordinates with the stored user id to
     * "editprofile". Email is sent from its unfocusable field, and no password is sent.
     */
    private void editUserProfile() {
        try{
            LoadingView.getInstance().setVisible(true);
            //call API
            EditProfileRequestModel editProfileRequestModel = new EditProfileRequestModel();
            editProfileRequestModel.setName(nameField.getText().toString());
            editProfileRequestModel.setEmail(emailField.getText().toString());
            editProfileRequestModel.setPhone(phoneNumberField.getText().toString());
            editProfileRequestModel.setAddress(addressField.getText().toString());
            editProfileRequestModel.setZipcode(pincodeField.getText().toString());
            editProfileRequestModel.setCoordinates(latitude + "," + longitude);
            editProfileRequestModel.setUser_id(LoginUser.getInstance().getUserId());
            String requestString = editProfileRequestModel.getJSONString();
            ServerConnection.getInstance().post("editprofile", requestString, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LoadingView.getInstance().setVisible(false);
                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // As in registration, a response without a success code is not parsed and only
                    // hides the loading view.
                    if (response.isSuccessful()) {
                        try {
                            String responseStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseStr);
                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                if(!jsonObject.has("message") || jsonObject.isNull("message") || jsonObject.getString("message").length() == 0){
                                    try{
                                        final String successMessage = jsonObject.getString("message");
                                        ServerConnection.getInstance().showLongToastMessage(successMessage);
                                    }catch(Exception e){
                                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                                    }
                                }else{
                                    // On this path the singleton's name, phone, address and
                                    // zipcode are copied from the form and saved, so the local
                                    // record matches what was sent; email and user id stay as they
                                    // were.
                                    String message = jsonObject.getString("message");
                                    ServerConnection.getInstance().showLongToastMessage(message);
                                    LoginUser.getInstance().setName(nameField.getText().toString());
                                    LoginUser.getInstance().setPhone(phoneNumberField.getText().toString());
                                    LoginUser.getInstance().setAddress(addressField.getText().toString());
                                    LoginUser.getInstance().setZipcode(pincodeField.getText().toString());
                                    LoginUser.getInstance().saveLoginUserDataToLocalDB();
                                }
                            }else {
                                try{
                                    final String successMessage = jsonObject.getString("message");
                                    ServerConnection.getInstance().showLongToastMessage(successMessage);
                                }catch(Exception e){
                                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                                }
                            }
                        } catch (JSONException | IOException e) {
                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                        }
                    }
                    // Hiding the loading view here covers every path through onResponse that does
                    // not throw.
                    LoadingView.getInstance().setVisible(false);
                }
            });
        }catch(Exception e){
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * Reloads the singleton through its own setLoginDataToObject and opens MainActivity only when
     * that leaves a non-empty user id; finish removes this form so Back does not return to it.
     */
    private void setLoginDataToObject(){
        try {
            LoginUser.getInstance().setLoginDataToObject();
            // With a null or empty user id the form stays open and no message is shown.
            if (LoginUser.getInstance().getUserId() != null && LoginUser.getInstance().getUserId().length() != 0) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }catch (Exception e){
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }




}
