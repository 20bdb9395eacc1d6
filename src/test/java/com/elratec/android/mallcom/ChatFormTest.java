/*
 * Tests the chat request form opened from Profile for a signed-in user. The first test checks that
 * the form is prefilled from the session, that a submit stores one chat with the entered fields on
 * the test server, and that remarks are cleared afterwards. The second blanks the saved country
 * and checks that each missing field stops the submit before anything is sent. It then checks that
 * picking a country lets the submit through.
 */
package com.elratec.android.mallcom;

import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat request form from Profile; its validation. */
public class ChatFormTest extends MallcomTestBase {

    @Test
    public void signedInUserSendsAChatRequest() throws Exception {
        signedIn("customer@mallcom.test", "customer", "Carl", "Customer");
        ChatFormActivity a = ProfileSteps.open(R.id.ll_chat, ChatFormActivity.class);
        assertEquals("customer@mallcom.test", ((EditText) a.findViewById(R.id.et_email)).getText().toString());
        // With a saved country, the spinner starts on that country, India here.
        assertEquals("India", ((Spinner) a.findViewById(R.id.dropdown)).getSelectedItem());
        ((EditText) a.findViewById(R.id.et_remarks)).setText("Call me about gloves.");
        a.findViewById(R.id.btn_submit).performClick();
        waitForToast("Thank you! We will call you back soon.");
        JSONObject chat = server.list("chats").get(0);
        assertEquals("Carl", chat.getString("firstname"));
        assertEquals("customer@mallcom.test", chat.getString("email"));
        assertEquals("India", chat.getString("country"));
        assertEquals("Call me about gloves.", chat.getString("remarks"));
        assertEquals("", ((EditText) a.findViewById(R.id.et_remarks)).getText().toString());
    }

    @Test
    public void emptyNameOrNoCountryIsRefused() throws Exception {
        signedIn("customer@mallcom.test", "customer", "Carl", "Customer");
        // Blanking the saved country in MyPref before the form opens leaves the spinner enabled
        // and on a position with no country, which submit must refuse.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("country", "").commit();
        ChatFormActivity a = ProfileSteps.open(R.id.ll_chat, ChatFormActivity.class);
        EditText first = a.findViewById(R.id.firstname), last = a.findViewById(R.id.lastname);
        Spinner country = a.findViewById(R.id.dropdown);
        assertTrue(country.isEnabled());
        // The count is taken before the refusals, so the later equality proves none of them sent a
        // chat.
        int sent = server.list("chats").size();
        first.setText("");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter your first name!", String.valueOf(first.getError()));
        first.setText("Carl");
        last.setText("");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter your last name!", String.valueOf(last.getError()));
        last.setText("Customer");
        a.findViewById(R.id.btn_submit).performClick();
        waitForToast("Please select country!");
        idle(300);
        assertEquals(sent, server.list("chats").size());

        // Spinner position 2 maps to countryLists index 1, so the spinner has one extra row ahead
        // of the countries.
        country.setSelection(2);
        idle(100);
        a.findViewById(R.id.btn_submit).performClick();
        waitForToast("Thank you! We will call you back soon.");
        // The new chat sits at index sent, right after the chats counted earlier.
        assertEquals(Dataholder.countryLists.get(1).getName(), server.list("chats").get(sent).getString("country"));
    }
}
