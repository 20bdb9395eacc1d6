/*
 * Drives the Locate Dealer screen in Robolectric against the BackendServer that MallcomTestBase
 * starts, and checks which dealer names the fragment holds after each country pick, city pick and
 * search text. The helpers read the fragment's fields directly. shown polls searchlist and the
 * adapter count until both match the expected names. pick imitates a person choosing a spinner
 * entry. entries lists a spinner's choices. visibility scrolls a row into place before reading one
 * of its child views. The expected names and their order come from the backend's seeded dealers.
 */
package com.elratec.android.mallcom;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.elratec.android.mallcom.SetGet.LocateDealerList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Locate dealers: all of them, then by country, city and search; the filters and the rows' phone / map. */
public class LocateDealersTest extends MallcomTestBase {

    /**
     * Waits until searchlist's names equal the expected ones in order and the adapter reports the
     * same count, so the data and the shown list agree; waitUntil fails the test after ten seconds
     * otherwise.
     */
    private static List<String> shown(final LocateDealersFragment f, final String... expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(f).equals(Arrays.asList(expected)) && f.rv.getAdapter().getItemCount() == expected.length;
            }
        });
        // Extra looper time lets any follow-on update land, so the returned names are what the
        // screen settles on, not a passing state.
        idle(100);
        return names(f);
    }

    private static List<String> names(LocateDealersFragment f) {
        List<String> out = new ArrayList<>();
        // Keeps searchlist's order, which matters because shown compares with List.equals.
        for (LocateDealerList d : new ArrayList<>(f.searchlist)) out.add(d.getCompanyname());
        return out;
    }

    /** The person touches the spinner and picks the entry at position. */
    private static void pick(Spinner spinner, int position) throws Exception {
        // Down then cancel at one timestamp and point (1,1) gives the spinner a real touch without
        // a click, so any touch handling on the screen runs before the selection.
        long t = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        spinner.setSelection(position, false); // as the popup does; Robolectric's setSelection(int) would fire twice
        // Gives the selection's reload time to arrive before the caller checks the list.
        idle(100);
    }

    private static List<String> entries(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) out.add(String.valueOf(spinner.getAdapter().getItem(i)));
        return out;
    }

    /**
     * Scrolling first makes the RecyclerView bind a holder for that position; for an unbound row
     * findViewHolderForAdapterPosition returns null and the next call would throw.
     */
    private static int visibility(RecyclerView rv, int position, int id) throws Exception {
        rv.scrollToPosition(position);
        idle(100);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id).getVisibility();
    }

    @Test
    public void dealersByCountryCityAndSearch() throws Exception {
        LocateDealersFragment f = InfoScreenSteps.openTile("Locate Dealer", LocateDealersFragment.class);
        // With no filter, all four seeded dealers are listed in this order.
        shown(f, "East Safety Traders", "Capital Protective Wear", "Hooghly Gear", "Casbah Safety Supply");
        waitForText(f.getActivity(), "East Safety Traders");
        // Entry 0 is the "All" choice, so countries start at position 1: here 1 is Algeria and 2
        // is India.
        assertEquals(Arrays.asList("All Country", "Algeria", "India"), entries(f.spinner_country));
        pick(f.spinner_country, 2);
        shown(f, "East Safety Traders", "Capital Protective Wear", "Hooghly Gear");
        // The city spinner is checked as visible and filled once a country is chosen.
        assertEquals(View.VISIBLE, f.spinner_city.getVisibility());
        assertEquals(Arrays.asList("All City", "Kolkata", "New Delhi"), entries(f.spinner_city));
        // Position 1 is Kolkata, so Capital Protective Wear (New Delhi) drops out.
        pick(f.spinner_city, 1);
        shown(f, "East Safety Traders", "Hooghly Gear");
        // The search text narrows within the chosen country and city: "hoo" keeps only Hooghly
        // Gear, with no button pressed.
        f.et_search.setText("hoo");
        shown(f, "Hooghly Gear");
    }

    @Test
    public void leavingWhileTheDealersLoadIsSafe() throws Exception {
        // The controller is kept so the host activity can be destroyed while the fragment still
        // waits for a reply.
        ActivityController<LandingActivity> landing = Robolectric.buildActivity(LandingActivity.class).setup();
        LocateDealersFragment f = InfoScreenSteps.openTile(landing.get(), "Locate Dealer", LocateDealersFragment.class);
        shown(f, "East Safety Traders", "Capital Protective Wear", "Hooghly Gear", "Casbah Safety Supply");
        // the cleared search reloads all dealers, and the screen is gone before they arrive
        f.et_search.setText("");
        // Closes the loading dialog, then takes the host through pause, stop and destroy with the
        // reload still pending.
        f.progressDialog.dismiss();
        landing.pause().stop().destroy();
        // One second of looper time lets the reply arrive after teardown; the test passes when
        // nothing throws and the fragment is detached.
        idle(1000);
        assertNull(f.getActivity());
    }

    @Test
    public void filtersGoBackToAllAndRowsShowMapOnlyWhenTheDealerHasOne() throws Exception {
        LocateDealersFragment f = InfoScreenSteps.openTile("Locate Dealer", LocateDealersFragment.class);
        shown(f, "East Safety Traders", "Capital Protective Wear", "Hooghly Gear", "Casbah Safety Supply");
        // Algeria leaves one dealer, and the city spinner is rebuilt with only that country's
        // cities.
        pick(f.spinner_country, 1);
        shown(f, "Casbah Safety Supply");
        assertEquals(Arrays.asList("All City", "Algiers"), entries(f.spinner_city));
        // Switching to India rebuilds the city choices for India, so position 2 below is New
        // Delhi.
        pick(f.spinner_country, 2);
        shown(f, "East Safety Traders", "Capital Protective Wear", "Hooghly Gear");
        pick(f.spinner_city, 2);
        shown(f, "Capital Protective Wear");
        // Position 0, "All City", brings back every dealer of the chosen country.
        pick(f.spinner_city, 0);
        shown(f, "East Safety Traders", "Capital Protective Wear", "Hooghly Gear");
        pick(f.spinner_city, 1);
        shown(f, "East Safety Traders", "Hooghly Gear");
        // Row 0 (East Safety Traders) has a map and row 1 (Hooghly Gear) has none but still shows
        // a phone.
        assertEquals(View.VISIBLE, visibility(f.rv, 0, R.id.ll_map));
        assertEquals(View.GONE, visibility(f.rv, 1, R.id.ll_map));
        assertEquals(View.VISIBLE, visibility(f.rv, 1, R.id.ll_phone));
        // After returning to All Country the same two dealers sit at rows 1 and 2, so map
        // visibility follows the dealer, not the row position.
        pick(f.spinner_country, 0);
        shown(f, "East Safety Traders", "Capital Protective Wear", "Hooghly Gear", "Casbah Safety Supply");
        assertEquals(View.VISIBLE, visibility(f.rv, 1, R.id.ll_map));
        assertEquals(View.GONE, visibility(f.rv, 2, R.id.ll_map));
    }
}
