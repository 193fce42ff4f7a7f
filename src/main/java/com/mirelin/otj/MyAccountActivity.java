/*
 * Portrait account menu with two fixed entries. Tapping My Orders opens OrdersActivity for all
 * orders, and tapping My Info opens RegistrationActivity in show mode as the profile. Errors
 * during setup or navigation only show their message.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirelin.otj.helper.Global;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;

import java.util.ArrayList;

public class MyAccountActivity extends AppCompatActivity {

    /**
     * Read inside the click listener to bound the tapped position.
     */
    ListView listView;
    ArrayList<String> listArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Orientation and Utils.mactivity are set before super.onCreate. onResume sets
        // Utils.mactivity again, so it points here whenever this screen returns to the front.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Utils.mactivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_my_account);

            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            mToolbar.setTitle("My Account");
            setSupportActionBar(mToolbar);

            listView = (ListView) findViewById(R.id.myAccountListView);
            // Entry order matters: onItemClick matches positions 0 and 1 to these two labels.
            listArray = new ArrayList<>();
            listArray.add("My Orders");
            listArray.add("My Info");

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.list_item_text, listArray);
            listView.setAdapter(arrayAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Taps beyond the adapter's item count are ignored; of the valid positions,
                    // only 0 and 1 have actions.
                    int count = listView.getAdapter().getCount();
                    try {
                        if (count > position) {
                            if (position == 0) {
                                Intent intent = new Intent(MyAccountActivity.this, OrdersActivity.class);
                                intent.putExtra("Key_Title", "My Orders");
                                intent.putExtra("Key_ViewFor", Global.OrderView_All);
                                startActivity(intent);
                            } else if (position == 1) {
                                // The same screen used for registration, opened in
                                // RegisterView_Show mode to display the stored profile.
                                Intent intent = new Intent(MyAccountActivity.this, RegistrationActivity.class);
                                intent.putExtra("Key_Title", "Profile");
                                intent.putExtra("Key_ViewFor", Global.RegisterView_Show);
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        ServerConnection.getInstance().showToastMessage(e.getMessage());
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
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
