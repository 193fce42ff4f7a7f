/*
 * Drives the account screens end to end in Robolectric against one shared backend server: email
 * login, registration, forgot password, the professional request, social sign-in, profile editing
 * and logout. Tests type into fields, click buttons by their visible text through AppRun, and run
 * the main looper until the expected toast, dialog or next activity appears. Users are seeded by
 * posting straight to the backend. Results are checked both on screen and in the backend's stored
 * users or requests. AppRun keeps one backend for the whole run, so each test uses its own email
 * and registrations cannot collide.
 */
package com.mirelin.otj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.mirelin.otj.helper.Global;
import com.mirelin.otj.models.LoginUser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // AppRun.backend starts the server only on its first call. Later tests get the same
        // instance, with every user registered so far still stored.
        backend = AppRun.backend(0);
    }

    @After
    public void tearDown() {
        // Clears the social accounts that socialSignInFindsOrCreatesTheUser sets, so later tests
        // start without one.
        LoginManager.setTestAccount(null, null);
        Auth.setTestAccount(null, null);
    }

    @Test
    public void emailLoginChecksTheFieldsAndKeepsTheLogin() throws Exception {
        register("acct-login@example.com");
        Activity login = loginScreen();
        // Each step fills one more field, so the toasts prove the order of the checks. The order
        // is: empty email, malformed email, missing password, then a wrong password rejected by
        // the server.
        expect(login, "Login", 0, "", "Please enter Email.",
                R.id.usenameField, "acct-login", "Please enter valid Email.",
                R.id.usenameField, "acct-login@example.com", "Please enter Password.",
                R.id.passwordField, "wrong", "Invalid email or password.");
        type(login, R.id.passwordField, "pass123");
        AppRun.click(login, "Login");
        opensMain(login);
        assertEquals(user("acct-login@example.com").getString("id"), LoginUser.getInstance().getUserId());

        // A second launch must skip the login form and finish straight into the main screen, which
        // proves the login was stored.
        opensMain(loginScreen());
    }

    @Test
    public void registrationChecksTheFieldsInOrderAndLogsTheNewUserIn() throws Exception {
        register("acct-taken@example.com");
        // Gives the app a location, so the new user's coordinates can be checked as 12.97,77.59
        // below.
        fixAt(12.97, 77.59);
        Activity login = loginScreen();
        AppRun.click(login, "Register");
        // peekNextStartedActivity leaves the intent in place for AppRun.next. Key_ViewFor 1 opens
        // the form for registration, while My Info opens the same fields with 2.
        assertEquals(1, shadowOf(login).peekNextStartedActivity().getIntExtra("Key_ViewFor", 0));
        Activity reg = AppRun.next(login);
        // The pincode is typed before the chain because no step below checks it, yet the stored
        // zipcode must be 560001.
        type(reg, R.id.reg_pincodeField, "560001");
        // The last step passes every local check, so the server's answer for the email registered
        // above ends the chain.
        expect(reg, "Register", 0, "", "Please enter Name.",
                R.id.reg_nameField, "Ravi", "Please enter Email.",
                R.id.reg_emailField, "ravi", "Please enter valid Email.",
                R.id.reg_emailField, "acct-taken@example.com", "Please enter Password.",
                R.id.reg_PWDField, "pass123", "Please enter Confirm Password.",
                R.id.reg_confirmPWDField, "pass12", "Password and Confirm Password are not matched.",
                R.id.reg_confirmPWDField, "pass123", "Please enter Phone Number.",
                R.id.reg_phoneNumberField, "12", "Please enter valid Phone Number.",
                R.id.reg_phoneNumberField, "9000000002", "Please enter Address.",
                R.id.locationEditField_id, "1 Park Street", "Email already registered.");
        type(reg, R.id.reg_emailField, "acct-reg@example.com");
        AppRun.click(reg, "Register");
        opensMain(reg);
        JSONObject user = user("acct-reg@example.com");
        assertEquals(user.getString("id"), LoginUser.getInstance().getUserId());
        assertEquals("Ravi|pass123|9000000002|1 Park Street|560001|12.97,77.59",
                join(user, "name", "password", "phone", "address", "zipcode", "coordinates"));
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() throws Exception {
        register("acct-forgot@example.com");
        Activity login = loginScreen();
        AppRun.click(login, "Forgot password?");
        Activity forgot = AppRun.next(login);
        expect(forgot, "Send", 0, "", "Please enter Email.",
                R.id.forgotPassword_id, "acct-forgot", "Please enter valid Email.",
                R.id.forgotPassword_id, "acct-nobody@example.com", "Email not registered.");
        type(forgot, R.id.forgotPassword_id, "acct-forgot@example.com");
        // A forgotpassword reply is queued before Send is clicked. The dialog awaited below must
        // start with the text that names the typed email.
        backend.answerNext("forgotpassword", "{\"status\":\"1\",\"message\":\"Password reset instructions have been sent.\"}", true);
        AppRun.click(forgot, "Send");
        // Waits for the loader to close before Send is clicked a second time.
        AppRun.waitFor(() -> !AppRun.loading());
        AppRun.click(forgot, "Send");
        AlertDialog dialog = dialog("Password reset instructions have been sent to acct-forgot@example.com.");
        // The screen stays open while the dialog shows and finishes only after the negative
        // button.
        assertFalse(forgot.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.waitFor(forgot::isFinishing);
    }

    /**
     * FixedGeocoder replaces Geocoder for this test only, so the fix resolves to the single
     * address checked on the form.
     */
    @Test
    @Config(shadows = FixedGeocoder.class)
    public void requestForProfessionalSendsTheChosenTypeAndCity() throws Exception {
        fixAt(12.97, 77.59);
        Activity login = loginScreen();
        AppRun.click(login, "Request for professional");
        // Built with create and start only, leaving resume to the test. Submit at this point must
        // be refused because no business type is chosen yet.
        ActivityController<RequestForProfessionalActivity> controller = Robolectric.buildActivity(
                RequestForProfessionalActivity.class, shadowOf(login).getNextStartedActivity()).create().start();
        Activity pro = controller.get();
        assertEquals("12 MG Road, Bangalore", shown(pro, R.id.locationEditField_id));
        type(pro, R.id.req_pro_nameField, "Kiran");
        type(pro, R.id.req_pro_emailField, "acct-pro@example.com");
        AppRun.click(pro, "Submit");
        assertEquals("Please select the Type Of Business.", ShadowToast.getTextOfLatestToast());

        // The next getservice_types reply has a data member that is not a list. The spinner is
        // checked only after a second pause and resume, each followed by a wait for the loader.
        backend.answerNext("getservice_types", AppRun.NOT_A_LIST, false);
        controller.resume().visible();
        AppRun.waitFor(() -> !AppRun.loading());
        controller.pause().resume();
        AppRun.waitFor(() -> !AppRun.loading());
        Spinner types = (Spinner) pro.findViewById(R.id.req_pro_typeSpinner);
        // Position 2 is Plumbing. The request below carries 3 as its service_type_id alongside
        // that name, and city position 2 is sent as Pune.
        assertEquals(10, types.getCount());
        assertEquals("Plumbing", types.getItemAtPosition(2));
        types.setSelection(2);
        ((Spinner) pro.findViewById(R.id.req_pro_citySpinner)).setSelection(2);
        type(pro, R.id.req_pro_phonenumberField, "9000000003");
        // Because the condition is already true, waitFor idles the main looper once and returns,
        // letting the selections settle before Submit.
        AppRun.waitFor(() -> true);
        AppRun.click(pro, "Submit");
        AlertDialog dialog = dialog("Thank you for contacting OTJ.");
        // Picks this test's request out of everything the backend received, matching by email.
        JSONObject request = backend.professionalRequests().stream()
                .filter(r -> r.optString("email").equals("acct-pro@example.com")).findFirst().get();
        assertEquals("Kiran|9000000003|3|Plumbing|Pune|12 MG Road, Bangalore|12.97,77.59",
                join(request, "name", "phone", "service_type_id", "service_type_name", "city", "address", "coordinates"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(pro::isFinishing);
    }

    @Test
    public void socialSignInFindsOrCreatesTheUser() throws Exception {
        Activity login = loginScreen();
        // Opened before any sign-in, because the first screen finishes once a sign-in succeeds and
        // the Google step needs a screen still open.
        Activity second = loginScreen();
        login.findViewById(R.id.login_button).performClick();
        google(login);
        // With no test account set, neither button may sign in: the screen stays open and no
        // dialog is shown.
        AppRun.waitFor(() -> true);
        assertFalse(login.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        LoginManager.setTestAccount("Meera", "acct-social@example.com");
        login.findViewById(R.id.login_button).performClick();
        opensMain(login);
        JSONObject user = user("acct-social@example.com");
        assertEquals("Meera", user.getString("name"));
        assertEquals(user.getString("id"), LoginUser.getInstance().getUserId());

        Auth.setTestAccount("Meera S", "acct-social@example.com");
        google(second);
        opensMain(second);
        // Google returns the same email under a different name. The unchanged user id shows that
        // the existing user was found rather than a second one created.
        assertEquals(user.getString("id"), LoginUser.getInstance().getUserId());
    }

    @Test
    public void myInfoUpdatesTheProfile() throws Exception {
        Activity main = AppRun.logIn("acct-profile@example.com");
        // clickRow asserts the row title before clicking, so a reordered drawer fails here instead
        // of opening the wrong screen.
        clickRow(main, R.id.drawer_list_view, 10, "My Account");
        Activity account = AppRun.next(main);
        clickRow(account, R.id.myAccountListView, 1, "My Info");
        assertEquals(2, shadowOf(account).peekNextStartedActivity().getIntExtra("Key_ViewFor", 0));
        Activity profile = AppRun.next(account);
        // The values seeded by AppRun.logIn must be shown prefilled.
        assertEquals("Asha Rao|acct-profile@example.com|9876543210|12 MG Road|560001", shown(profile, R.id.reg_nameField,
                R.id.reg_emailField, R.id.reg_phoneNumberField, R.id.locationEditField_id, R.id.reg_pincodeField));
        type(profile, R.id.reg_nameField, "Asha Iyer");
        type(profile, R.id.reg_phoneNumberField, "9000000009");
        type(profile, R.id.locationEditField_id, "2 Lake Road");
        type(profile, R.id.reg_pincodeField, "560002");
        AppRun.click(profile, "Update");
        // The wait covers both the toast and the zipcode stored under Login_Zipcode in the Mypref
        // preferences, so the checks below run only after both.
        AppRun.waitFor(() -> ShadowToast.showedToast("Profile updated successfully.")
                && "560002".equals(profile.getSharedPreferences("Mypref", 0).getString(Global.Login_Zipcode, "")));
        LoginUser u = LoginUser.getInstance();
        assertEquals("Asha Iyer|9000000009|2 Lake Road|560002", u.getName() + "|" + u.getPhone() + "|" + u.getAddress() + "|" + u.getZipcode());
        // The backend copy must match too, which shows the change reached the server and not only
        // the device.
        assertEquals("Asha Iyer|9000000009", join(user("acct-profile@example.com"), "name", "phone"));
    }

    @Test
    public void logoutFromTheDrawerClearsTheLogin() throws Exception {
        Activity main = AppRun.logIn("acct-logout@example.com");
        clickRow(main, R.id.drawer_list_view, 11, "Logout");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure, you want to logout?", shadowOf(dialog).getMessage());
        // The main screen must finish and start LoginActivity, which must itself stay open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(main::isFinishing);
        Activity login = AppRun.next(main);
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(login.isFinishing());
    }

    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "12 MG Road, Bangalore");
            return Collections.singletonList(address);
        }
    }

    /** Grants the location permission, with a last known fix at the given place. */
    private static void fixAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Creates the account on the backend without the UI. Its password, pass123, is the one the
     * login test types.
     */
    private static void register(String email) throws Exception {
        AppRun.post("register", new JSONObject().put("name", "Asha").put("email", email).put("password", "pass123")
                .put("phone", "9000000001").put("address", "1 Park Street").put("zipcode", "560001"));
    }

    private JSONObject user(String email) {
        // findFirst().get() throws when no stored user has the email, so the test fails at the
        // lookup.
        return backend.users().stream().filter(u -> u.optString("email").equals(email)).findFirst().get();
    }

    private static String join(JSONObject object, String... keys) {
        // optString turns a missing key into "", so a missing phone shows as Ravi||... instead of
        // throwing.
        return Arrays.stream(keys).map(object::optString).collect(Collectors.joining("|"));
    }

    private static String shown(Activity screen, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> ((TextView) screen.findViewById(id)).getText()).collect(Collectors.joining("|"));
    }

    private static Activity loginScreen() {
        // launch creates the launcher activity, and next opens the screen it starts, which these
        // tests treat as the login screen.
        return AppRun.next(AppRun.launch());
    }

    private static void google(Activity login) {
        login.findViewById(R.id.sign_in_button).performClick();
        // Feeds RESULT_OK with an empty intent back for the activity that the sign-in button
        // started, as if that screen had returned.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
    }

    private static AlertDialog dialog(String start) {
        // Matches by prefix and keeps waiting, because an earlier dialog stays the latest until a
        // new one appears. String.valueOf turns a null message into "null", so the check cannot
        // throw.
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(start));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void opensMain(Activity from) {
        AppRun.waitFor(from::isFinishing);
        // getNextStartedActivity consumes the intent it returns.
        assertEquals(MainActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void clickRow(Activity screen, int listId, int position, String title) {
        ListView list = (ListView) screen.findViewById(listId);
        assertEquals(title, list.getAdapter().getItem(position));
        // Builds the row view from the adapter and passes the position as the id too, so the
        // list's item click listener fires for that row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Steps of (field id or 0, text typed there, toast the button then shows). */
    private static void expect(Activity screen, String button, Object... steps) {
        // steps is read in triples; a length that is not a multiple of three throws on the missing
        // element. Example: (0, "", "Please enter Email.") only clicks, then waits for that toast.
        for (int i = 0; i < steps.length; i += 3) {
            // A field id of 0 means click without typing. Fields typed in earlier steps keep their
            // text.
            if ((int) steps[i] != 0) {
                type(screen, (int) steps[i], (String) steps[i + 1]);
            }
            AppRun.click(screen, button);
            // steps[i + 2] is copied into a local because the lambda below cannot capture the
            // changing i.
            Object message = steps[i + 2];
            AppRun.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
