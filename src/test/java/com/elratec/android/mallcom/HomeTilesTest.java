/*
 * Starts LandingActivity and waits until the country, industry, hazard and body-part lists in
 * Dataholder are all loaded. It then checks that the six named tiles are shown and that the first
 * RecyclerView under the decor view has exactly six items. findRecycler searches the view tree
 * depth first and returns the first RecyclerView it finds, or null when there is none.
 */
package com.elratec.android.mallcom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tiles, and a tile opening its screen. */
public class HomeTilesTest extends MallcomTestBase {

    @Test
    public void homeShowsSixTilesAndLoadsTheSharedLists() throws Exception {
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Dataholder.countryLists.isEmpty() && !Dataholder.industryDetails.isEmpty()
                        && !Dataholder.hazardDetails.isEmpty() && Dataholder.bodypartDetails.length() > 0;
            }
        });
        List<String> texts = texts(activity.getWindow().getDecorView());
        for (String tile : new String[]{"News & Events", "Browse Products", "Locate Dealer", "Mallcom Story", "Post Inquiry", "Innovation & Quality"}) {
            assertTrue(tile, texts.contains(tile));
        }
        // Counting adapter items, rather than only checking shown texts, also catches any extra
        // tile.
        assertEquals(6, ((RecyclerView) findRecycler(activity.getWindow().getDecorView())).getAdapter().getItemCount());
    }

    static View findRecycler(View v) {
        if (v instanceof RecyclerView) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
