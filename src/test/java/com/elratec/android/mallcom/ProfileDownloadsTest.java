/*
 * Exercises ProfileDownloadsActivity, which lists the files of the Mallcom folder on external
 * storage and is opened from the Profile screen or the left menu. folder() empties that folder and
 * creates the named empty files, so each test starts from a known set. The first test opens a file
 * through a view Intent typed by its extension, selects a row to show the bottom bar, clears the
 * selection, then deletes a selected file from disk and list. The second checks that only pdf and
 * picture names are listed, and that with no folder the screen shows a toast and finishes.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The downloads folder from Profile and from the left menu; list, select, clear, delete; file types by the last dot of the name. */
public class ProfileDownloadsTest extends MallcomTestBase {

    /**
     * mkdirs comes first so listFiles returns an array rather than null; createNewFile must return
     * true, which holds because the folder was just emptied.
     */
    static File folder(String... names) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Mallcom");
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        for (String n : names) assertTrue(new File(dir, n).createNewFile());
        return dir;
    }

    /**
     * Reaches the screen as a user does: the landing screen's menu icon starts LeftmenuActivity,
     * and its MY DOWNLOADS row is tapped through the nearest clickable parent.
     */
    static ProfileDownloadsActivity fromMenu() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.iv_line).performClick();
        LeftmenuActivity menu = startNext(LeftmenuActivity.class);
        ProductViews.tap(menu.getWindow().getDecorView(), "MY DOWNLOADS");
        return startNext(ProfileDownloadsActivity.class);
    }

    @Test
    public void listSelectClearAndDelete() throws Exception {
        File dir = folder("Cut Guard Gloves.pdf", "helmet.png");
        signedIn("customer@mallcom.test", "customer", "Carl", "Customer");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileDownloadsActivity a = ProfileSteps.open(R.id.ll_downloads, ProfileDownloadsActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        idle(200);
        assertTrue(texts(rv).contains("Cut Guard Gloves.pdf") && texts(rv).contains("helmet.png"));
        View bar = a.findViewById(R.id.ll_botton_bar);
        // Opening by name must start a view Intent typed application/pdf from the .pdf ending.
        a.showfileNew("Cut Guard Gloves.pdf");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        View pdf = ProfileSteps.row(rv, "Cut Guard Gloves.pdf");
        // Tapping a row's ll selects it, showing the tick and the bottom bar; clear hides both.
        pdf.findViewById(R.id.ll).performClick();
        assertTrue(bar.isShown() && pdf.findViewById(R.id.iv_tick).isShown());
        a.findViewById(R.id.ll_clear).performClick();
        assertFalse(bar.isShown() || pdf.findViewById(R.id.iv_tick).isShown());

        pdf.findViewById(R.id.ll).performClick();
        // With one row selected again, remove deletes only that file, leaves one row and hides the
        // bar.
        a.findViewById(R.id.ll_remove).performClick();
        idle(200);
        assertFalse(new File(dir, "Cut Guard Gloves.pdf").exists());
        assertTrue(new File(dir, "helmet.png").exists());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertFalse(texts(rv).contains("Cut Guard Gloves.pdf"));
        assertFalse(bar.isShown());
    }

    @Test
    public void menuRowListsOnlyPdfAndPictureFilesAndNoFolderClosesTheScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a.b.pdf has two dots, so the type comes from the last one; README has no dot, and
        // notes.txt is neither pdf nor picture.
        File dir = folder("a.b.pdf", "README", "notes.txt", "pic.jpeg");
        ProfileDownloadsActivity a = fromMenu();
        idle(200);
        List<String> shown = texts(a.findViewById(R.id.rv));
        assertTrue(shown.contains("a.b.pdf") && shown.contains("pic.jpeg"));
        assertFalse(shown.contains("README") || shown.contains("notes.txt"));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount());

        // With the files and then the folder itself removed, opening again gives the no-file toast
        // and the screen finishes.
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
        ProfileDownloadsActivity none = fromMenu();
        assertEquals("Right now there is no File. Please download first.", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}
