/*
 * Drives the general enquiry form of PostEnquiryFragment, opened from the Post Inquiry tile,
 * through a successful send with an attached file and through each refusal of its checks. Both
 * tests read what the server stored through general(), which keeps only enquiries of kind general,
 * so product enquiries added elsewhere do not count. The success path fills the fields, picks a
 * country, answers the file chooser with a local file, waits for the upload notice, then submits
 * and reads the stored file back over HTTP. The refusal test counts the general enquiries first
 * and checks at the end that none were added.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The general enquiry with an attachment, and the form's validation. */
public class PostEnquiryTest extends MallcomTestBase {

    /**
     * Filters the server's enquiries list to those whose kind is general, keeping the server's
     * order so the last element is the newest; a record with no kind gives an empty optString and
     * is left out.
     */
    private List<JSONObject> general() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : server.list("enquiries")) if ("general".equals(q.optString("kind"))) out.add(q);
        return out;
    }

    /**
     * Sets the four fields the name and email checks look at; an empty string clears a field,
     * which is how the refusal test reaches each message in turn.
     */
    private static void fill(PostEnquiryFragment f, String first, String last, String email, String contact) {
        f.firstname.setText(first);
        f.lastname.setText(last);
        f.et_email.setText(email);
        f.et_contact.setText(contact);
    }

    @Test
    public void enquiryWithAttachmentIsStoredWithItsFile() throws Exception {
        PostEnquiryFragment f = InfoScreenSteps.openTile("Post Inquiry", PostEnquiryFragment.class);
        Activity activity = f.getActivity();
        fill(f, "Asha", "Roy", "Asha.Roy@mail.example-1.co.in", "9000000001");
        f.companyname.setText("Roy Works");
        f.et_product.setText("Gloves");
        f.et_remarks.setText("Need 200 pairs");
        // The second argument only turns off animation. The assertion below expects the stored
        // country to be countryLists entry 0, so spinner position 1 maps to that first entry;
        // idle(200) lets the selection reach the fragment before the upload.
        f.countrySpinner.setSelection(1, false);
        idle(200);

        // Granted before the file is written to external storage and before the upload click, so
        // neither step waits on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory(), "spec.txt");
        // Makes sure the external storage root exists in the test environment, or FileOutputStream
        // cannot create the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("spec sheet".getBytes("UTF-8"));
        }
        f.ll_upload.performClick();
        // The click must start a chooser for a result. The test answers that same request with
        // RESULT_OK and the file's URI, as if the user had picked it, then waits until the
        // fragment shows File Uploaded.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitForText(activity, "File Uploaded");

        f.btn_submit.performClick();
        waitForToast("Thank you! Your enquiry has been sent.");
        // Each general() call reads the server afresh; the last entry is the enquiry just sent.
        JSONObject q = general().get(general().size() - 1);
        assertEquals("Asha.Roy@mail.example-1.co.in", q.getString("email"));
        assertEquals(Dataholder.countryLists.get(0).getName(), q.getString("country"));
        assertEquals("Gloves", q.getString("product"));
        assertFalse(q.getString("file").isEmpty());
        // The record keeps only a file name, so the file is fetched from the enquiry upload folder
        // under urlStart and its first line compared with what was written, proving the bytes
        // arrived.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(Dataholder.urlStart + "temp_images/enquiry/" + q.getString("file")).openStream())) {
            assertEquals("spec sheet", in.nextLine());
        }
    }

    @Test
    public void formRefusesMissingNameMalformedEmailNoCountryAndUploadWithoutContact() throws Exception {
        PostEnquiryFragment f = InfoScreenSteps.openTile("Post Inquiry", PostEnquiryFragment.class);
        int before = general().size();
        // With every field empty, the first refusal is for the name.
        f.btn_submit.performClick();
        assertEquals("Please fill your name", ShadowToast.getTextOfLatestToast());
        // A first name with an empty last name is still refused, so both parts are required.
        fill(f, "Asha", "", "asha@example.com", "");
        f.btn_submit.performClick();
        assertEquals("Please fill your name", ShadowToast.getTextOfLatestToast());
        // Each bad address, the empty one included, gets the same message; the bad value is the
        // assertion message, so a failure names its case.
        for (String bad : new String[]{"", "asha@example", "asha.example.com", "asha@example..com"}) {
            fill(f, "Asha", "Roy", bad, "");
            f.btn_submit.performClick();
            assertEquals(bad, "Please enter valid email address!", ShadowToast.getTextOfLatestToast());
        }
        // Spaces around a valid address pass the email check, since the next refusal is about the
        // country.
        fill(f, "Asha", "Roy", " asha@example.com ", "");
        f.btn_submit.performClick();
        assertEquals("Please select country!", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No contact number is filled, so the upload click is refused before any chooser opens.
        f.ll_upload.performClick();
        assertEquals("Please fill your name & contact number!", ShadowToast.getTextOfLatestToast());
        // Gives any send that slipped through time to reach the server before the count is
        // compared.
        idle(300);
        assertEquals(before, general().size());
    }
}
