package com.elratec.android.mallcom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elratec.android.mallcom.server.BackendServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test class against a fresh backend stand-in on this machine (port 8080, or the system
 * property backend.port) and resets the app's shared static state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallcomTestBase {

    /**
     * Reads the system property backend.port and falls back to 8080.
     */
    static final int PORT = Integer.getInteger("backend.port", 8080);
    static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // One server for each test class; all its tests share it.
        server = BackendServer.start(PORT);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        server.stop();
    }

    @Before
    public void resetApp() throws Exception {
        // The trailing slash is needed because paths such as "index.php/..." are appended
        // directly.
        Dataholder.urlStart = "http://localhost:" + PORT + "/";
        Dataholder.email = null;
        // role is reset to an empty string, not null.
        Dataholder.role = "";
        Dataholder.fromleftmenu = "";
        Dataholder.filename = "";
        Dataholder.productid = null;
        Dataholder.skipnetwork = false;
        Dataholder.fromInqueryList = false;
        Dataholder.downloadDone = false;
        Dataholder.progressDialog = null;
        // Stops the previous test's request queue, so its pending requests cannot answer into this
        // test.
        if (Dataholder.queue != null) Dataholder.queue.stop();
        Dataholder.queue = null;
        Dataholder.countryLists.clear();
        Dataholder.industryDetails.clear();
        Dataholder.hazardDetails.clear();
        // JSONArray has no clear(), so a new one is assigned.
        Dataholder.bodypartDetails = new JSONArray();
        LandingActivity.productToHome = false;
        LandingActivity.openLandinghome = false;
        // Runs for every test, since each test has its own folders.
        MallcomStart.installProviders();
    }

    @After
    public void idleLeftovers() throws Exception {
        // Lets work the test left posted run before the next test's reset.
        idle(100);
    }

    /** Runs the main looper for about ms milliseconds, so answers of the stand-in are delivered. */
    static void idle(long ms) throws InterruptedException {
        // The do-while turns the looper at least once, even for ms = 0.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The looper runs before each check, so answers already posted count. A null result counts
        // as not met.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Boolean ok = condition.call();
            if (ok != null && ok) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in 10 s");
    }

    /** Waits for a screen to show the text. */
    static void waitForText(final Activity activity, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** Waits for the latest toast to be the text. */
    static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The texts of the shown TextViews under a view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Unlike MallcomStart.print, empty TextViews are included as empty strings.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The next activity that the app started, of the expected class. */
    static Intent nextStarted(Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return intent;
    }

    /** Builds and shows the activity that the app started next, of the expected class. */
    static <T extends Activity> T startNext(Class<T> expected) {
        return Robolectric.buildActivity(expected, nextStarted(expected)).setup().get();
    }

    /** Signs a seed user in as LoginActivity leaves it: Dataholder and the MyPref keys. */
    static void signedIn(String email, String role, String fname, String lname) {
        // The keys must match those LoginActivity writes, or screens that read MyPref see a
        // different user.
        Dataholder.email = email;
        Dataholder.role = role;
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("email", email).putString("fname", fname).putString("lname", lname).putString("role", role)
                .putString("contactnumber", "9876543210").putString("website", "").putString("gender", "").putString("dob", "")
                .putString("profilepic", "").putString("companyname", "Test Co").putString("country", "India")
                .putString("city", "Kolkata").putString("pincode", "700001").commit();
    }
}
