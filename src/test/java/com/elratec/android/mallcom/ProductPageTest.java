/*
 * Drives ProductShowActivity, the product page, opened either as a list would open it, by setting
 * Dataholder.productid first, or by a product link Intent. open() waits until the name shows and
 * the progress dialog closes, so later checks see a loaded page. favourites() reads back what the
 * server holds, and offered() what the download dialog lists. The tests cover details, the
 * favourite star, the share chooser, zoom position and colour chips; the download of one picked
 * file and its tracking record; which files each role is offered; and link handling on a cold
 * start and on an open page given the same link twice.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.elratec.android.mallcom.BrowseProductsTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page and its downloads by role; the picked file's type tracked, a product link loaded once, zoom at the tapped image. */
public class ProductPageTest extends MallcomTestBase {

    /** A product opened as a list tap opens it: Dataholder.productid set, then the page started. */
    static ProductShowActivity open(String pid) throws Exception {
        Dataholder.productid = pid;
        final ProductShowActivity page = Robolectric.buildActivity(ProductShowActivity.class).setup().get();
        // Both conditions are needed: the name appears once the answer is bound, and the closed
        // progress dialog marks the load as finished; progressDialog must already exist when setup
        // returns.
        waitUntil(() -> ((TextView) page.findViewById(R.id.tv_productname)).getText().length() > 0 && !page.progressDialog.isShowing());
        return page;
    }

    /** The pids of the user's favourites in the stand-in. */
    static String favourites(String email) throws Exception {
        // Asks getfavourite for page index 0 and joins the returned pids, each followed by a
        // space, in server order; an empty list gives an empty string.
        JSONArray cards = ProductViews.post("index.php/mobile/getfavourite", new JSONObject().put("email", email).put("index", 0)).getJSONArray("favouritedata");
        String pids = "";
        for (int i = 0; i < cards.length(); i++) pids += cards.getJSONObject(i).getString("pid") + " ";
        return pids;
    }

    @Test
    public void productPageShowsDetailsStoresTheStarSharesZoomsAndSwitchesColours() throws Exception {
        signedIn("customer@mallcom.test", "customer", "Carl", "Customer");
        ProductShowActivity page = open("1");
        assertTrue(shown(page).containsAll(Arrays.asList("Cut Guard Gloves", "Construction", "Mechanical", "135 g",
                "Ready Made: 100 pairs", "Cut Resistant Gloves", "Level 5 cut resistance", "Palm coated", "HAND SIZE", "Shell", "HPPE,Glass fibre")));

        // favourite star: insert, then delete, reach the stand-in
        assertTrue(page.iv_star_black.isShown());
        // The star swaps from black to orange at once. The wait below checks that the insert
        // reached the server, with product 1 following the 4 already held.
        page.iv_star_black.performClick();
        assertTrue(page.iv_star_orange.isShown());
        waitUntil(() -> favourites("customer@mallcom.test").equals("4 1 "));
        // Removing leaves only 4, so the delete reached the server for product 1 alone.
        page.iv_star_orange.performClick();
        waitUntil(() -> favourites("customer@mallcom.test").equals("4 "));

        // share: a chooser over a text with the product's link
        page.iv_share.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent as its EXTRA_INTENT; that text must carry the
        // product's single_product link under urlStart.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Dataholder.urlStart + "index.php/dashboard/single_product/1"));

        // zoom opens at the tapped image
        page.iv_2.performClick();
        page.iv_main.performClick();
        ProductZoomActivity zoom = startNext(ProductZoomActivity.class);
        assertEquals(1, ((ViewPager) zoom.findViewById(R.id.vp)).getCurrentItem());
        assertEquals(3, ((ViewPager) zoom.findViewById(R.id.vp)).getAdapter().getCount());

        // colour chips: the second colour shows its two images
        ViewGroup chips = page.ll_color_images;
        // This product has two colour chips, and the row holding them is shown.
        assertEquals(2, chips.getChildCount());
        assertTrue(page.ll_color_row.isShown());
        // Picking the second colour replaces Dataholder.loadedimage with that colour's two images,
        // hides the third thumbnail, and leaves the zoom paging over two.
        chips.getChildAt(1).performClick();
        assertArrayEquals(new String[]{"cutguard_blue_1.png", "cutguard_blue_2.png"}, Dataholder.loadedimage);
        assertEquals(View.INVISIBLE, page.iv_3.getVisibility());
        page.iv_main.performClick();
        assertEquals(2, ((ViewPager) startNext(ProductZoomActivity.class).findViewById(R.id.vp)).getAdapter().getCount());
    }

    /** The file names the download dialog offers. */
    static List<String> offered(ProductShowActivity page) {
        // Opens the download dialog, reads each row's checkbox label in order, then dismisses the
        // dialog so the next call finds a fresh one as the latest.
        page.tv_download.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup ll = (ViewGroup) dialog.findViewById(R.id.ll);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) names.add(((CheckBox) ll.getChildAt(i).findViewById(R.id.cb)).getText().toString());
        dialog.dismiss();
        return names;
    }

    @Test
    public void downloadWritesThePickedFileAndTracksItsType() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signedIn("admin@mallcom.test", "admin", "Asha", "Admin");
        ProductShowActivity page = open("1");
        page.tv_download.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing download with no box ticked is refused with a toast, and the dialog stays open.
        dialog.findViewById(R.id.btn_download).performClick();
        assertEquals("Please choose a file to download!", ShadowToast.getTextOfLatestToast());
        // Ticks the TDS row by its label; the download press then brings up a confirming
        // AlertDialog whose positive button starts the download.
        ProductViews.withText(dialog.getWindow().getDecorView(), "Cut Guard Gloves-TDS").performClick();
        dialog.findViewById(R.id.btn_download).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The file lands in the Mallcom folder on external storage, named as product name, an
        // underscore, then the server's file name.
        final File file = new File(Environment.getExternalStorageDirectory(), "Mallcom/Cut Guard Gloves_cutguard_tds.pdf");
        // All three must hold: bytes written, Dataholder.downloadDone set, and exactly one
        // tracking post carrying the type label, the user's email and the file's server URL.
        waitUntil(() -> file.length() > 0 && Dataholder.downloadDone && server.list("mobile/trackdownload").size() == 1);
        JSONObject tracked = server.list("mobile/trackdownload").get(0);
        assertEquals("TDS", tracked.getString("type"));
        assertEquals("admin@mallcom.test", tracked.getString("email"));
        assertTrue(tracked.getString("url").endsWith("product_images/cutguard/cutguard_tds.pdf"));
    }

    @Test
    public void theRoleDecidesWhichDownloadsAreOffered() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProductShowActivity page = open("1");
        // Before any sign-in the download entry is not shown.
        assertFalse(page.tv_download.isShown());
        String p = "Cut Guard Gloves-";
        signedIn("admin@mallcom.test", "admin", "Asha", "Admin");
        // admin gets all five files, customer only MDS and Flyer, dealer adds Price List, and
        // sales adds TDS to that; each list keeps the same relative order.
        assertEquals(Arrays.asList(p + "MDS", p + "TDS", p + "Flyer", p + "Price List", p + "CE Certificate"), offered(open("1")));
        signedIn("customer@mallcom.test", "customer", "Carl", "Customer");
        assertEquals(Arrays.asList(p + "MDS", p + "Flyer"), offered(open("1")));
        signedIn("dealer@mallcom.test", "dealer", "Dev", "Dealer");
        assertEquals(Arrays.asList(p + "MDS", p + "Flyer", p + "Price List"), offered(open("1")));
        // Only the role field changes here, and the offer changes with it.
        Dataholder.role = "sales";
        assertEquals(Arrays.asList(p + "MDS", p + "TDS", p + "Flyer", p + "Price List"), offered(open("1")));
        // file5 is admin only; "NA" and "" files are never offered
        Dataholder.role = "admin";
        assertEquals(Arrays.asList("Site Helmet-MDS", "Site Helmet-TDS", "Site Helmet-Flyer", "Site Helmet-file5"), offered(open("4")));
    }

    @Test
    public void productLinkColdStartLoadsTheLinksProductOnce() throws Exception {
        // A view Intent for product 4's single_product link starts the page with no list tap
        // before it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(Dataholder.urlStart + "index.php/dashboard/single_product/4"));
        final ProductShowActivity page = Robolectric.buildActivity(ProductShowActivity.class, link).setup().get();
        waitForText(page, "Site Helmet");
        // Waits well past the first load, so a second load, if one were started, would show up in
        // the checks below.
        idle(1500);
        // The pid from the link ends up in Dataholder.productid, page.data holds one product, and
        // the key feature rows match the count the server returns for pid 4 with an empty email.
        assertEquals("4", Dataholder.productid);
        assertEquals(1, page.data.size());
        assertEquals(ProductViews.post("index.php/mobile/single_product", new JSONObject().put("pid", "4").put("email", ""))
                .getJSONArray("keyfeatures").length(), page.ll_keyfeature.getChildCount());
    }

    @Test
    public void productLinksToAnOpenPageShowOnlyTheLinkedProduct() throws Exception {
        Dataholder.productid = "1";
        ActivityController<ProductShowActivity> controller = Robolectric.buildActivity(ProductShowActivity.class).setup();
        final ProductShowActivity page = controller.get();
        // The first load, of product 1, must finish before the links arrive.
        waitUntil(() -> !page.progressDialog.isShowing());
        // the same link twice, the second before the first has loaded
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(Dataholder.urlStart + "index.php/dashboard/single_product/4"));
        // The first link's dialog is kept, since page.progressDialog may be replaced by the second
        // link; the wait then checks that both have closed.
        controller.newIntent(link);
        final ProgressDialog first = page.progressDialog;
        controller.newIntent(link);
        waitUntil(() -> !first.isShowing() && !page.progressDialog.isShowing());
        // The page ends on product 4, and its key features are shown once, not doubled by the two
        // loads.
        assertEquals("Site Helmet", page.tv_productname.getText().toString());
        assertEquals(ProductViews.post("index.php/mobile/single_product", new JSONObject().put("pid", "4").put("email", ""))
                .getJSONArray("keyfeatures").length(), page.ll_keyfeature.getChildCount());
    }
}
