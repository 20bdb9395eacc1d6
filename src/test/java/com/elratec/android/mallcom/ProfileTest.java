package com.elratec.android.mallcom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile page (role panel, links), the profile location and the privacy policy. */
public class ProfileTest extends MallcomTestBase {

    /** A signed-in person taps tab Profile. */
    static LandingActivity openProfile(String email, String role, String fname, String lname) throws Exception {
        // Sign-in data must be in place before the landing screen is built, because the page reads
        // it when drawn.
        signedIn(email, role, fname, lname);
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.fl_profile).performClick();
        // The email appearing shows that the profile page has been drawn.
        waitForText(landing, email);
        return landing;
    }

    /**
     * The test reads and writes these preferences directly, to set up state and to check what the
     * app saved.
     */
    static SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks the stand-in directly (path under index.php/, or a static file when body is null); returns the answer text, or null on 404. */
    static String ask(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Dataholder.urlStart + path).openConnection();
        // Writing a body makes HttpURLConnection send a POST instead of a GET.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        // A 404 is caught here, because getInputStream would throw on it.
        if (c.getResponseCode() == 404) return null;
        // The "\A" delimiter makes the whole body one token; an empty body gives "".
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Logs in at the stand-in as a device would; the answer shows what the stand-in stored. */
    static JSONObject login(String email, String password) throws Exception {
        // Posts the email and password as JSON and parses the answer, which carries the stored
        // profile fields such as gps_location.
        return new JSONObject(ask("index.php/mobile/login", new JSONObject().put("email", email).put("password", password)));
    }

    @Test
    public void profilePageShowsPrefsRolePanelAndOpensProfileScreens() throws Exception {
        LandingActivity landing = openProfile("admin@mallcom.test", "admin", "Asha", "Admin");
        List<String> shown = texts(landing.getWindow().getDecorView());
        // The shown list is used as the failure message, so a failing run prints every text on the
        // page.
        assertTrue(shown.toString(), shown.contains("Asha Admin") && shown.contains("9876543210"));
        landing.findViewById(R.id.ll_moreinfo).performClick();
        assertTrue(texts(landing.getWindow().getDecorView()).contains("Test Co"));
        assertEquals(View.VISIBLE, landing.findViewById(R.id.iv_edit).getVisibility());
        // Tapping the role row opens the role panel, which names the admin role.
        landing.findViewById(R.id.ll_role).performClick();
        assertEquals(View.VISIBLE, landing.findViewById(R.id.ll_roleinfo).getVisibility());
        assertTrue(texts(landing.findViewById(R.id.ll_roleinfo)).contains("Admin"));

        // Both arrays are read together: tapping rows[i] must start screens[i], so they must stay
        // the same length and in the same order.
        int[] rows = {R.id.iv_edit, R.id.ll_password, R.id.ll_location, R.id.ll_interest, R.id.ll_chat, R.id.ll_fav,
                R.id.ll_inquiry, R.id.ll_notification, R.id.ll_privacy, R.id.ll_downloads};
        Class<?>[] screens = {EditUserInfoActivity.class, PasswordchangeActivity.class, ProfileLocationActivity.class,
                ProfileInterestsActivity.class, ChatFormActivity.class, ProfileFavouriteActivity.class, ProfileInquiryActivity.class,
                NotificationActivity.class, PrivacyPolicyActivity.class, ProfileDownloadsActivity.class};
        // The storage permission is granted before the loop, so every screen opens with it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < rows.length; i++) {
            landing.findViewById(rows[i]).performClick();
            // Each tap is matched to the next started intent, which keeps the taps and the checks
            // in step.
            nextStarted(screens[i].asSubclass(Activity.class));
        }

        // Prefs that keep no picture key at all still give the page.
        pref().edit().remove("profilepic").commit();
        // Tapping the tab again redraws the page with the picture key removed.
        landing.findViewById(R.id.fl_profile).performClick();
        idle(300);
        assertTrue(texts(landing.getWindow().getDecorView()).contains("Asha Admin"));
    }

    @Test
    public void privacyRowShowsThePolicyText() throws Exception {
        LandingActivity landing = openProfile("admin@mallcom.test", "admin", "Asha", "Admin");
        landing.findViewById(R.id.ll_privacy).performClick();
        PrivacyPolicyActivity page = startNext(PrivacyPolicyActivity.class);
        List<String> shown = texts(page.getWindow().getDecorView());
        assertTrue(shown.contains("Privacy Policy"));
        assertTrue(shown.contains(page.getString(R.string.privacy_policy_text)));
        // Pins the start of the string resource, so an empty or replaced text fails the test.
        assertTrue(page.getString(R.string.privacy_policy_text).startsWith("We collect the details you give us"));
    }

    @Test
    public void locationIsSavedToStandInAndMyPrefAndNeedsACity() throws Exception {
        LandingActivity landing = openProfile("admin@mallcom.test", "admin", "Asha", "Admin");
        // The pin set here is overwritten further down, so the saved value at the end must come
        // from the form.
        pref().edit().putString("state", "West Bengal").putString("pin", "700001").commit();
        landing.findViewById(R.id.ll_location).performClick();
        ProfileLocationActivity loc = startNext(ProfileLocationActivity.class);
        assertEquals("Kolkata", ((EditText) loc.findViewById(R.id.et_city)).getText().toString());
        assertEquals("West Bengal", ((EditText) loc.findViewById(R.id.et_state)).getText().toString());

        // Old toasts are cleared, so the null check below sees only toasts from this submit.
        ShadowToast.reset();
        // A city made only of a space counts as empty and is refused.
        type(loc, R.id.et_city, " ");
        loc.findViewById(R.id.btn_submit).performClick();
        idle(300);
        assertEquals("Please enter your city!", ((EditText) loc.findViewById(R.id.et_city)).getError().toString());
        // A refused form sets an error on the field and shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        type(loc, R.id.et_city, "Howrah");
        type(loc, R.id.et_pin, "711101");
        loc.findViewById(R.id.btn_submit).performClick();
        // Saving is asynchronous; the toast shows that the server has answered.
        waitForToast("Location saved");
        assertEquals("Howrah", pref().getString("city", null));
        assertEquals("711101", pref().getString("pin", null));
        JSONObject gps = login("admin@mallcom.test", "admin123").getJSONObject("gps_location");
        assertEquals("Howrah", gps.getString("city"));
        assertEquals("711101", gps.getString("pin"));
        assertEquals("India", gps.getString("country"));
    }
}
