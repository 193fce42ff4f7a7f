/*
 * Lets a signed-in user either submit a quote request or view an existing quote read-only. The
 * "Key_ViewFor" extra chooses the mode. In show mode the fields are filled from a QuotesListModel
 * JSON and locked. In request mode they are prefilled from the LoginUser singleton, service ids
 * come from the extras, and a location lookup fills the address. The address radio group, date
 * dialog and residential/commercial buttons write to shared fields that onGetQuoteClicked
 * validates and posts to "request_quote". A successful reply closes this screen and
 * OptionsActivity.
 */
package com.mirelin.otj;

import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirelin.otj.helper.Global;
import com.mirelin.otj.helper.LoadingView;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utility;
import com.mirelin.otj.helper.Utils;
import com.mirelin.otj.models.GetQuoteRequestModel;
import com.mirelin.otj.models.LoginUser;
import com.mirelin.otj.models.QuotesListModel;
import com.mirelin.otj.models.ServiceTypesListModel;
import com.mirelin.otj.models.SubServiceTypesListModel;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OnItemSelectedListener handlers do nothing. Spinner choices are read only when the quote is
 * submitted, through getSelectedItemPosition.
 */
public class GetQuotesActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * selectedQuoteType is 0 for residential and 1 for commercial and is sent as that digit in
     * quote_type. viewFor is compared with Global.QuoteViewView_Show to pick the mode.
     */
    int selectedQuoteType, viewFor;
    EditText nameField, phoneNumberField, emailField, addressField, remarksField;
    TextView dateTimeField;
    Spinner citySpinner, timeslotSpinner;
    Button residentialButton, commercialButton;
    ArrayList<String> timeSlotsList, citiesList;
    /**
     * Holds the address reverse-geocoded from the last fix, so rechecking the current-location
     * radio restores it without a new lookup.
     */
    String addressText;
    RadioGroup radioGroup;
    /**
     * Filled only in request mode, from the service and sub-service JSON extras, and sent as the
     * ids of the request.
     */
    String selectedCatTypeId, selectedServiceTypeId;
    private String selectedOptionsString,selectedSubServiceTypeId;
    /**
     * Empty strings until getLocation finds a fix. They are joined as "lat,lng" into coordinates,
     * so with no fix the request carries just ",".
     */
    String latitude, longitude;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            // The portrait lock and the Utils.mactivity assignment run before super.onCreate.
            // onResume sets mactivity again, so it points at whichever activity was resumed last.
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Utils.mactivity=this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_get_quotes);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // Extras are required. If they are null, the next line throws and the outer catch only
            // shows a toast.
            Bundle extras= getIntent().getExtras();
            mToolbar.setTitle(extras.getString("Key_Title"));
            setSupportActionBar(mToolbar);

            viewFor = extras.getInt("Key_ViewFor");
            nameField = (EditText)findViewById(R.id.quote_nameField);
            phoneNumberField = (EditText)findViewById(R.id.quote_phonenumberField);
            emailField = (EditText)findViewById(R.id.quote_emailField);
            addressField = (EditText)findViewById(R.id.locationEditField_id);
            remarksField = (EditText)findViewById(R.id.quote_remarksField);
            dateTimeField = (TextView)findViewById(R.id.quote_DateTimeField);
            citySpinner = (Spinner)findViewById(R.id.quote_citySpinner);
            timeslotSpinner = (Spinner)findViewById(R.id.quote_timeslotSpinner);
            residentialButton = (Button)findViewById(R.id.residentialButton);
            commercialButton = (Button)findViewById(R.id.commercialButton_Id);
            // Residential is the default until a button or the stored quote type changes it.
            selectedQuoteType = 0;

            //Adding values to spinner.
            timeSlotsList = new ArrayList<>();
            // These labels must equal the slot part after "|" in a stored date_time exactly,
            // because indexOf restores the spinner by string equality.
            timeSlotsList.add("08:00 AM - 10:00 AM");
            timeSlotsList.add("10:00 AM - 12:00 PM");
            timeSlotsList.add("12:00 PM - 02:00 PM");
            timeSlotsList.add("02:00 PM - 04:00 PM");
            timeSlotsList.add("04:00 PM - 06:00 PM");
            timeSlotsList.add("06:00 PM - 08:00 PM");
            ArrayAdapter<String> timeAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_text, timeSlotsList);
            timeAdapter.setDropDownViewResource(R.layout.spinner_list_item_text);
            timeslotSpinner.setAdapter(timeAdapter);
            timeslotSpinner.setOnItemSelectedListener(this);

            // City names are matched by exact, case-sensitive equality against the quote's city or
            // the profile city.
            citiesList = new ArrayList<>();
            citiesList.add("Bangalore");
            citiesList.add("Mumbai");
            citiesList.add("Pune");
            citiesList.add("Delhi");
            citiesList.add("Gurgaon");
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.spinner_item_text, citiesList);
            adapter.setDropDownViewResource(R.layout.spinner_list_item_text);
            citySpinner.setAdapter(adapter);
            citySpinner.setOnItemSelectedListener(this);

            addressText = "";
            selectedOptionsString = "";

            try{

                radioGroup = (RadioGroup) findViewById(R.id.addressRadioGroup);
                addressField = (EditText)findViewById(R.id.locationEditField_id);
                latitude = "";
                longitude = "";
                // All mode-specific setup runs only for a user with a non-empty id. Otherwise the
                // form keeps just the spinners and empty fields.
                if (LoginUser.getInstance().getUserId() != null && LoginUser.getInstance().getUserId().length() != 0){
                    // Show mode hides the address choices and the booking button because nothing
                    // can be submitted here.
                    if (viewFor == Global.QuoteViewView_Show){
                        findViewById(R.id.currentLocation_id).setVisibility(View.GONE);
                        findViewById(R.id.sameAsProfile_id).setVisibility(View.GONE);
                        findViewById(R.id.otherLocation_id).setVisibility(View.GONE);
                        findViewById(R.id.bookNowButton).setVisibility(View.GONE);

                        mToolbar.setTitle("Quote Details");

                        // If the quote JSON is missing or malformed, the catch below falls back to
                        // the profile's name, email, phone and city.
                        try{
                            String jsonString = extras.getString("Key_SelectedObje");
                            JSONObject jsonObject = new JSONObject(jsonString);

                            QuotesListModel quotesListModel = new QuotesListModel().fromJSON(jsonObject);

                            nameField.setText(quotesListModel.getName());
                            emailField.setText(quotesListModel.getEmail());
                            phoneNumberField.setText(quotesListModel.getPhone());
                            addressField.setText(quotesListModel.getAddress());
                            // The remarks field holds the coupon code, matching how
                            // onGetQuoteClicked sends remarksField as coupon_code.
                            remarksField.setText(quotesListModel.getCoupon_code());

                            // Category, service, sub-service and option fields are hidden by
                            // default and shown only when the quote has a non-empty value.
                            if (!quotesListModel.getCat_name().isEmpty()){
                                EditText subView = (EditText)findViewById(R.id.quote_Cat_nameField);
                                subView.setVisibility(View.VISIBLE);
                                subView.setText(quotesListModel.getCat_name());
                            }

                            if (!quotesListModel.getService_type_name().isEmpty()){
                                EditText subView = (EditText)findViewById(R.id.quote_serv_nameField);
                                subView.setVisibility(View.VISIBLE);
                                subView.setText(quotesListModel.getService_type_name());
                            }

                            if (!quotesListModel.getSub_service_type_name().isEmpty()){
                                EditText subView = (EditText)findViewById(R.id.quote_sub_serv_nameField);
                                subView.setVisibility(View.VISIBLE);
                                subView.setText(quotesListModel.getSub_service_type_name());
                            }
                            if (!quotesListModel.getOption().isEmpty()){
                                EditText subView = (EditText)findViewById(R.id.quote_optionsField);
                                subView.setVisibility(View.VISIBLE);
                                subView.setText(quotesListModel.getOption());
                            }

                            // A quote_type of "0" selects residential, and any other value selects
                            // commercial. The segment handler is reused so the colours update too.
                            if (quotesListModel.getQuote_type().equalsIgnoreCase("0")) {
                                ltypeSegmentViewChanges(residentialButton);
                            }else {
                                ltypeSegmentViewChanges(commercialButton);
                            }

                            String city = quotesListModel.getCity();
                            // indexOf returns -1 for an unknown city, so the spinner keeps its
                            // first entry in that case.
                            if (citiesList.indexOf(city) >= 0 && citiesList.indexOf(city) < citiesList.size()) {
                                citySpinner.setSelection(citiesList.indexOf(city));
                            }

                            String date = quotesListModel.getDate_time();
                            // split takes a regex and a bare "|" would match the empty string, so
                            // it is quoted. "yyyy-MM-dd|10:00 AM - 12:00 PM" gives the date and
                            // then the slot at index 1.
                            String [] result =date.split(Pattern.quote("|"));

                            if (result.length >= 1){
                                dateTimeField.setText(result[0]);
                            }
                            if (result.length >= 2){
                                String slot = result[1];
                                int index = timeSlotsList.indexOf(slot);
                                // A slot label missing from timeSlotsList gives -1 and leaves the
                                // spinner unchanged.
                                if (index >= 0 && index < timeSlotsList.size()){
                                    timeslotSpinner.setSelection(index);
                                }
                            }
                        }catch (Exception e){
                            nameField.setText(LoginUser.getInstance().getName());
                            emailField.setText(LoginUser.getInstance().getEmail());
                            phoneNumberField.setText(LoginUser.getInstance().getPhone());

                            if (LoginUser.getInstance().getCity() != null && LoginUser.getInstance().getCity().length() != 0 && citiesList.indexOf(LoginUser.getInstance().getCity()) >= 0 && citiesList.indexOf(LoginUser.getInstance().getCity()) < citiesList.size()){
                                citySpinner.setSelection(citiesList.indexOf(LoginUser.getInstance().getCity()));
                            }
                        }

                        // Every input is locked so the stored quote can only be read.
                        nameField.setFocusable(false);
                        emailField.setFocusable(false);
                        phoneNumberField.setFocusable(false);
                        dateTimeField.setFocusable(false);
                        dateTimeField.setClickable(false);
                        addressField.setFocusable(false);
                        remarksField.setFocusable(false);
                        citySpinner.setEnabled(false);
                        timeslotSpinner.setEnabled(false);
                        commercialButton.setEnabled(false);
                        residentialButton.setEnabled(false);

                        timeslotSpinner.setVisibility(View.VISIBLE);
                        dateTimeField.setVisibility(View.VISIBLE);
                        remarksField.setVisibility(View.GONE);
                    }else{
                        // Request mode hides date and slot because both come from the
                        // "Key_SelectedDateTimeSlot" extra. dateTimeField still holds the date
                        // that validation requires.
                        timeslotSpinner.setVisibility(View.GONE);
                        dateTimeField.setVisibility(View.GONE);

                        nameField.setText(LoginUser.getInstance().getName());
                        emailField.setText(LoginUser.getInstance().getEmail());
                        phoneNumberField.setText(LoginUser.getInstance().getPhone());

                        if (LoginUser.getInstance().getCity() != null && LoginUser.getInstance().getCity().length() != 0 && citiesList.indexOf(LoginUser.getInstance().getCity()) >= 0 && citiesList.indexOf(LoginUser.getInstance().getCity()) < citiesList.size()){
                            citySpinner.setSelection(citiesList.indexOf(LoginUser.getInstance().getCity()));
                        }
                        // The extra is expected as "date|slot". If it is absent, split throws, and
                        // the catch at the end of this block skips the rest of the setup,
                        // including the service ids and location.
                        String date = extras.getString("Key_SelectedDateTimeSlot");
                        String [] result =date.split(Pattern.quote("|"));
                        if (result.length >= 1){
                            dateTimeField.setText(result[0]);
                        }
                        if (result.length >= 2){
                            String slot = result[1];
                            int index = timeSlotsList.indexOf(slot);
                            if (index >= 0 && index < timeSlotsList.size()){
                                timeslotSpinner.setSelection(index);
                            }
                        }

                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                switch (checkedId){
                                    case R.id.currentLocation_id:
                                        if (latitude.length() != 0 && longitude.length() != 0){
                                            addressField.setText(addressText);
                                        }else{
                                            testTheLocationEnable();
                                        }
                                        break;
                                    case R.id.sameAsProfile_id:
                                        addressField.setText(LoginUser.getInstance().getAddress());
                                        break;
                                    case R.id.otherLocation_id:
                                        addressField.setText("");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                        // Options chosen on the previous screen are passed through unchanged as
                        // the request's option value.
                        selectedOptionsString = extras.getString("Key_SelectedOptions");

                        // In this mode the same "Key_SelectedObje" key carries a service type, not
                        // a stored quote as in show mode.
                        String jsonString = extras.getString("Key_SelectedObje");
                        JSONObject jsonObject = new JSONObject(jsonString);

                        ServiceTypesListModel serviceTypesListModel = new ServiceTypesListModel().fromJSON(jsonObject);

                        selectedServiceTypeId = serviceTypesListModel.getCommandId();
                        selectedCatTypeId = serviceTypesListModel.getCat_id();

                        String subServiceJsonString = extras.getString("Key_Sub_SelectedObje");
                        // The sub-service is optional. A null or empty extra sends an empty
                        // sub_service_id.
                        if (subServiceJsonString != null && subServiceJsonString.length() != 0){
                            JSONObject subServiceJson = new JSONObject(subServiceJsonString);
                            SubServiceTypesListModel subServiceListModel = new SubServiceTypesListModel().fromJSON(subServiceJson);
                            selectedSubServiceTypeId = subServiceListModel.getCommandId();
                        }else{
                            selectedSubServiceTypeId = "";
                        }

                        // Runs one lookup at start so the address is prefilled when permission is
                        // already granted.
                        testTheLocationEnable();
                    }
                }

            }catch (Exception e){
                // Failures after the views are bound show only a toast, leaving the form partly
                // filled.
                ServerConnection.getInstance().showToastMessage(e.getMessage());
            }
        }catch (Exception e){
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.mactivity=this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_get_quotes,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Requests fine location only when no rationale is pending. If the user has already declined
     * once, nothing happens and the address stays as it is. The request code must match the one
     * handled in onRequestPermissionsResult.
     */
    private void testTheLocationEnable() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        Global.MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }else{
            getLocation();
        }
    }

    /**
     * Reads the last known fix from each enabled provider without requesting a new one. It keeps
     * the fix with the smallest accuracy radius, so a 20 m GPS fix beats a 500 m network fix. The
     * fix is stored as strings and reverse-geocoded into the address field through
     * Utils.getCompleteAddressString.
     */
    private void getLocation() {
        try{
            Location location = null;
            LocationManager mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Only enabled providers are returned. Reading a fix without the location permission
            // throws, which the catch turns into a long toast.
            List<String> providers = mLocationManager.getProviders(true);
            Location bestLocation = null;
            for (String provider : providers) {
                Location l = mLocationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // Keep the most accurate last known location
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                    location = bestLocation;
                }
            }

            // With no fix the address field is cleared and the user is asked to turn on location.
            // latitude and longitude keep their previous values.
            if (location != null){
                latitude = ""+location.getLatitude();
                longitude = ""+location.getLongitude();
                addressText = Utils.getCompleteAddressString(latitude, longitude);
                addressField.setText(addressText);
            }else{
                addressField.setText("");
                ServerConnection.getInstance().showLongToastMessage("Please turn on your Location for better results.");
            }

        }catch (Exception e){
            ServerConnection.getInstance().showLongToastMessage(e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the location request code is handled. A denial does nothing, so the address field
        // stays as it was.
        switch (requestCode) {
            case Global.MY_PERMISSIONS_REQUEST_LOCATION: {
                // grantResults is empty when the request is cancelled, so the length is checked
                // before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }
                break;
            }
        }
    }

    /**
     * Opens a dialog with a DatePicker. Done writes the chosen day into dateTimeField, and the
     * slot comes separately from the spinner.
     */
    public void onDateTimeClicked(View view) {
        try{
            final View dialogView = View.inflate(this, R.layout.customdateandtimelayout,
                    null);
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            dialogView.findViewById(R.id.dateTimeDoneButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker1);
                        // The time is fixed at midnight because only the date part is formatted
                        // below.
                        int hour = 0; int min = 0;

                        // DatePicker months are zero-based like Calendar's, so they are passed
                        // straight through.
                        Calendar calendar = new GregorianCalendar(datePicker.getYear(),
                                datePicker.getMonth(),
                                datePicker.getDayOfMonth(),
                                hour, min);
                        final String selectedDate = Utility.getFormatedDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dateTimeField.setText(selectedDate);
                            }
                        });
                        // The dialog is dismissed only after the date is written. If formatting
                        // throws, it stays open and a toast is shown.
                        alertDialog.dismiss();
                    }catch (Exception e){
                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                    }
                }
            });

            alertDialog.setView(dialogView);
            alertDialog.show();
        }catch (Exception e){
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * Switches the quote type by the id of the clicked view and swaps the two button colours.
     * Other ids change nothing. onCreate also calls it with a button to restore a stored type.
     */
    public void ltypeSegmentViewChanges(View view) {

        switch (view.getId()){
            case R.id.residentialButton:
                selectedQuoteType = 0;
                residentialButton.setBackgroundResource(R.color.Theme1_Color);
                commercialButton.setBackgroundResource(R.color.Theme1_Button_Color);
                break;
            case R.id.commercialButton_Id:
                selectedQuoteType = 1;
                commercialButton.setBackgroundResource(R.color.Theme1_Color);
                residentialButton.setBackgroundResource(R.color.Theme1_Button_Color);
                break;
        }
    }

    /**
     * Runs the checks in order and shows only the first failing message. When all pass, it builds
     * a GetQuoteRequestModel from the fields and ids and posts it as JSON.
     */
    public void onGetQuoteClicked(View view) {
        try{
            // An empty message means every check passed.
            String errorMessage = "";

            if (nameField.getText() == null || nameField.getText().length() == 0){
                errorMessage = "Please enter Name.";
            }else if (emailField.getText() == null || emailField.getText().length() == 0){
                errorMessage = "Please enter Email.";
            }else if (!Utils.isValidEmail(emailField.getText().toString())) {
                errorMessage = "Please enter valid Email.";
            }else if (phoneNumberField.getText() == null || phoneNumberField.getText().length() == 0){
                errorMessage = "Please enter Phone Number.";
            }else if (!Utils.isValidPhoneNumber(phoneNumberField.getText().toString())) {
                errorMessage = "Please enter valid Phone Number.";
            }else if (dateTimeField.getText() == null || dateTimeField.getText().length() == 0){
                errorMessage = "Please Select Date.";
            }else if (addressField.getText() == null || addressField.getText().length() == 0){
                errorMessage = "Please enter Address.";
            }

            if (errorMessage.length() != 0){
                ServerConnection.getInstance().showLongToastMessage(errorMessage);
            }else{
                // The loading view is hidden again in onFailure or at the end of onResponse.
                LoadingView.getInstance().setVisible(true);

                // With no selection the position is -1, so the first slot is sent.
                int index = timeslotSpinner.getSelectedItemPosition();
                if (index < 0 || index >= timeSlotsList.size()){
                    index = 0;
                }
                GetQuoteRequestModel getQuoteRequestModel = new GetQuoteRequestModel();
                getQuoteRequestModel.setUser_id(LoginUser.getInstance().getUserId());
                getQuoteRequestModel.setSub_service_id(selectedSubServiceTypeId);
                getQuoteRequestModel.setOption(selectedOptionsString);
                getQuoteRequestModel.setService_type_id(selectedServiceTypeId);
                getQuoteRequestModel.setCat_id(selectedCatTypeId);
                getQuoteRequestModel.setQuote_type("" + selectedQuoteType);
                getQuoteRequestModel.setName(nameField.getText().toString());
                getQuoteRequestModel.setEmail(emailField.getText().toString());
                getQuoteRequestModel.setPhone(phoneNumberField.getText().toString());
                getQuoteRequestModel.setAddress(addressField.getText().toString());
                // Remarks are always sent empty, and the text of remarksField goes out as the
                // coupon code.
                getQuoteRequestModel.setRemarks("");
                getQuoteRequestModel.setCoupon_code(remarksField.getText().toString());
                // Sent in the same "date|slot" form that show mode splits back apart.
                getQuoteRequestModel.setDate_time(dateTimeField.getText().toString()+"|"+timeSlotsList.get(index));
                getQuoteRequestModel.setCoordinates(latitude + "," + longitude);
                getQuoteRequestModel.setCity(citiesList.get(citySpinner.getSelectedItemPosition()));

                String requestString = getQuoteRequestModel.getJSONString();
                // The OkHttp callbacks run off the main thread, which is why finishing the
                // activities is posted through runOnUiThread.
                ServerConnection.getInstance().post("request_quote", requestString,new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LoadingView.getInstance().setVisible(false);
                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // A non-2xx response shows no message and only hides the loading view.
                        if (response.isSuccessful()) {
                            try{
                                String responseStr = response.body().string();

                                JSONObject jsonObject = new JSONObject(responseStr);

                                // Success needs status "1" and a non-empty "data". If data is not
                                // a JSON object, getJSONObject throws and a toast shows the error.
                                // Any other case shows the server's "message".
                                if (jsonObject.getString("status").equalsIgnoreCase("1")){
                                    if (jsonObject.has("data") && ! jsonObject.isNull("data") && jsonObject.getString("data").length() != 0){
                                        try{
                                            JSONObject jObject = jsonObject.getJSONObject("data");
                                            ServerConnection.getInstance().showLongToastMessage("Thank you for booking your services with OTJ.");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Closes the screen held in
                                                    // OptionsActivity.optionActivity along with this
                                                    // one, so the user returns past both.
                                                    OptionsActivity.optionActivity.finish();
                                                    GetQuotesActivity.this.finish();
                                                }
                                            });
                                        }catch (JSONException e) {
                                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                                        }
                                    }else{
                                        try{
                                            String successMessage = jsonObject.getString("message");
                                            ServerConnection.getInstance().showLongToastMessage(successMessage);
                                        } catch (Exception e) {
                                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                                        }
                                    }
                                }else{
                                    try{
                                        String successMessage = jsonObject.getString("message");
                                        ServerConnection.getInstance().showLongToastMessage(successMessage);
                                    } catch (Exception e) {
                                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                                    }
                                }
                            } catch (JSONException | IOException e) {
                                ServerConnection.getInstance().showToastMessage(e.getMessage());
                            }

                        }
                        // Runs whatever the status or parse outcome, so the loading view always
                        // clears after a response.
                        LoadingView.getInstance().setVisible(false);
                    }
                });
            }
        }catch (Exception e){
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }
}
