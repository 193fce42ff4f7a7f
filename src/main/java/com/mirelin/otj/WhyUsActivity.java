package com.mirelin.otj;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;

/**
 * A static screen: only the toolbar title comes from the starting intent.
 */
public class WhyUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Orientation is locked before super.onCreate so the screen is never created in
            // landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Utils.mactivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_why_us);
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // If the intent has no extras, this line throws. The toolbar setup is skipped and a
            // toast shows the error instead.
            mToolbar.setTitle(getIntent().getExtras().getString("Key_Title"));//setting the title
            setSupportActionBar(mToolbar);

            //show default back button
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-registering on resume keeps Utils.mactivity pointing at this screen after returning
        // from another one.
        Utils.mactivity = this;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_why_us, menu);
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
}
