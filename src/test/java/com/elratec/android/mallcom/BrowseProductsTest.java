/*
 * Robolectric tests of the product browser. openBrowse ends on the HomeActivity opened from the
 * Browse Products tile; the tests then switch tabs, expand rows and tap entries, checking which
 * labels are on screen and which activity or product id follows. The first test checks that each
 * tab shows only its own list and that SecondLevelAdapter handles a leading empty child. The
 * second checks that an industry, a body-part leaf and a third-level leaf each open a list limited
 * to their own products.
 */
package com.elratec.android.mallcom;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elratec.android.mallcom.Adapter.SecondLevelAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static com.elratec.android.mallcom.ProductViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Browse by industry / hazard / body part, a browse item's product list, a product opened. */
public class BrowseProductsTest extends MallcomTestBase {

    /** Opens the app, waits for the shared lists, taps the Browse Products tile. */
    static HomeActivity openBrowse() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The tile is tapped only once all three shared lists are filled. bodypartDetails is
        // tested by length rather than with isEmpty.
        waitUntil(() -> !Dataholder.industryDetails.isEmpty() && !Dataholder.hazardDetails.isEmpty() && Dataholder.bodypartDetails.length() > 0);
        waitForText(landing, "Browse Products");
        tap(landing.getWindow().getDecorView(), "Browse Products");
        return startNext(HomeActivity.class);
    }

    /** Taps a group row of an expandable list. */
    static void expand(ExpandableListView elv, int pos) {
        // getChildAt counts visible rows, so pos matches the adapter position only while the list
        // is scrolled to its top.
        elv.performItemClick(elv.getChildAt(pos), pos, elv.getItemIdAtPosition(pos));
    }

    /**
     * Collects every text under the activity's decor view; the tests then use contains checks on
     * that list.
     */
    static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    @Test
    public void browseTabsShowIndustriesHazardsAndBodyParts() throws Exception {
        HomeActivity home = openBrowse();
        waitForText(home, "Construction");
        assertTrue(shown(home).contains("Oil & Gas"));
        // Mechanical is a hazard, so it must not show while the industry tab is active;
        // Construction is checked the other way round on the hazard tab.
        assertFalse(shown(home).contains("Mechanical"));
        home.findViewById(R.id.tv_hazard).performClick();
        waitForText(home, "Chemical");
        assertTrue(shown(home).contains("Mechanical"));
        assertFalse(shown(home).contains("Construction"));
        home.findViewById(R.id.tv_bodypart).performClick();
        waitForText(home, "Head Protection");
        assertTrue(shown(home).containsAll(Arrays.asList("Hand Protection", "Eye Protection")));
        expand((ExpandableListView) home.findViewById(R.id.expandible_listview), 0);
        waitForText(home, "Sleeves");
        assertTrue(shown(home).contains("Gloves"));

        // children that begin with the empty entry: the first real child is row 0
        SecondLevelAdapter rows = new SecondLevelAdapter(home, new String[]{"Gloves#2"}, Arrays.asList(new String[][]{{"", "Latex#7"}}));
        // The child "Latex#7" is shown as just "Latex", so the part from the # onward is cut from
        // the displayed text.
        assertEquals("Latex", ((TextView) rows.getChildView(0, 0, true, null, null).findViewById(R.id.rowThirdText)).getText().toString());
    }

    @Test
    public void browseItemsListTheirProductsAndATapOpensTheProduct() throws Exception {
        HomeActivity home = openBrowse();
        waitForText(home, "Construction");
        tap(home.getWindow().getDecorView(), "Construction");
        IndustryListSelectActivity list = startNext(IndustryListSelectActivity.class);
        waitForText(list, "Cut Guard Gloves");
        // The list page shows the chosen item's own name as well as its products; the missing Chem
        // Shield Gloves shows the list is filtered.
        assertTrue(shown(list).containsAll(Arrays.asList("Construction", "Work Sleeves", "Site Helmet", "Clear Spectacles")));
        assertFalse(shown(list).contains("Chem Shield Gloves"));
        tap(list.getWindow().getDecorView(), "Site Helmet");
        nextStarted(ProductShowActivity.class);
        // Opening a product stores its id in Dataholder.productid; "4" is Site Helmet's id in the
        // test data.
        assertEquals("4", Dataholder.productid);

        // a body-part leaf without children (Hand Protection > Sleeves) lists that category only
        home.findViewById(R.id.tv_bodypart).performClick();
        // The same home object is reused to switch tabs after the list activity was started.
        waitForText(home, "Hand Protection");
        expand((ExpandableListView) home.findViewById(R.id.expandible_listview), 0);
        waitForText(home, "Sleeves");
        tap(home.getWindow().getDecorView(), "Sleeves");
        list = startNext(IndustryListSelectActivity.class);
        waitForText(list, "Work Sleeves");
        // Only Sleeves products appear, so the glove product from the Construction list is absent.
        assertFalse(shown(list).contains("Cut Guard Gloves"));

        // a third-level leaf (Gloves > Cut Resistant Gloves)
        View gloves = ProductViews.withText(home.getWindow().getDecorView(), "Gloves");
        // The Gloves label sits inside a row of a nested expandable list. Two getParent steps
        // reach that inner list, and the row's index in it is used as the group position to
        // expand.
        ExpandableListView second = (ExpandableListView) gloves.getParent().getParent();
        expand(second, second.indexOfChild((View) gloves.getParent()));
        waitForText(home, "Cut Resistant Gloves");
        tap(home.getWindow().getDecorView(), "Cut Resistant Gloves");
        list = startNext(IndustryListSelectActivity.class);
        waitForText(list, "Heat Gloves");
        // Cut Guard Gloves appears while Chem Shield Gloves does not, so the list is limited to
        // the third-level category.
        assertTrue(shown(list).contains("Cut Guard Gloves"));
        assertFalse(shown(list).contains("Chem Shield Gloves"));
    }
}
