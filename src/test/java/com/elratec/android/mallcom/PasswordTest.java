/*
 * Checks change password and forgot password against the backend, verifying each outcome with
 * ProfileTest.login calls made straight to the server. openChange reaches the change screen from a
 * signed-in profile and openForgot reaches the forgot screen from login. submit clears toasts
 * before each attempt so checks see only that attempt. The forgot test reads the new password from
 * the backend's OUTBOX file.
 */
package com.elratec.android.mallcom;

import android.widget.EditText;

import com.elratec.android.mallcom.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static com.elratec.android.mallcom.ProfileTest.login;
import static com.elratec.android.mallcom.ProfileTest.openProfile;
import static com.elratec.android.mallcom.ProfileTest.pref;
import static com.elratec.android.mallcom.ProfileTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Change password and forgot password, with their refusals. */
public class PasswordTest extends MallcomTestBase {

    static PasswordchangeActivity openChange(String email, String role) throws Exception {
        // openProfile signs the user in and shows the profile; ll_password starts the change
        // screen.
        LandingActivity landing = openProfile(email, role, "A", "B");
        landing.findViewById(R.id.ll_password).performClick();
        return startNext(PasswordchangeActivity.class);
    }

    static void submit(PasswordchangeActivity a, String old, String now, String confirm) {
        // Clearing toasts lets a later null check prove this submit showed none.
        ShadowToast.reset();
        type(a, R.id.et_oldpassword, old);
        type(a, R.id.et_newpassword, now);
        type(a, R.id.et_confirmpassword, confirm);
        a.findViewById(R.id.btn_submit).performClick();
    }

    static ForgotPasswordActivity openForgot() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Dataholder.countryLists.isEmpty();
            }
        });
        landing.findViewById(R.id.fl_profile).performClick();
        // The forgot link sits on LoginActivity, reached as a signed-out person does once
        // countries are loaded.
        startNext(LoginActivity.class).findViewById(R.id.tv_forgot).performClick();
        return startNext(ForgotPasswordActivity.class);
    }

    @Test
    public void changePasswordStoresTheNewOne() throws Exception {
        PasswordchangeActivity a = openChange("customer@mallcom.test", "customer");
        submit(a, "customer123", "fresh456", "fresh456");
        waitForToast("Password changed");
        assertTrue(a.isFinishing());
        // The new password is not kept in preferences; the server accepts the new password and
        // refuses the old one.
        assertNull(pref().getString("password", null));
        assertEquals("success", login("customer@mallcom.test", "fresh456").getString("status"));
        assertEquals("failed", login("customer@mallcom.test", "customer123").getString("status"));
    }

    @Test
    public void changePasswordRefusesMismatchAndWrongOldPassword() throws Exception {
        PasswordchangeActivity a = openChange("dealer@mallcom.test", "dealer");
        // A mismatch is caught on the screen: the confirm field gets an error, no toast appears
        // and the old password still works.
        submit(a, "dealer123", "new12345", "new12346");
        idle(300);
        assertEquals("Passwords do not match!", ((EditText) a.findViewById(R.id.et_confirmpassword)).getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("success", login("dealer@mallcom.test", "dealer123").getString("status"));

        // A wrong old password passes the screen's checks but is refused by the server; the screen
        // stays open.
        submit(a, "notmine", "new12345", "new12345");
        waitForToast("Old password is wrong!");
        assertFalse(a.isFinishing());
        assertEquals("success", login("dealer@mallcom.test", "dealer123").getString("status"));
    }

    @Test
    public void forgotPasswordMailsARegisteredEmail() throws Exception {
        ForgotPasswordActivity f = openForgot();
        // The padded email still matches the registered user.
        type(f, R.id.et_email, " admin@mallcom.test ");
        f.findViewById(R.id.btn_submit).performClick();
        waitForToast("A new password has been sent to your email");
        // The reset replaces the old password at once.
        assertEquals("failed", login("admin@mallcom.test", "admin123").getString("status"));
        String outbox = new String(Files.readAllBytes(BackendServer.OUTBOX.toPath()), StandardCharsets.UTF_8);
        String mail = outbox.substring(outbox.lastIndexOf("To: admin@mallcom.test"));
        // Takes the text after "Password: " (10 characters) up to the line end, from the last mail
        // sent to admin.
        String password = mail.substring(mail.indexOf("Password: ") + 10, mail.indexOf('\n', mail.indexOf("Password: ")));
        assertEquals("success", login("admin@mallcom.test", password).getString("status"));
    }

    @Test
    public void forgotPasswordRefusesMalformedAndUnknownEmail() throws Exception {
        ForgotPasswordActivity f = openForgot();
        ShadowToast.reset();
        // An email with no @ is refused on the screen with a field error and no toast.
        type(f, R.id.et_email, "nobody-at-mallcom");
        f.findViewById(R.id.btn_submit).performClick();
        idle(300);
        assertEquals("Please enter your valid email!", ((EditText) f.findViewById(R.id.et_email)).getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A well-formed but unregistered email reaches the server and is refused with a toast.
        type(f, R.id.et_email, "Nobody@mail.mall-com2.test");
        f.findViewById(R.id.btn_submit).performClick();
        waitForToast("This email is not registered!");
    }
}
