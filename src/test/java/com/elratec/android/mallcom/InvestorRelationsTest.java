/*
 * Drives the investor relations screen reached from left menu row 5: it checks which PDF titles
 * each tab lists, downloads one row per tab, and checks that Back from another tab lands on home.
 * downloadRow reuses the JobOpeningsTest helpers, so a row click must raise a confirm dialog;
 * confirm() accepts it, and then both the file saved under Mallcom and the trackdownload record
 * must appear. page() looks the inner page up through the current fragment's child manager, so it
 * only finds a page while the investor relations fragment is the one in the bottom container.
 */
package com.elratec.android.mallcom;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Investor relations tabs list their PDFs; a row's download saves the PDF. */
public class InvestorRelationsTest extends MallcomTestBase {

    /** The page shown under the tabs, kept by the investor relations fragment's own manager. */
    static Fragment page(LandingActivity landing) {
        return LandingSessionTest.current(landing).getChildFragmentManager().findFragmentById(R.id.ll_investoe_container);
    }

    static void downloadRow(LandingActivity landing, String tab, int row, String label, String file) throws Exception {
        Fragment f = page(landing);
        // Comparing the simple class name fails with the tab's name before any click if the wrong
        // page is showing.
        assertEquals(tab, f.getClass().getSimpleName());
        ((RecyclerView) f.getView().findViewById(R.id.rv)).findViewHolderForAdapterPosition(row).itemView.performClick();
        JobOpeningsTest.confirm();
        JobOpeningsTest.waitForFile(JobOpeningsTest.saved(file));
        // All three tabs are expected to log under the same codes and policies- prefix; only the
        // label after it differs.
        assertTrue(JobOpeningsTest.tracked("codes and policies-" + label).endsWith("/" + file));
    }

    @Test
    public void tabsListTheirPdfsAndRowsDownloadThem() throws Exception {
        // Granted first so the downloads can write to external storage.
        JobOpeningsTest.grantStorage();
        JobOpeningsTest.menuRow(5);
        LandingActivity landing = startNext(LandingActivity.class);
        waitForText(landing, "Annual Report");
        List<String> shown = texts(landing.getWindow().getDecorView());
        assertTrue(shown.contains("Quarterly Results") && shown.contains("Half Yearly Results"));
        downloadRow(landing, "FinancialPerformanceFragment", 0, "Annual Report", "Annual_Report.pdf");
        landing.findViewById(R.id.ll_shareholders).performClick();
        waitForText(landing, "Notice of AGM");
        shown = texts(landing.getWindow().getDecorView());
        assertTrue(shown.contains("Shareholding Pattern") && shown.contains("Dividend History") && !shown.contains("Annual Report"));
        downloadRow(landing, "ShareholdersInfoFragment", 1, "Notice of AGM", "Notice_of_AGM.pdf");
        landing.findViewById(R.id.ll_codes).performClick();
        waitForText(landing, "Code of Conduct");
        // Code of Conduct is row 3 of the codes tab, which must hold exactly eight rows.
        assertEquals(8, ((RecyclerView) page(landing).getView().findViewById(R.id.rv)).getAdapter().getItemCount());
        downloadRow(landing, "CodespoliciesFragment", 3, "Code of Conduct", "code_of_conduct.pdf");
    }

    @Test
    public void backFromAnotherTabAfterInvestorRelationsReturnsHome() throws Exception {
        JobOpeningsTest.menuRow(5);
        LandingActivity landing = startNext(LandingActivity.class);
        waitForText(landing, "Annual Report");
        landing.findViewById(R.id.fl_contact).performClick();
        idle(200);
        landing.onBackPressed();
        idle(200);
        assertTrue(LandingSessionTest.current(landing) instanceof LandingHomeFragment);
    }
}
