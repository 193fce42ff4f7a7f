/*
 * Lists the user's quotes or orders from the server and opens the details screen for a tapped
 * entry. onCreate takes the toolbar title and a view mode from the Key_Title and Key_ViewFor
 * extras, binds a QuotesListAdapter to an empty list, and calls getOrderList. getOrderList posts a
 * GetOrdersRequestModel to the "getquote" path, carrying the logged-in user's id and a type
 * derived from the view mode. The OkHttp callback parses the reply off the main thread into a new
 * list, which the adapter receives on the UI thread. The LoadingView singleton is shown while the
 * request runs.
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

import com.mirelin.otj.adapters.QuotesListAdapter;
import com.mirelin.otj.helper.Global;
import com.mirelin.otj.helper.LoadingView;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;
import com.mirelin.otj.models.GetOrdersRequestModel;
import com.mirelin.otj.models.LoginUser;
import com.mirelin.otj.models.QuotesListModel;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersActivity extends AppCompatActivity {
    ListView listView;
    /**
     * listArray is the list the adapter was last given; a response replaces it with a new list,
     * and a network failure clears it.
     */
    ArrayList<QuotesListModel> listArray;

    QuotesListAdapter quotesListAdapter;

    /**
     * From Key_ViewFor; Bundle.getInt gives 0 when the key is absent, and the type sent then
     * depends on which Global constant, if any, equals 0.
     */
    int viewFor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Utils.mactivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_orders);

            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // With no extras, the next line throws, the error is shown as a toast, and the rest of
            // setup, including the request, is skipped.
            Bundle extras = getIntent().getExtras();

            mToolbar.setTitle(extras.getString("Key_Title"));

            viewFor = extras.getInt("Key_ViewFor");

            setSupportActionBar(mToolbar);
            listView = (ListView) findViewById(R.id.ordersListView);
            listArray = new ArrayList<>();
            quotesListAdapter = new QuotesListAdapter(this, listArray);
            listView.setAdapter(quotesListAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A position at or beyond the adapter's count is ignored; with 4 quotes
                    // loaded, a position of 4 does nothing.
                    if (listView.getAdapter().getCount() > position) {
                        try {
                            QuotesListModel quotesListModel = (QuotesListModel) listView.getItemAtPosition(position);
                            showQuotesDetails(quotesListModel);
                        } catch (Exception e) {
                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                        }
                    }
                }
            });


            // The list is requested only here in this class, so returning to the screen does not
            // reload it.
            getOrderList();

        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.mactivity = this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_orders, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Opens GetQuotesActivity with QuoteViewView_Show and passes the tapped quote as a JSON string.
     */
    public void showQuotesDetails(QuotesListModel quotesListModel) {
        try {
            Intent intent = new Intent(this, GetQuotesActivity.class);
            intent.putExtra("Key_Title", "Book Now");
            intent.putExtra("Key_ViewFor", Global.QuoteViewView_Show);
            intent.putExtra("Key_SelectedObje", quotesListModel.getJSONString());
            startActivity(intent);
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    public void getOrderList() {
        try {
            LoadingView.getInstance().setVisible(true);
            GetOrdersRequestModel orderRequestModel = new GetOrdersRequestModel();
            // The user id is read from the LoginUser singleton each time a request is built.
            orderRequestModel.setUser_id(LoginUser.getInstance().getUserId());
            // OrderView_History sends type "1", OrderView_NewOrder sends "0", any other value "2".
            if (viewFor == Global.OrderView_History) {
                orderRequestModel.setType("1");
            } else if (viewFor == Global.OrderView_NewOrder) {
                orderRequestModel.setType("0");
            } else {
                orderRequestModel.setType("2");
            }

            String requestString = orderRequestModel.getJSONString();

            // The same "getquote" path serves every view mode; only the type field in the body
            // tells the server which list is wanted. The call returns once the request is queued.
            ServerConnection.getInstance().post("getquote", requestString, new Callback() {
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
                            quotesListAdapter.setNewData(listArray);
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Parsed into a new list that replaces the shown one on the UI thread, so an
                    // unsuccessful HTTP status or a bad body leaves the list empty.
                    final ArrayList<QuotesListModel> loaded = new ArrayList<>();
                    if (response.isSuccessful()) {
                        try {
                            final String responseStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // Only a "status" equal to "1" counts as success; any other value
                            // shows the server's "message" as a long toast and leaves loaded
                            // empty.
                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                // getString returns an array's JSON text, so an empty array "[]"
                                // has length 2 and passes this check; the loop then runs zero
                                // times and the list is empty.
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
                                        // A JSONException from one element ends the loop but keeps
                                        // the items parsed before it; with 5 elements where the
                                        // third is not an object, the first two are shown.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            QuotesListModel quotesListModel = new QuotesListModel().fromJSON(jsonObject1);
                                            loaded.add(quotesListModel);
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
                            quotesListAdapter.setNewData(listArray = loaded);
                        }
                    });
                    // Runs after the UI update is posted, whether or not parsing succeeded.
                    LoadingView.getInstance().setVisible(false);
                }

            });
        } catch (Exception e) {
            // Catches exceptions thrown while the request model is built or the call is queued,
            // before any callback runs.
            ServerConnection.getInstance().showLongToastMessage(e.getMessage());
        }
    }
}
