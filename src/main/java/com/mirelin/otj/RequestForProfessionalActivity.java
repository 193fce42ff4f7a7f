/*
 * Collects a request to register as a professional: name, email, phone, address, city and type of
 * business. On each resume the business types are fetched from the server and replace the type
 * spinner's contents. Location permission and the last known device location fill the address
 * field and the coordinates sent with the request. On submit the fields are checked in a fixed
 * order, the values are posted as JSON, and the reply is shown as a closing dialog or a toast. The
 * spinner position, serviceTypesListModelArrayList and selectedServiceTypeId must stay in step for
 * the chosen type to be right.
 */
package com.mirelin.otj;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.mirelin.otj.helper.Global;
import com.mirelin.otj.helper.LoadingView;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;
import com.mirelin.otj.models.GetTypeListRequestModel;
import com.mirelin.otj.models.LoginUser;
import com.mirelin.otj.models.RequestForProfessionalModel;
import com.mirelin.otj.models.ServiceTypesListModel;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestForProfessionalActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Parallel to serviceNameList once the server list has loaded. Entry i here backs spinner
     * position i, so both lists must be replaced together.
     */
    ArrayList<ServiceTypesListModel> serviceTypesListModelArrayList;
    /**
     * Holds only the "Type of Business" placeholder until the server list arrives, then is swapped
     * for the server's names.
     */
    ArrayList<String> serviceNameList;
    /**
     * Stays null until a type is picked after the server list has loaded; submit refuses null or
     * empty.
     */
    String selectedServiceTypeId;

    Spinner citySpinner,typeOfBusinessSpinner;
    EditText nameField,phoneNumberField, emailField,addressField ;
    RadioGroup radioGroup;
    /**
     * A fixed list of five cities, read by spinner position at submit time.
     */
    ArrayList<String> citiesList;
    /**
     * Address text derived from the last location fix, kept so choosing "current location" again
     * can restore it without another lookup.
     */
    String addressText;
    /**
     * Decimal strings; empty means no fix has been read yet, and the radio listener tests exactly
     * that.
     */
    String latitude,longitude;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try
        {
            // The orientation is locked before super.onCreate, so the layout is only ever built
            // for portrait.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Stores this activity in a shared static field of Utils; onResume stores it again so
            // the field holds whichever activity resumed last.
            Utils.mactivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_request_for_professional);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // A missing extras bundle throws here, and the outer catch turns that into a toast
            // while the rest of the setup is skipped.
            mToolbar.setTitle(this.getIntent().getExtras().getString("Key_Title"));
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);


            serviceTypesListModelArrayList = new ArrayList<>();
            serviceNameList = new ArrayList<>();
            // The placeholder sits at position 0 while serviceTypesListModelArrayList is still
            // empty, so a selection at that point sets no type id.
            serviceNameList.add("Type of Business");

            nameField = (EditText)findViewById(R.id.req_pro_nameField);
            phoneNumberField = (EditText)findViewById(R.id.req_pro_phonenumberField);
            emailField = (EditText)findViewById(R.id.req_pro_emailField);
            typeOfBusinessSpinner = (Spinner)findViewById(R.id.req_pro_typeSpinner);
            citySpinner = (Spinner)findViewById(R.id.req_pro_citySpinner);
            ArrayAdapter<String> typesAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item_text,serviceNameList);
            typesAdapter.setDropDownViewResource(R.layout.spinner_list_item_text);
            typeOfBusinessSpinner.setAdapter(typesAdapter);
            // Both spinners share this activity as listener; onItemSelected tells them apart by
            // view id.
            typeOfBusinessSpinner.setOnItemSelectedListener(this);


            citiesList = new ArrayList<>();
            citiesList.add("Bangalore");
            citiesList.add("Mumbai");
            citiesList.add("Pune");
            citiesList.add("Delhi");
            citiesList.add("Gurgaon");


            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_item_text,citiesList);
            adapter.setDropDownViewResource(R.layout.spinner_list_item_text);
            citySpinner.setAdapter(adapter);
            // City changes need no handling here, because submit reads the city spinner's position
            // directly.
            citySpinner.setOnItemSelectedListener(this);


            addressText = "";
            try{
                radioGroup= (RadioGroup) findViewById(R.id.addressRadioGroup);
                addressField = (EditText)findViewById(R.id.locationEditField_id);

                RadioButton sameAsProfile = (RadioButton)findViewById(R.id.sameAsProfile_id);
                // With the profile-address choice hidden, the user picks only between current
                // location and a typed address.
                sameAsProfile.setVisibility(View.GONE);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // checkedId is the RadioButton selected
                        switch(checkedId){
                            case R.id.currentLocation_id:
                                // Without a fix, the permission and location lookup run again;
                                // with one, the cached addressText replaces whatever the field
                                // holds.
                                if(latitude.length() == 0 || longitude.length() == 0)
                                {
                                    testTheLocationEnable();
                                }
                                else
                                {
                                    addressField.setText(addressText);
                                }
                                break;
                            case R.id.sameAsProfile_id:
                                addressField.setText(LoginUser.getInstance().getAddress());
                                break;
                            case R.id.otherLocation_id:
                                // Clears the field so the user can type an address by hand.
                                addressField.setText("");
                                break;
                            default:
                                break;
                        }

                    }
                });


                // Set before the first lookup so the radio listener's length checks and the
                // submitted coordinates are defined. With no fix, latitude+","+longitude sends
                // just ",".
                latitude = "";
                longitude = "";
                testTheLocationEnable();

            }
            catch (Exception e)
            {
                // A failure in the address setup only shows a toast; the views already set up stay
                // usable.
                ServerConnection.getInstance().showToastMessage(e.getMessage());
            }

        }catch (Exception e)
        {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.mactivity = this;
        // Runs on every resume, so coming back to this screen reloads the types and resets the
        // type spinner's adapter.
        getServiceTypesList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_request_for_professional, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The settings item is consumed with no action; any other item goes to the default
        // handling.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    /**
     * With permission already held, the location is read at once. Otherwise the answer arrives
     * later in onRequestPermissionsResult, which calls getLocation only on a grant.
     */
    private void testTheLocationEnable()
    {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // The permission is asked for again after an earlier denial too. The request code
            // must match the case in onRequestPermissionsResult, or a grant will never trigger
            // getLocation.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    Global.MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            getLocation();
        }

    }

    /**
     * No live updates are requested; only fixes the enabled providers have already cached are
     * read. If none has one, the field is cleared and the coordinates keep their earlier values.
     */
    private void getLocation() {
        try {
            LocationManager mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            List<String> providers = mLocationManager.getProviders(true);
            Location bestLocation = null;
            // Pick the most accurate last known location among enabled providers
            for (String provider : providers) {
                Location l = mLocationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // Accuracy is a radius, so smaller is better. For example, a GPS fix of 10 m beats
                // a network fix of 40 m, whatever order the providers come in.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }

            if (bestLocation != null) {
                latitude = "" + bestLocation.getLatitude();
                longitude = "" + bestLocation.getLongitude();
                // Cached in addressText as well as shown, so the current-location radio can put it
                // back later.
                addressText = Utils.getCompleteAddressString(latitude, longitude);
                addressField.setText(addressText);
            } else {
                // The field is blanked, and latitude and longitude stay as they were, empty on
                // first use.
                addressField.setText("");
                ServerConnection.getInstance().showLongToastMessage("Please turn on your Location for better results.");
            }
        }
        catch (Exception e)
        {
            // Any failure in the lookup ends as a long toast with the exception text; the
            // coordinates stay unchanged.
            ServerConnection.getInstance().showLongToastMessage(e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Global.MY_PERMISSIONS_REQUEST_LOCATION: {

                // An empty result array means the request was interrupted. A denial changes
                // nothing, and choosing current location again asks for permission again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getLocation();

                }

                return;
            }

        }
    }



    /**
     * Its View parameter is unused. The checks below must all pass before anything is sent.
     */
    public void onProSubmitClicked(View view) throws JSONException, IOException {

        try
        {

            // Only the first failing check sets the message. With an empty name and a bad email,
            // just "Please enter Name." is shown.
            String errorMessage = "";
            if(nameField.getText() == null || nameField.getText().length() == 0)
                errorMessage = "Please enter Name.";
            else if (emailField.getText() == null || emailField.getText().length() == 0)
                errorMessage = "Please enter Email.";
            else if(!Utils.isValidEmail(emailField.getText().toString()))
                errorMessage = "Please enter valid Email.";
            else if(selectedServiceTypeId == null || selectedServiceTypeId.length() == 0)
                errorMessage = "Please select the Type Of Business.";
            else if(phoneNumberField.getText() == null || phoneNumberField.getText().length() == 0)
                errorMessage = "Please enter Phone Number.";
            else if(!Utils.isValidPhoneNumber(phoneNumberField.getText().toString()))
                errorMessage = "Please enter valid Phone Number.";
            else if(addressField.getText() == null || addressField.getText().length() == 0)
                errorMessage = "Please enter Address.";

            if(errorMessage.length() != 0)
                ServerConnection.getInstance().showLongToastMessage(errorMessage);
            else
            {
                // The loading view is hidden again in onFailure, or at the end of onResponse
                // whatever the outcome.
                LoadingView.getInstance().setVisible(true);
                RequestForProfessionalModel requestForProfessionalModel = new RequestForProfessionalModel();

        requestForProfessionalModel.setName(nameField.getText().toString());
        requestForProfessionalModel.setEmail(emailField.getText().toString());
        requestForProfessionalModel.setPhone(phoneNumberField.getText().toString());
        requestForProfessionalModel.setAddress(addressField.getText().toString());
        // Sent as "latitude,longitude", for example "12.9,77.6"; with no fix this is ",".
        requestForProfessionalModel.setCoordinates(latitude+","+longitude);
        requestForProfessionalModel.setService_type_id(selectedServiceTypeId);
        // The city spinner is bound to citiesList, so its position indexes the same list.
        requestForProfessionalModel.setCity(citiesList.get(citySpinner.getSelectedItemPosition()));

        String requestString = requestForProfessionalModel.getJSONString();
        // The callbacks run off the UI thread, which is why the dialog below is built through
        // runOnUiThread.
        ServerConnection.getInstance().post("RequestToRegisterAsProfession",requestString,new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LoadingView.getInstance().setVisible(false);
                ServerConnection.getInstance().showToastMessage(e.getMessage());
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {

                // A non-success HTTP reply shows nothing; control falls through to hiding the
                // loading view.
                if (response.isSuccessful()) {
                    try {
                        String myResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(myResponse);

                        String status =  jsonObject.getString("status");

                        // The status is read as a string and compared without case, so only the
                        // value "1" counts as success.
                        if(status.equalsIgnoreCase("1"))
                        {
                                // Data must be present, non-null and non-empty when turned into a
                                // string before the request counts as accepted.
                                if(jsonObject.has("data") && !jsonObject.isNull("data") && jsonObject.getString("data").length() != 0)
                                {
                                    try
                                    {
                                        // Used only as a check. Data that is not a JSON object
                                        // throws and gives a toast instead of the dialog.
                                        jsonObject.getJSONObject("data");
                                        RequestForProfessionalActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Context context = RequestForProfessionalActivity.this;
                                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                                                // set title
                                                alertDialogBuilder.setTitle("");

                                                // set dialog message
                                                alertDialogBuilder
                                                        .setMessage("Thank you for contacting OTJ. Your request has been received. With in 24 hours our customer support people will contact you.")
                                                        .setCancelable(false)
                                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                            // The dialog cannot be cancelled, so this button is
                                                            // the only way out, and it closes the activity.
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                // if this button is clicked, close
                                                                // current activity
                                                                RequestForProfessionalActivity.this.finish();
                                                            }
                                                        });

                                                // create alert dialog
                                                AlertDialog alertDialog = alertDialogBuilder.create();

                                                // show it
                                                alertDialog.show();
                                            }
                                        });


                                    }
                                    catch (JSONException ex)
                                    {
                                        ServerConnection.getInstance().showToastMessage(ex.getMessage());
                                    }
                                }
                                else
                                {
                                    // Success with empty data shows the server's message, and the
                                    // form stays open.
                                    try
                                    {
                                        String successMessage =  jsonObject.getString("message");
                                        ServerConnection.getInstance().showLongToastMessage(successMessage);
                                    }
                                    catch (Exception ex) {
                                        ServerConnection.getInstance().showToastMessage(ex.getMessage());
                                    }
                                }
                        }
                        else
                        {
                            // Any other status shows the server's message; if the "message" key is
                            // missing, the exception text is shown instead.
                            try
                            {
                                String successMessage =  jsonObject.getString("message");
                                ServerConnection.getInstance().showLongToastMessage(successMessage);
                            }
                            catch (Exception ex) {
                                ServerConnection.getInstance().showToastMessage(ex.getMessage());
                            }
                        }
                    } catch (JSONException | IOException e) {
                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                    }

                }
                // Reached on every response path, including an unsuccessful HTTP status.
                LoadingView.getInstance().setVisible(false);
            }
        });

            }
      }
        catch (Exception e)
        {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }



    /**
     * Requests the business types with location id "0". On success the lists are replaced on the
     * UI thread and a new adapter is bound to the type spinner.
     */
    public void getServiceTypesList()
    {
        try {
            LoadingView.getInstance().setVisible(true);
            GetTypeListRequestModel getTypeListRequestModel = new GetTypeListRequestModel();
            getTypeListRequestModel.setLocation_id("0");
            // If building the JSON fails, the empty string is still posted.
            String requestString = "";
            try {
                requestString = getTypeListRequestModel.getJSONString();
            } catch (JSONException e) {
                ServerConnection.getInstance().showToastMessage(e.getMessage());
            }
            ServerConnection.getInstance().post("getservice_types",requestString,new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LoadingView.getInstance().setVisible(false);
                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {

                    // As with submit, a non-success HTTP reply only hides the loading view.
                    if (response.isSuccessful()) {
                        try {
                            String myResponse = response.body().string();


                            JSONObject jsonObject = new JSONObject(myResponse);

                            String status =  jsonObject.getString("status");

                            if(status.equalsIgnoreCase("1"))
                            {
                                    if(jsonObject.has("data") && !jsonObject.isNull("data") && jsonObject.getString("data").length() != 0)
                                    {
                                        JSONArray jsonArray = new JSONArray();
                                        try
                                        {
                                            // If this throws, jsonArray stays empty and the lists
                                            // below are emptied.
                                            jsonArray = jsonObject.getJSONArray("data");

                                        }
                                        catch (JSONException ex)
                                        {
                                            ServerConnection.getInstance().showToastMessage(ex.getMessage());
                                        }
                                        // Read into new lists that replace the spinner's on the
                                        // UI thread, so overlapping loads cannot mix entries.
                                        final ArrayList<ServiceTypesListModel> types = new ArrayList<>();
                                        final ArrayList<String> names = new ArrayList<>();
                                        try
                                        {
                                            // An entry that fails to parse stops the loop. The
                                            // entries read before it are still shown, each type
                                            // alongside its name.
                                            for(int i=0;i<jsonArray.length();i++)
                                            {
                                                JSONObject singleTypeData = jsonArray.getJSONObject(i);
                                                ServiceTypesListModel serviceTypesListModel = new ServiceTypesListModel().fromJSON(singleTypeData);
                                                types.add(serviceTypesListModel);
                                                names.add(serviceTypesListModel.getName());
                                            }
                                        }
                                        catch (JSONException ex)
                                        {
                                            ServerConnection.getInstance().showToastMessage(ex.getMessage());
                                        }
                                        RequestForProfessionalActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Dropping the placeholder here keeps positions
                                                // aligned with serviceTypesListModelArrayList.
                                                serviceTypesListModelArrayList = types;
                                                serviceNameList = names;
                                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(RequestForProfessionalActivity.this,R.layout.spinner_item_text,serviceNameList);
                                                adapter.setDropDownViewResource(R.layout.spinner_list_item_text);
                                                typeOfBusinessSpinner.setAdapter(adapter);
                                            }
                                        });
                                    }
                                    else
                                    {
                                        // Success without data leaves the spinner as it was and
                                        // shows the server's message.
                                        try
                                        {
                                            String successMessage =  jsonObject.getString("message");
                                            ServerConnection.getInstance().showLongToastMessage(successMessage);
                                        }
                                        catch (Exception ex) {
                                            ServerConnection.getInstance().showToastMessage(ex.getMessage());
                                        }
                                    }
                            }
                            else
                            {
                                // A status other than "1" leaves the spinner as it was and shows
                                // the server's message.
                                try
                                {
                                    String successMessage =  jsonObject.getString("message");
                                    ServerConnection.getInstance().showLongToastMessage(successMessage);
                                }
                                catch (Exception ex) {
                                    ServerConnection.getInstance().showToastMessage(ex.getMessage());
                                }
                            }
                        } catch (JSONException | IOException e) {
                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                        }

                    }
                    // The loading view is hidden after every response, successful or not.
                    LoadingView.getInstance().setVisible(false);
                }
            });

        }
        catch (Exception e)
        {
            ServerConnection.getInstance().showLongToastMessage(e.getMessage());
        }
    }

    /**
     * Only the type spinner is handled here. The size guard skips selections made while just the
     * placeholder is shown, when the model list is still empty.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {

            Spinner spinnerParent = (Spinner) parent;
            switch (spinnerParent.getId())
            {
                case R.id.req_pro_typeSpinner:
                    if(serviceTypesListModelArrayList.size()>0){
                        ServiceTypesListModel serviceTypesListModel = serviceTypesListModelArrayList.get(position);
                        // The position indexes serviceTypesListModelArrayList directly, which
                        // holds only while both lists were replaced together.
                        selectedServiceTypeId = serviceTypesListModel.getCommandId();
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * Nothing is cleared here, so any earlier selectedServiceTypeId stays in effect.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
