/*
 * Shows a portrait-only screen whose toolbar title comes from the "Key_Title" extra and whose list
 * rows come from HowItWorksAdapter. Any setup failure, including missing extras, is shown only as
 * a toast.
 */
package com.mirelin.otj;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.mirelin.otj.adapters.HowItWorksAdapter;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;

public class HowItWorksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Set before super.onCreate and again in onResume, so Utils.mactivity refers to this
            // screen while it is in front.
            Utils.mactivity=this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_how_it_works);
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            Bundle extras= getIntent().getExtras();
            mToolbar.setTitle(extras.getString("Key_Title"));
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            ListView listView = (ListView)findViewById(R.id.work_Listview);
            HowItWorksAdapter workAdapter = new HowItWorksAdapter(this);
            listView.setAdapter(workAdapter);
        }catch (Exception e){
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.mactivity=this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_how_it_works, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
