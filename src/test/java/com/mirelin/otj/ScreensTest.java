/*
 * Checks the drawer menus and the simple screens they open, for a guest and for a logged-in user,
 * along with offers, careers, the blank screen, the loading dialog and the rate prompt. Drawer
 * rows are clicked by position through pick, which clears earlier started intents and returns the
 * one this click produced; open then starts that intent as an activity. Call, mail, SMS and share
 * actions are checked as intents rather than run. Backend replies are primed and posted data is
 * read back through the backend field, which is set before each test.
 */
package com.mirelin.otj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirelin.otj.adapters.OffersListAdapter;
import com.mirelin.otj.adapters.TestimonialListAdapter;
import com.mirelin.otj.helper.LoadingView;
import com.mirelin.otj.models.OffersListModel;
import com.mirelin.otj.models.TestimonialListModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Backend stub used for priming replies and for reading back careers submissions.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend(0);
    }

    @Test
    public void guestDrawerOpensEachScreen() throws Exception {
        // Launching without a login lands on the login screen, whose drawer is the guest menu.
        Activity login = AppRun.next(AppRun.launch());
        assertEquals(Arrays.asList("Home", "How it works?", "About us", "Testimonials", "Why us?", "Get in touch",
                "Terms & Conditions", "Share OTJ", "Login / Register"), drawerTitles(login));

        // Position 1 is How it works?; its steps show as number, heading and line, in order.
        assertEquals(Arrays.asList("How it Works", "1", "REQUEST QUOTE", "Best way to find professional for your job",
                "2", "CONFIRM", "Our team will connect to you as early as possible", "3", "HIRE THE BEST",
                "You get genuine workers at lowest price", "4", "PAYMENT", "Make payment"), shown(open(login, 1)));

        screen(open(login, 2), "About Us", "We are a team of service providers");

        // Primes the feedback reply with AppRun.NOT_A_LIST, waits for that load to end, then
        // reloads through onResume and expects three rows.
        backend.answerNext("getfeedback", AppRun.NOT_A_LIST, false);
        Activity testimonials = open(login, 3);
        ListView list = testimonials.findViewById(R.id.test_Listview);
        AppRun.waitFor(() -> !AppRun.loading());
        ((TestimonialsActivity) testimonials).onResume();
        AppRun.waitFor(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("Testimonials",
                "Ananya Rao, Bangalore", "The deep cleaning team was on time and left my flat spotless. Booking took two minutes.",
                "Rohit Mehra, Delhi", "An electrician came within the hour on a Sunday night. Very professional.",
                "Sneha Kulkarni, Pune", "Termite treatment was neat and the warranty gives real peace of mind."), shown(testimonials));
        // Keeps the first row's photo view; each check idles the main looper for 300 ms, until its
        // drawable is no longer the placeholder resource.
        ImageView photo = list.getChildAt(0).findViewById(R.id.test_imageview);
        AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.profileplacholder;
        });
        ((TestimonialListAdapter) list.getAdapter()).setNewData(new ArrayList<>(List.of(new TestimonialListModel()
                .fromJSON(new JSONObject().put("author", "Guest").put("location", "Pune")))));
        // Swapping in a single entry that has no image shows the placeholder again on that same
        // ImageView object.
        AppRun.waitFor(() -> list.getChildCount() == 1);
        assertEquals(R.drawable.profileplacholder, shadowOf(photo.getDrawable()).getCreatedFromResId());

        screen(open(login, 4), "Why Us", "One place for every service a home needs");

        // Position 5, Get in touch, is skipped here and covered by its own test.
        screen(open(login, 6), "Terms & Conditions", "Terms of Use");
        // Share OTJ at position 7 fires a chooser that wraps the share text.
        assertShare(pick(login, 7), "http://www.share-link.example");
    }

    @Test
    public void getInTouchCallsMailsAndTexts() {
        // Get in touch is drawer position 5; its rows are the address followed by four contact
        // actions.
        Activity touch = open(AppRun.next(AppRun.launch()), 5);
        assertEquals(Arrays.asList("Get in Touch",
                "#1, Ground Floor, Sample Street, Sample City-000000, Sample State, Country.",
                "Toll free 1800 000 0000", "Mail to info@company.example", "SMS INFO to 00000",
                "Call to +00 0000000000"), shown(touch));
        ListView list = touch.findViewById(R.id.get_Listview);
        ShadowActivity shadow = shadowOf(touch);

        // Row 1, toll free, first raises a permission request, answered here with RESULT_CANCELED.
        tap(list, 1);
        Intent denied = shadow.getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", denied.getAction());
        shadow.receiveResult(denied, Activity.RESULT_CANCELED, null);
        // With the rationale flag set, a second tap asks again for CALL_PHONE; granting it and
        // feeding the result back yields an ACTION_CALL intent.
        shadowOf(touch.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        tap(list, 1);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        touch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertCall(shadow.getNextStartedActivity(), "tel:1800 000 0000");

        // Row 2 opens a chooser whose wrapped intent is an rfc822 mail to one address.
        tap(list, 2);
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("info@contact.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Row 3 opens an smsto: view intent with a preset body.
        tap(list, 3);
        Intent sms = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:55555", sms.getDataString());
        assertEquals("OTJ", sms.getStringExtra("sms_body"));

        // With CALL_PHONE granted earlier in this test, row 4 starts the call without a new
        // request.
        tap(list, 4);
        assertCall(shadow.getNextStartedActivity(), "tel:+91 5550000000");
    }

    @Test
    public void loggedInDrawerShowsTextsSharesAndOpensAccount() throws Exception {
        // A logged-in user gets the longer drawer, ending in My Account and Logout.
        Activity main = AppRun.logIn("drawer.user@mail.example");
        assertEquals(Arrays.asList("Home", "Offers", "History", "My New Orders", "Testimonials", "Get in touch",
                "Terms & Conditions", "Privacy Policy", "Careers", "Share OTJ", "My Account", "Logout"), drawerTitles(main));

        screen(open(main, 6), "Terms & Conditions", "Terms of Use");
        screen(open(main, 7), "Privacy Policy", "Personal Information");

        // Share for a logged-in user carries a different link from the guest menu's.
        assertShare(pick(main, 9), "https://play.google.com/store/apps/details?id=com.mirelin.otj");

        // My Account lists two rows; each opens a screen with its own Key_ViewFor value and
        // toolbar title.
        Activity account = open(main, 10);
        assertEquals(Arrays.asList("My Account", "My Orders", "My Info"), shown(account));
        assertOpens(account, 0, OrdersActivity.class, 13, "My Orders");
        assertOpens(account, 1, RegistrationActivity.class, 2, "Profile");
    }

    @Test
    public void guestOnTheHomeScreenGetsTheGuestDrawer() {
        // Starting the home screen with no login still shows the guest drawer.
        Activity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(Arrays.asList("Home", "How it works?", "About us", "Testimonials", "Why us?", "Get in touch",
                "Terms & Conditions", "Share OTJ", "Login / Register"), drawerTitles(main));
        screen(open(main, 2), "About Us", "We are a team of service providers");
        // Login / Register at position 8 starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), pick(main, 8).getComponent().getClassName());
    }

    @Test
    public void offersListAndShareTheirCodes() throws Exception {
        Activity main = AppRun.logIn("offers.user@mail.example");
        // Primes the offers reply with AppRun.NOT_A_LIST, waits for that load to end, then reloads
        // with getOfferList and expects three offers.
        backend.answerNext("getoffers", AppRun.NOT_A_LIST, false);
        Activity offers = open(main, 1);
        ListView list = offers.findViewById(R.id.offersListView);
        AppRun.waitFor(() -> !AppRun.loading());
        ((OffersActivity) offers).getOfferList();
        AppRun.waitFor(() -> list.getChildCount() == 3);
        // Each offer row shows title, description, code and an expiry line prefixed Exp.
        assertEquals(Arrays.asList("Offers",
                "First Booking 20% Off", "20% off your first booking of any service, up to Rs. 500.", "WELCOME20", "Exp.Wed 31 Mar 2027",
                "Monsoon Pest Shield", "Flat Rs. 300 off on general pest control for 2 BHK and above.", "PEST300", "Exp.Fri 15 Jan 2027",
                "AC Summer Ready", "Service two ACs and get the third one serviced free.", "COOL3", "Exp.Mon 31 May 2027"), shown(offers));

        // Tapping offer row 1 shares its code through a chooser.
        tap(list, 1);
        Intent share = shadowOf(offers).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("PEST300", share.getStringExtra(Intent.EXTRA_TEXT));

        OffersListAdapter adapter = (OffersListAdapter) list.getAdapter();
        // Kept before filtering so it can be set back as the only data afterwards.
        OffersListModel first = (OffersListModel) adapter.getItem(0);
        // A code prefix filters down to one row, which becomes list position 0.
        assertEquals(1, AppRun.filter(adapter.getFilter(), list, "PEST"));
        assertEquals("PEST300", ((OffersListModel) list.getItemAtPosition(0)).getOffer_code());
        adapter.setNewData(new ArrayList<>(List.of(first)));
        // An empty query keeps every row of the new one-item data.
        assertEquals(1, AppRun.filter(adapter.getFilter(), list, ""));
    }

    @Test
    public void careersChecksTheFormAndSendsTheApplication() throws Exception {
        Activity main = AppRun.logIn("careers.user@mail.example");
        // Primes the jobs reply with AppRun.NOT_A_LIST; the spinner is filled later by an onResume
        // reload.
        backend.answerNext("getalljobs", AppRun.NOT_A_LIST, false);
        Activity careers = open(main, 8);
        Spinner jobs = careers.findViewById(R.id.job_Spinner);
        AppRun.waitFor(() -> !AppRun.loading());

        // Parallel arrays: each step sets fields[i] to values[i], presses Submit and expects
        // messages[i], and 0 marks a step that sets nothing. Traced: step 0 sets nothing and gets
        // the name error, step 1 fills the name and gets the experience error, and step 6 fills a
        // valid phone and gets the address error.
        int[] fields = {0, R.id.nameField, R.id.experienceField, R.id.emailField, R.id.emailField,
                R.id.phoneNumberField, R.id.phoneNumberField};
        String[] values = {"", "Kavya Nair", "4", "kavya.nair", "kavya.nair@mail.example", "12345", "9876543210"};
        String[] messages = {"Please enter Name.", "Please enter Total Experience.", "Please enter Email.",
                "Please enter valid Email.", "Please enter Phone Number.", "Please enter valid Phone Number.",
                "Please enter Address."};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != 0) {
                careers.<EditText>findViewById(fields[i]).setText(values[i]);
            }
            AppRun.click(careers, "Submit");
            AppRun.waitFor(() -> true);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // Same as Profile copies the profile address into the address field.
        careers.findViewById(R.id.sameAsProfile_id).performClick();
        assertEquals("12 MG Road", careers.<EditText>findViewById(R.id.locationEditField_id).getText().toString());
        careers.<EditText>findViewById(R.id.notiecePeriodField).setText("30 days");
        careers.<EditText>findViewById(R.id.moreAboutYouField).setText("Kotlin and Java");
        // The onResume reload after this submit fills the job spinner with four entries, and the
        // job at index 2 is then chosen.
        AppRun.click(careers, "Submit");
        AppRun.waitFor(() -> !AppRun.loading());
        ((CarrersActivity) careers).onResume();
        AppRun.waitFor(() -> jobs.getCount() == 4);
        assertEquals("Android Developer", jobs.getItemAtPosition(2));
        jobs.setSelection(2);
        // The size before the final submit is the index of the application that submit posts.
        int before = backend.careers().size();
        AppRun.click(careers, "Submit");
        // Success is marked by an alert whose message starts with the thanks text.
        AppRun.waitFor(() -> dialog("Thanks for showing interest in joining us.") != null);

        // The posted job id and title come from spinner index 2; the other values come from the
        // form fields.
        JSONObject sent = backend.careers().get(before);
        assertEquals(Arrays.asList("3", "Android Developer", "Kavya Nair", "4", "kavya.nair@mail.example", "9876543210",
                "30 days", "Kotlin and Java", "12 MG Road"), Arrays.asList(sent.getString("job_id"), sent.getString("job_title"),
                sent.getString("name"), sent.getString("total_exp"), sent.getString("email_address"),
                sent.getString("phone"), sent.getString("notice_peroid"), sent.getString("personal_details"), sent.getString("address")));

        // The positive button of the thanks alert finishes the careers screen.
        dialog("Thanks").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(careers::isFinishing);
    }

    @Test
    public void blankScreenShowsTheTitleItIsGiven() {
        // The toolbar title comes from the Key_Title extra.
        Activity blank = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class)
                .putExtra("Key_Title", "Notifications"));
        assertEquals("Notifications", title(blank));
    }

    @Test
    public void loaderIsDismissedAfterALoadAndShowsAgain() {
        // The loading dialog shown at start must be dismissed once the load completes.
        AppRun.start(new Intent(RuntimeEnvironment.getApplication(), TestimonialsActivity.class).putExtra("Key_Title", "Testimonials"));
        Dialog loader = ShadowDialog.getLatestDialog();
        AppRun.waitFor(() -> !loader.isShowing());
        assertTrue(shadowOf(loader).hasBeenDismissed());
        // Showing the loader again creates a new dialog rather than reshowing the dismissed one.
        LoadingView.getInstance().setVisible(true);
        assertTrue(ShadowDialog.getLatestDialog() != loader && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ratePromptComesOnTheThirdLaunchTwoDaysOn() throws Exception {
        // The first login records a launch count of 1 in the apprater preferences.
        SharedPreferences rater = AppRun.logIn("rater.user@mail.example").getSharedPreferences("apprater", 0);
        assertEquals(1, rater.getLong("launch_count", 0));
        // Moves the first-launch time back two days and one minute: 2 * 24 * 3600 * 1000 is
        // 172,800,000 ms, plus 60,000 ms, so the two-day mark has already passed; 1000L keeps the
        // product in long arithmetic.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L - 60000).commit();
        // The second launch reaches the home screen without showing the prompt.
        assertEquals(MainActivity.class, AppRun.next(AppRun.next(AppRun.launch())).getClass());
        assertNull(dialog("If you enjoy using OTJ"));

        // The third launch shows the prompt; its negative button closes it, and a fourth launch
        // shows no prompt.
        AppRun.next(AppRun.next(AppRun.launch()));
        dialog("If you enjoy using OTJ").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.waitFor(() -> dialog("If you enjoy using OTJ") == null);
        AppRun.next(AppRun.next(AppRun.launch()));
        assertNull(dialog("If you enjoy using OTJ"));
    }

    /**
     * Empties the started-intent queue first, so the returned intent is the one this click
     * produced. The row view comes from the adapter rather than getChildAt, so rows that are not
     * laid out can still be clicked; position and id are both the index. Returns null if the click
     * starts nothing.
     */
    private static Intent pick(Activity activity, int position) {
        ListView list = drawerList(activity);
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Starts the intent picked from drawer row position as a new activity.
     */
    private static Activity open(Activity activity, int position) {
        return AppRun.start(pick(activity, position));
    }

    /**
     * The drawer list lives in the navigation drawer fragment's view, not directly in the activity
     * layout.
     */
    private static ListView drawerList(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer)
                .getView().findViewById(R.id.drawer_list_view);
    }

    /**
     * Builds each row view from the adapter and reads its title, which covers rows that are off
     * screen as well.
     */
    private static List<String> drawerTitles(Activity activity) {
        ListView list = drawerList(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(list.getAdapter().getView(i, null, list).<TextView>findViewById(R.id.drawer_row_title).getText().toString());
        }
        return titles;
    }

    /**
     * A share is a chooser titled Share via that wraps a send intent carrying the given text.
     */
    private static void assertShare(Intent chooser, String text) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The first text must be the title and the second must begin with start; the assertion message
     * shows the full second text on failure.
     */
    private static void screen(Activity activity, String title, String start) {
        List<String> texts = shown(activity);
        assertEquals(title, texts.get(0));
        assertTrue(texts.get(1), texts.get(1).startsWith(start));
    }

    /**
     * Taps an account row, checks the Key_ViewFor extra of the started intent, starts it, then
     * checks its class and toolbar title.
     */
    private static void assertOpens(Activity account, int row, Class<?> type, int viewFor, String title) {
        tap(account.findViewById(R.id.myAccountListView), row);
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(viewFor, intent.getIntExtra("Key_ViewFor", 0));
        Activity opened = AppRun.start(intent);
        assertEquals(type, opened.getClass());
        assertEquals(title, title(opened));
    }

    private static void assertCall(Intent call, String number) {
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(number, call.getDataString());
    }

    /**
     * Returns the first showing AlertDialog whose message starts with the prefix, or null.
     * String.valueOf turns a missing message into the text null, so startsWith is never called on
     * null.
     */
    private static AlertDialog dialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith(message)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * Uses the laid-out child at position, so that row must already be on screen.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Passes waitFor a condition that is already true, then reads the texts of the whole window.
     */
    private static List<String> shown(Activity activity) {
        AppRun.waitFor(() -> true);
        return AppRun.texts(activity.getWindow().getDecorView());
    }

    /**
     * Reads the toolbar title; the blank screen and the screens opened from My Account are checked
     * this way.
     */
    private static String title(Activity activity) {
        return activity.<Toolbar>findViewById(R.id.toolbar).getTitle().toString();
    }
}
