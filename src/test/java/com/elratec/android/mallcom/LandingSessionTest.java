/*
 * Covers three landing screen behaviours: the tv_unseen badge counting notifications not yet
 * opened, signing out through fl_signout or switch_login behind a confirm dialog, and Back
 * handling between tabs and on home. markSeen posts straight to the server over HttpURLConnection
 * rather than through the app, and the badge test then drives the activity through a stop and
 * restart before each check. current() reads the fragment in ll_bottomfragment_container and is
 * shared with InvestorRelationsTest. Signed-in state comes from signedIn and is checked through
 * Dataholder.email, the MyPref preferences and the switch.
 */
package com.elratec.android.mallcom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The unseen-notifications badge, logging out, and Back on the landing screen. */
public class LandingSessionTest extends MallcomTestBase {

    /** Marks a notification opened, as the stand-in is told when one is read (synchronous). */
    static void markSeen(String email, String title, String message) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Dataholder.urlStart + "index.php/mobile/updatenotification").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        // Closing the stream in try-with-resources ends the body before the response is asked for.
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("email", email).put("serialno", Dataholder.serialno).put("title", title)
                    .put("message", message).toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode waits for the reply, which makes this call synchronous.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void unseenBadgeShowsCountAndHidesAtZeroOnRestart() throws Exception {
        signedIn("dealer@mallcom.test", "dealer", "Dev", "Dealer");
        ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class).setup();
        final TextView badge = (TextView) controller.get().findViewById(R.id.tv_unseen);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        // The signed-in dealer starts with three unseen notifications.
        assertEquals("3", badge.getText().toString());

        markSeen("dealer@mallcom.test", "New gloves", "Cut Guard Gloves are here.");
        // A full pause, stop, restart, start, resume cycle brings the badge to 2 after one
        // notification is marked.
        controller.pause().stop().restart().start().resume();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(badge.getText().toString());
            }
        });
        // Marking the last two leaves zero unseen, which must hide the badge with GONE rather than
        // show 0.
        markSeen("dealer@mallcom.test", "Safety Expo", "Meet us at the Safety Expo.");
        markSeen("dealer@mallcom.test", "We are hiring", "See our job openings.");
        controller.pause().stop().restart().start().resume();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void logoutAfterConfirmClearsStateAndCancelKeepsIt() throws Exception {
        signedIn("admin@mallcom.test", "admin", "Asha", "Admin");
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        Switch sw = (Switch) landing.findViewById(R.id.switch_login);
        assertTrue(sw.isChecked());

        // fl_signout, then No: still signed in.
        landing.findViewById(R.id.fl_signout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to signout?", shadowOf(confirm).getMessage().toString());
        // The negative button must leave Dataholder.email and the switch as they were.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(300);
        assertEquals("admin@mallcom.test", Dataholder.email);
        assertTrue(sw.isChecked());

        // switch_login, then Yes: logoutfromapp, state cleared, landing restarted signed out.
        sw.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Dataholder.email == null;
            }
        });
        // Each of the seven stored keys must be removed, not just emptied.
        for (String key : new String[]{"email", "password", "fname", "lname", "role", "companyname", "city"}) {
            assertNull(key, RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString(key, null));
        }
        assertFalse(sw.isChecked());
        assertEquals(View.VISIBLE, landing.findViewById(R.id.iv_login_white).getVisibility());
        assertEquals(View.GONE, landing.findViewById(R.id.iv_logout_white).getVisibility());
        // The landing screen started after logout must also read as signed out.
        LandingActivity fresh = startNext(LandingActivity.class);
        assertFalse(((Switch) fresh.findViewById(R.id.switch_login)).isChecked());
    }

    static Fragment current(LandingActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.ll_bottomfragment_container);
    }

    @Test
    public void backTwiceOnHomeLeavesAndBackElsewhereReturnsHome() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        idle(200);
        assertTrue(current(landing) instanceof LandingHomeFragment);

        // Another tab: Back returns to home with the home icon selected.
        landing.findViewById(R.id.fl_contact).performClick();
        idle(200);
        assertTrue(current(landing) instanceof ContactFragment);
        landing.onBackPressed();
        idle(200);
        assertTrue(current(landing) instanceof LandingHomeFragment);
        // Back from another tab leaves exactly one back stack entry, with the home icon shown and
        // the contact icon hidden.
        assertEquals(1, landing.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, landing.findViewById(R.id.iv_home_black).getVisibility());
        assertEquals(View.GONE, landing.findViewById(R.id.iv_envelope_black).getVisibility());

        // One press on home only warns; a second press after 2 s warns again.
        landing.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(landing).isTaskMovedToBack());
        // Advancing the clock 2100 ms passes the 2 s window, so the next press only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        ShadowToast.reset();
        landing.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(landing).isTaskMovedToBack());

        // A second press inside 2 s moves the task to the back.
        landing.onBackPressed();
        assertTrue(shadowOf(landing).isTaskMovedToBack());
        assertFalse(landing.isFinishing());
    }
}
