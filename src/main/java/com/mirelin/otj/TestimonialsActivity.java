package com.mirelin.otj;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirelin.otj.adapters.TestimonialListAdapter;
import com.mirelin.otj.helper.LoadingView;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;
import com.mirelin.otj.models.GetTypeListRequestModel;
import com.mirelin.otj.models.TestimonialListModel;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the testimonial list, reloaded from the "getfeedback" call every time the screen resumes.
 * The list and the adapter share one ArrayList instance, replaced on the UI thread.
 */
public class TestimonialsActivity extends AppCompatActivity {
    private TestimonialListAdapter testimonialListAdapter;
    private ArrayList<TestimonialListModel> listArray;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Orientation is locked before super.onCreate, so the screen is never created in
            // landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Utils.mactivity is set both here and in onResume, so it points at whichever screen
            // was last created or resumed.
            Utils.mactivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_testimonials);

            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // If the starting intent has no extras, this line throws. The catch below then shows a
            // toast and skips the rest of the setup, leaving listView and the adapter unset.
            mToolbar.setTitle(getIntent().getExtras().getString("Key_Title"));//setting the title
            setSupportActionBar(mToolbar);
            //show default back button
            getSupportActionBar().setDisplayShowHomeEnabled(true);


            //Initilaze array list
            listArray = new ArrayList<TestimonialListModel>();

            //Intilaze the main list from xml
            listView = (ListView) findViewById(R.id.test_Listview);
            // The adapter receives the same listArray that the network callbacks clear or replace,
            // so both always see the same contents.
            testimonialListAdapter = new TestimonialListAdapter(this, listArray);
            listView.setAdapter(testimonialListAdapter);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                    // The bounds check guards against clicks on positions past the current data.
                    // Nothing runs yet when the check passes.
                    if (listView.getAdapter().getCount() > position) {
                    }


                }
            });


        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.mactivity = this;
        // The list is fetched on every resume, not only on the first create, so returning to this
        // screen always triggers a new request.
        getTestimonialsList();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_testimonials, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    //WS Call to get testimonials
    public void getTestimonialsList() {
        try {
            // Show the loader
            LoadingView.getInstance().setVisible(true);
            // The location id set on this model is never sent, because the request body below is
            // the fixed string "{}".
            GetTypeListRequestModel getTypeListRequestModel = new GetTypeListRequestModel();

            getTypeListRequestModel.setLocation_id("0");

            String requestString = "{}";
            // OkHttp runs these callbacks on a background thread, so the shown list is only
            // replaced or cleared in what they post to the UI thread.
            ServerConnection.getInstance().post("getfeedback", requestString, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                    // Hide loader
                    LoadingView.getInstance().setVisible(false);
                    ServerConnection.getInstance().showToastMessage(e.getMessage());

                    runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          // The list is cleared on failure, so a failed reload shows
                                          // an empty list rather than the previous results.
                                          listArray.clear();
                                          testimonialListAdapter.setNewData(listArray);
                                      }

                                  }
                    );
                }

                @Override
                public void onResponse(Response response) throws IOException {

                    // The rows are read into a new list that replaces the shown one on the UI
                    // thread, so any response that is not a success leaves the list empty.
                    final ArrayList<TestimonialListModel> loaded = new ArrayList<TestimonialListModel>();
                    // Here you can read the successful response
                    if (response.isSuccessful()) {
                        try {
                            String responseStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // Only a status of "1" (compared ignoring case) counts as success. Any
                            // other value shows the server's "message" text instead.
                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                                // A missing, null or empty "data" field is treated as success with
                                // no rows, and the server's message is shown.
                                if (!jsonObject.has("data") || jsonObject.isNull("data")
                                        || jsonObject.getString("data").length() == 0) {
                                    try {
                                        final String successMessage = jsonObject.getString("message");
                                        ServerConnection.getInstance().showLongToastMessage(successMessage);
                                    } catch (Exception exp) {
                                        ServerConnection.getInstance().showToastMessage(exp.getMessage());
                                    }


                                } else {

                                    // If "data" is not an array, jsonArray stays empty and no
                                    // rows are added.
                                    JSONArray jsonArray = new JSONArray();
                                    try {

                                        jsonArray = jsonObject.getJSONArray("data");
                                    } catch (JSONException e) {
                                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                                    }
                                    try {
                                        // A malformed entry stops the loop, but rows parsed before
                                        // it stay in the list and are still shown.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectNew = jsonArray.getJSONObject(i);
                                            TestimonialListModel responseModel = new TestimonialListModel().fromJSON(jsonObjectNew);
                                            loaded.add(responseModel);
                                        }
                                    } catch (JSONException e) {
                                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                                    }
                                }
                            } else {
                                try {
                                    final String successMessage = jsonObject.getString("message");
                                    ServerConnection.getInstance().showLongToastMessage(successMessage);
                                } catch (Exception exp) {
                                    ServerConnection.getInstance().showToastMessage(exp.getMessage());
                                }
                            }
                        } catch (JSONException | IOException e) {
                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                        }

                    }

                    // This update runs even when the HTTP response is not successful, so the view
                    // always reflects the cleared or refilled list.
                    TestimonialsActivity.this.runOnUiThread(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  testimonialListAdapter.setNewData(listArray = loaded);
                                                              }

                                                          }
                    );
                    // Hide loader
                    LoadingView.getInstance().setVisible(false);
                }
            });


        } catch (Exception e) {
            // This catch only covers building and sending the request. Errors inside the callbacks
            // are not caught here.
            ServerConnection.getInstance().showLongToastMessage(e.getMessage());
        }

    }

}
