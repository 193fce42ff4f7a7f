package com.mirelin.otj;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: launches the app from its launcher activity against the backend
 * stand-in (port otj.backend.port, 8089 by default), lets the splash hand over to the login
 * screen, saves that screen as target/login.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Set -Dotj.backend.port to use another port; 8089 otherwise.
        AppRun.backend(Integer.getInteger("otj.backend.port", 8089));
        Activity login = AppRun.next(AppRun.launch());
        AppRun.waitFor(() -> true);
        AppRun.savePng(login, "target/login.png");
        System.out.println("Screen: " + login.getClass().getSimpleName() + " (saved as target/login.png)");
        for (String text : AppRun.texts(login.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        // Only the latest toast is printed, and only if one was shown.
        if (ShadowToast.shownToastCount() != 0) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
