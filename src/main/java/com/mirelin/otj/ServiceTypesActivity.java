/*
 * Shows the service types of one category for the user's selected city as an expandable list that
 * is fetched from the server when the screen opens. onCreate reads the title, category id, image
 * URL and description from the launching intent, wires the list listeners and calls
 * getServiceTypesList. That method's OkHttp callback builds new group and child collections and
 * swaps them into a fresh adapter on the UI thread. A title equal to the emergency services text
 * switches the screen to a formatted description with call and SMS buttons, and list clicks then
 * open nothing.
 */
package com.mirelin.otj;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelin.otj.adapters.ServiceTypesExpandableListAdapter;
import com.mirelin.otj.adapters.TypesListAdapter;
import com.mirelin.otj.helper.Global;
import com.mirelin.otj.helper.LoadingView;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;
import com.mirelin.otj.models.GetTypeListRequestModel;
import com.mirelin.otj.models.LoginUser;
import com.mirelin.otj.models.ServiceTypesListModel;
import com.mirelin.otj.models.SubServiceTypesListModel;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceTypesActivity extends AppCompatActivity {

    /**
     * Wraps whichever listArray and listDataChild were current when it was built, so it is rebuilt
     * each time those references are replaced.
     */
    ServiceTypesExpandableListAdapter serviceTypesExpandableListAdapter;
    /**
     * Group rows of the list. A completed response replaces this reference with a new list, so
     * code holding the old reference no longer sees what is displayed.
     */
    ArrayList<ServiceTypesListModel> listArray;
    /**
     * Children per group, keyed by the group's commandId as a string. When two groups in one
     * response share a commandId, the later group's children overwrite the earlier group's entry
     * while both groups stay in listArray.
     */
    HashMap<String, ArrayList<SubServiceTypesListModel>> listDataChild;

    TextView locationNameLabel;
    ExpandableListView listView;
    TypesListAdapter typesListAdapter;
    ImageView service_list_Image;
    /**
     * Set once in onCreate from the toolbar title. When true, group and child clicks start no
     * activity.
     */
    boolean isEmergencyType;
    /**
     * Category id taken from the Key_SelectedObje extra and sent as cat_id in the service types
     * request.
     */
    String selectedCategoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught at the end and shown as a toast instead of ending
        // the activity. This includes the NullPointerException raised when the intent carries no
        // extras.
        try {

            // lock activity orientation
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Stores this activity in the shared static field; onResume assigns it again so the
            // field points back here when the screen returns to the foreground.
            Utils.mactivity = this;

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_service_types);

            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

            Bundle bundle = getIntent().getExtras();
            mToolbar.setTitle(bundle.getString("Key_Title"));

            selectedCategoryId = bundle.getString("Key_SelectedObje");
            String imageUrl = bundle.getString("Key_ImageURL");

            isEmergencyType = false;
            // Emergency mode depends on the caller passing exactly this title, with case ignored;
            // any other title gives the normal list layout.
            if (mToolbar.getTitle().toString().equalsIgnoreCase("Emergency Services 24*7")) {
                isEmergencyType = true;
            }

            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            locationNameLabel = (TextView) findViewById(R.id.serv_cityNameField);
            listView = (ExpandableListView) findViewById(R.id.serv_serviceListView);
            service_list_Image = (ImageView) findViewById(R.id.service_list_Image);
            service_list_Image.setBackgroundColor(Color.TRANSPARENT);
            // A null or empty URL falls back to the bundled logo; otherwise the bitmap comes from
            // Utils.getBitMap.
            if (imageUrl == null || imageUrl.length() == 0) {
                service_list_Image.setImageResource(R.drawable.logo);
            } else {
                Bitmap bitmap = Utils.getBitMap(imageUrl);
                service_list_Image.setImageBitmap(bitmap);
            }

            // The adapter starts on these two empty collections, so the list shows nothing until
            // the request in getServiceTypesList completes.
            listArray = new ArrayList<ServiceTypesListModel>();
            listDataChild = new HashMap<String, ArrayList<SubServiceTypesListModel>>();
            serviceTypesExpandableListAdapter = new ServiceTypesExpandableListAdapter(this, listArray, listDataChild);
            listView.setAdapter(serviceTypesExpandableListAdapter);

            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                            int childPosition, long id) {
                    try{

                        if (!isEmergencyType) {
                            // Group and child are read from the adapter currently set, which each
                            // refresh replaces, so the positions match the rows on screen.
                            ServiceTypesListModel mainServiceModel = (ServiceTypesListModel) serviceTypesExpandableListAdapter.getGroup(groupPosition);
                            SubServiceTypesListModel childServiceModel = (SubServiceTypesListModel) serviceTypesExpandableListAdapter.getChild(groupPosition, childPosition);

                            Intent intent = new Intent(ServiceTypesActivity.this, ServiceDetailsActivity.class);
                            intent.putExtra("Key_Title",  mainServiceModel.getName());
                            // The group and the chosen child are both passed to
                            // ServiceDetailsActivity as the strings from getJSONString.
                            intent.putExtra("Key_SelectedObje", mainServiceModel.getJSONString());
                            intent.putExtra("Key_Sub_SelectedObje",  childServiceModel.getJSONString());
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                    }


                    // Returning false leaves the click to the list's default handling.
                    return false;
                }
            });

            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                    ServiceTypesListModel mainServiceModel = (ServiceTypesListModel) serviceTypesExpandableListAdapter.getGroup(groupPosition);

                    // A group without sub items opens the details directly instead of expanding
                    if (mainServiceModel.getSub_items().size()==0) {
                        try {


                            if (!isEmergencyType) {

                                // This is the same group as mainServiceModel, fetched again by
                                // position.
                                ServiceTypesListModel listModel = (ServiceTypesListModel) serviceTypesExpandableListAdapter.getGroup(groupPosition);

                                Intent intent = new Intent(ServiceTypesActivity.this, ServiceDetailsActivity.class);
                                intent.putExtra("Key_Title",  listModel.getName());
                                intent.putExtra("Key_SelectedObje", listModel.getJSONString());
                                // An empty Key_Sub_SelectedObje tells the details screen that a
                                // group was opened without a sub item.
                                intent.putExtra("Key_Sub_SelectedObje", "");
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                        }

                        // Returning true consumes the click, so a group with no sub items never
                        // expands.
                        return true;
                    }

                    // A group with sub items falls through to the default expand or collapse.
                    return false;
                }
            });

            listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                }
            });

            listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                }
            });

            EditText descTextField = (EditText) findViewById(R.id.catDetails_TextField);

            if (isEmergencyType) {
                descTextField.setVisibility(View.VISIBLE);
                service_list_Image.setVisibility(View.GONE);

                // The raw Key_Description text is placed in the field first and read back as a
                // string before it is converted to HTML.
                descTextField.setText(bundle.getString("Key_Description"));
                String sDesc = descTextField.getText().toString();
                // In regex form this matches the two-character sequences backslash-r-backslash-n
                // and backslash-n written literally in the text. For example, the text a\nb
                // becomes a<br /><br />b.
                sDesc = sDesc.replaceAll("(\\\\r\\\\n|\\\\n)", "<br /><br />");
                // Real line breaks get the same double break. CRLF is listed before LF, so a
                // Windows line ending gives one pair of breaks and leaves no stray carriage
                // return.
                sDesc = sDesc.replaceAll("(\r\n|\n)", "<br /><br />");
                // Each asterisk becomes an img tag whose source ImageGetter resolves to the orange
                // arrow drawable.
                sDesc = sDesc.replace("*", "<img src=orangearrow.png>");

                sDesc = "<html><i>" + sDesc + "</i></html>";
                // The ImageGetter is needed here because Html.fromHtml asks it for a Drawable for
                // each img tag in the text.
                descTextField.setText(Html.fromHtml(sDesc, new ImageGetter(), null));

                // The button area is visible only in emergency mode and hidden in the other
                // branch.
                findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
            } else {
                descTextField.setVisibility(View.GONE);
                service_list_Image.setVisibility(View.VISIBLE);

                findViewById(R.id.buttonLayout).setVisibility(View.GONE);
            }

            // Called last so that the adapter and listView fields are already set when the
            // response is applied.
            getServiceTypesList();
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
     * Supplies drawables for img tags produced from asterisks in the emergency description.
     */
    private class ImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            if (source.equals("orangearrow.png")) {
                int id = R.drawable.orangearrow;
                drawable = getResources().getDrawable(id);
                // Bounds set to the intrinsic size give the image a nonzero area inside the text;
                // without them it has no size to draw in.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }

            // Any source other than orangearrow.png yields null.
            return drawable;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_service_types, menu);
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

    public void onCallClicked(View v) {
        // Option 0 routes to startFreeCall, or to the FreeCALL permission request when CALL_PHONE
        // is not yet granted.
        callOrAskPermission(0);
    }

    public void onSMSClicked(View v) {
        startSMS();
    }

    /**
     * ACTION_CALL places the call directly without the dialer's confirmation, which is why callers
     * check CALL_PHONE first. Any exception from startActivity, such as a SecurityException, is
     * shown as a toast.
     */
    private void startCall() {
        try {
            String phoneNo = "+91 9000000001";
            if (phoneNo.length() > 0) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNo));
                startActivity(callIntent);
            } else {
                Toast.makeText(getBaseContext(), "Number unavailable for this contact.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * Works like startCall with a different number; it is reached from option 0 or from a granted
     * FreeCALL permission result.
     */
    private void startFreeCall() {
        try {
            String phoneNo = "1800 000 0000";
            if (phoneNo.length() > 0) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNo));
                startActivity(callIntent);
            } else {
                Toast.makeText(getBaseContext(), "Number unavailable for this contact.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * ACTION_VIEW with an smsto URI opens a messaging app with the recipient and the body OTJ
     * filled in. The user sends the message there, so no SMS permission is requested.
     */
    private void startSMS() {
        try {
            String phoneNo = "55555";
            if (phoneNo.length() > 0) {
                Intent sendIntent= new Intent(Intent.ACTION_VIEW);

                sendIntent.putExtra("sms_body", "OTJ");
                sendIntent.putExtra("address" ,phoneNo);
                sendIntent.setData(Uri.parse("smsto:" + phoneNo));

                startActivity(sendIntent);
            } else {
                Toast.makeText(getBaseContext(), "Number unavailable for this contact.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * MY_PERMISSIONS_REQUEST_CALL pairs with option 1 and MY_PERMISSIONS_REQUEST_FreeCALL with
     * option 0; onRequestPermissionsResult maps them back to startCall and startFreeCall.
     */
    private void callOrAskPermission(int option) {
        // When CALL_PHONE is missing, the chosen request code records which call to start later;
        // when it is granted, the call starts at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // The permission is asked for again after an earlier denial too.
            if (option==1) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        Global.MY_PERMISSIONS_REQUEST_CALL);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        Global.MY_PERMISSIONS_REQUEST_FreeCALL);
            }
        } else {
            if (option==1) {
                startCall();
            } else {
                startFreeCall();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each request code starts the call matching the option passed to callOrAskPermission. A
        // denied or cancelled request does nothing, and any other code is ignored.
        switch (requestCode) {
            case Global.MY_PERMISSIONS_REQUEST_FreeCALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startFreeCall();
                }
                return;
            }
            case Global.MY_PERMISSIONS_REQUEST_CALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startCall();
                }
                return;
            }
        }
    }

    public void getServiceTypesList() {
        try {
            // The loading view is shown here and hidden in both onFailure and onResponse.
            LoadingView.getInstance().setVisible(true);

            GetTypeListRequestModel requestModel = new GetTypeListRequestModel();
            // The location comes from the city selected in the LoginUser singleton, and the
            // category comes from the intent extra.
            requestModel.setLocation_id(LoginUser.getInstance().getSelectedCityId());
            requestModel.setCat_id(selectedCategoryId);

            // If serialisation fails, the error is toasted and the request is still posted with
            // this empty body.
            String postStr = "";
            try {
                postStr = requestModel.getJSONString();
            } catch (JSONException je) {
                ServerConnection.getInstance().showToastMessage(je.getMessage());
            }

            // OkHttp calls onFailure for network errors and onResponse for any HTTP reply,
            // including error statuses.
            ServerConnection.getInstance().post("getservice_types", postStr, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LoadingView.getInstance().setVisible(false);

                    // On a network failure the message is reported and the list is emptied.
                    ServerConnection.getInstance().showToastMessage(e.getMessage());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Cleared on the UI thread, right before the adapter that holds
                                // these lists is replaced.
                                listArray.clear();
                                listDataChild.clear();
                                // A new adapter is attached over the cleared lists, so the list
                                // then shows no rows.
                                serviceTypesExpandableListAdapter = new ServiceTypesExpandableListAdapter(ServiceTypesActivity.this, listArray, listDataChild);
                                listView.setAdapter(serviceTypesExpandableListAdapter);

                            } catch (Exception e) {
                                ServerConnection.getInstance().showToastMessage(e.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The response is parsed into these local collections, and the activity's
                    // fields change only later on the UI thread.
                    final ArrayList<ServiceTypesListModel> loaded = new ArrayList<ServiceTypesListModel>();
                    final HashMap<String, ArrayList<SubServiceTypesListModel>> loadedChildren = new HashMap<String, ArrayList<SubServiceTypesListModel>>();

                    // Both lists start empty, so any failure below leaves the list empty instead
                    // of showing stale rows.
                    if (response.isSuccessful()) {
                        try {
                            // Reading the body can throw IOException; the multi-catch below
                            // reports it, and the method then continues.
                            String sResponse = response.body().string();
                            JSONObject jsonRespObj = new JSONObject(sResponse);
                            // Rows are parsed only when status equals 1; otherwise the server's
                            // message is shown and both collections stay empty.
                            if (jsonRespObj.getString("status").equalsIgnoreCase("1") == true) {
                                // The data value must exist, must not be JSON null and must be
                                // non-empty in string form. An empty array passes, because its
                                // string form [] has length 2, and it yields zero rows.
                                if (jsonRespObj.has("data") && !jsonRespObj.isNull("data") && jsonRespObj.getString("data").length() != 0) {

                                    JSONArray jsonArray = new JSONArray();

                                    try {
                                        // If data is not an array, such as an object or a string,
                                        // getJSONArray throws, and the empty array created above
                                        // stays in place.
                                        jsonArray = jsonRespObj.getJSONArray("data");
                                    } catch (JSONException e) {
                                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                                    }

                                    try {

                                        // If getJSONArray failed above, jsonArray is empty and no
                                        // rows are added.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject singleTypeData = jsonArray.getJSONObject(i);
                                            // Each element becomes one group row, and fromJSON
                                            // also fills the row's sub items.
                                            ServiceTypesListModel serviceTypesListModel = new ServiceTypesListModel().fromJSON(singleTypeData);

                                            loaded.add(serviceTypesListModel);

                                            ArrayList<SubServiceTypesListModel> subItems = serviceTypesListModel.getSub_items();

                                            // Children are keyed by the group's commandId, so a
                                            // repeated commandId replaces the earlier entry in
                                            // loadedChildren.
                                            loadedChildren.put(String.valueOf(serviceTypesListModel.getCommandId()), subItems);
                                        }

                                    } catch (JSONException e) {
                                        // A failure on element i keeps the rows 0 to i-1 already
                                        // added to loaded and loadedChildren, so a partial list is
                                        // shown.
                                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                                    }
                                }
                                else {
                                    try {
                                        // When status is 1 but data is missing, null or empty, the
                                        // server's message is shown for the long toast duration.
                                        String successMessage = jsonRespObj.getString("message");
                                        ServerConnection.getInstance().showLongToastMessage(successMessage);
                                    } catch (Exception e) {
                                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                                    }
                                }
                            }
                            else {

                                try {
                                    // For any status other than 1, the server's message is shown;
                                    // a missing message field falls to the catch and its exception
                                    // text is shown instead.
                                    String successMessage = jsonRespObj.getString("message");
                                    ServerConnection.getInstance().showLongToastMessage(successMessage);
                                } catch (Exception e) {
                                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                                }
                            }
                        } catch (JSONException | IOException e) {
                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                        }
                    } else {
                        // For a non-2xx reply, the HTTP reason phrase is shown and both
                        // collections stay empty.
                        ServerConnection.getInstance().showToastMessage(response.message());
                    }

                    // The callback runs off the UI thread, so the lists are replaced and the adapter
                    // is rebuilt and attached on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The new collections replace the fields, and a fresh adapter over
                                // them is attached, so the list always matches the latest
                                // response.
                                listArray = loaded;
                                listDataChild = loadedChildren;
                                serviceTypesExpandableListAdapter = new ServiceTypesExpandableListAdapter(ServiceTypesActivity.this, listArray, listDataChild);
                                listView.setAdapter(serviceTypesExpandableListAdapter);
                            } catch (Exception e) {
                                ServerConnection.getInstance().showToastMessage(e.getMessage());
                            }
                        }
                    });

                    // Reached on every path of onResponse, including an IOException from reading
                    // the body.
                    LoadingView.getInstance().setVisible(false);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are shown for the long toast
            // duration.
            ServerConnection.getInstance().showLongToastMessage(e.getMessage());
        }
    }
}
