/*
 * Shows a list of ways to contact the service, filled by GetInTouchAdapter, and turns a tap on
 * rows 1 to 4 into a toll-free call, an email, an SMS or a regular call, each started through an
 * intent. The two call options need CALL_PHONE, so callOrAskPermission either calls at once or
 * requests the permission with a code that depends on the number. onRequestPermissionsResult maps
 * that code back to the matching call method. Utils.mactivity is pointed at this activity in
 * onCreate and onResume. Errors are shown as toasts through the ServerConnection singleton.
 */
package com.mirelin.otj;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mirelin.otj.adapters.GetInTouchAdapter;
import com.mirelin.otj.helper.Global;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;

public class GetInTouchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Utils.mactivity is set before any step that can throw, so it refers to this activity
            // even when the setup below fails.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Utils.mactivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_get_in_touch);

            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // The launching intent must carry a Key_Title string extra. If it has no extras at
            // all, this line throws, the outer catch shows the message as a toast, and the list
            // below is never set up.
            mToolbar.setTitle(getIntent().getExtras().getString("Key_Title"));
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            ListView listView = (ListView) findViewById(R.id.get_Listview);

            // The click positions in the switch assume the adapter's row order, so changing the
            // adapter's rows means changing the cases too.
            GetInTouchAdapter adapter = new GetInTouchAdapter(GetInTouchActivity.this);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Position 0 and any position above 4 match no case, so tapping those rows
                        // does nothing.
                        switch (position) {
                            // Row 1 passes 2. callOrAskPermission treats any value other than 1 as
                            // the toll-free number.
                            case 1:
                                //Call the toll-free number
                                callOrAskPermission(2);
                                break;
                            case 2:
                                //Send an email
                                startMail();
                                break;
                            case 3:
                                //Send an SMS
                                startSMS();
                                break;
                            // Row 4 passes 1, the only value that selects the regular number and
                            // MY_PERMISSIONS_REQUEST_CALL.
                            case 4:
                                //Make a phone call
                                callOrAskPermission(1);
                                break;
                        }
                    } catch (Exception e) {
                        // A failure from a single tap only shows a toast, and the list stays
                        // usable for the next tap.
                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    private void startCall() {
        try {
            String phoneNo = "+91 5550000000";
            if (phoneNo.length() > 0) {

                // ACTION_CALL dials at once without a confirmation screen, so it needs the
                // CALL_PHONE permission checked in callOrAskPermission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNo));
                // If CALL_PHONE has been revoked since it was checked, startActivity throws
                // SecurityException for ACTION_CALL, and the catch below shows its message.
                startActivity(callIntent);

            } else {
                Toast.makeText(getBaseContext(),
                        "Number unavailable for this contact.",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    private void startFreeCall() {
        try {
            String phoneNo = "1800 000 0000";
            if (phoneNo.length() > 0) {
                //Starting a call activity
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // Works the same way as startCall but with the toll-free number. It is reached
                // from callOrAskPermission or from a granted MY_PERMISSIONS_REQUEST_FreeCALL
                // result.
                callIntent.setData(Uri.parse("tel:" + phoneNo));
                startActivity(callIntent);
            } else {
                Toast.makeText(getBaseContext(),
                        "Number unavailable for this contact.",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    private void startSMS() {
        try {
            String phoneNo = "55555";
            if (phoneNo.length() > 0) {

                // ACTION_VIEW with an smsto: URI opens a messaging app with the recipient filled
                // in and sends nothing by itself, so no SMS permission is needed. The sms_body and
                // address extras prefill the text "OTJ" for apps that read them.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.putExtra("sms_body", "OTJ");
                sendIntent.putExtra("address", phoneNo);
                sendIntent.setData(Uri.parse("smsto:" + phoneNo));
                startActivity(sendIntent);

            } else {
                Toast.makeText(getBaseContext(),
                        "Number unavailable for this contact.",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    private void startMail() {
        try {
            // The message/rfc822 type limits the matches to apps that accept email content. The
            // chooser lets the user pick one each time. EXTRA_EMAIL has to be a String array.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@contact.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, "Testing");
            i.putExtra(Intent.EXTRA_TEXT, "Regards from Andriod app");
            startActivity(Intent.createChooser(i, "Send mail..."));

        } catch (ActivityNotFoundException ex) {
            // Only ActivityNotFoundException is caught here. Any other exception goes up to the
            // catch in the item click listener.
            ServerConnection.getInstance().showToastMessage(ex.getMessage());
        }
    }

    /**
     * Places a direct call only when CALL_PHONE is already granted. Otherwise it asks for the
     * permission, and the call starts later from onRequestPermissionsResult. numberType 1 means the
     * regular number and uses MY_PERMISSIONS_REQUEST_CALL. Any other value means the toll-free
     * number and uses MY_PERMISSIONS_REQUEST_FreeCALL.
     */
    private void callOrAskPermission(int numberType) {
        // The check runs on every tap. A permission granted earlier skips the dialog, and one
        // revoked in system settings brings the dialog back.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The permission is asked for again after an earlier denial too.
            if (numberType == 1) {
                // The request code is the only thing that tells onRequestPermissionsResult which
                // number to call, because the permission result does not carry numberType.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        Global.MY_PERMISSIONS_REQUEST_CALL);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        Global.MY_PERMISSIONS_REQUEST_FreeCALL);
            }
        } else {
            if (numberType == 1) {
                startCall();
            } else {
                startFreeCall();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The codes here must match the ones passed in callOrAskPermission: FreeCALL goes to
        // startFreeCall and CALL goes to startCall. Only grantResults[0] is checked, because each
        // request asks for CALL_PHONE alone.
        switch (requestCode) {
            case Global.MY_PERMISSIONS_REQUEST_FreeCALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startFreeCall();
                }
                // Returning here keeps the toll-free case from falling through into the CALL case.
                return;
            }
            // A denial or an empty result does nothing and shows no message, so the user has to
            // tap the row again. A request code matching neither case is ignored.
            case Global.MY_PERMISSIONS_REQUEST_CALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCall();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each resume as well as in onCreate, so the field refers to this activity
        // whenever it is back in the foreground, even if it was reassigned while this activity was
        // paused.
        Utils.mactivity = this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_get_in_touch, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed without doing anything. Any other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
