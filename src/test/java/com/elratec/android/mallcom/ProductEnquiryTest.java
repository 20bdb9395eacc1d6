/*
 * Covers EnquiryFormActivity, the enquiry form for one product. One test reaches it from a product
 * page while signed in and sends it with an uploaded attachment. The other builds it directly and
 * walks its refusals before a send with no file. submit() clears the latest toast, taps send and
 * waits for a new toast, so each check reads only the answer to that tap. Stored records are read
 * back from the server's enquiries list.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elratec.android.mallcom.SetGet.LeftmenuList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A product enquiry with an attachment, whose file name is sent with it, and the form's checks. */
public class ProductEnquiryTest extends MallcomTestBase {

    /**
     * Replaces the text of the view with this id; the view must be an EditText or the cast fails.
     */
    static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Resetting first matters: a toast from an earlier tap would otherwise end the wait at once
     * and its text would be returned.
     */
    static String submit(Activity a) throws Exception {
        ShadowToast.reset();
        a.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void enquiryFromAProductSendsTheUploadedAttachment() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signedIn("customer@mallcom.test", "customer", "Carl", "Customer");
        Robolectric.buildActivity(LandingActivity.class).setup();
        // The landing screen fills Dataholder.countryLists; the test waits until it holds at least
        // one country before the form is used.
        waitUntil(() -> !Dataholder.countryLists.isEmpty());
        ProductShowActivity page = ProductPageTest.open("1");
        // Tapping the enquiry row of product 1 starts the form with that product's name already
        // filled in.
        page.ll_enquiry.performClick();
        EnquiryFormActivity form = startNext(EnquiryFormActivity.class);
        assertEquals("Cut Guard Gloves", ((TextView) form.findViewById(R.id.et_productname)).getText().toString());

        // Here the chooser is read from the application's started activities, and the result is
        // handed straight to onActivityResult with request code 1.
        form.findViewById(R.id.ll_upload).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The name holds a space; the stored name checked below has it turned into an underscore,
        // with digits in front.
        File picked = new File(form.getCacheDir(), "spec sheet.pdf");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("%PDF-1.4 spec".getBytes("UTF-8"));
        }
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForText(form, "File Uploaded");

        text(form, R.id.et_remarks, "Need 200 pairs");
        assertEquals("Thank you for the enquiry, we shall get back to you soon!", submit(form));
        List<JSONObject> stored = server.list("enquiries");
        JSONObject q = stored.get(stored.size() - 1);
        assertEquals("1", q.getString("pid"));
        assertEquals("customer@mallcom.test", q.getString("email"));
        assertEquals("India", q.getString("country")); // signedIn stores country India in MyPref
        assertEquals("Need 200 pairs", q.getString("remarks"));
        // The pattern wants digits, an underscore, then the picked name with its space replaced,
        // for example 1234_spec_sheet.pdf; the name itself is the assertion message.
        assertTrue(q.getString("file"), q.getString("file").matches("\\d+_spec_sheet\\.pdf"));
    }

    @Test
    public void enquiryFormRefusesMissingNameBadEmailAndNoCountry() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The form is built without the landing screen, so the list is filled by hand. India and
        // Kenya then sit at dropdown positions 1 and 2, as the later selection of 2 storing Kenya
        // shows.
        Dataholder.countryLists.add(new LeftmenuList("India"));
        Dataholder.countryLists.add(new LeftmenuList("Kenya"));
        // The stored pid comes from Dataholder.productid, and the product name from the product
        // extra.
        Dataholder.productid = "2";
        EnquiryFormActivity form = Robolectric.buildActivity(EnquiryFormActivity.class,
                new Intent().putExtra("product", "Chem Shield Gloves")).setup().get();
        int before = server.list("enquiries").size();

        // Upload is refused while name and email are empty.
        form.findViewById(R.id.ll_upload).performClick();
        assertEquals("Please fill the fields for EMAIL & NAME first!", ShadowToast.getTextOfLatestToast());
        text(form, R.id.firstname, "Gita");
        // Only the first name is set, so the name check still fails.
        assertEquals("Please fill your name!", submit(form));
        text(form, R.id.lastname, "Guest");
        // An address with no dot after the at sign is refused.
        text(form, R.id.et_email, "gita@mail");
        assertEquals("Please enter your valid email!", submit(form));
        // This address, with a hyphen and several dots, passes the email check; only the missing
        // country stops it, as it does the plain address next.
        text(form, R.id.et_email, "Jane.Doe@mail.example-1.co.in");
        assertEquals("Please select country!", submit(form));
        text(form, R.id.et_email, "gita@mail.com");
        assertEquals("Please select country!", submit(form));
        // None of the refused taps stored anything on the server.
        assertEquals(before, server.list("enquiries").size());

        ((Spinner) form.findViewById(R.id.dropdown)).setSelection(2);
        // Lets the dropdown selection reach the form before the send.
        idle(300);
        assertEquals("Thank you for the enquiry, we shall get back to you soon!", submit(form));
        // Index before is the first record this test added, since the list held before entries
        // when counted.
        JSONObject q = server.list("enquiries").get(before);
        assertEquals("Kenya", q.getString("country"));
        assertEquals("2", q.getString("pid"));
        // No upload was made, so the file name is sent as an empty string.
        assertEquals("", q.getString("file"));
    }
}
