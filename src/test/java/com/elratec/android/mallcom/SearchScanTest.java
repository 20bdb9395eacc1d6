/*
 * Tests the keyword search screen and the code scanner, both started from icons on the landing
 * screen. The search must refuse a blank keyword, list matching products, open one of them and
 * show a label when nothing matches. The scanner is given results by calling its onActivityResult
 * directly, through scanned, with data shaped like zxing's. A product link opens that product, any
 * other text is shown as a toast, and a cancel closes the scanner.
 */
package com.elratec.android.mallcom;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.elratec.android.mallcom.BrowseProductsTest.shown;
import static com.elratec.android.mallcom.ProductViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search products by keyword, scan a product code. */
public class SearchScanTest extends MallcomTestBase {

    @Test
    public void searchRefusesEmptyKeywordListsHitsOpensOneAndShowsNoHit() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.iv_search).performClick();
        SecondSearchActivity search = startNext(SecondSearchActivity.class);
        EditText et = (EditText) search.findViewById(R.id.et_search);
        // A keyword made only of spaces counts as empty and gives a toast, with no search sent.
        et.setText("   ");
        search.findViewById(R.id.iv_search).performClick();
        assertEquals("Enter a product name to search", ShadowToast.getTextOfLatestToast());
        // The upper-case keyword still finds products named "Gloves", so matching ignores case.
        et.setText("GLOVES");
        search.findViewById(R.id.iv_search).performClick();
        waitForText(search, "Heat Gloves");
        assertTrue(shown(search).containsAll(Arrays.asList("Cut Guard Gloves", "Chem Shield Gloves")));
        assertFalse(shown(search).contains("Site Helmet"));
        // The no-product label stays hidden while there are hits.
        assertFalse(search.findViewById(R.id.tv_noproduct).isShown());
        tap(search.getWindow().getDecorView(), "Heat Gloves");
        nextStarted(ProductShowActivity.class);
        // Opening a hit sets the shared Dataholder.productid to that product's id, "7" for Heat
        // Gloves.
        assertEquals("7", Dataholder.productid);
        et.setText("zzz");
        search.findViewById(R.id.iv_search).performClick();
        // The label appears only after the empty answer arrives, so the test waits for it.
        waitUntil(() -> search.findViewById(R.id.tv_noproduct).isShown());
        assertFalse(shown(search).contains("Heat Gloves"));
    }

    /** Hands the scanner what zxing returns on a device. */
    static void scanned(ScannerActivity scanner, int resultCode, String text) {
        Intent data = new Intent();
        // Results are put under the SCAN_RESULT extra; a null text leaves the extra out, as a
        // cancelled scan does.
        if (text != null) data.putExtra("SCAN_RESULT", text);
        // The request code is the one IntentIntegrator uses, so the scanner reads this as its own
        // scan result.
        scanner.onActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data);
    }

    @Test
    public void scanOpensAProductLinkToastsOtherTextAndCancelCloses() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.iv_scan).performClick();
        ScannerActivity scanner = startNext(ScannerActivity.class);
        // The scanner starts zxing's capture screen as soon as it opens; that intent is checked
        // here and taken off the queue.
        Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(capture.getComponent().getClassName().endsWith("CaptureActivity"));
        // A link to single_product/5 opens product 5 and the scanner finishes.
        scanned(scanner, Activity.RESULT_OK, Dataholder.urlStart + "index.php/dashboard/single_product/5");
        nextStarted(ProductShowActivity.class);
        assertEquals("5", Dataholder.productid);
        assertTrue(scanner.isFinishing());

        scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // The fresh scanner's capture intent is removed from the queue, so the later check sees
        // only what the scan result started.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        scanned(scanner, Activity.RESULT_OK, "LOT 4711");
        assertEquals("LOT 4711", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Text that is not a product link leaves the id from the previous scan unchanged.
        assertEquals("5", Dataholder.productid);

        scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A cancelled scan closes the scanner and starts nothing.
        scanned(scanner, Activity.RESULT_CANCELED, null);
        assertTrue(scanner.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
