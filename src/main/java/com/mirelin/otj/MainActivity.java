/*
 * Runs the home screen: it applies the stored theme, builds a navigation drawer whose entries
 * depend on whether a user id is stored, and shows a city picker overlay above a filterable
 * category list. onCreate ends by fetching the city list, whose callback picks the first city when
 * none is saved and then calls getCategoryList for the selected city id. The category callback
 * downloads or reuses each category image through downloadImage and stores the local path in the
 * model before the new list is swapped in on the UI thread. Picking a city saves it in the shared
 * LoginUser singleton and reloads the categories; drawer picks open other screens, share the app
 * or confirm a logout.
 */
package com.mirelin.otj;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelin.otj.adapters.CategoryListAdapter;
import com.mirelin.otj.adapters.LocationListAdapter;
import com.mirelin.otj.helper.AppRater;
import com.mirelin.otj.helper.Global;
import com.mirelin.otj.helper.LoadingView;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;
import com.mirelin.otj.models.CategoryListModel;
import com.mirelin.otj.models.GetCategoryRequestModel;
import com.mirelin.otj.models.LocationListModel;
import com.mirelin.otj.models.LoginUser;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener, SearchView.OnQueryTextListener {


    /**
     * Label showing the city held in LoginUser; it is refreshed after a city is picked and after
     * each city list load.
     */
    private TextView selectedCityName;

    private CategoryListAdapter categoryListAdapter;
    /**
     * Backing list of categoryListAdapter. Each category load replaces the reference with a new
     * list rather than filling this one, so any code holding the old list sees stale data.
     */
    private ArrayList<CategoryListModel> listArray;
    private ListView listView;

    /**
     * Backing list of locationListAdapter; it is replaced, not refilled, by each city list load,
     * the same way as listArray.
     */
    private ArrayList<LocationListModel> citiesList;
    private LocationListAdapter locationListAdapter;
    private ListView locationListView;

    /**
     * Overlay holding the city picker. It starts hidden, is shown by onLocationClicked, and is
     * hidden again by touching it, by Back, or by picking a city.
     */
    private LinearLayout locationLayout;

    /**
     * Drawer titles, chosen once in onCreate from the login state; the parallel icon array must
     * have the same length and order.
     */
    private String[] leftList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // All setup sits in one try, so an exception shows a toast and skips the remaining setup;
        // getLocationList below still runs because it is outside the try.
        try {
            SharedPreferences settings = getSharedPreferences("MyThemepref", MODE_PRIVATE);
            int defaultColorValue = R.color.Theme1_Color;
            // The defaults are resource ids, so a first launch with no stored preference gets
            // Theme1's colour and style without writing anything.
            int selectedTheme = settings.getInt("SelectedTheme", defaultColorValue);
            int selectedThemeName = settings.getInt("SelectedThemeName", R.style.Theme1);
            // A stored colour of 0 resets both keys to Theme1 and writes them back; apply() saves
            // asynchronously, but the values are already used in memory below.
            if (selectedTheme == 0) {
                selectedTheme = R.color.Theme1_Color;
                selectedThemeName = R.style.Theme1;
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("SelectedTheme", selectedTheme);
                editor.putInt("SelectedThemeName", selectedThemeName);
                editor.apply();
            }
            // These calls come before super.onCreate and setContentView so whatever theme Utils
            // applies is in place when the layout is inflated.
            Utils.sTheme = selectedThemeName;
            Utils.onActivityCreateSetTheme(MainActivity.this);
            // Static reference to the current activity, set again in onResume so it points at the
            // activity that came back to the front.
            Utils.mactivity = this;

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Loads the stored login data into the LoginUser singleton; the getCity and getUserId
            // reads below depend on this running first.
            LoginUser.getInstance().setLoginDataToObject();

            listArray = new ArrayList<CategoryListModel>();
            listView = (ListView)findViewById(R.id.serviceListView);

            selectedCityName= (TextView) findViewById(R.id.cityNameField);
            // The adapter starts on the empty listArray; data arrives only through setNewData from
            // the category callback.
            categoryListAdapter = new CategoryListAdapter(this, listArray);
            listView.setAdapter(categoryListAdapter);

            locationLayout=(LinearLayout)findViewById(R.id.locationLayout);
            locationListView= (ListView)findViewById(R.id.locationListView);

            selectedCityName.setText(LoginUser.getInstance().getCity());
            locationLayout.setVisibility(View.GONE);

            citiesList = new ArrayList<LocationListModel>();
            locationListAdapter = new LocationListAdapter(this, citiesList);
            locationListView.setAdapter(locationListAdapter);

            // The drawer fragment comes from the layout; setUp ties it to the DrawerLayout and
            // toolbar, and the listener routes picks to onDrawerItemSelected.
            FragmentDrawer drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
            drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
            drawerFragment.setDrawerListener(this);



            // A non-null, non-empty user id counts as logged in. The twelve titles line up with
            // cases 0 to 11 of onDrawerItemSelected, so adding or moving an entry means changing
            // that switch too.
            if (LoginUser.getInstance().getUserId() != null && LoginUser.getInstance().getUserId().length() != 0) {
                leftList = new String[]{"Home", "Offers", "History", "My New Orders", "Testimonials", "Get in touch", "Terms & Conditions", "Privacy Policy", "Careers", "Share OTJ", "My Account", "Logout"};
                drawerFragment.setListData(leftList, new int[] {R.drawable.home, R.drawable.offerimage, R.drawable.historyimage, R.drawable.orderimage, R.drawable.testimonials, R.drawable.getintouch, R.drawable.termsconditions, R.drawable.privacyimage, R.drawable.carrerimage, R.drawable.shareotj, R.drawable.profile, R.drawable.logout});
            }else {
                // The guest menu has a different order; onDrawerItemSelected turns its positions
                // into those of the logged-in layout.
                leftList = new String[]{"Home", "How it works?", "About us", "Testimonials", "Why us?", "Get in touch", "Terms & Conditions", "Share OTJ", "Login / Register"};
                // Nine icons parallel the nine guest titles; the last reuses the logout icon for
                // the login entry.
                int[] icons = new int[] {R.drawable.home, R.drawable.howitworks, R.drawable.aboutus, R.drawable.testimonials, R.drawable.whyus, R.drawable.getintouch, R.drawable.termsconditions, R.drawable.shareotj, R.drawable.logout};
                drawerFragment.setListData(leftList, icons);
            }

            // Opens ServiceTypesActivity for the tapped category, passing its name, description,
            // command id and image; the image is already a local path or "" because downloadImage
            // replaced the URL during loading.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Skips positions past the adapter's count, such as footer views.
                    if(listView.getAdapter().getCount() > position){
                        try{
                            CategoryListModel categoryListModel=(CategoryListModel) listView.getItemAtPosition(position);
                            Intent oneCategoryActivity = new Intent(MainActivity.this, ServiceTypesActivity.class);
                            oneCategoryActivity.putExtra("Key_Title", categoryListModel.getCat_name());
                            oneCategoryActivity.putExtra("Key_Description", categoryListModel.getDesc());
                            oneCategoryActivity.putExtra("Key_SelectedObje", categoryListModel.getCommandId());
                            String imageUrl = categoryListModel.getImage();
                            // A null image is sent as "" so the receiving screen always gets a
                            // string.
                            imageUrl = imageUrl != null && imageUrl.length()!= 0 ? imageUrl:"";
                            oneCategoryActivity.putExtra("Key_ImageURL", imageUrl);
                            startActivity(oneCategoryActivity);
                        }catch(Exception e){
                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                        }
                    }
                }
            });


            // Picking a city stores its name and id in LoginUser, persists them, closes the
            // overlay, refreshes the label and reloads categories for the new city id.
            locationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(locationListView.getAdapter().getCount() > position){
                        try{
                            LocationListModel city=(LocationListModel) locationListAdapter.getItem(position);
                            LoginUser.getInstance().setCity(city.getLoc_name());
                            LoginUser.getInstance().setSelectedCityId(city.getCommandId());
                            // Saving right away keeps the choice across launches; getLocationList
                            // only sets a default city when none is stored.
                            LoginUser.getInstance().saveLoginUserDataToLocalDB();
                            locationLayout.setVisibility(View.GONE);
                            selectedCityName.setText(LoginUser.getInstance().getCity());
                            getCategoryList();
                        }catch(Exception e){
                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                        }
                    }
                }
            });

            // Touches reaching the overlay itself, outside the list, hide it; returning true
            // consumes the event so nothing underneath reacts.
            locationLayout.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {
                    locationLayout.setVisibility(View.GONE);
                    return true;
                }
            });
            AppRater.app_launched(MainActivity.this);
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
        // Starts the load chain: cities first, then categories from that callback, so categories
        // never load before a city can be known.
        getLocationList();
    }

    /**
     * Refreshes the drawer header name for the current login state and collapses the search view,
     * so a screen returned to after logging in or out shows the right name and no leftover query.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.mactivity = this;
        TextView userNameTextView = (TextView) findViewById(R.id.left_profile_name_id);
        if (LoginUser.getInstance().getUserId() != null && LoginUser.getInstance().getUserId().length() != 0) {
            userNameTextView.setText(LoginUser.getInstance().getName());
        }else{
            userNameTextView.setText("OTJ App");
        }
        // Any exception while resetting the search view is ignored.
        try
        {
            // searchView stays null until onCreateOptionsMenu has run, which may come after the
            // first onResume.
            if (searchView != null)
            {
                searchView.setQuery("", false);
                searchView.clearFocus();
                searchView.onActionViewCollapsed();
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Back first closes an open city picker; otherwise it opens the home screen with a new-task
     * intent, which leaves this activity in its task instead of finishing it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            try{
                if(locationLayout.getVisibility()==View.VISIBLE){
                    locationLayout.setVisibility(View.GONE);
                }else{
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }catch(Exception e){
                ServerConnection.getInstance().showToastMessage(e.getMessage());
            }
        }
        return false;
    }

    /**
     * Set in onCreateOptionsMenu and null until the menu exists.
     */
    private SearchView searchView;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try{
            getMenuInflater().inflate(R.menu.menu_main, menu);

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
            // The searchable configuration is looked up for this activity's own component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint("Search services");
            // Text changes go to onQueryTextChange, which filters the category list in place.
            searchView.setOnQueryTextListener(this);
        }catch(Exception e){
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the city picker overlay; it stays open until a city is picked, the overlay is touched
     * or Back is pressed.
     */
    public void onLocationClicked(View v) {
        locationLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each query change runs the adapter's filter with the new text; the filtering runs on a
        // worker thread and the list is updated on the UI thread.
        CategoryListAdapter.ItemsFilter filter = (CategoryListAdapter.ItemsFilter) categoryListAdapter.getFilter();
        filter.filter(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled, so the search view does not perform its
        // default search action; filtering already happened on each text change.
        return true;
    }

    public boolean onClose() {
        return false;
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {

    try {
        Intent nextIntent = null;
        // Positions follow the logged-in drawer array; a guest's are turned into them, with the
        // guest-only screens at 12 to 14. Position 0 reloads categories in place instead of
        // opening a screen.
        if (LoginUser.getInstance().getUserId() == null || LoginUser.getInstance().getUserId().length() == 0) {
            // Maps a guest position to its logged-in case. For example, guest 1 "How it works?"
            // becomes 12, guest 3 "Testimonials" becomes 4, and guest 8 "Login / Register" becomes
            // 10, which opens LoginActivity because no user id is stored. A position above 8
            // throws and is caught below, showing a toast.
            position = new int[]{0, 12, 13, 4, 14, 5, 6, 9, 10}[position];
        }
        switch (position) {
            case 0:

                    // Home does nothing when no city has been selected, because getCategoryList
                    // needs a city id.
                    if (LoginUser.getInstance().getSelectedCityId()!=null && LoginUser.getInstance().getSelectedCityId().length() != 0) {
                        getCategoryList();
                    }
                break;
            case 1:
                nextIntent = new Intent(MainActivity.this, OffersActivity.class);
                nextIntent.putExtra("Key_Title", "Offers");
                break;
            case 2:
                nextIntent = new Intent(MainActivity.this, OrdersActivity.class);
                nextIntent.putExtra("Key_Title", "History");
                // OrdersActivity uses Key_ViewFor to choose the view: OrderView_History is used for
                // History here, and OrderView_NewOrder for My New Orders.
                nextIntent.putExtra("Key_ViewFor", Global.OrderView_History);
                break;
            case 3:
                nextIntent = new Intent(MainActivity.this, OrdersActivity.class);
                nextIntent.putExtra("Key_Title", "My New Orders");
                nextIntent.putExtra("Key_ViewFor", Global.OrderView_NewOrder);
                break;
            case 4:
                nextIntent = new Intent(MainActivity.this, TestimonialsActivity.class);
                nextIntent.putExtra("Key_Title", "Testimonials");
                break;
            case 5:
                nextIntent = new Intent(MainActivity.this, GetInTouchActivity.class);
                nextIntent.putExtra("Key_Title", "Get in Touch");
                break;
            case 6:
                nextIntent = new Intent(MainActivity.this, TermsConditionActivity.class);
                nextIntent.putExtra("Key_Title", "Terms & Conditions");
                break;
            case 7:
                nextIntent = new Intent(MainActivity.this, TermsConditionActivity.class);
                nextIntent.putExtra("Key_Title", "Privacy Policy");
                break;
            case 8:
                nextIntent = new Intent(MainActivity.this, CarrersActivity.class);
                nextIntent.putExtra("Key_Title", "Careers");
                break;
            case 9:
                shareIt();
                break;
            case 10:
                // Case 10 covers both My Account for a logged-in user and the guest login entry
                // mapped from position 8.
                if (LoginUser.getInstance().getUserId() != null && LoginUser.getInstance().getUserId().length() != 0) {
                    nextIntent = new Intent(MainActivity.this, MyAccountActivity.class);
                    nextIntent.putExtra("Key_Title", "My Account");
                } else {
                    nextIntent = new Intent(MainActivity.this, LoginActivity.class);
                    nextIntent.putExtra("Key_Title", "OTJ");
                }
                break;
            case 11:
                showLogout();
                break;
            case 12:
                nextIntent = new Intent(MainActivity.this, HowItWorksActivity.class);
                nextIntent.putExtra("Key_Title", "How it Works");
                break;
            case 13:
                nextIntent = new Intent(MainActivity.this, AboutUsActivity.class);
                nextIntent.putExtra("Key_Title", "About Us");
                break;
            case 14:
                nextIntent = new Intent(MainActivity.this, WhyUsActivity.class);
                nextIntent.putExtra("Key_Title", "Why Us");
                break;
            default:
                break;

        }
        // Cases 0, 9 and 11 act in place and leave nextIntent null, so nothing is started for
        // them.
        if (nextIntent != null) {
            startActivity(nextIntent);
        }
    }catch(Exception e){
        ServerConnection.getInstance().showToastMessage(e.getMessage());
    }
    }

    /**
     * Sends a plain-text message with a subject and the app's store link through a chooser; a
     * failure such as no activity to handle it is shown as a toast.
     */
    private void shareIt() {
    try {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "https://play.google.com/store/apps/details?id=com.mirelin.otj";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Please try OTJ");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }catch(Exception e){
        ServerConnection.getInstance().showToastMessage(e.getMessage());
    }
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by Back or an outside tap; only
     * Ok or Cancel closes it.
     */
    private void showLogout() {
   try {
       AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
       alertDialogBuilder.setTitle("");
       alertDialogBuilder
               .setMessage("Are you sure, you want to logout?")
               .setCancelable(false)
               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Clearing comes before saving, so the cleared state is what gets
                       // persisted; the reverse order would keep the old login stored.
                       LoginUser.getInstance().clearAllData();
                       LoginUser.getInstance().saveLoginUserDataToLocalDB();
                       try{
                           Intent nextIntent = new Intent(MainActivity.this, LoginActivity.class);
                           startActivity(nextIntent);
                           // Finishing this activity keeps Back on the login screen from returning
                           // to the logged-in home screen.
                           finish();
                       }catch(Exception e){
                           ServerConnection.getInstance().showToastMessage(e.getMessage());
                       }
                   }
               })
               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
       AlertDialog alertDialog = alertDialogBuilder.create();
       alertDialog.show();
   }catch(Exception e){
       ServerConnection.getInstance().showToastMessage(e.getMessage());
   }
    }

    /**
     * Shows the loading view and posts an empty JSON object to the city list endpoint. Its
     * callbacks run on OkHttp's worker thread, so every view and adapter change inside them is
     * posted with runOnUiThread.
     */
    public void getLocationList() {
   try {
       LoadingView.getInstance().setVisibleWithSplashScreen(true);
       String requestStr = "{}";
       ServerConnection.getInstance().post("getlocation_list", requestStr, new Callback() {
           @Override
           public void onFailure(Request request, IOException e) {
               // A network failure empties the picker but does not call getCategoryList, so the
               // category list keeps whatever it showed before.
               LoadingView.getInstance().setVisibleWithSplashScreen(false);
               ServerConnection.getInstance().showToastMessage(e.getMessage());
               runOnUiThread(new Runnable() {
                   public void run() {
                       citiesList.clear();
                       locationListAdapter.setNewData(citiesList);
                   }
               });
           }

           @Override
           public void onResponse(Response response) throws IOException {
               // Cities are read into a new list that replaces the shown one on the UI thread, so
               // a failed or empty response leaves the picker empty. A city stored earlier is
               // still kept in LoginUser.
               final ArrayList<LocationListModel> loaded = new ArrayList<LocationListModel>();
               // A non-success HTTP status skips parsing and leaves loaded empty.
               if (response.isSuccessful()) {
                   try {
                       String result = response.body().string();
                       JSONObject jsonObject = new JSONObject(result);
                       // status is compared as text; org.json's getString also turns a numeric 1
                       // into "1".
                       if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                           // The check is on the text of "data": an empty string goes to the
                           // message branch, while an empty array "[]" has length 2 and passes,
                           // yielding no cities.
                           if (jsonObject.has("data") && !jsonObject.isNull("data") && jsonObject.getString("data").length() != 0) {
                               // A "data" that is not an array leaves jsonArray empty.
                               JSONArray jsonArray = new JSONArray();
                               try {
                                   jsonArray = jsonObject.getJSONArray("data");
                               } catch (JSONException e) {
                                   ServerConnection.getInstance().showToastMessage(e.getMessage());
                               }
                               try {
                                   // A malformed entry ends the loop with a toast; the cities
                                   // parsed before it are kept.
                                   for (int i = 0; i < jsonArray.length(); i++) {
                                       JSONObject cityJson = jsonArray.getJSONObject(i);
                                       LocationListModel city = new LocationListModel().fromJSON(cityJson);
                                       loaded.add(city);
                                   }
                               } catch (JSONException e) {
                                   ServerConnection.getInstance().showToastMessage(e.getMessage());
                               }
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


               // The first city becomes the default only when none is stored. For example, on a
               // first launch with cities A and B, A is saved and its categories load next.
               if (loaded.size() != 0) {
                   if (LoginUser.getInstance().getCity() == null || LoginUser.getInstance().getCity().length() == 0) {
                       LocationListModel city = loaded.get(0);
                       LoginUser.getInstance().setCity(city.getLoc_name());
                       LoginUser.getInstance().setSelectedCityId(city.getCommandId());
                       LoginUser.getInstance().saveLoginUserDataToLocalDB();
                   }
               }

               LoadingView.getInstance().setVisibleWithSplashScreen(false);
               // Runs on the callback thread and starts the category request; if no city id is
               // stored, getCategoryList does nothing.
               getCategoryList();
               runOnUiThread(new Runnable() {
                   public void run() {
                       // The assignment replaces the citiesList reference on the UI thread
                       // together with the adapter's data.
                       locationListAdapter.setNewData(citiesList = loaded);
                       selectedCityName.setText(LoginUser.getInstance().getCity());

                   }
               });

           }
       });
   }catch(Exception e){
       ServerConnection.getInstance().showLongToastMessage(e.getMessage());
   }
    }

    /**
     * Fetches categories only when a city id is stored; without one it returns without showing the
     * loading view or clearing the list. The request body is the JSON of a GetCategoryRequestModel
     * holding that id.
     */
    public void getCategoryList() {
       try {
           if (LoginUser.getInstance().getSelectedCityId()!=null && LoginUser.getInstance().getSelectedCityId().length() != 0) {
               LoadingView.getInstance().setVisibleWithSplashScreen(true);
               GetCategoryRequestModel getCategoryRequestModel = new GetCategoryRequestModel();
               getCategoryRequestModel.setLocation_id(LoginUser.getInstance().getSelectedCityId());
               // If building the JSON fails, the empty request string is still posted.
               String request = "";

               try {
                   request = getCategoryRequestModel.getJSONString();
               } catch (JSONException e) {
                   ServerConnection.getInstance().showToastMessage(e.getMessage());
               }

               ServerConnection.getInstance().post("getcategory_list", request, new Callback() {
                   @Override
                   public void onFailure(Request request, IOException e) {
                       // A network failure clears the shown categories on the UI thread.
                       LoadingView.getInstance().setVisibleWithSplashScreen(false);
                       ServerConnection.getInstance().showToastMessage(e.getMessage());
                       runOnUiThread(new Runnable() {
                           public void run() {
                               listArray.clear();
                               categoryListAdapter.setNewData(listArray);
                           }
                       });
                   }

                   @Override
                   public void onResponse(Response response) throws IOException {
                       // The categories are read into a new list that replaces the shown one on the
                       // UI thread, so a failed or non-"1" response leaves the screen empty rather
                       // than showing categories from the previously selected city.
                       final ArrayList<CategoryListModel> loaded = new ArrayList<CategoryListModel>();
                       if (response.isSuccessful()) {
                           try {
                               String result = response.body().string();
                               JSONObject jsonObject = new JSONObject(result);
                               if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                   if (jsonObject.has("data") && !jsonObject.isNull("data") && jsonObject.getString("data").length() != 0) {
                                       // A "data" that is not an array leaves jsonArray empty.
                                       JSONArray jsonArray = new JSONArray();
                                       try {
                                           jsonArray = jsonObject.getJSONArray("data");
                                       } catch (JSONException e) {
                                           ServerConnection.getInstance().showToastMessage(e.getMessage());
                                       }
                                       try {
                                           for (int i = 0; i < jsonArray.length(); i++) {
                                               JSONObject categoryJson = jsonArray.getJSONObject(i);
                                               CategoryListModel categoryListModel = new CategoryListModel().fromJSON(categoryJson);
                                               // Runs downloadImage once per category in turn on
                                               // the callback thread, so the new list appears only
                                               // after every image has been fetched or found on
                                               // disk; the model's image becomes a local path or
                                               // "".
                                               categoryListModel.setImage(downloadImage(categoryListModel.getImage()));
                                               loaded.add(categoryListModel);
                                           }
                                       } catch (JSONException e) {
                                           ServerConnection.getInstance().showToastMessage(e.getMessage());
                                       }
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
                       // The list and adapter updates are posted to the UI thread because this
                       // callback runs on the HTTP client's thread.
                       runOnUiThread(new Runnable() {
                           public void run() {
                               categoryListAdapter.setNewData(listArray = loaded);
                           }
                       });
                       // Runs on every response path, including parse errors, so the loading view
                       // never stays up after a reply.
                       LoadingView.getInstance().setVisibleWithSplashScreen(false);
                   }
               });
           }
       } catch (Exception e) {
           ServerConnection.getInstance().showLongToastMessage(e.getMessage());
       }

    }


    /**
     * This downloads a category image into app-private storage and returns its local absolute
     * path. It returns "" for null or empty input, a rejected name, an undecodable image, a URL
     * outside the upload folder or any IOException. It performs blocking network I/O, so it is
     * called from the HTTP callback rather than from UI code.
     */
    public String downloadImage(String src) {
        try {
            // Null and empty input both end here with "".
            src = (src != null) && src.length() != 0 ? src : "";
            if (src.length() == 0) {
                return "";
            }
            boolean isContinueDownload = false;
            File mypath = null;
            // getLocalImagePath yields the part of the URL after the upload-folder prefix, or ""
            // when the prefix is missing; that part becomes the file name inside imageDir.
            String fname = getLocalImagePath(src);
            if (fname.length() != 0) {
                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                mypath = new File(directory, fname);
                // Canonical paths resolve any "..", so a name such as "../x" that lands outside
                // imageDir is refused with "".
                if (!mypath.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
                    return "";
                }
                // A missing file is created empty before the download starts. A new file, or one
                // left empty by an earlier failed download, triggers a fetch; any other existing
                // file is reused as it is.
                if (!mypath.exists() || mypath.length() == 0) {
                    // createNewFile throws IOException when the name contains a folder that does
                    // not exist yet, for example "cat/a.jpg"; the catch below then returns "".
                    mypath.createNewFile();
                    isContinueDownload = true;
                }
            }

            // When no local name could be derived, mypath is null and the image is still fetched,
            // but that result is dropped below.
            if (isContinueDownload || mypath == null) {
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                // A stream that does not decode to a bitmap, or a URL with no local file to keep
                // it in, yields "". The caller then stores an empty image path for that category.
                if (myBitmap == null || mypath == null) {
                    return "";
                }
                // The bitmap is written as JPEG into the file created above; saveImage reports its
                // own errors, and a file it leaves empty is fetched again on a later load.
                saveImage(myBitmap, mypath);
                fname = mypath.getAbsolutePath();
            } else {
                fname = mypath.getAbsolutePath();
            }
            return fname;
        } catch (IOException e) {

        }

        return "";
    }

    /**
     * Splits the URL on the upload-folder prefix and returns the text after it. A URL made of the
     * prefix followed by "a.jpg" splits into "" and "a.jpg" and yields "a.jpg"; the prefix alone
     * splits to a single "" because trailing empties are dropped, so the result is ""; a URL
     * without the prefix gives one piece and "". src must not be null.
     */
    public String getLocalImagePath(String src) {
        if (src.split("http://otj.example/uploads/ads/").length >= 2) {
            src = src.split("http://otj.example/uploads/ads/")[1];
            if (src != null && src.length() != 0) {
                return src;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 whatever the source format was, keeping the file
     * name it was given; errors are shown as a toast and not passed to the caller.
     */
    public void saveImage(Bitmap finalBitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * Scales both sides by 0.5 with filtering off; for example, a 400 by 300 bitmap becomes 200 by
     * 150. Any exception returns the input bitmap unchanged.
     */
    public Bitmap getResizedBitmap(Bitmap bm) {
        try {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = 0.5f;
            float scaleHeight = 0.5f;
            Matrix matrix = new Matrix();
            // resize the bit map
            matrix.postScale(scaleWidth, scaleHeight);

            return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        } catch (Exception e) {
            return bm;
        }
    }

}
