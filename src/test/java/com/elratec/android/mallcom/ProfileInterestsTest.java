package com.elratec.android.mallcom;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elratec.android.mallcom.sqlite.ProfileInterestedHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Interests by industry / hazard / protection, ticks kept in SQLite and on the server; search. */
public class ProfileInterestsTest extends MallcomTestBase {
    static final String EMAIL = "customer@mallcom.test";

    /**
     * Finds the row whose text is the name and returns the check box inside it; a missing name
     * gives null from ProfileSteps.row and then a NullPointerException here.
     */
    static CheckBox box(RecyclerView rv, String name) {
        return (CheckBox) ProfileSteps.row(rv, name).findViewById(R.id.cb_interest);
    }

    @Test
    public void tabsShowTheirListsAndATickIsStoredOnTheServer() throws Exception {
        signedIn(EMAIL, "customer", "Carl", "Customer");
        ProfileInterestsActivity a = ProfileSteps.open(R.id.ll_interest, ProfileInterestsActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        idle(200);
        List<String> shown = texts(rv);
        assertTrue(shown.contains("Construction") && shown.contains("Oil & Gas"));
        // a tap on the background while no view has focus
        a.findViewById(R.id.ll).performClick();

        a.findViewById(R.id.ll_hazard).performClick();
        idle(200);
        assertTrue(texts(rv).contains("Mechanical") && texts(rv).contains("Chemical"));
        box(rv, "Chemical").performClick();
        idle(300);
        assertTrue(ProfileSteps.store("interests").get(EMAIL).contains("202"));

        a.findViewById(R.id.ll_protection).performClick();
        // Waits for the protection rows to appear, since a fixed idle may end before they arrive.
        waitForText(a, "Eye Protection");
        assertTrue(texts(rv).contains("Hand Protection"));
        box(rv, "Head Protection").performClick();
        idle(300);
        assertTrue(ProfileSteps.store("interests").get(EMAIL).contains("2"));
        // The same id is also written to the local table, not only sent to the server.
        assertTrue(new ProfileInterestedHelper(a).showData("2"));
    }

    @Test
    public void tickThenUntickInSqliteAndSearchFiltersByStart() throws Exception {
        signedIn(EMAIL, "customer", "Carl", "Customer");
        ProfileInterestsActivity a = ProfileSteps.open(R.id.ll_interest, ProfileInterestsActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        idle(200);
        box(rv, "Construction").performClick();
        idle(300);
        // Ticking Construction stores "101" locally and on the server.
        assertTrue(new ProfileInterestedHelper(a).showData("101"));
        assertTrue(ProfileSteps.store("interests").get(EMAIL).contains("101"));

        // the tick is shown again when the list is drawn anew (another tab and back)
        a.findViewById(R.id.ll_hazard).performClick();
        a.findViewById(R.id.ll_industry).performClick();
        idle(200);
        assertTrue(box(rv, "Construction").isChecked());
        assertFalse(box(rv, "Oil & Gas").isChecked());

        box(rv, "Construction").performClick();
        idle(300);
        // Unticking removes the id from both places.
        assertFalse(new ProfileInterestedHelper(a).showData("101"));
        assertFalse(ProfileSteps.store("interests").get(EMAIL).contains("101"));

        EditText search = a.findViewById(R.id.et_search);
        // A lower-case "oil" still matches "Oil & Gas", so matching ignores case.
        search.setText("oil");
        idle(200);
        // Only one of the two industry rows is left after filtering.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(texts(rv).contains("Oil & Gas"));
        search.setText("");
        idle(200);
        // Clearing the search brings both industry rows back.
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void anUpgradeOpenedByAFreshHelperRecreatesTheTable() {
        ProfileInterestedHelper first = new ProfileInterestedHelper(RuntimeEnvironment.getApplication());
        assertTrue(first.InsertData("101", "true"));
        // A second helper opens the same database file, so the row inserted by the first is there
        // until onUpgrade runs.
        ProfileInterestedHelper fresh = new ProfileInterestedHelper(RuntimeEnvironment.getApplication());
        fresh.onUpgrade(fresh.getWritableDatabase(), 1, 2);
        // After the upgrade from version 1 to 2, the earlier row for "101" is gone.
        assertFalse(fresh.showData("101"));
    }
}
