package com.mirelin.otj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelin.otj.helper.ServerConnection;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/**
 * Runs the app in Robolectric as Android does: from the launcher intent, following each activity
 * that a screen starts, against the backend stand-in of stubs/backend.
 */
public final class AppRun {

    /**
     * Static, so one server serves every test class in the run.
     */
    static BackendServer backend;

    /** A successful reply whose "data" is not a list. */
    static final String NOT_A_LIST = "{\"status\":\"1\",\"message\":\"\",\"data\":\"none\"}";

    /**
     * Starts the backend stand-in once, on the given port (0: any free one), and points the app at
     * it. A port already taken is taken to be the stand-in started by the README's command.
     */
    static BackendServer backend(int port) throws IOException {
        if (backend == null) {
            try {
                backend = BackendServer.start(port);
                // With port 0, the real port is read back so the URL below points at it.
                port = backend.port();
            } catch (BindException e) {
                System.out.println("Using the backend stand-in already listening on port " + port);
            }
            System.setProperty("otj.url.main", "http://127.0.0.1:" + port + "/api/");
        }
        return backend;
    }

    /** The activity that the manifest's launcher intent names, created and resumed. */
    static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, as a real
            // launch does.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked so callers need no throws clause and the test fails with the
            // cause.
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the given one started last. */
    static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started screen is opened
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(intent);
    }

    /** Opens the screen of the given type that the given one starts, passing over intents that name no screen. */
    static Activity open(Activity from, Class<? extends Activity> type) {
        // A one-slot array lets the lambda hand the intent out.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Drops intents without a component until a screen intent or none is left; waitFor
            // keeps trying until one appears.
            while ((next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() == null) {
            }
            return next[0] != null;
        });
        if (!next[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " started " + next[0].getComponent().getShortClassName());
        }
        return start(next[0]);
    }

    /** Posts the body to the stand-in's endpoint and returns its reply. */
    static JSONObject post(String endpoint, JSONObject body) throws Exception {
        // Runs synchronously on the test thread, outside the app's screens.
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(backend.url() + endpoint)
                .post(RequestBody.create(ServerConnection.JSON, body.toString())).build()).execute().body().string());
    }

    /** Registers Asha Rao under the given email and logs in from the launcher: the main screen that opens. */
    static Activity logIn(String email) throws Exception {
        // These values are what myInfoUpdatesTheProfile expects the profile screen to show.
        post("register", new JSONObject().put("name", "Asha Rao").put("email", email).put("password", "secret1")
                .put("phone", "9876543210").put("address", "12 MG Road").put("zipcode", "560001"));
        Activity login = next(launch());
        ((EditText) login.findViewById(R.id.usenameField)).setText(email);
        ((EditText) login.findViewById(R.id.passwordField)).setText("secret1");
        click(login, "Login");
        // open, not next, so intents that name no screen are passed over before the main screen.
        return open(login, MainActivity.class);
    }

    /** Clicks the visible view whose text is exactly the given one. */
    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches contained text and ignores case, so "Login" also finds longer
        // labels. The loop keeps only an exact match, clicking the first in tree order.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " on " + activity.getClass().getSimpleName());
    }

    /** Whether the app's loader is showing. */
    static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, so a loader under a later dialog reads as not loading.
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    /** Runs the main looper until the condition holds: replies arrive on OkHttp's threads. */
    static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. The do-while checks the condition at least once, even if a slow
        // idle passes the deadline.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Idles before checking, so even waitFor(() -> true) runs all pending main-thread work
            // once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting");
    }

    /** Runs the filter as a search box does and returns how many rows the list then holds. */
    static int filter(Filter filter, ListView list, String text) {
        // -1 marks not yet done, since 0 rows is a valid result. The listener runs on the main
        // looper, which waitFor idles.
        int[] count = {-1};
        filter.filter(text, n -> count[0] = list.getCount());
        waitFor(() -> count[0] >= 0);
        return count[0];
    }

    /** The texts that the screen shows, hints of empty fields in brackets, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view drops its whole subtree.
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() != 0) {
                texts.add(text.getText().toString());
            } else if (text.getHint() != null) {
                // An empty field with hint Email reads "[Email]".
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into a PNG (needs Robolectric's NATIVE graphics mode). */
    static void savePng(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window must be laid out first: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
