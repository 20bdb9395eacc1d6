/*
 * Checks the left menu rows that open forms or intents: row 1 feedback, row 6 vendor registration,
 * row 7 the newsletter dialog, rows 8 and 9 share and rate. tapRow builds a fresh landing screen
 * and opens the menu each time, while tap reuses a menu already open, which the share and rate
 * check needs for its two taps. Forms are checked both ways: a missing or malformed field sets an
 * EditText error and sends nothing, and a repeat of the same email gets an already message with
 * the server list still holding one record.
 */
package com.elratec.android.mallcom;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Feedback, vendor registration, newsletter and share / rate app from the left menu. */
public class LeftmenuTest extends MallcomTestBase {

    /** Opens the left menu from home (iv_line) and taps row n. */
    static LeftmenuActivity tapRow(int n) throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.iv_line).performClick();
        return tap(startNext(LeftmenuActivity.class), n);
    }

    static LeftmenuActivity tap(LeftmenuActivity menu, int n) throws Exception {
        RecyclerView rv = menu.findViewById(R.id.rv);
        // Scrolling first gives row n a view holder even when it starts below the visible rows;
        // the idles let layout and the click's work run.
        rv.scrollToPosition(n);
        idle(100);
        rv.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.tv).performClick();
        idle(100);
        return menu;
    }

    static void set(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void feedbackIsStoredAndEmptyFeedbackRefused() throws Exception {
        tapRow(1);
        LandingActivity landing = startNext(LandingActivity.class);
        idle(200);
        set(landing, R.id.et_name, "Gita Guest");
        set(landing, R.id.et_email, "gita@mail.test");
        landing.findViewById(R.id.btn_submit).performClick();
        // Empty remarks set an error on et_remarks and no feedback request is recorded.
        assertNotNull(((EditText) landing.findViewById(R.id.et_remarks)).getError());
        idle(200);
        assertEquals(0, server.list("mobile/feedback").size());
        set(landing, R.id.et_remarks, "Great gloves");
        landing.findViewById(R.id.btn_submit).performClick();
        waitForToast("Thank you for your feedback");
        assertEquals("Great gloves", server.list("mobile/feedback").get(0).getString("remarks"));
        assertEquals("gita@mail.test", server.list("mobile/feedback").get(0).getString("email"));
    }

    @Test
    public void vendorRegistersOnceThenExistAndEmptyProductsRefused() throws Exception {
        tapRow(6);
        RegisterFormActivity form = startNext(RegisterFormActivity.class);
        set(form, R.id.et_companyname, "Glove Makers");
        set(form, R.id.et_name, "Vik Vendor");
        set(form, R.id.et_email, "vik@vendor.test");
        set(form, R.id.et_number, "9000000009");
        form.findViewById(R.id.btn_submit).performClick();
        // The empty products field alone blocks the first submit.
        assertNotNull(((EditText) form.findViewById(R.id.et_products)).getError());
        set(form, R.id.et_products, "Leather");
        form.findViewById(R.id.btn_submit).performClick();
        waitForToast("Thank you for registering");
        // The same form submitted again with the same email is refused, leaving one record.
        form.findViewById(R.id.btn_submit).performClick();
        waitForToast("This email is already registered!");
        assertEquals(1, server.list("mobile/vendor_register").size());
        assertEquals("Glove Makers", server.list("mobile/vendor_register").get(0).getString("company_name"));
    }

    @Test
    public void newsletterSubscribesOnceAndRefusesMalformedEmail() throws Exception {
        tapRow(7);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_email);
        email.setText("gita@mail");
        dialog.findViewById(R.id.btn).performClick();
        // gita@mail has no dot after the at sign and is refused with an error on the field.
        assertNotNull(email.getError());
        email.setText("gita@mail.test");
        dialog.findViewById(R.id.btn).performClick();
        waitForToast("Thank you for subscribing!");
        // A successful subscription closes the dialog.
        assertTrue(!dialog.isShowing());
        // The dialog's requests are recorded with page set to footer.
        assertEquals("footer", server.list("login/subscription").get(0).getString("page"));
        tapRow(7);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_email)).setText("gita@mail.test");
        dialog.findViewById(R.id.btn).performClick();
        // The same email again gives the already subscribed message and no second record.
        waitForToast("You are already subscribed!");
        assertEquals(1, server.list("login/subscription").size());
    }

    @Test
    public void newsletterAcceptsEmailWithSeveralDomainParts() throws Exception {
        tapRow(7);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_email)).setText("Jane.Doe@mail.example-1.co.in");
        dialog.findViewById(R.id.btn).performClick();
        waitForToast("Thank you for subscribing!");
        // An email with a dotted local part, a hyphen and four domain parts is accepted and sent
        // as typed.
        assertTrue(server.list("login/subscription").toString().contains("Jane.Doe@mail.example-1.co.in"));
    }

    @Test
    public void shareAndRateAppStartTheirIntents() throws Exception {
        LeftmenuActivity menu = tapRow(8);
        // Share starts a chooser wrapping an ACTION_SEND whose text ends with this package's store
        // link.
        Intent chooser = org.robolectric.Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + menu.getPackageName()));
        // The same menu is reused so row 9's intent is the next one it starts.
        tap(menu, 9);
        Intent rate = org.robolectric.Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + menu.getPackageName(), rate.getDataString());
    }
}
