/*
 * Exercises the job openings list and the apply form, reached from left menu row 4 or from a
 * get_openings deep link. Several helpers here are shared with other test classes: menuRow opens
 * the menu from a fresh landing screen, and grantStorage, saved, confirm, waitForFile and tracked
 * together check a PDF download end to end. Paging is driven by drag and observed through the
 * fragment's rv, index, fetching and scrollend fields, with openings waiting until the row count
 * matches and no fetch is pending. The apply tests fill the form, feed a resume through upload,
 * and count the careersform requests that server recorded.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job openings (paging, JD download, share) and applying with a resume; their rules. */
public class JobOpeningsTest extends MallcomTestBase {

    /** Opens the left menu from a fresh landing screen and taps row n. */
    static LeftmenuActivity menuRow(int n) {
        // A new landing screen is built on each call; the iv_line click starts LeftmenuActivity,
        // which is then taken as the menu.
        Robolectric.buildActivity(LandingActivity.class).setup().get().findViewById(R.id.iv_line).performClick();
        LeftmenuActivity menu = startNext(LeftmenuActivity.class);
        ((RecyclerView) menu.findViewById(R.id.rv)).findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.tv).performClick();
        return menu;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static File saved(String name) {
        // For example, saved("jd_2.pdf") is the file Mallcom/jd_2.pdf under the external storage
        // root.
        return new File(android.os.Environment.getExternalStorageDirectory(), "Mallcom/" + name);
    }

    /** Waits until the stand-in logged a download of this type and returns its url. */
    static String tracked(final String type) throws Exception {
        // A one-slot array lets the anonymous Callable hand back a value, since captured locals
        // must be final.
        final String[] url = new String[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every recorded trackdownload body is scanned on each poll; if several share the
                // type, the last one in the list wins.
                for (JSONObject d : server.list("mobile/trackdownload")) if (d.optString("type").equals(type)) url[0] = d.optString("url");
                return url[0] != null;
            }
        });
        return url[0];
    }

    static void waitForFile(final File f) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An existing file of length zero is not yet written, so a non-empty size is
                // required as well.
                return f.isFile() && f.length() > 0;
            }
        });
    }

    static void confirm() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The short idle lets the work started by the positive button run.
        idle(50);
    }

    /** The file chooser the app started last, or null. */
    static Intent chooser() {
        Intent next, found = null;
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // and keeps only the last ACTION_CHOOSER; a later call sees only intents started after
        // this one.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(next.getAction())) found = next;
        }
        return found;
    }

    static JobOpeningFragment openings(Activity landing, final int rows) throws Exception {
        // Read at once, not polled: the landing screen must already show a JobOpeningFragment in
        // the bottom container, or the cast fails.
        final JobOpeningFragment f = (JobOpeningFragment) ((LandingActivity) landing).getSupportFragmentManager().findFragmentById(R.id.ll_bottomfragment_container);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed because the count can already match while a further
                // page request is still in flight, as after the drag at the end of the list.
                return f.rv.getAdapter().getItemCount() == rows && !f.fetching;
            }
        });
        idle(100);
        return f;
    }

    /** A finger drag up the list, far enough to reach its end. */
    static void drag(RecyclerView rv) {
        // All events share one timestamp; moves run from y 280 upward in 200 px steps to below
        // -20000, about a hundred of them, so the list is flung past its last row.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        for (int y = 280; y > -20000; y -= 200) rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, -20000, 0));
    }

    static View row(JobOpeningFragment f, int pos, int id) {
        return f.rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    /**
     * Row 0 has no JD file, so its download only toasts; row 1 saves jd_2.pdf, logs its url under
     * JD-Area Sales Manager, and its share sends a link to job 2.
     */
    @Test
    public void openingsListDownloadsAJobDescriptionAndShares() throws Exception {
        grantStorage();
        menuRow(4);
        JobOpeningFragment f = openings(startNext(LandingActivity.class), 10);
        assertEquals("Area Sales Manager", ((TextView) row(f, 1, R.id.tv_head)).getText().toString());
        row(f, 0, R.id.btn_download).performClick();
        confirm();
        assertEquals("No files here to download!", ShadowToast.getTextOfLatestToast());
        row(f, 1, R.id.btn_download).performClick();
        confirm();
        waitForFile(saved("jd_2.pdf"));
        assertEquals(Dataholder.urlStart + "homepage/careers/openings/jd_2.pdf", tracked("JD-Area Sales Manager"));
        row(f, 1, R.id.btn_share).performClick();
        // A missing chooser gives null here and the test fails with an exception.
        Intent send = chooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Dataholder.urlStart + "index.php/dashboard/job/2"));
    }

    @Test
    public void deepLinkOpensOpeningsAndPagingStopsAtTheEnd() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(Dataholder.urlStart + "index.php/dashboard/get_openings"));
        JobOpeningFragment f = openings(Robolectric.buildActivity(LandingActivity.class, link).setup().get(), 10);
        // The first drag loads the next page: ten rows become thirteen and index must equal 13
        // with scrollend set.
        drag(f.rv);
        f = openings(f.getActivity(), 13);
        assertEquals(13, f.index);
        assertTrue(f.scrollend);
        // At the end of the list a drag still asks for one more page; its empty answer clears
        // scrollend, after which a drag starts no request and the count stays 13.
        drag(f.rv);
        assertTrue("the drag at the end asks for the next page", f.fetching);
        f = openings(f.getActivity(), 13);
        assertFalse("an empty page ends the paging", f.scrollend);
        drag(f.rv);
        assertFalse("no request past the end", f.fetching);
        assertEquals(13, f.rv.getAdapter().getItemCount());
    }

    @Test
    public void aFailedPageLoadFreesTheNextOne() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(Dataholder.urlStart + "index.php/dashboard/get_openings"));
        JobOpeningFragment f = openings(Robolectric.buildActivity(LandingActivity.class, link).setup().get(), 10);
        // Pointing url2 at a port with no listener makes the next page request fail.
        f.url2 = "http://localhost:1/"; // nothing answers there
        drag(f.rv);
        assertTrue(f.fetching);
        // The wait gives the failing connection time to end, after which fetching must be false
        // again so later drags can load.
        idle(500);
        assertFalse("a failed page frees the next load", f.fetching);
    }

    /** Opens the apply form of the second opening (Area Sales Manager) from menu row 4. */
    static JobApplyFragment openApply() throws Exception {
        menuRow(4);
        LandingActivity landing = startNext(LandingActivity.class);
        // The apply button of row 1 replaces the list with the apply form in the same bottom
        // container.
        row(openings(landing, 10), 1, R.id.btn_apply).performClick();
        idle(100);
        return (JobApplyFragment) landing.getSupportFragmentManager().findFragmentById(R.id.ll_bottomfragment_container);
    }

    /** Taps upload and hands back the picked file as the file chooser would. */
    static void upload(final JobApplyFragment form, File resume) throws Exception {
        form.ll_upload.performClick();
        // receiveResult pairs the result with the request by its intent, so chooser() must find
        // the chooser this upload just started; the returned data Uri points at the resume file.
        shadowOf(form.getActivity()).receiveResult(chooser(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(resume)));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.tv_filename.getText().toString().equals("Resume uploaded");
            }
        });
    }

    @Test
    public void signedInUserAppliesWithAResumeOnceOnly() throws Exception {
        // Signing in first lets the form arrive with the user's full name filled in.
        signedIn("customer@mallcom.test", "customer", "Carl", "Customer");
        grantStorage();
        JobApplyFragment form = openApply();
        assertEquals("Area Sales Manager", form.et_head.getText().toString());
        assertEquals("Carl Customer", form.et_name.getText().toString());
        File resume = new File(RuntimeEnvironment.getApplication().getCacheDir(), "carl_cv.pdf");
        FileOutputStream out = new FileOutputStream(resume);
        out.write("%PDF-1.4 cv".getBytes());
        out.close();
        upload(form, resume);
        // Read after the upload finishes, this is the name the resume was stored under, which the
        // submitted record's resume field must match.
        String stored = form.uploadfilename;
        form.btn_submit.performClick();
        waitForToast("Application Sumbitted!");
        List<JSONObject> applied = server.list("mobile/careersform");
        assertEquals(1, applied.size());
        assertEquals("2", applied.get(0).getString("jobid"));
        assertEquals("Carl Customer", applied.get(0).getString("name"));
        assertEquals("customer@mallcom.test", applied.get(0).getString("email"));
        assertEquals(stored, applied.get(0).getString("resume"));
        // A second submit for the same job by the same user is answered Already Applied and adds
        // no record, so the count stays 1.
        upload(form, resume);
        form.btn_submit.performClick();
        waitForToast("Already Applied!");
        assertEquals(1, server.list("mobile/careersform").size());
    }

    static String toastOf(View v) {
        // Clearing first means a click that shows no toast returns null, not an older toast's
        // text.
        ShadowToast.reset();
        v.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void applyFormRefusesEmptyFieldsMalformedEmailAndNoResume() throws Exception {
        grantStorage();
        JobApplyFragment form = openApply();
        int applied = server.list("mobile/careersform").size();
        String fill = "Please fill your name,email & contact number!", bad = "Please enter your valid email!";
        // With every field empty both submit and upload give the fill message, so upload checks
        // the fields before it opens any chooser.
        assertEquals(fill, toastOf(form.btn_submit));
        assertEquals(fill, toastOf(form.ll_upload));
        form.et_name.setText("Guest Person");
        form.et_number.setText("9000000009");
        // Name and number alone still give the fill message, because the email is empty.
        assertEquals(fill, toastOf(form.btn_submit));
        form.et_email.setText("guest@mail");
        assertEquals(bad, toastOf(form.btn_submit));
        assertEquals(bad, toastOf(form.ll_upload));
        // The upload click with the malformed email must not have started a chooser.
        assertNull("no file chooser for a malformed email", chooser());
        form.et_email.setText("guest@mail.com");
        assertEquals("Please upload your resume!", toastOf(form.btn_submit));
        // An email with a dotted local part, a hyphen and four domain parts passes the email check
        // and stops only at the missing resume.
        form.et_email.setText("Jane.Doe@mail.example-1.co.in");
        assertEquals("Please upload your resume!", toastOf(form.btn_submit));
        idle(200);
        // Comparing with the count taken before any click shows none of the refused clicks reached
        // careersform.
        assertEquals("nothing sent", applied, server.list("mobile/careersform").size());
    }

    @Test
    public void aFormLeftWhileItsUploadFailsKeepsTheAppRunning() throws Exception {
        grantStorage();
        JobApplyFragment form = openApply();
        LandingActivity landing = (LandingActivity) form.getActivity();
        form.et_name.setText("Guest Person");
        form.et_number.setText("9000000009");
        form.et_email.setText("guest@mail.com");
        form.ll_upload.performClick();
        // urlStart is swapped only around receiveResult so that the resume upload started by the
        // result aims at a port with no listener; restoring it at once keeps the static value from
        // reaching later tests.
        String start = Dataholder.urlStart;
        Dataholder.urlStart = "http://localhost:1/"; // nothing answers there
        shadowOf(landing).receiveResult(chooser(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("resume", ".pdf"))));
        Dataholder.urlStart = start;
        // recreate detaches the form while its upload is still failing, so the failure arrives
        // after detaching; reaching the final assert shows the app kept running.
        landing.recreate(); // as on a turn of the screen: the form is detached
        idle(500);
        assertNull(form.getActivity());
    }
}
