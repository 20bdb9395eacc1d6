/*
 * Tests ProfileInquiryActivity, which lists the signed-in user's product and general enquiries and
 * opens a dialog with the details of a tapped row. For the customer, a failed page load is retried
 * by scrolling again and brings the next product enquiry. A user whose only enquiry is a general
 * one still sees it, shortened in the row and in full in the dialog. A user with no enquiries gets
 * the no-enquiry text and an empty list.
 */
package com.elratec.android.mallcom;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My enquiries, product and general (general ones alone are shown too), and the detail dialog. */
public class ProfileInquiryTest extends MallcomTestBase {

    @Test
    public void listsBothKindsAndShowsDetail() throws Exception {
        signedIn("customer@mallcom.test", "customer", "Carl", "Customer");
        ProfileInquiryActivity a = ProfileSteps.open(R.id.ll_inquiry, ProfileInquiryActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        waitForText(a, "Enquiry No. 1");
        // first page: the 5 newest product enquiries, then the general ones
        assertEquals(7, rv.getAdapter().getItemCount());
        List<String> shown = texts(rv);
        assertTrue(shown.contains("Clear Spectacles") && shown.contains("Please quote for 600 units."));
        assertFalse(a.findViewById(R.id.tv_noproduct).isShown());
        // a page that fails to load does not stop the paging: the sixth product enquiry follows
        a.url = "http://localhost:1/index.php/mobile/enquirylist";
        ProfileSteps.drag(rv, 1500);
        waitForToast(Dataholder.error);
        a.url = Dataholder.urlStart + "index.php/mobile/enquirylist";
        ProfileSteps.drag(rv, -300);
        ProfileSteps.drag(rv, 1500);
        assertEquals(8, rv.getAdapter().getItemCount());
        ProfileSteps.drag(rv, -1500);

        // The detail dialog shows product and remarks, while ll_remarks stays hidden for this
        // enquiry.
        ProfileSteps.row(rv, "Clear Spectacles").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        List<String> detail = texts(d.getWindow().getDecorView());
        assertTrue(detail.contains("Clear Spectacles") && detail.contains("Please quote for 600 units."));
        assertFalse(d.findViewById(R.id.ll_remarks).isShown());
    }

    @Test
    public void generalEnquiriesAloneAreShownAndNoneShowsTheNoEnquiryText() throws Exception {
        // The dealer's general enquiry is added straight to the server's list before the screen
        // opens.
        server.list("enquiries").add(new JSONObject().put("kind", "general").put("email", "dealer@mallcom.test")
                .put("product", "Ear muffs").put("remarks", "Please send the price list for ear muffs.").put("date", "2026-10-12"));
        signedIn("dealer@mallcom.test", "dealer", "Dev", "Dealer");
        ProfileInquiryActivity a = ProfileSteps.open(R.id.ll_inquiry, ProfileInquiryActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        waitForText(a, "Ear muffs");
        assertFalse(a.findViewById(R.id.tv_noproduct).isShown());
        // The row cuts the remarks to their first twenty characters plus three dots; the dialog
        // shows them in full.
        assertTrue(texts(rv).contains("Please send the pric..."));
        ProfileSteps.row(rv, "Ear muffs").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("Please send the price list for ear muffs."));

        signedIn("admin@mallcom.test", "admin", "Asha", "Admin");
        // Signed in as admin, the screen shows the no-enquiry text with zero rows.
        ProfileInquiryActivity none = ProfileSteps.open(R.id.ll_inquiry, ProfileInquiryActivity.class);
        waitForText(none, "No enquiries yet.");
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
