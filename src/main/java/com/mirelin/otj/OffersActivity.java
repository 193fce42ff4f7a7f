/*
 * Shows the offers returned by the server and lets the user share an offer's code through the
 * system share chooser. onCreate builds the toolbar, binds an OffersListAdapter to an empty list
 * and calls getOfferList. getOfferList posts an empty JSON object to the "getoffers" path through
 * the ServerConnection singleton and shows the LoadingView singleton while the request runs. The
 * OkHttp callback parses the reply off the main thread into a new list and hands it to the adapter
 * on the UI thread. Utils.mactivity is pointed at this activity in onCreate and again in onResume.
 */
package com.mirelin.otj;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirelin.otj.adapters.OffersListAdapter;
import com.mirelin.otj.helper.LoadingView;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;
import com.mirelin.otj.models.OffersListModel;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersActivity extends AppCompatActivity {

    /**
     * listArray is the list the adapter was last given; a response replaces it with a new list,
     * and a network failure clears it.
     */
    ListView listView;
    ArrayList<OffersListModel> listArray;
    OffersListAdapter offersListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An exception anywhere in setup is shown as a toast instead of being thrown, and the
        // steps after the failing one are skipped.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Set before super.onCreate and again in onResume, so Utils.mactivity refers to
            // whichever of these screens was last created or resumed.
            Utils.mactivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_offers);

            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

            mToolbar.setTitle("Offers");

            setSupportActionBar(mToolbar);
            listView = (ListView) findViewById(R.id.offersListView);
            listArray = new ArrayList<>();
            // The adapter is built on listArray, and the network callbacks clear or replace this
            // list on the UI thread when calling setNewData.
            offersListAdapter = new OffersListAdapter(this, listArray);
            listView.setAdapter(offersListAdapter);



            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A position at or beyond the adapter's current count is ignored; with 3
                    // offers loaded, a position of 3 does nothing.
                    if (listView.getAdapter().getCount() > position) {
                        try {
                            // A failed cast or a failure while sharing is caught here and shown as
                            // a toast.
                            OffersListModel offersListModel = (OffersListModel) listView.getItemAtPosition(position);
                            shareOffers(offersListModel);
                        } catch (Exception e) {
                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                        }
                    }
                }
            });

            // In this class the offers are requested only here, so coming back to the screen
            // through onResume does not reload them.
            getOfferList();


        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.mactivity = this;
    }

    /**
     * Builds a text/plain ACTION_SEND intent whose body is only the offer code and whose subject
     * is fixed, and wraps it in a chooser so the user picks the target app each time.
     */
    private void shareOffers(OffersListModel offersListModel) {
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = offersListModel.getOffer_code();
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Please try OTJ");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_offers, menu);
        return true;
    }

    /**
     * Every menu item is passed to the superclass; no item from menu_offers is handled in this
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the loading view and returns once the request is queued; the list is filled later by
     * the callback. The request body "{}" carries no user id or filter fields.
     */
    public void getOfferList() {
        try {
            LoadingView.getInstance().setVisible(true);

            String requestString = "{}";

            ServerConnection.getInstance().post("getoffers", requestString, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LoadingView.getInstance().setVisible(false);
                    ServerConnection.getInstance().showToastMessage(e.getMessage());

                    // OkHttp callbacks do not run on the main thread, so the list and the adapter
                    // are updated through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listArray.clear();
                            offersListAdapter.setNewData(listArray);
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Parsed into a new list that replaces the shown one on the UI thread, so an
                    // unsuccessful HTTP status or a bad body leaves the list empty.
                    final ArrayList<OffersListModel> loaded = new ArrayList<>();
                    if (response.isSuccessful()) {
                        try {
                            final String responseStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // Only a "status" equal to "1" counts as success; any other value
                            // shows the server's "message" as a long toast and leaves loaded
                            // empty.
                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                // getString returns an array's JSON text, so an empty array "[]"
                                // has length 2 and passes this check; the loop below then runs
                                // zero times and the list ends up empty.
                                if (jsonObject.has("data") && !jsonObject.isNull("data")
                                        && jsonObject.getString("data").length() != 0) {
                                    // A "data" that is not an array leaves jsonArray empty.
                                    JSONArray jsonArray = new JSONArray();
                                    try {
                                        jsonArray = jsonObject.getJSONArray("data");
                                    } catch (org.json.JSONException e) {
                                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                                    }

                                    try {
                                        // A JSONException from one element ends the loop, but the
                                        // items parsed before it stay in loaded; with 5 elements
                                        // where the third is not an object, the first two are
                                        // shown.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            OffersListModel offersListModel = new OffersListModel().fromJSON(jsonObject1);
                                            loaded.add(offersListModel);
                                        }
                                    } catch (org.json.JSONException e) {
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
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The assignment makes listArray the same list the adapter now holds,
                            // so a later onFailure clears the list that is actually on screen.
                            offersListAdapter.setNewData(listArray = loaded);
                        }
                    });
                    // Runs after the UI update is posted, whether or not parsing succeeded.
                    LoadingView.getInstance().setVisible(false);
                }

            });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is being built or queued, before any
            // callback runs.
            ServerConnection.getInstance().showLongToastMessage(e.getMessage());
        }
    }
}
