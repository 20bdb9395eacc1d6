/*
 * Robolectric tests of the Contact tab on LandingActivity. openContact waits for the country list,
 * which fills the form's spinner, then opens the tab. fill types every field, selects a spinner
 * position and submits, idling so the request and toast can settle; started returns the next
 * started activity intent and fails if none was launched. The first test checks one stored
 * submission and the intents from the email, call and social buttons. The second checks that each
 * bad field is refused and that nothing is stored.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The contact form (tab Contact) and its mail / call / social links; the form's validation. */
public class ContactTest extends MallcomTestBase {

    static LandingActivity openContact() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Dataholder.countryLists.isEmpty();
            }
        });
        landing.findViewById(R.id.fl_contact).performClick();
        // The idle lets the tab switch finish before the form's views are looked up.
        idle(200);
        return landing;
    }

    static void fill(LandingActivity a, String first, String last, String email, int country) throws Exception {
        ((EditText) a.findViewById(R.id.firstname)).setText(first);
        ((EditText) a.findViewById(R.id.lastname)).setText(last);
        ((EditText) a.findViewById(R.id.et_email)).setText(email);
        ((EditText) a.findViewById(R.id.et_remarks)).setText("Need a quote");
        ((Spinner) a.findViewById(R.id.dropdown)).setSelection(country);
        // Gives the spinner selection time to be delivered before the submit reads it.
        idle(100);
        a.findViewById(R.id.btn_submit).performClick();
        idle(300);
    }

    static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    @Test
    public void contactFormIsStoredAndLinksStartTheirIntents() throws Exception {
        LandingActivity a = openContact();
        // Spinner position 1 is countryLists index 0, because position 0 holds no country.
        fill(a, "Gita", "Guest", "gita@mail.test", 1);
        waitForToast("Thank you for contacting us");
        assertEquals(1, server.list("mobile/contact_form").size());
        assertEquals(Dataholder.countryLists.get(0).getName(), server.list("mobile/contact_form").get(0).getString("country"));
        assertEquals("gita@mail.test", server.list("mobile/contact_form").get(0).getString("email"));

        a.findViewById(R.id.ll_email).performClick();
        // The email button starts a chooser; the ACTION_SEND carrying the recipient is the intent
        // wrapped in its EXTRA_INTENT.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"sales@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        a.findViewById(R.id.ll_call).performClick();
        // Without CALL_PHONE the first tap only asks for the permission; after it is granted, the
        // second tap places the call.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.ll_call).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:910000000000", call.getDataString());

        a.findViewById(R.id.twitter).performClick();
        Intent social = started();
        assertEquals(Intent.ACTION_VIEW, social.getAction());
        assertEquals("https://twitter.com/example_company", social.getDataString());
    }

    @Test
    public void contactFormRefusesEmptyOrMalformedFields() throws Exception {
        LandingActivity a = openContact();
        fill(a, "", "Guest", "gita@mail.test", 1);
        assertNotNull(((EditText) a.findViewById(R.id.firstname)).getError());
        fill(a, "Gita", "Guest", "gita@mail", 1);
        assertNotNull(((EditText) a.findViewById(R.id.et_email)).getError());
        // An address with a dot, a digit and a hyphen in its domain passes the email check, so the
        // toast reports only the missing country.
        fill(a, "Gita", "Guest", "Jane.Doe@mail.example-1.co.in", 0);
        assertEquals("Please select country!", ShadowToast.getTextOfLatestToast());
        fill(a, "Gita", "Guest", "gita@mail.test", 0);
        assertEquals("Please select country!", ShadowToast.getTextOfLatestToast());
        // None of the four refused attempts reached the server.
        assertEquals(0, server.list("mobile/contact_form").size());
    }
}
