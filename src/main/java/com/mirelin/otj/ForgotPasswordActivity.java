/*
 * Sends a password-reset request. The email typed on this portrait screen is checked for presence
 * and format, then posted as an "email" JSON field to the server's "forgotpassword" endpoint. On a
 * status of "1", the server's message is shown in a dialog whose Ok closes the screen. Other
 * statuses show the message as a toast, and HTTP errors go to
 * ServerConnection.showErrorMessageFromResponse. A loading overlay covers the request and is
 * hidden again after the response or failure.
 */
package com.mirelin.otj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.mirelin.otj.helper.LoadingView;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // This is set before super.onCreate as well as in onResume, so the shared field
            // already points here during creation.
            Utils.mactivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_forgot_password);
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            mToolbar.setTitle(getIntent().getExtras().getString("Key_Title"));
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    protected void onResume(){
        super.onResume();
        Utils.mactivity = this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_forgot_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Has the public void(View) signature of a layout click handler. The email field is looked up
     * on each tap instead of being kept in a field.
     */
    public void onSendClicked(View v) throws IOException { try { EditText emailField = (EditText) findViewById(R.id.forgotPassword_id);

            String errorMessage = "";
            if (emailField.getText() == null || emailField.getText().length() == 0) {            errorMessage = "Please enter Email.";        } else if(!Utils.isValidEmail(emailField.getText().toString())){            errorMessage = "Please enter valid Email.";        }        if(errorMessage.length() != 0){            ServerConnection.getInstance().showLongToastMessage(errorMessage);        }else {            LoadingView.getInstance().setVisible(true); String requestString = new JSONObject().put("email", emailField.getText().toString()).toString();
                // This callback runs on OkHttp's background thread. With status "1" and a
                // non-empty message, the dialog is built on the UI thread; status "1" with no
                // message shows nothing and only hides the loader.
                ServerConnection.getInstance().post("forgotpassword", requestString, new Callback() { @Override public void onFailure(Request request, final IOException e) { ServerConnection.getInstance().showToastMessage(e.getMessage());                        LoadingView.getInstance().setVisible(false); } @Override public void onResponse(Response response) throws IOException {            if (response.isSuccessful()) { try {                    String responseStr = response.body().string();                    final JSONObject jsonObject = new JSONObject(responseStr);                    if(jsonObject.getString("status").equalsIgnoreCase("1")){                        if (jsonObject.has("message") && !jsonObject.isNull("message") && jsonObject.getString("message").length() != 0) {                            final String message = jsonObject.getString("message");                            runOnUiThread(new Runnable() {                                @Override                                public void run() {                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ForgotPasswordActivity.this);                                    // set title
                                    alertDialogBuilder.setTitle("");                                    // set dialog message
                                    // The dialog is cancelable, so Back dismisses it and leaves
                                    // the screen open. Tapping Ok both cancels the dialog and
                                    // finishes the activity, returning to the previous screen.
                                    alertDialogBuilder                                            .setMessage(message)                                            .setCancelable(true)                                            .setNegativeButton("Ok",new DialogInterface.OnClickListener() {                                                public void onClick(DialogInterface dialog,int id) {                                                    dialog.cancel();                                                    ForgotPasswordActivity.this.finish();                                                }                                            });                                    // create alert dialog
                                    AlertDialog alertDialog = alertDialogBuilder.create();                                    // show it
                                    // Non-success HTTP responses go to
                                    // showErrorMessageFromResponse, and a non-"1" status with a
                                    // message is shown as a toast. In every response case the
                                    // loader is hidden last, and the outer catch hides it too when
                                    // building the request fails.
                                    alertDialog.show();                                }                            });                        }                    }else{                        if (jsonObject.has("message") && !jsonObject.isNull("message") && jsonObject.getString("message").length() != 0) {                            final String message = jsonObject.getString("message");                            ServerConnection.getInstance().showLongToastMessage(message);                        }                    }                } catch (JSONException | IOException e) { ServerConnection.getInstance().showToastMessage(e.getMessage()); } } else {                ServerConnection.getInstance().showErrorMessageFromResponse(response); } LoadingView.getInstance().setVisible(false); } });        } } catch (Exception e) {            ServerConnection.getInstance().showToastMessage(e.getMessage());        LoadingView.getInstance().setVisible(false); }    }}
