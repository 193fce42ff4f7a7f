/*
 * Holds the launch screen for three seconds after creation, then starts LoginActivity and finishes
 * itself.
 */
package com.mirelin.otj;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;

import com.mirelin.otj.helper.Utils;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // lock activity orientation
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Stores this activity in the shared static field before anything else runs.
        Utils.mactivity = this;
        super.onCreate(savedInstanceState);

        SystemClock.sleep(TimeUnit.SECONDS.toMillis(3));

        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        // Finishing removes this activity from the back stack, so pressing back on the login
        // screen does not return here.
        finish();
    }
}
