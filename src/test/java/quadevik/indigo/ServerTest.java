/*
 * Base for the app's Robolectric tests: before every test a new TrackingServer is started from the
 * seed file and its address is placed in the indigo.server property, and after the test both are
 * undone. Static helpers drive screens as a user would: start sets up an activity, next follows
 * the intent a screen just fired, signIn goes through login, and the rest type into, select, read
 * and toast views.
 */
package quadevik.indigo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tracking.TrackingServer;

/** Starts the stub tracking server with fresh data for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    TrackingServer server;

    @Before
    public void startServer() throws Exception {
        server = TrackingServer.start(0, Paths.get("stubs/tracking/seed.txt"));
        System.setProperty("indigo.server", "127.0.0.1:" + server.port());
        // AsyncTask background work runs inline on the calling thread, so after a click only the
        // results posted to the main looper wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        System.clearProperty("indigo.server");
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the activity started last, with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is removed once returned; if nothing was started it is null, and the next
        // line throws NullPointerException instead of failing the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static MainActivity signIn(String username, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.txtUsername, username);
        type(login, R.id.txtPassword, password);
        login.btnLoginClick(null);
        idle();
        return next(login, MainActivity.class);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Selection callbacks reach listeners through the main looper, so idle() runs them before
        // the caller reads the screen.
        idle();
    }

    static String toast() {
        // Null when no toast has been shown since the last ShadowToast.reset().
        return ShadowToast.getTextOfLatestToast();
    }
}
