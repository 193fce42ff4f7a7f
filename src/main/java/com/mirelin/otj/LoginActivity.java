/*
 * Sign-in screen that either sends an already stored user straight on to MainActivity or sets up
 * three ways to log in: email and password posted to the server's login endpoint, Facebook, and
 * Google. The Facebook and Google paths both end in startLoginWithSocialNetwork, which posts the
 * name, email, last known address and coordinates to social_login. Both server callbacks follow
 * the same rule: a status of "1" with a non-empty data object is stored through LoginUser, and
 * then setLoginDataToObject moves on to MainActivity. getLocation fills the latitude, longitude
 * and addressText fields only once location permission is held, so a social login sent before that
 * carries empty values. A navigation drawer opens the info pages and a share dialog.
 */
package com.mirelin.otj;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.mirelin.otj.helper.Global;
import com.mirelin.otj.helper.LoadingView;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;
import com.mirelin.otj.models.LoginUser;
import com.mirelin.otj.models.LoginUserRequestModel;
import com.mirelin.otj.models.SocialLoginUserRequestModel;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the drawer listener for FragmentDrawer and as the failure listener that the
 * auto-managed GoogleApiClient reports to.
 */
public class LoginActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the storage permission dialog, matched in onRequestPermissionsResult; it
     * must stay different from RC_SIGN_IN and from Global.MY_PERMISSIONS_REQUEST_LOCATION, because
     * results are routed by these codes.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 111;
    /**
     * Set to empty text in onCreate and overwritten only by a successful getLocation;
     * startLoginWithSocialNetwork sends whatever they hold at that moment.
     */
    private String latitude, longitude, addressText;
    /**
     * Drawer labels whose indexes are the positions that onDrawerItemSelected switches on.
     */
    private String[] leftList;

    /**
     * Assigned only when no stored user is found in onCreate; otherwise it stays null.
     */
    private LoginButton loginButton;
    private CallbackManager callbackManager;

    /**
     * Built only on the not-yet-logged-in path of onCreate, so signIn and onClickSocialLogin rely
     * on that path having run.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Request code that tells onActivityResult a result came from the Google account picker rather
     * than from Facebook.
     */
    private static final int RC_SIGN_IN = 112;


    /**
     * The order matters here: the stored theme is applied and the Facebook SDK is initialised
     * before super.onCreate and setContentView, so the inflated layout, including its LoginButton,
     * sees both. All setup sits inside one try, so any exception ends the remaining setup and only
     * shows its message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // A missing key already falls back to Theme1 through getInt. A stored colour of 0 is
            // treated as invalid: both keys are reset to the Theme1 values and written back, so
            // later launches read valid ids.
            SharedPreferences colorPrefs = getSharedPreferences("MyThemepref", Context.MODE_PRIVATE);
            int selectedTheme = colorPrefs.getInt("SelectedTheme", R.color.Theme1_Color);
            int selectedThemeName = colorPrefs.getInt("SelectedThemeName", R.style.Theme1);
            if (selectedTheme == 0) {
                selectedTheme = R.color.Theme1_Color;
                selectedThemeName = R.style.Theme1;
                SharedPreferences.Editor editor = colorPrefs.edit();
                editor.putInt("SelectedTheme", selectedTheme);
                editor.putInt("SelectedThemeName", selectedThemeName);
                editor.apply();
            }
            Utils.sTheme = selectedThemeName;

            Utils.onActivityCreateSetTheme(this);


            FacebookSdk.sdkInitialize(getApplicationContext());
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);

            // These start empty so string concatenation in startLoginWithSocialNetwork never meets
            // null.
            latitude = "";
            longitude = "";
            addressText = "";
            // Keeps the soft keyboard closed when the screen opens, even though the layout has
            // text fields.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // The permissive policy lets this thread perform disk and network work without
            // StrictMode penalties on API levels above Gingerbread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);

            FragmentDrawer drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
            drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
            drawerFragment.setDrawerListener(this);
            // Labels and icons must stay index-aligned with each other and with the cases in
            // onDrawerItemSelected, so reordering one means changing all three.
            leftList = new String[]{"Home", "How it works?", "About us", "Testimonials", "Why us?", "Get in touch", "Terms & Conditions", "Share OTJ", "Login / Register"};
            drawerFragment.setListData(leftList, new int[] {R.drawable.home, R.drawable.howitworks, R.drawable.aboutus, R.drawable.testimonials, R.drawable.whyus, R.drawable.getintouch, R.drawable.termsconditions, R.drawable.shareotj, R.drawable.logout});

            // When a stored user exists, this returns true after starting MainActivity. The
            // sign-in wiring below is then skipped, and loginButton, callbackManager and
            // googleApiClient stay null.
            if (!setLoginDataToObject()) {
                // Asks for storage access; that method then goes on to the location check.
                testWriteANDReadPermissionEnable();

                loginButton = (LoginButton) findViewById(R.id.login_button);

                // These read permissions decide which profile fields the Graph request below can
                // return; email is the one the rest of the flow depends on.
                loginButton.setReadPermissions(Arrays.asList(
                        "public_profile", "email", "user_birthday", "user_friends"));

                // Callback registration
                callbackManager = CallbackManager.Factory.create();
                // Facebook delivers its result through callbackManager, which onActivityResult
                // feeds with every non-Google request code.
                loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // The loader stays up until startLoginWithSocialNetwork or its server
                        // callback hides it. The return after that call skips the hide further
                        // down.
                        LoadingView.getInstance().setVisible(true);

                        // Location is requested here so it may be ready for the server call, but
                        // the Graph request below does not wait for it.
                        testTheLocationEnable();

                        // Asks the Graph API for the current user with the fields set below; the
                        // answer arrives in onCompleted.
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {

                                        JSONObject json = response.getJSONObject();
                                        if (json != null) {
                                            try {

                                                // Only a response carrying an email goes on. Without
                                                // one, or on a JSON error, the loader is simply
                                                // hidden and nothing is shown.
                                                if (json.has("email")) {
                                                    String email = json.getString("email");
                                                    String name = json.getString("name");
                                                    // The Facebook session is ended as soon as name and
                                                    // email are read; only those two values are carried
                                                    // forward.
                                                    LoginManager.getInstance().logOut();

                                                    try {
                                                        // 0 marks the Facebook path; handleSignInResult
                                                        // passes 1 for Google.
                                                        startLoginWithSocialNetwork(0, name, email);
                                                        return;
                                                    } catch (IOException e) {
                                                    }
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        LoadingView.getInstance().setVisible(false);

                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Limits the Graph response to these fields; only name and email are read
                        // afterwards.
                        parameters.putString("fields", "id,name,email,gender,birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });

                // Clears any leftover Facebook session so the button starts in the logged-out
                // state.
                LoginManager.getInstance().logOut();


                // Requests email, a server auth code and an ID token on top of the default
                // profile; only the display name and email are read in handleSignInResult.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestServerAuthCode("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                        .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                        .build();

                // enableAutoManage ties connecting and disconnecting to this activity's lifecycle
                // and routes failures to onConnectionFailed.
                googleApiClient = new GoogleApiClient.Builder(this)
                        .enableAutoManage(this, this /* OnConnectionFailedListener */)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();


                SignInButton button = (SignInButton) findViewById(R.id.sign_in_button);

                // Location is checked before the Google picker opens, so coordinates may be ready
                // by the time the account comes back.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        testTheLocationEnable();
                        signIn();
                    }
                });

                // Disconnects only if the client is already connected; right after it is built it
                // may not be, and then nothing happens.
                signOut();
            }
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * Records this activity in the shared Utils.mactivity each time it comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.mactivity = this;
    }


    /**
     * RC_SIGN_IN results go to the Google handling. Every other code goes to Facebook's
     * CallbackManager, which drives the LoginButton callback; that manager is null when onCreate
     * forwarded a stored user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only a successful result goes on; the account's display name and email are validated and
     * sent by startLoginWithSocialNetwork. A failed result shows nothing, and exceptions from the
     * call are dropped.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            String name = acct.getDisplayName();
            String email = acct.getEmail();
            try {
                startLoginWithSocialNetwork(1, name, email);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens Google's account picker; its result comes back through onActivityResult under
     * RC_SIGN_IN.
     */
    private void signIn() {

        try {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }


    private void signOut() {
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Loads LoginUser from its stored data, and if that yields a non-empty user id, opens
     * MainActivity and finishes this screen so it is no longer in the back stack. It is called
     * from onCreate and again after each successful server login, and returns false on any
     * exception.
     */
    private boolean setLoginDataToObject() {
        try {
            LoginUser.getInstance().setLoginDataToObject();
            if (LoginUser.getInstance().getUserId() != null && LoginUser.getInstance().getUserId().length() != 0) {

                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                this.finish();
                return true;
            }
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
        return false;
    }

    /**
     * Reads the location at once if fine location is already granted. Otherwise it asks for it,
     * unless Android reports that a rationale should be shown, in which case nothing is requested.
     * After a grant, the read happens in onRequestPermissionsResult.
     */
    private void testTheLocationEnable() {


        int hasFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        Global.MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            getLocation();
        }

    }

    /**
     * Requests both storage permissions in one dialog when either is missing, under
     * REQUEST_EXTERNAL_STORAGE. The location check follows in the request case and the
     * already-granted case, but not when a rationale should be shown.
     */
    private void testWriteANDReadPermissionEnable() {
        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_EXTERNAL_STORAGE
                );

                // Called straight away, without waiting for the storage answer.
                testTheLocationEnable();

            }
        } else {
            testTheLocationEnable();
        }

    }

    /**
     * Only the first entry of grantResults decides each case; for storage, that is the write
     * permission, the first one requested. A location grant triggers getLocation, while a denial
     * in either case only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            case REQUEST_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "Access external storage Permission Denied.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case Global.MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    Toast.makeText(this, "Access location Permission Denied.", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            default: {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * position is an index into leftList. Positions 1 to 6 open an info page with a title extra, 7
     * opens the share chooser, and 0 (Home) and 8 (Login / Register) leave intent null, so nothing
     * opens.
     */
    @Override
    public void onDrawerItemSelected(View view, int position) {

        try {
            Intent intent = null;
            switch (position) {
                case 1://how it works
                    intent = new Intent(this, HowItWorksActivity.class);
                    intent.putExtra("Key_Title", "How it Works");
                    break;
                case 2:
                    intent = new Intent(this, AboutUsActivity.class);
                    intent.putExtra("Key_Title", "About Us");
                    break;
                case 3:
                    intent = new Intent(this, TestimonialsActivity.class);
                    intent.putExtra("Key_Title", "Testimonials");
                    break;
                case 4:
                    intent = new Intent(this, WhyUsActivity.class);
                    intent.putExtra("Key_Title", "Why Us");
                    break;
                case 5:
                    intent = new Intent(this, GetInTouchActivity.class);
                    intent.putExtra("Key_Title", "Get in Touch");
                    break;
                case 6:
                    intent = new Intent(this, TermsConditionActivity.class);
                    intent.putExtra("Key_Title", "Terms & Conditions");
                    break;
                case 7:
                    shareIt();
                    break;
            }

            if (intent != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * Offers the subject and link through the system chooser, so the user picks the target app.
     */
    private void shareIt() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "http://www.share-link.example";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Please try OTJ");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }


    /**
     * Back starts the home screen as a new task instead of closing this activity, so the login
     * screen stays alive behind it. false is returned for every key, and the superclass handler is
     * not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                ServerConnection.getInstance().showToastMessage(e.getMessage());
            }

        }
        return false;
    }


    /**
     * Opens registration in add mode; MyAccountActivity opens the same screen in show mode for the
     * profile.
     */
    public void onRegisterClicked(View view) {

        try {
            Intent register = new Intent(this, RegistrationActivity.class);
            register.putExtra("Key_Title", "Registration");
            register.putExtra("Key_ViewFor", Global.RegisterView_Add);
            startActivity(register);
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    public void onClickForgotPassword(View view) {

        try {
            Intent intent = new Intent(this, ForgotPasswordActivity.class);
            intent.putExtra("Key_Title", "Forgot Password");
            startActivity(intent);
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    public void onClickRequestProfessional(View view) {

        try {
            Intent intent = new Intent(this, RequestForProfessionalActivity.class);
            intent.putExtra("Key_Title", "Request for Professional");
            startActivity(intent);
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * Same Google picker as signIn, but without the location check first.
     */
    public void onClickSocialLogin(View view) {


        try {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }

    }


    /**
     * Validation runs first, and only the first failing rule's message is shown, with no request
     * made. For example, an empty email gives "Please enter Email." even if the password is also
     * empty. A well-formed email with an empty password gives "Please enter Password."
     */
    public void onLoginClicked(View view) throws JSONException, IOException {

        try {
            testTheLocationEnable();
            EditText emailField = (EditText) findViewById(R.id.usenameField);
            EditText passwordField = (EditText) findViewById(R.id.passwordField);

            String message = "";
            if (emailField.getText() != null && emailField.getText().length() != 0) {
                if (!Utils.isValidEmail(emailField.getText().toString())) {
                    message = "Please enter valid Email.";
                } else if (passwordField.getText() == null || passwordField.getText().length() == 0) {
                    message = "Please enter Password.";
                }
            } else {
                message = "Please enter Email.";
            }

            if (message.length() != 0) {
                ServerConnection.getInstance().showLongToastMessage(message);
            } else {

                // The loader is hidden again in both server callbacks.
                LoadingView.getInstance().setVisible(true);
                LoginUserRequestModel loginUserRequestModel = new LoginUserRequestModel();
                loginUserRequestModel.setEmail(emailField.getText().toString());
                loginUserRequestModel.setPassword(passwordField.getText().toString());
                String requestString = loginUserRequestModel.getJSONString();

                // The outer try covers only building and sending the request; the server's answer
                // is handled inside this callback.
                ServerConnection.getInstance().post("login", requestString,
                        new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                LoadingView.getInstance().setVisible(false);
                                ServerConnection.getInstance().showToastMessage(e.getMessage());
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {

                                // A response with a non-success HTTP status shows nothing; the
                                // loader is still hidden at the end.
                                if (response.isSuccessful()) {
                                    try {
                                        String responseStr = response.body().string();

                                        JSONObject jsonObject = new JSONObject(responseStr);
                                        // getString turns a numeric status into text, so both "1"
                                        // and 1 in the JSON pass the case-insensitive comparison.
                                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                                            // data must be present, not JSON null and not empty as
                                            // text; otherwise the server's message is shown
                                            // instead.
                                            if (jsonObject.has("data") && !jsonObject.isNull("data") && jsonObject.getString("data").length() != 0) {
                                                JSONObject userJson = null;
                                                try {
                                                    // If data is not an object, the error message is
                                                    // shown and userJson is still handed to the model as
                                                    // null.
                                                    userJson = jsonObject.getJSONObject("data");
                                                } catch (JSONException e) {

                                                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                                                }

                                                LoginUser.getInstance().setJSONObjectTOModel(userJson);
                                                // Saving comes before setLoginDataToObject, which
                                                // reloads LoginUser before it tests the user id and
                                                // moves on to MainActivity.
                                                LoginUser.getInstance().saveLoginUserDataToLocalDB();
                                                setLoginDataToObject();
                                            } else {
                                                try {
                                                    String successMessage = jsonObject.getString("message");
                                                    ServerConnection.getInstance().showLongToastMessage(successMessage);
                                                } catch (Exception e) {

                                                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                                                }
                                            }
                                        } else {
                                            // Any status other than "1" shows the server's
                                            // message; if the message is missing, the JSON error
                                            // text is shown instead.
                                            try {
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

                                // Runs for every response, whether successful or not, so the
                                // loader never stays up after an answer.
                                LoadingView.getInstance().setVisible(false);
                            }
                        });
            }
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }


    /**
     * This is the shared end of the Facebook and Google paths. The name is checked before the
     * email, so when both are missing only the name message appears. The network call and its
     * response handling mirror onLoginClicked.
     */
    public void startLoginWithSocialNetwork(int type, String name, String email) throws JSONException, IOException {
        try {
            String message = "";
            if (name == null || name.length() == 0) {
                message = "Can't able to get Name, Please try again.";
            } else if (email == null || email.length() == 0) {
                message = "Can't able to get Email, Please try again.";
            }

            if (message.length() != 0) {
                // The loader that a social sign-in showed is hidden here, as no request follows.
                LoadingView.getInstance().setVisible(false);
                ServerConnection.getInstance().showLongToastMessage(message);
            } else {

                LoadingView.getInstance().setVisible(true);
                SocialLoginUserRequestModel socialLoginUserRequestModel = new SocialLoginUserRequestModel();
                socialLoginUserRequestModel.setEmail(email);
                socialLoginUserRequestModel.setName(name);
                // Address and coordinates are whatever getLocation left behind; with no location
                // read, the coordinates are sent as ",".
                socialLoginUserRequestModel.setAddress(addressText);
                socialLoginUserRequestModel.setCoordinates(latitude+","+longitude);
                String requestString = socialLoginUserRequestModel.getJSONString();

                // Results follow the same rule as the password login: status "1" with a non-empty
                // data object is saved and leads on to MainActivity, and anything else shows the
                // server's message.
                ServerConnection.getInstance().post("social_login", requestString,
                        new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                LoadingView.getInstance().setVisible(false);
                                ServerConnection.getInstance().showToastMessage(e.getMessage());
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {

                                // A non-success HTTP status shows nothing; only the loader is
                                // hidden.
                                if (response.isSuccessful()) {
                                    try {
                                        String responseStr = response.body().string();

                                        JSONObject jsonObject = new JSONObject(responseStr);
                                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                                            // The same presence, null and emptiness check on data
                                            // as in the password login.
                                            if (jsonObject.has("data") && !jsonObject.isNull("data") && jsonObject.getString("data").length() != 0) {
                                                JSONObject userJson = null;
                                                try {
                                                    userJson = jsonObject.getJSONObject("data");
                                                } catch (JSONException e) {

                                                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                                                }

                                                LoginUser.getInstance().setJSONObjectTOModel(userJson);
                                                LoginUser.getInstance().saveLoginUserDataToLocalDB();
                                                // Runs after the save so the reload inside
                                                // setLoginDataToObject can find the new user id.
                                                setLoginDataToObject();
                                            } else {
                                                try {
                                                    String successMessage = jsonObject.getString("message");
                                                    ServerConnection.getInstance().showLongToastMessage(successMessage);
                                                } catch (Exception e) {

                                                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                                                }
                                            }
                                        } else {
                                            try {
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

                                // Hides the loader for every answer, including the cases that
                                // showed no message.
                                LoadingView.getInstance().setVisible(false);
                            }
                        });

            }
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }


    /**
     * Connection failures reported by the auto-managed client are ignored here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Scans the enabled providers for their last known fix and keeps the one with the smallest
     * accuracy radius; no new fix is requested.
     */
    private void getLocation() {
        try {
            LocationManager mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = mLocationManager.getProviders(true);
            Location bestLocation = null;

            for (String p : providers) {
                // Either fine or coarse permission is enough; without both, the method returns
                // before any field changes.
                if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)) {
                    return;
                }
                Location l = mLocationManager.getLastKnownLocation(p);
                if (l == null) {
                    continue;
                }
                // Keep the most accurate last known location
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
            if (bestLocation != null) {
                // Coordinates are stored as decimal text; for example, 12.5 becomes "12.5".
                latitude = bestLocation.getLatitude() + "";
                longitude = bestLocation.getLongitude() + "";

                // The address is looked up from the text coordinates just stored, so it matches
                // the chosen fix.
                addressText = Utils.getCompleteAddressString(latitude, longitude);
            } else {
                // None of the enabled providers had a fix, so the fields keep their previous
                // values.
                ServerConnection.getInstance().showLongToastMessage("Please turn on your Location for better results.");
            }
        } catch (Exception e) {
            ServerConnection.getInstance().showLongToastMessage(e.getMessage());
        }

    }


}
