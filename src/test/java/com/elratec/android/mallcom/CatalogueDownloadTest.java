/*
 * One test runs both catalogue choices through the same steps, using helpers from JobOpeningsTest.
 * Each pass grants storage, opens left-menu row 2, taps a chooser button and waits for the PDF
 * file. It then checks the brochure URL tracked under the catalogue's label.
 */
package com.elratec.android.mallcom;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Download the branded and the customised catalogue from the left menu. */
public class CatalogueDownloadTest extends MallcomTestBase {

    @Test
    public void menuDownloadsBothCataloguesIntoMallcomFolder() throws Exception {
        JobOpeningsTest.grantStorage();
        // Each case holds a button id name, the tracked label and the file name; the file name
        // also ends the expected URL.
        String[][] cases = {{"tv_branded", "branded brochure", "branded_brochure.pdf"}, {"tv_private", "customised brochure", "customised_brochure.pdf"}};
        for (String[] c : cases) {
            JobOpeningsTest.menuRow(2);
            Dialog chooser = ShadowDialog.getLatestDialog();
            chooser.findViewById(c[0].equals("tv_branded") ? R.id.tv_branded : R.id.tv_private).performClick();
            JobOpeningsTest.waitForFile(JobOpeningsTest.saved(c[2]));
            assertEquals(Dataholder.urlStart + "brochure/" + c[2], JobOpeningsTest.tracked(c[1]));
        }
    }
}
