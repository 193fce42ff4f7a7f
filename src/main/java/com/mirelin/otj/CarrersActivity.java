/*
 * Collects a job application. The user picks an opening from a spinner filled from the server's
 * "getalljobs" list, fills in personal and salary fields and chooses an address source; the form
 * is then validated and posted as JSON to "insert_career". The job list is fetched again on every
 * resume and swapped in on the UI thread, while network callbacks show server messages or errors
 * as toasts. The address can come from the device's last known location (after a fine-location
 * permission prompt), from the logged-in user's profile, or be typed by hand. A successful
 * submission shows a non-cancelable dialog whose Ok closes the screen.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.mirelin.otj.helper.Global;
import com.mirelin.otj.helper.LoadingView;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;
import com.mirelin.otj.models.GetTypeListRequestModel;
import com.mirelin.otj.models.JobsListModel;
import com.mirelin.otj.models.LoginUser;
import com.mirelin.otj.models.SaveCarrersRequestlModel;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarrersActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    Spinner jobSpinner;
    EditText nameField;
    EditText tottalExpField;
    EditText currentCTCField;
    EditText expectedCTCField;
    EditText emailIdField;
    EditText phoneNumbeField;
    EditText addressField;
    EditText moreAboutYouField;
    EditText noticePeriodField;

    /**
     * Parallel lists: the spinner index into jobNamesList is also used to read the JobsListModel
     * from jobDetailsList, so both must be replaced together.
     */
    ArrayList jobNamesList;
    ArrayList jobDetailsList;
    RadioGroup radioGroup;

    /**
     * These hold the last located coordinates as decimal strings and stay empty until a location
     * is read. The radio handler treats two non-empty values as a cached fix and reuses
     * addressText instead of querying again.
     */
    String latitude;
    String longitude;
    /**
     * This holds the address resolved from those coordinates by Utils.getCompleteAddressString; it
     * is only filled in once latitude and longitude are set.
     */
    String addressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Utils.mactivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_carrers);
            // Keeps the soft keyboard closed when the form first opens, even though the form
            // contains text fields.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            mToolbar.setTitle(getIntent().getExtras().getString("Key_Title"));
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            jobSpinner = (Spinner) findViewById(R.id.job_Spinner);
            nameField = (EditText) findViewById(R.id.nameField);
            tottalExpField = (EditText) findViewById(R.id.experienceField);
            currentCTCField = (EditText) findViewById(R.id.currentCTClField);
            expectedCTCField = (EditText) findViewById(R.id.expectedCTClField);
            emailIdField = (EditText) findViewById(R.id.emailField);
            phoneNumbeField= (EditText) findViewById(R.id.phoneNumberField);
            moreAboutYouField= (EditText) findViewById(R.id.moreAboutYouField);
            noticePeriodField= (EditText) findViewById(R.id.notiecePeriodField);
            radioGroup = (RadioGroup) findViewById(R.id.addressRadioGroup);
            addressField = (EditText) findViewById(R.id.locationEditField_id);
            jobNamesList = new ArrayList();
            jobDetailsList = new ArrayList();
            // This first adapter wraps the empty list created just above, so the spinner starts
            // empty. It is replaced, not updated, once getJobsList returns.
            ArrayAdapter<String> jobsAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_text, jobNamesList);
            jobsAdapter.setDropDownViewResource(R.layout.spinner_list_item_text);
            jobSpinner.setAdapter(jobsAdapter);
            jobSpinner.setOnItemSelectedListener(this);
            // These start as empty strings rather than null, so the length checks in the radio
            // listener work before any location has been read.
            addressText = "";
            latitude = "";
            longitude = "";
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.currentLocation_id:
                            // A fix from an earlier read is reused as it is. Otherwise the
                            // permission check and location read run again, which may show the
                            // permission prompt once more.
                            if(latitude.length() != 0 && longitude.length() != 0){
                                addressField.setText(addressText);
                            }else{
                                testTheLocationEnable();
                            }
                            break;
                        case R.id.otherLocation_id:
                            // Clearing the field leaves the user to type an address by hand.
                            addressField.setText("");
                            break;
                        case R.id.sameAsProfile_id:
                            // Copies the logged-in user's stored address into the field; the user
                            // can still edit it.
                            addressField.setText(LoginUser.getInstance().getAddress());
                            break;
                        default:
                            break;
                    }
                }
            });
            // Tries to read the location as soon as the form opens, whichever radio button is
            // checked, so the address field may be filled before the user chooses.
            testTheLocationEnable();
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    protected void onResume(){
        super.onResume();
        Utils.mactivity = this;
        // This runs on every resume, including the first one right after onCreate, so the list is
        // fetched at least once and refreshed whenever the screen comes back.
        getJobsList();
    }

    /**
     * Reads location when fine-location permission is held; otherwise asks for it.
     */
    private void testTheLocationEnable(){
        // The permission is checked on each call because the user can revoke it from system
        // settings while the app runs.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Asked for again after an earlier denial too. Must match the case label in
            // onRequestPermissionsResult.
            int permsRequestCode = Global.MY_PERMISSIONS_REQUEST_LOCATION;

            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
            // The request is asynchronous: the answer arrives later in onRequestPermissionsResult,
            // which reads the location only if permission was granted.
            ActivityCompat.requestPermissions(this, perms, permsRequestCode);
        }else{
            getLocation();
        }
    }

    private void getLocation(){
        try {
            LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are asked (the true argument), and each one's cached last fix
            // is used. No new location update is requested, so a device with no recent fix yields
            // nothing.
            List<String> providers = mLocationManager.getProviders(true);
            Location bestLocation = null;
            for (String provider: providers) {
                Location l = mLocationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // Keeps the fix with the smallest accuracy radius in metres, which is the most
                // precise one. For example, a GPS fix at 8 m wins over a network fix at 40 m,
                // whatever order the providers come in; on a tie the earlier fix stays.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
            if(bestLocation != null){
                // The coordinates are stored as strings by concatenating with an empty string, so
                // 12.9716 becomes "12.9716"; this marks the fix as cached for the radio handler.
                latitude = bestLocation.getLatitude()+"";
                longitude = bestLocation.getLongitude()+"";
                addressText = Utils.getCompleteAddressString(latitude, longitude);
                addressField.setText(addressText);
            }else{
                // If no provider holds a fix, the field is cleared and the user is asked to turn
                // on location; latitude and longitude keep their earlier values.
                addressField.setText("");
                ServerConnection.getInstance().showLongToastMessage("Please turn on your Location for better results.");
            }
        }catch(Exception e){
            // Any exception from the providers or from the address lookup is shown as a long
            // toast.
            ServerConnection.getInstance().showLongToastMessage(e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the location request code is handled. If permission is denied or the request is
        // cancelled (empty results), nothing else happens and the address field keeps whatever it
        // held.
        switch (requestCode) {
            case Global.MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }
                return;
            }
        }
    }


    /**
     * Checks the required fields in a fixed order and stops at the first gap, so each tap shows
     * only one message. For example, with a name but an empty experience field the user sees
     * "Please enter Total Experience." even if the email is also empty.
     */
    public void onSubmitClicked(View view) {
        try {
            String errorMessage = "";
            if (nameField.getText() == null || nameField.getText().length() == 0) {
                errorMessage = "Please enter Name.";
            } else if(tottalExpField.getText() == null || tottalExpField.getText().length() == 0){
                errorMessage = "Please enter Total Experience.";
            }else if(emailIdField.getText() == null || emailIdField.getText().length() == 0){
                errorMessage = "Please enter Email.";
            }else if(!Utils.isValidEmail(emailIdField.getText().toString())){
                errorMessage = "Please enter valid Email.";
            }else if(phoneNumbeField.getText() == null || phoneNumbeField.getText().length() == 0){
                errorMessage = "Please enter Phone Number.";
            }else if(!Utils.isValidPhoneNumber(phoneNumbeField.getText().toString())){
                errorMessage = "Please enter valid Phone Number.";
            }else if(addressField.getText() == null || addressField.getText().length() == 0){
                // Current CTC, expected CTC, notice period and the free-text field are not
                // checked, and they may be sent empty.
                errorMessage = "Please enter Address.";
            }
            if(errorMessage.length() != 0){
                ServerConnection.getInstance().showLongToastMessage(errorMessage);
            }else {
                startCarrersSaveAction();
            }
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * Selection changes need no handling here because the chosen position is read when the form is
     * submitted.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void getJobsList(){

        try {
            // The loader is hidden again in onFailure and at the end of onResponse, whatever the
            // outcome of parsing.
            LoadingView.getInstance().setVisible(true);
            GetTypeListRequestModel getTypeListRequestModel = new GetTypeListRequestModel();
            getTypeListRequestModel.setLocation_id("0");
            // The body sent is an empty JSON object.
            String requestString = "{}";
            ServerConnection.getInstance().post("getalljobs", requestString, new Callback() {
                @Override
                public void onFailure(Request request, final IOException e) {
                    LoadingView.getInstance().setVisible(false);
                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {

                            String responseStr = response.body().string();
                            final JSONObject jsonObject = new JSONObject(responseStr);
                            // The server signals success with a "status" field of "1", compared
                            // ignoring case. Any other value shows the server's "message" as a
                            // long toast.
                            if(jsonObject.getString("status").equalsIgnoreCase("1")){
                                // An absent, null or empty "data" field is treated as no jobs, and
                                // the server's message is shown instead; the spinner keeps its
                                // current entries.
                                if (jsonObject.has("data") && !jsonObject.isNull("data") && jsonObject.getString("data").length() != 0) {
                                    // A "data" that is not an array leaves jsonArray empty.
                                    JSONArray jsonArray = new JSONArray();
                                    try {
                                        jsonArray = jsonObject.getJSONArray("data");
                                    } catch (JSONException e) {
                                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                                    }
                                    // Read into new lists that replace the spinner's on the UI
                                    // thread, so repeated resumes do not duplicate entries.
                                    final ArrayList<JobsListModel> jobs = new ArrayList<>();
                                    final ArrayList<String> names = new ArrayList<>();
                                    try {
                                        // A malformed element stops the loop and a toast reports
                                        // it, but the jobs read before it are still installed.
                                        // Both lists stay the same length because each model and
                                        // its title are added together.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            JobsListModel jobsListModel = new JobsListModel().fromJSON(jsonObject1);
                                            jobs.add(jobsListModel);
                                            names.add(jobsListModel.getJob_title());
                                        }
                                    } catch (JSONException e) {
                                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The swap happens on the UI thread, so the submit
                                            // handler never sees one list updated without the
                                            // other.
                                            jobDetailsList = jobs;
                                            jobNamesList = names;
                                            ArrayAdapter<String> jobsAdapter = new ArrayAdapter<>(CarrersActivity.this, R.layout.spinner_item_text, jobNamesList);
                                            jobsAdapter.setDropDownViewResource(R.layout.spinner_list_item_text);
                                            jobSpinner.setAdapter(jobsAdapter);
                                        }
                                    });
                                }else{
                                    try{
                                        final String successMessage = jsonObject.getString("message");
                                        ServerConnection.getInstance().showLongToastMessage(successMessage);
                                    }catch (Exception e){
                                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                                    }

                                }
                            }else{
                                try{
                                    final String successMessage = jsonObject.getString("message");
                                    ServerConnection.getInstance().showLongToastMessage(successMessage);
                                }catch (Exception e){
                                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                                }
                            }
                        } catch (JSONException | IOException e) {
                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                        }
                    }
                    // This line is reached after every successful or failed parse, including
                    // non-success HTTP codes, so the loader is hidden on every response path.
                    LoadingView.getInstance().setVisible(false);
                }
            });
        }catch (Exception e){
            ServerConnection.getInstance().showLongToastMessage(e.getMessage());
        }
    }

    private void startCarrersSaveAction(){

        try {
            LoadingView.getInstance().setVisible(true);
            // Depends on jobDetailsList lining up with the spinner; with no jobs loaded this
            // throws and the catch shows a toast and hides the loader.
            JobsListModel jobsListModel = (JobsListModel) jobDetailsList.get(jobSpinner.getSelectedItemPosition());
            SaveCarrersRequestlModel saveCarrersRequestlModel = new SaveCarrersRequestlModel();
            // The job id comes from the selected model's getCommandId, not from the spinner's
            // text.
            saveCarrersRequestlModel.setJob_id(jobsListModel.getCommandId().toString());
            saveCarrersRequestlModel.setName(nameField.getText().toString());
            saveCarrersRequestlModel.setTotal_exp(tottalExpField.getText().toString());
            saveCarrersRequestlModel.setCurrent_ctc(currentCTCField.getText().toString());
            saveCarrersRequestlModel.setExp_ctc(expectedCTCField.getText().toString());
            saveCarrersRequestlModel.setEmail_address(emailIdField.getText().toString());
            saveCarrersRequestlModel.setPhone(phoneNumbeField.getText().toString());
            saveCarrersRequestlModel.setPersonal_details(moreAboutYouField.getText().toString());
            saveCarrersRequestlModel.setAddress(addressField.getText().toString());
            saveCarrersRequestlModel.setNotice_peroid(noticePeriodField.getText().toString());
            // Field values are sent exactly as typed, with no trimming; the JSON layout comes from
            // SaveCarrersRequestlModel.getJSONString.
            String requestString = saveCarrersRequestlModel.getJSONString();
            ServerConnection.getInstance().post("insert_career", requestString, new Callback() {
                @Override
                public void onFailure(Request request, final IOException e) {
                    LoadingView.getInstance().setVisible(false);
                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {

                            String responseStr = response.body().string();
                            final JSONObject jsonObject = new JSONObject(responseStr);
                            // Only a status of "1" counts as saved. Otherwise the server's message
                            // is shown as a toast and the form stays filled in for another try.
                            if(jsonObject.getString("status").equalsIgnoreCase("1")){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CarrersActivity.this);
                                        // set title
                                        alertDialogBuilder.setTitle("");
                                        // set dialog message
                                        alertDialogBuilder
                                                .setMessage("Thanks for showing interest in joining us. Once your resume gets filtered, our HR team will contact you.")
                                                .setCancelable(false)
                                                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,int id) {
                                                        CarrersActivity.this.finish();
                                                    }
                                                });
                                        // create alert dialog
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        // show it
                                        alertDialog.show();
                                    }
                                });
                            }else{
                                try{
                                    final String successMessage = jsonObject.getString("message");
                                    ServerConnection.getInstance().showLongToastMessage(successMessage);
                                }catch (Exception e){
                                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                                }
                            }
                        } catch (JSONException | IOException e) {
                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                        }
                    }
                    // Hides the loader on every response path; by this point the success dialog is
                    // already queued on the UI thread.
                    LoadingView.getInstance().setVisible(false);
                }
            });
        } catch (Exception e) {
            // Unlike the catch in getJobsList, this one also hides the loader, so a failed submit
            // leaves the form usable.
            LoadingView.getInstance().setVisible(false);
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }
}
