/*
 * Shows a fixed, HTML-formatted description of the service on a portrait-locked screen whose
 * toolbar title comes from the launching intent's "Key_Title" extra. Setup errors are reported as
 * toasts, and each resume records the activity in the shared Utils.mactivity field.
 */
package com.mirelin.otj;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;

public class AboutUsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_about_us);
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // The title is read from the intent extras; if the launching intent carries no extras
            // bundle, the resulting exception is caught below and shown as a toast.
            mToolbar.setTitle(getIntent().getExtras().getString("Key_Title"));
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The text is built as one HTML string so that Html.fromHtml can turn the br tags into
            // line breaks and the b tags into bold spans. The text is fixed and is not fetched
            // from the server.
            String htmlString = "<html>We are a team of service providers belonging to the same community as intellectual end users.To end woes of society of the fear of unknown when it comes to personalised services,we came up with aggregating almost all the services required for a peaceful living right from Civil Works to Plumbing, from Security to Legal support, from House Cleaning to Electro-mechanical support.You name it and we are there with support."+
                    "<br><b>AIM : </>To make/provide personalised solutions a Click away in the country."+
                    "<br><b>How We Do It : </b>We aggregate best resources for personalised jobs based on quality, promptness, reliability and integrity."+
                    "<br><b>About Our Support Staff :</b>All our staff are background verified for address and criminal records. It is done by Third Party to ensure reliability."+
                    "<br><b>The Way We Do It :</b>The moment we get an inquiry, we mobilize our support staff to get in  touch with our customer. After seeking an appointment a survey or inspection is done. If the work can be done at one time or multiple times, it is done  after the pricing on the labor charge, material cost and service charge is agreed upon.The charges would be on actuals and is directly to be paid to the service providers.<html>";
            EditText editText = (EditText) findViewById(R.id.aboutUsTextField);
            // The styled text returned by Html.fromHtml is placed in the EditText, so the markup
            // shows as formatting rather than as raw tags.
            editText.setText(Html.fromHtml(htmlString));
        }catch (Exception e){
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    protected void onResume(){
        super.onResume();
        // This is set again on each resume, not only at creation, so the shared static field
        // points at whichever activity came to the foreground last, for example after going back
        // from another screen.
        Utils.mactivity = this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about_us, menu);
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
            // The settings item is consumed with no action; every other item, including Home, goes
            // to the superclass handler.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
