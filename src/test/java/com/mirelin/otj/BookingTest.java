/*
 * Drives the booking flow through real screens under Robolectric: the logged-in home list of
 * categories and cities, service types and their sub-types, the details and options screens, the
 * booking form and the orders lists. Each test logs in with its own email through AppRun. It moves
 * forward by clicking views and picks up the next screen from the started intent with AppRun.open.
 * The private helpers chain in a fixed order (home, category, details, options), so a later helper
 * passes through every earlier screen first. Backend replies are primed through AppRun.backend(0),
 * and posted quotes are read back from it to check what the app sent.
 */
package com.mirelin.otj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirelin.otj.adapters.QuotesListAdapter;
import com.mirelin.otj.helper.Global;
import com.mirelin.otj.models.LoginUser;
import com.mirelin.otj.models.QuotesListModel;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BookingTest {

    @Before
    public void setUp() throws Exception {
        // Calls AppRun.backend(0) before any screen is launched; every test reaches the backend
        // through this same index.
        AppRun.backend(0);
    }

    @Test
    public void homeTakesTheFirstCityPicksAnotherAndSearchesCategories() throws Exception {
        // Builds an image address from the backend URL by swapping the api/ segment for an image
        // path, so the primed category points at the same host.
        String image = AppRun.backend(0).url().replace("api/", "images/garden.png");
        // Primes the next category-list reply with a one-item list before logging in; the checks
        // below wait for the reload through getCategoryList and then expect five rows.
        AppRun.backend(0).answerNext("getcategory_list", "{\"status\":\"1\",\"message\":\"\",\"data\":[{\"id\":\"9\","
                + "\"cat_name\":\"Gardening\",\"desc\":\"\",\"image\":\"" + image + "\"}]}", false);
        Activity main = home("bk-home@x.test");
        TextView city = main.findViewById(R.id.cityNameField);
        ListView categories = main.findViewById(R.id.serviceListView);
        // The city field starts on the first entry of the city list opened below.
        assertEquals("Bangalore", city.getText().toString());
        AppRun.waitFor(() -> !AppRun.loading());
        ((MainActivity) main).getCategoryList();
        AppRun.waitFor(() -> categories.getChildCount() == 5);

        // Opening the city picker lists five cities in a fixed order.
        city.performClick();
        ListView cities = main.findViewById(R.id.locationListView);
        AppRun.waitFor(() -> cities.getChildCount() == 5);
        assertEquals(List.of("Bangalore", "Mumbai", "Pune", "Delhi", "Gurgaon"), AppRun.texts(cities));
        // Picking Delhi updates the label, stores its id under Global.Login_SelectedCityId in the
        // Mypref preferences and reloads the categories for that city, where one fewer is offered.
        shadowOf(cities).clickFirstItemContainingText("Delhi");
        assertEquals("Delhi", city.getText().toString());
        assertEquals("4", main.getSharedPreferences("Mypref", 0).getString(Global.Login_SelectedCityId, ""));
        AppRun.waitFor(() -> categories.getChildCount() == 4);
        assertFalse(AppRun.texts(categories).contains("Pest Control"));

        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Search ignores case and reaches beyond the visible title: the upper-case query matches a
        // category whose title does not contain it.
        search.setQuery("DOORSTEP", false);
        AppRun.waitFor(() -> categories.getChildCount() == 1);
        assertEquals("Repairs & Maintenance", AppRun.texts(categories).get(0));
        search.setQuery("emergency", false);
        AppRun.waitFor(() -> AppRun.texts(categories).get(0).equals("Emergency Services 24*7"));
        assertEquals(1, categories.getChildCount());
        // Clearing the query restores the full four-row list for the chosen city.
        search.setQuery("", false);
        AppRun.waitFor(() -> categories.getChildCount() == 4);
    }

    @Test
    public void serviceTypesExpandSubTypesAndOpenDetails() throws Exception {
        Activity main = home("bk-types@x.test");
        // Primes an AppRun.NOT_A_LIST reply for service types and opens Painting with it; the test
        // only waits for that load to end before going back to the home list.
        AppRun.backend(0).answerNext("getservice_types", AppRun.NOT_A_LIST, false);
        shadowOf((ListView) main.findViewById(R.id.serviceListView)).clickFirstItemContainingText("Painting");
        AppRun.open(main, ServiceTypesActivity.class);
        AppRun.waitFor(() -> !AppRun.loading());
        // category opens a second types screen from the same home activity, loaded normally this
        // time.
        Activity types = category(main, "Repairs & Maintenance");
        ExpandableListView list = types.findViewById(R.id.serv_serviceListView);
        // Three groups, each shown as a title followed by its description in the flattened text
        // list.
        AppRun.waitFor(() -> list.getChildCount() == 3);
        assertEquals(List.of("Plumbing", "Leaks, blockages and new fittings.", "Electrician", "Wiring, fittings and appliance points.",
                "AC Service & Repair", "Servicing, gas refill and repairs."), AppRun.texts(list));

        // Clicking a group with sub-types expands it in place; startedScreen confirms that no
        // screen with a component was started.
        shadowOf(list).clickFirstItemContainingText("Plumbing");
        assertTrue(list.isGroupExpanded(0));
        AppRun.waitFor(() -> AppRun.texts(list).contains("Water Tank Cleaning"));
        assertFalse(startedScreen(types));
        // Clicking a child opens the details screen for that sub-type: title, description and a
        // Continue button.
        shadowOf(list).clickFirstItemContainingText("Drain Blockage Removal");
        assertEquals(List.of("Drain Blockage Removal", "Mechanical snaking and jetting to clear clogged drains.", "Continue"),
                texts(AppRun.open(types, ServiceDetailsActivity.class)));

        // A click on this group opens its details directly rather than expanding it.
        shadowOf(list).clickFirstItemContainingText("AC Service & Repair");
        assertEquals("AC Service & Repair", texts(AppRun.open(types, ServiceDetailsActivity.class)).get(0));
    }

    @Test
    public void emergencyCategoryShowsItsHelpAndCallsOrTexts() throws Exception {
        // The emergency category shows a help text box on its types screen.
        Activity types = category(home("bk-emergency@x.test"), "Emergency Services 24*7");
        EditText help = types.findViewById(R.id.catDetails_TextField);
        assertTrue(help.isShown());
        assertTrue(help.getText().toString().matches("(?s)Help at any hour.*Burst pipes and water leaks.*broken locks"));
        // Clicking an emergency item starts no new screen.
        shadowOf((ExpandableListView) types.findViewById(R.id.serv_serviceListView)).clickFirstItemContainingText("Emergency Plumber");
        assertFalse(startedScreen(types));

        // The first Call raises a permission request intent, which the test answers with
        // RESULT_CANCELED.
        AppRun.click(types, "Call");
        shadowOf(types).receiveResult(started(types, i -> "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())),
                Activity.RESULT_CANCELED, null);
        // With the rationale flag set, a second Call still requests CALL_PHONE; granting it and
        // delivering the result through onRequestPermissionsResult leads to an ACTION_CALL intent
        // with a tel: number.
        shadowOf(types.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        AppRun.click(types, "Call");
        started(types, i -> "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(types).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(types.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        types.onRequestPermissionsResult(shadowOf(types).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:1800 000 0000", started(types, i -> Intent.ACTION_CALL.equals(i.getAction())).getData().toString());

        // SMS starts an ACTION_VIEW intent with an smsto: address.
        AppRun.click(types, "SMS");
        assertEquals("smsto:55555", started(types, i -> Intent.ACTION_VIEW.equals(i.getAction())).getData().toString());
    }

    @Test
    public void detailsFillAllSevenImageSlotsShowThePopupAndContinue() throws Exception {
        // details clicks the category and then the group, landing on the details screen of a group
        // that opens directly.
        Activity details = details("bk-details@x.test", "Home Cleaning", "Full Home Deep Cleaning");
        List<String> texts = texts(details);
        assertEquals("Full Home Deep Cleaning", texts.get(0));
        assertTrue(texts.get(1).startsWith("Dusting, scrubbing and vacuuming of all rooms"));
        // After the title and description come the seven image captions, then Continue.
        assertEquals(List.of("Living room", "Bedroom", "Kitchen", "Bathroom", "Windows", "Balcony", "Floor scrubbing", "Continue"),
                texts.subList(2, texts.size()));
        // Each of the seven scroll image slots must be filled and visible.
        for (int id : new int[]{R.id.scroll_image1, R.id.scroll_image2, R.id.scroll_image3, R.id.scroll_image4, R.id.scroll_image5,
                R.id.scroll_image6, R.id.scroll_image7}) {
            assertTrue(details.findViewById(id).isShown());
        }

        // Tapping the last image opens the popup overlay; its Close button hides it again.
        details.findViewById(R.id.scroll_image7).performClick();
        assertTrue(details.findViewById(R.id.imagePopup).isShown());
        AppRun.click(details, "Close");
        assertFalse(details.findViewById(R.id.imagePopup).isShown());
    }

    @Test
    public void optionsNeedADateThenOpenBookNowWithTheChoices() throws Exception {
        Activity options = options("bk-options@x.test", "Home Cleaning", "Full Home Deep Cleaning");
        LinearLayout boxes = options.findViewById(R.id.checkboxView);
        // Five checkbox options for this service; the last, Others, reveals a free-text field.
        assertEquals(List.of("1 BHK", "2 BHK", "3 BHK", "Villa", "Others"), AppRun.texts(boxes));

        // Continue is refused with a toast until a date is chosen, and no screen starts.
        AppRun.click(options, "Continue");
        assertEquals("Please Select Date.", ShadowToast.getTextOfLatestToast());
        assertFalse(startedScreen(options));

        AppRun.click(options, "2 BHK");
        AppRun.click(options, "Villa");
        AppRun.click(options, "Others");
        // The Others text field sits right after the five checkboxes, at child index 5 of the same
        // layout.
        EditText other = (EditText) boxes.getChildAt(5);
        assertTrue(other.isShown());
        other.setText("Balcony too");
        // pickDate sets the day seven days ahead and returns it in ISO form, which becomes the
        // first half of the date and slot extra.
        String day = pickDate(options, 7);
        ((Spinner) options.findViewById(R.id.quote_timeslotSpinner)).setSelection(1);
        AppRun.click(options, "Continue");

        // The booking screen is the first started intent with a component; implicit intents before
        // it are skipped.
        Intent book = started(options, i -> i.getComponent() != null);
        // Selected options are joined with | in click order, with the Others text taking the place
        // of the word Others; date and slot are joined the same way, spinner index 1 giving the
        // second time range.
        assertEquals(List.of(GetQuotesActivity.class.getName(), "Book Now", "21", "2 BHK|Villa|Balcony too", day + "|10:00 AM - 12:00 PM"),
                List.of(book.getComponent().getClassName(), book.getStringExtra("Key_Title"), "" + book.getIntExtra("Key_ViewFor", 0),
                        book.getStringExtra("Key_SelectedOptions"), book.getStringExtra("Key_SelectedDateTimeSlot")));
        // Unticking Others drops its text from the joined options.
        AppRun.click(options, "Others");
        AppRun.click(options, "Continue");
        assertEquals("2 BHK|Villa", started(options, i -> i.getComponent() != null).getStringExtra("Key_SelectedOptions"));
    }

    @Test
    public void bookingChecksTheFormInOrderThenSendsTheQuote() throws Exception {
        // Category, group, then sub-type: details expands Plumbing and then opens its Tap & Mixer
        // Repair child.
        Activity options = options("bk-booking@x.test", "Repairs & Maintenance", "Plumbing", "Tap & Mixer Repair");
        AppRun.click(options, "Replace");
        String day = pickDate(options, 5);
        AppRun.click(options, "Continue");
        Activity booking = AppRun.open(options, GetQuotesActivity.class);
        EditText name = booking.findViewById(R.id.quote_nameField);
        EditText email = booking.findViewById(R.id.quote_emailField);
        EditText phone = booking.findViewById(R.id.quote_phonenumberField);
        EditText address = booking.findViewById(R.id.locationEditField_id);
        // The form is prefilled from the logged-in profile and the stored city.
        assertEquals(List.of("Book Now", "Residential", "Commercial", "Asha Rao", "bk-booking@x.test", "9876543210", "City", "Bangalore"),
                texts(booking).subList(0, 8));

        // Name, email and phone are emptied so that each validation rule can be hit in turn.
        name.setText("");
        email.setText("");
        phone.setText("");
        // Each row holds a field, the value set on it after the click, and the toast that the
        // click must raise, so the toast always comes from the rule that is still failing. Traced:
        // an empty name gives Please enter Name. and then the name is set; the empty email fails
        // next and asha@ is set, which then fails the validity check, and so on down to the
        // address, left empty.
        Object[][] steps = {{name, "Asha Rao", "Please enter Name."}, {email, "asha@", "Please enter Email."},
            {email, "bk-booking@x.test", "Please enter valid Email."}, {phone, "12", "Please enter Phone Number."},
            {phone, "9876543210", "Please enter valid Phone Number."}, {address, "", "Please enter Address."}};
        for (Object[] step : steps) {
            booking.findViewById(R.id.bookNowButton).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
            ((EditText) step[0]).setText((String) step[1]);
        }
        // None of the refused clicks posted a quote carrying this email.
        assertTrue(AppRun.backend(0).quotes().stream().noneMatch(q -> q.optString("email").equals("bk-booking@x.test")));

        // Same as Profile copies the profile address into the address field.
        AppRun.click(booking, "Same as Profile");
        assertEquals("12 MG Road", address.getText().toString());
        AppRun.click(booking, "Commercial");
        booking.findViewById(R.id.bookNowButton).performClick();
        // A successful booking finishes this screen and the options screen behind it, and shows a
        // thank-you toast.
        AppRun.waitFor(booking::isFinishing);
        assertEquals("Thank you for booking your services with OTJ.", ShadowToast.getTextOfLatestToast());
        assertTrue(options.isFinishing());
        // The posted quote is found by email rather than by its position in the backend list.
        JSONObject q = AppRun.backend(0).quotes().stream().filter(x -> x.optString("email").equals("bk-booking@x.test")).findFirst().get();
        // The posted ids are those of the chosen category, group and sub-type; the date field
        // joins the picked day with the first slot, which the spinner shows when left untouched.
        assertEquals(List.of(LoginUser.getInstance().getUserId(), "2", "3", "103", "Replace", "1", day + "|08:00 AM - 10:00 AM", "Bangalore",
                "12 MG Road"), Stream.of("user_id", "cat_id", "service_type_id", "sub_service_id", "option", "quote_type", "date_time", "city",
                "address").map(q::optString).toList());
    }

    @Test
    public void ordersListTheUsersQuotesAndShowOneReadOnly() throws Exception {
        Activity main = home("bk-orders@x.test");
        String user = LoginUser.getInstance().getUserId();
        // One quote is dated three days ahead and the other in the past, so the History and My New
        // Orders lists each take one of them.
        String day = LocalDate.now().plusDays(3).toString();
        // Quotes are posted straight to the backend rather than through the form.
        AppRun.post("request_quote", quote(user, "2020-01-15|08:00 AM - 10:00 AM", "3", "6", "", "2 BHK"));
        AppRun.post("request_quote", quote(user, day + "|04:00 PM - 06:00 PM", "2", "3", "103", "Repair"));
        String past = "Asha Rao, Pest Control, General Pest Control";
        String next = "Asha Rao, Repairs & Maintenance, Plumbing - Tap & Mixer Repair";
        ListView drawer = main.findViewById(R.id.drawer_list_view);
        // Primes an AppRun.NOT_A_LIST reply for the quote list and opens History with it, only
        // waiting for that load to end; the later openings through orders() load normally.
        AppRun.backend(0).answerNext("getquote", AppRun.NOT_A_LIST, false);
        shadowOf(drawer).clickFirstItemContainingText("History");
        AppRun.open(main, OrdersActivity.class);
        AppRun.waitFor(() -> !AppRun.loading());
        // shown gives the title followed by the rows in List.toString form, here one row for each
        // list.
        assertEquals("History [" + past + "]", shown(orders(main, drawer, "History")));
        assertEquals("My New Orders [" + next + "]", shown(orders(main, drawer, "My New Orders")));

        // My Orders under My Account lists both quotes, the past one first.
        shadowOf(drawer).clickFirstItemContainingText("My Account");
        Activity account = AppRun.open(main, MyAccountActivity.class);
        Activity mine = orders(account, account.findViewById(R.id.myAccountListView), "My Orders");
        assertEquals("My Orders [" + past + ", " + next + "]", shown(mine));
        // Row 1 is the future quote; it opens the quote screen read-only, with every stored field
        // shown and the name field not focusable.
        shadowOf((ListView) mine.findViewById(R.id.ordersListView)).performItemClick(1);
        Activity quote = AppRun.open(mine, GetQuotesActivity.class);
        assertEquals(List.of("Quote Details", "Residential", "Commercial", "Repairs & Maintenance", "Plumbing", "Tap & Mixer Repair",
                "Repair", "Asha Rao", "bk-orders@x.test", "9876543210", "City", "Pune", day, "04:00 PM - 06:00 PM", "7 Park Street"),
                texts(quote));
        assertFalse(quote.findViewById(R.id.quote_nameField).isFocusable());

        ListView list = mine.findViewById(R.id.ordersListView);
        QuotesListAdapter quotes = (QuotesListAdapter) list.getAdapter();
        // The filter call returns the visible row count; the lower-case name query matches both
        // rows.
        assertEquals(2, AppRun.filter(quotes.getFilter(), list, "asha"));
        // After the adapter's data is narrowed to the second item, an upper-case city query still
        // matches it.
        quotes.setNewData(new ArrayList<>(List.of((QuotesListModel) quotes.getItem(1))));
        assertEquals(1, AppRun.filter(quotes.getFilter(), list, "PUNE"));
    }

    /**
     * Clicks a menu entry, opens the resulting orders screen and waits until its list has rows.
     */
    private static Activity orders(Activity from, ListView menu, String entry) {
        shadowOf(menu).clickFirstItemContainingText(entry);
        Activity orders = AppRun.open(from, OrdersActivity.class);
        ListView list = orders.findViewById(R.id.ordersListView);
        AppRun.waitFor(() -> list.getChildCount() > 0);
        return orders;
    }

    /**
     * Returns the title text and the order rows, for example My Orders [first row, second row].
     */
    private static String shown(Activity orders) {
        return texts(orders).get(0) + " " + AppRun.texts(orders.findViewById(R.id.ordersListView));
    }

    /**
     * Builds a request_quote body; name, email, phone, address and city are fixed, and only user,
     * ids, option and the date|slot value vary.
     */
    private static JSONObject quote(String user, String dateTime, String cat, String type, String sub, String option) throws Exception {
        return new JSONObject().put("user_id", user).put("cat_id", cat).put("service_type_id", type).put("sub_service_id", sub)
                .put("option", option).put("quote_type", "1").put("name", "Asha Rao").put("email", "bk-orders@x.test")
                .put("phone", "9876543210").put("address", "7 Park Street").put("city", "Pune").put("date_time", dateTime);
    }

    /**
     * Opens the date dialog, sets the day daysAhead from today and confirms it. DatePicker months
     * start at zero, so a March date passes getMonthValue 3 minus one, which is 2. Returns the day
     * in ISO form, which the date extras start with.
     */
    private static String pickDate(Activity options, int daysAhead) {
        options.findViewById(R.id.quote_DateTimeField).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LocalDate day = LocalDate.now().plusDays(daysAhead);
        ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.findViewById(R.id.dateTimeDoneButton).performClick();
        return day.toString();
    }

    /**
     * Logs in and waits until the category adapter has any items, so that every test starts from a
     * loaded home list.
     */
    private static Activity home(String email) throws Exception {
        Activity main = AppRun.logIn(email);
        ListView list = main.findViewById(R.id.serviceListView);
        AppRun.waitFor(() -> list.getAdapter().getCount() > 0);
        return main;
    }

    /**
     * Opens a category from the home list and waits until its types have at least one group.
     */
    private static Activity category(Activity main, String name) {
        shadowOf((ListView) main.findViewById(R.id.serviceListView)).clickFirstItemContainingText(name);
        Activity types = AppRun.open(main, ServiceTypesActivity.class);
        ExpandableListView list = types.findViewById(R.id.serv_serviceListView);
        AppRun.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        return types;
    }

    /**
     * Clicks each name in order on the same types list: with two names the first expands a group
     * and the second picks its child, and with one name the group itself opens details.
     */
    private static Activity details(String email, String category, String... types) throws Exception {
        Activity list = category(home(email), category);
        for (String type : types) {
            shadowOf((ExpandableListView) list.findViewById(R.id.serv_serviceListView)).clickFirstItemContainingText(type);
        }
        return AppRun.open(list, ServiceDetailsActivity.class);
    }

    /**
     * Passes through details and presses Continue to reach the options screen.
     */
    private static Activity options(String email, String category, String... types) throws Exception {
        Activity details = details(email, category, types);
        AppRun.click(details, "Continue");
        return AppRun.open(details, OptionsActivity.class);
    }

    /**
     * Takes started intents off the activity's queue until one matches. Intents that do not match
     * are dropped along the way, and the loop stops at the first match, so later intents stay
     * queued. The array keeps the result across calls to the lambda, which can run more than once.
     */
    private static Intent started(Activity from, Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        AppRun.waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = match.test(i) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Drains intents without a component, such as permission requests or call intents, and reports
     * whether a screen intent was found; it consumes every intent it reads, including that one.
     */
    private static boolean startedScreen(Activity from) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null && i.getComponent() == null) {
        }
        return i != null;
    }

    /**
     * Collects every text in the activity's window through AppRun.texts on the decor view.
     */
    private static List<String> texts(Activity activity) {
        return AppRun.texts(activity.getWindow().getDecorView());
    }
}
