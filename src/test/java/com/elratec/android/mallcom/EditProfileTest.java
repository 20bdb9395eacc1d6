/*
 * Robolectric tests of editing the signed-in user's profile. openEdit reaches EditUserInfoActivity
 * from the profile screen, and pickPicture returns a copied PNG as the chooser's result. loaded
 * advances the main looper and checks that Picasso set the image, and save waits for the success
 * toast. The first test checks that edited fields and the uploaded picture reach prefs, the login
 * details and the profilepic folder, and show on a fresh profile page. The second checks a refused
 * save, then that a removed picture and an untapped gender are saved as empty strings and stay
 * empty after reopening.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

import static com.elratec.android.mallcom.ProfileTest.ask;
import static com.elratec.android.mallcom.ProfileTest.login;
import static com.elratec.android.mallcom.ProfileTest.openProfile;
import static com.elratec.android.mallcom.ProfileTest.pref;
import static com.elratec.android.mallcom.ProfileTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile and upload / remove the picture; saving with no gender tapped, and a removed picture staying removed. */
public class EditProfileTest extends MallcomTestBase {

    static EditUserInfoActivity openEdit(LandingActivity landing) {
        // ll_moreinfo is tapped before iv_edit, and the edit screen is taken as the next activity
        // started.
        landing.findViewById(R.id.ll_moreinfo).performClick();
        landing.findViewById(R.id.iv_edit).performClick();
        return startNext(EditUserInfoActivity.class);
    }

    /** Taps the picture and hands back a picked PNG as the chooser would; waits for the upload. */
    static void pickPicture(final EditUserInfoActivity edit) throws Exception {
        // Storage permission is granted first, so the tap on the picture leads straight to the
        // chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File png = new File(edit.getCacheDir(), "me.png");
        // A stub server icon is copied into the app cache as me.png; that name later shows up at
        // the end of the saved picture name.
        Files.copy(new File("stubs/server/files/icon_logo/haz_chemical.png").toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        edit.findViewById(R.id.iv_profile).performClick();
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Handing back the file Uri as the chooser's result is what starts the upload.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait treats the label turning to Remove Image as the sign that the picture
                // was set.
                return ((TextView) edit.findViewById(R.id.tv_remove)).getText().toString().equals("Remove Image");
            }
        });
    }

    /** Picasso has put a fetched picture into the view (its dispatcher sends results after a delay on the app clock). */
    static boolean loaded(ImageView view) {
        // Advances the clock 250 ms on each poll, so Picasso's delayed result is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    static void save(EditUserInfoActivity edit) throws Exception {
        // Clearing toasts first stops an earlier success toast from satisfying the wait.
        ShadowToast.reset();
        edit.findViewById(R.id.btn_save).performClick();
        waitForToast("Profile updated successfully!");
    }

    @Test
    public void editSavesFieldsAndUploadedPictureIsShown() throws Exception {
        LandingActivity landing = openProfile("customer@mallcom.test", "customer", "Carl", "Customer");
        final EditUserInfoActivity edit = openEdit(landing);
        assertEquals("Carl", ((EditText) edit.findViewById(R.id.firstname)).getText().toString());
        type(edit, R.id.firstname, "Carla");
        type(edit, R.id.et_company, "New Works");
        edit.findViewById(R.id.rb_female).performClick();
        pickPicture(edit);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded((ImageView) edit.findViewById(R.id.iv_profile));
            }
        });
        save(edit);
        assertEquals("Carla", pref().getString("fname", null));
        assertEquals("Female", pref().getString("gender", null));
        assertEquals("New Works", pref().getString("companyname", null));
        String pic = pref().getString("profilepic", "");
        // Only the end of the stored name is checked, since the saved picture name ends with
        // me.png but may carry more before it.
        assertTrue(pic, pic.endsWith("me.png"));
        // Logging in again returns the details as the server holds them, which shows the save went
        // beyond local prefs.
        JSONObject details = login("customer@mallcom.test", "customer123").getJSONObject("details");
        assertEquals("Carla", details.getString("firstname"));
        assertEquals("Female", details.getString("gender"));
        assertEquals(pic, details.getString("profilepic"));
        // ask must find the file under that path, which shows the picture was kept under
        // profilepic/.
        assertNotNull("picture kept under profilepic/", ask("profilepic/" + pic, null));

        // Back on a fresh profile page the new name and picture are shown.
        final LandingActivity again = Robolectric.buildActivity(LandingActivity.class).setup().get();
        again.findViewById(R.id.fl_profile).performClick();
        waitForText(again, "Carla Customer");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded((ImageView) again.findViewById(R.id.iv_profile));
            }
        });
    }

    @Test
    public void noGenderTappedAndRemovedPictureStayEmptyAfterSaveAndReopen() throws Exception {
        LandingActivity landing = openProfile("dealer@mallcom.test", "dealer", "Dev", "Dealer");
        EditUserInfoActivity edit = openEdit(landing);
        // A required field left empty is refused: nothing is sent.
        ShadowToast.reset();
        type(edit, R.id.lastname, "");
        edit.findViewById(R.id.btn_save).performClick();
        idle(300);
        assertEquals("Please enter your last name!", ((EditText) edit.findViewById(R.id.lastname)).getError().toString());
        // Toasts were reset before this attempt, so no toast at all means the save request was
        // never sent.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Gender on the server is still Male, so the refused save changed nothing.
        assertEquals("Male", login("dealer@mallcom.test", "dealer123").getJSONObject("details").getString("gender"));

        type(edit, R.id.lastname, "Dealer");
        pickPicture(edit);
        edit.findViewById(R.id.ll_remove).performClick();
        // Removing the picture asks for confirmation in a dialog, and btn_update confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        save(edit);
        // With no gender radio tapped, gender is saved as an empty string rather than keeping
        // Male.
        assertEquals("", pref().getString("gender", null));
        assertEquals("", pref().getString("profilepic", null));
        JSONObject details = login("dealer@mallcom.test", "dealer123").getJSONObject("details");
        assertEquals("", details.getString("gender"));
        assertEquals("", details.getString("profilepic"));

        // Opening the profile and its edit screen again works and keeps both empty.
        landing.findViewById(R.id.iv_edit).performClick();
        // iv_edit on the original landing screen opens the edit screen a second time.
        EditUserInfoActivity reopened = startNext(EditUserInfoActivity.class);
        // A blank gender leaves the male button unchecked on reopen.
        assertTrue(!((android.widget.RadioButton) reopened.findViewById(R.id.rb_male)).isChecked());
        // Saving again without changes must keep both values empty.
        save(reopened);
        assertEquals("", pref().getString("gender", null));
        assertEquals("", pref().getString("profilepic", null));
    }
}
