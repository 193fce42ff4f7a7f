/*
 * Launches the app from its launcher activity and checks that the splash screen finishes and hands
 * over to a login screen with its input fields, sign-in buttons and labels.
 */
package com.mirelin.otj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        AppRun.backend(0);
        Activity splash = AppRun.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        // Finishing at this point means the splash has already ended itself by the time launch
        // returns.
        assertTrue(splash.isFinishing());

        Activity login = AppRun.next(splash);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(login.findViewById(R.id.usenameField) instanceof EditText);
        assertTrue(login.findViewById(R.id.passwordField) instanceof EditText);
        assertTrue(login.findViewById(R.id.login_button) instanceof LoginButton);
        assertTrue(login.findViewById(R.id.sign_in_button) instanceof SignInButton);
        List<String> texts = AppRun.texts(login.getWindow().getDecorView());
        for (String text : new String[]{"[Email]", "[Password]", "Login", "Register", "Forgot password?", "Request for professional"}) {
            // The failure message includes every text that was found, so a miss shows what the
            // screen held instead.
            assertTrue(text + " in " + texts, texts.contains(text));
        }
    }
}
