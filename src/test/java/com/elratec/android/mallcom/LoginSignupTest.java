/*
 * Checks login and signup through LoginActivity against the backend: a login that stores the user
 * in Dataholder and the MyPref preferences, refusals for empty fields and a wrong password, signup
 * through a legal-terms dialog, refusal of an already registered email, and field validation.
 * openLogin reaches the screen as a signed-out person does, type and signup fill fields by id, and
 * each test taps and then waits on the main looper for toasts, dialogs or started activities.
 */
package com.elratec.android.mallcom;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in and sign up, with the rules they rest on. */
public class LoginSignupTest extends MallcomTestBase {

    /** A signed-out person taps tab Profile and lands on LoginActivity. */
    static LoginActivity openLogin() throws Exception {
        // setup starts the country fetch; waiting for countryLists matters because signup later
        // picks position 1 of the country dropdown.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Dataholder.countryLists.isEmpty();
            }
        });
        // With Dataholder.email reset to null, the Profile tab starts LoginActivity; startNext
        // builds it from the recorded intent.
        landing.findViewById(R.id.fl_profile).performClick();
        return startNext(LoginActivity.class);
    }

    static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void loginWithEmailAndPasswordSignsInAndOpensLanding() throws Exception {
        LoginActivity login = openLogin();
        // The spaces around the email are stripped by the app, as the stored value checked below
        // shows.
        type(login, R.id.tv_emailin, "  customer@mallcom.test ");
        type(login, R.id.tv_passwordin, "customer123");
        login.findViewById(R.id.btnSignin).performClick();
        // The login answer is delivered through the main looper, so the wait ends once
        // Dataholder.email is set.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Dataholder.email != null;
            }
        });
        assertEquals("customer@mallcom.test", Dataholder.email);
        assertEquals("customer", Dataholder.role);
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        assertEquals("customer@mallcom.test", pref.getString("email", null));
        assertEquals("Carl", pref.getString("fname", null));
        assertEquals("Customer", pref.getString("lname", null));
        assertEquals("Buyer Works", pref.getString("companyname", null));
        // The profile fields are stored but the password is not.
        assertNull(pref.getString("password", null));
        nextStarted(LandingActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusedOnWrongPasswordAndEmptyFields() throws Exception {
        LoginActivity login = openLogin();
        // Each tap on an incomplete form sets an error on a missing field: first the email, then
        // the password once an email is typed.
        login.findViewById(R.id.btnSignin).performClick();
        assertEquals("Please Enter Valid Email Address!", ((EditText) login.findViewById(R.id.tv_emailin)).getError().toString());
        type(login, R.id.tv_emailin, "admin@mallcom.test");
        login.findViewById(R.id.btnSignin).performClick();
        assertEquals("Please Enter Password!", ((EditText) login.findViewById(R.id.tv_passwordin)).getError().toString());
        type(login, R.id.tv_passwordin, "wrong");
        login.findViewById(R.id.btnSignin).performClick();
        // Only a complete form reaches the server; the wrong password gives this toast and leaves
        // nothing stored and the screen open.
        waitForToast("Login Credential error!");
        assertNull(Dataholder.email);
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("email", null));
        assertFalse(login.isFinishing());
    }

    /** Fills the signup form (country = first of the list) and taps the signup button. */
    static void signup(LoginActivity a, String fname, String email) throws Exception {
        type(a, R.id.et_firstname, fname);
        type(a, R.id.et_lastname, "Tester");
        type(a, R.id.et_emailup, email);
        type(a, R.id.et_mobileup, "9123456780");
        type(a, R.id.et_companynameup, "New Co");
        type(a, R.id.et_cityup, "Pune");
        type(a, R.id.et_postalcodeup, "411001");
        ((Spinner) a.findViewById(R.id.dropdown)).setSelection(1);
        // Lets the dropdown's selection be handled before the signup tap reads the form.
        idle(50);
        a.findViewById(R.id.btnSignup).performClick();
    }

    @Test
    public void signupWithLegalTickRegistersAndExistingEmailIsRefused() throws Exception {
        LoginActivity login = openLogin();
        // Switches the screen from the login form to the signup form.
        login.findViewById(R.id.tvSignupInvoker).performClick();
        signup(login, "Nina", "Nina.New@mail.new-co1.test");
        // A valid form shows the legal dialog first; ticking cb and tapping submit sends the
        // registration.
        Dialog legal = ShadowDialog.getLatestDialog();
        assertNotNull(legal.findViewById(R.id.cb));
        ((CheckBox) legal.findViewById(R.id.cb)).setChecked(true);
        legal.findViewById(R.id.tv_submit).performClick();
        // The success dialog, the one with tv_close, appears only after the server answers, so it
        // is polled for.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tv_close) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        nextStarted(LandingActivity.class);

        // The same email again, and a seed user's email: the stand-in answers "exist".
        for (String email : new String[]{"Nina.New@mail.new-co1.test", "dealer@mallcom.test"}) {
            // Clearing toasts makes each loop pass wait for its own refusal, not the identical
            // toast left by the pass before.
            ShadowToast.reset();
            signup(login, "Nina", email);
            Dialog d = ShadowDialog.getLatestDialog();
            ((CheckBox) d.findViewById(R.id.cb)).setChecked(true);
            d.findViewById(R.id.tv_submit).performClick();
            waitForToast("Email id already exists!");
        }
    }

    @Test
    public void signupRefusesEmptyOrMalformedFieldsAndMissingLegalTick() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvSignupInvoker).performClick();
        // An empty form sets all three field errors and a country toast in one tap, and no legal
        // dialog opens.
        login.findViewById(R.id.btnSignup).performClick();
        assertEquals("Please enter first name!", ((EditText) login.findViewById(R.id.et_firstname)).getError().toString());
        assertEquals("Please enter last name!", ((EditText) login.findViewById(R.id.et_lastname)).getError().toString());
        assertEquals("Please enter valid email address!", ((EditText) login.findViewById(R.id.et_emailup)).getError().toString());
        assertEquals("Please select country!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Three malformed emails: nothing after the @, no @ at all, and a domain without a dot.
        for (String bad : new String[]{"nina@", "nina.mallcom.test", "nina@mallcom"}) {
            ((EditText) login.findViewById(R.id.et_emailup)).setError(null);
            signup(login, "Nina", bad);
            assertEquals(bad, "Please enter valid email address!", ((EditText) login.findViewById(R.id.et_emailup)).getError().toString());
            assertNull(bad, ShadowDialog.getLatestDialog());
        }

        // A valid email opens the legal dialog, whose agree warning stays hidden until submit is
        // tapped without the tick.
        signup(login, "Nina", "nina.tick@mallcom.test");
        Dialog legal = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, legal.findViewById(R.id.tv_agree).getVisibility());
        legal.findViewById(R.id.tv_submit).performClick();
        idle(500);
        // An unticked submit shows the warning and keeps the dialog open.
        assertEquals(View.VISIBLE, legal.findViewById(R.id.tv_agree).getVisibility());
        assertTrue(legal.isShowing());
        // Not sent: the same email still registers afterwards.
        ((CheckBox) legal.findViewById(R.id.cb)).setChecked(true);
        legal.findViewById(R.id.tv_submit).performClick();
        // The success dialog proves the email had not been registered by the unticked attempt.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.tv_close) != null;
            }
        });
    }
}
