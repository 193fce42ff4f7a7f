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
 * Toolbar-only screen, titled by the "Key_Title" intent extra.
 */
public class BlankActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Set before super.onCreate so anything reaching Utils.mactivity during creation sees
            // this activity.
            Utils.mactivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_blank);
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // Needs the "Key_Title" extra; without extras this throws and the catch shows a toast.
            mToolbar.setTitle(getIntent().getExtras().getString("Key_Title"));
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    protected void onResume(){
        super.onResume();
        // Reassigned on resume because another activity may have set it meanwhile.
        Utils.mactivity = this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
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
            // The settings item is consumed and does nothing.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
