/*
 * Tests ProfileFavouriteActivity for the admin user, whose favourites the server holds as a set of
 * pids under the email. The first test lists the first page of five, removes two rows tapped one
 * right after the other, and opens a product from a row. The second swaps the stored set for one
 * that counts each iteration as one page read, then checks that a failed page is retried, that
 * paging adds rows up to an empty page, and that no page is asked for after that.
 */
package com.elratec.android.mallcom;

import android.support.v7.widget.RecyclerView;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Favourites list, remove one, open a product; paging stops at the end. */
public class ProfileFavouritesTest extends MallcomTestBase {
    static final String EMAIL = "admin@mallcom.test";

    @Test
    public void listRemoveAndOpenProduct() throws Exception {
        signedIn(EMAIL, "admin", "Asha", "Admin");
        ProfileFavouriteActivity a = ProfileSteps.open(R.id.ll_fav, ProfileFavouriteActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        waitForText(a, "Cut Guard Gloves");
        assertEquals(5, rv.getAdapter().getItemCount());
        assertTrue(texts(rv).contains("Knitted gloves that resist cuts."));

        // two rows tapped before the first answer arrives: both, and only they, leave
        ProfileSteps.row(rv, "Chem Shield Gloves").findViewById(R.id.iv_star_orange).performClick();
        ProfileSteps.row(rv, "Work Sleeves").findViewById(R.id.iv_star_orange).performClick();
        idle(500);
        assertFalse(texts(rv).contains("Chem Shield Gloves") || texts(rv).contains("Work Sleeves"));
        assertEquals(3, rv.getAdapter().getItemCount());
        assertFalse(ProfileSteps.store("favourites").get(EMAIL).contains("2"));

        // Tapping a row's ll starts the product page with Dataholder.productid set to that row's
        // pid, 4 for Site Helmet.
        ProfileSteps.row(rv, "Site Helmet").findViewById(R.id.ll).performClick();
        nextStarted(ProductShowActivity.class);
        assertEquals("4", Dataholder.productid);
    }

    @Test
    public void pagingAddsPagesAndStopsAtTheEnd() throws Exception {
        signedIn(EMAIL, "admin", "Asha", "Admin");
        final int[] asked = {0};
        // The LinkedHashSet keeps the seven pids in order, and the override counts each iteration.
        ProfileSteps.store("favourites").put(EMAIL, new LinkedHashSet<String>(Arrays.asList("1", "2", "3", "4", "5", "6", "7")) {
            @Override
            public Iterator<String> iterator() {
                asked[0]++; // one page read by the stand-in
                return super.iterator();
            }
        });
        ProfileFavouriteActivity a = ProfileSteps.open(R.id.ll_fav, ProfileFavouriteActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        waitForText(a, "Cut Guard Gloves");
        assertEquals(5, rv.getAdapter().getItemCount());
        // a page that fails to load does not stop the paging
        String url = a.url;
        // Pointing url at a closed local port makes the next page fail with the error toast; url
        // is restored afterwards.
        a.url = "http://localhost:1/index.php/mobile/getfavourite";
        ProfileSteps.drag(rv, 300);
        waitForToast(Dataholder.error);
        a.url = url;
        // Dragging up and down again asks for that page once more, which brings pids 6 and 7 for
        // seven rows.
        ProfileSteps.drag(rv, -300);
        ProfileSteps.drag(rv, 300);
        assertEquals(7, rv.getAdapter().getItemCount());
        ProfileSteps.drag(rv, 300);
        // Three reads: page one, the retried page two and the empty third page; the failed request
        // never reached the server.
        assertEquals(3, asked[0]);
        assertEquals(7, rv.getAdapter().getItemCount());
        assertFalse(a.findViewById(R.id.tv_noproduct).isShown());
        // past the empty page no page is asked for again
        ProfileSteps.drag(rv, -300);
        ProfileSteps.drag(rv, 300);
        assertEquals(3, asked[0]);
        assertEquals(7, rv.getAdapter().getItemCount());
    }
}
