package com.elratec.android.mallcom;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Steps shared by the tile tests: start the landing screen and tap a home tile. */
final class InfoScreenSteps {

    /** Starts LandingActivity, taps the home tile named name and waits for the fragment of that type. */
    static <F extends Fragment> F openTile(String name, final Class<F> type) throws Exception {
        // Builds and fully starts a new landing screen for each call, so state left by an earlier
        // screen does not carry over.
        return openTile(Robolectric.buildActivity(LandingActivity.class).setup().get(), name, type);
    }

    /** The same on a landing screen already started, e.g. one a test destroys later. */
    static <F extends Fragment> F openTile(LandingActivity activity, String name, final Class<F> type) throws Exception {
        // The tap waits for the tile label to show and for Dataholder.countryLists to be
        // non-empty; the click only happens once both hold.
        MallcomTestBase.waitForText(activity, name);
        MallcomTestBase.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Dataholder.countryLists.isEmpty();
            }
        });
        // find returns null when no shown TextView has exactly this text, and the next line then
        // throws a NullPointerException.
        View v = find(activity.getWindow().getDecorView(), name);
        while (v.getId() != R.id.ll) v = (View) v.getParent();
        // The label is not the clickable view. Climbing to the ancestor with id ll taps the whole
        // tile; a label with no such ancestor fails at the top of the hierarchy.
        v.performClick();
        return shown(activity, type);
    }

    /** Waits until the landing screen's container shows a fragment of the type. */
    static <F extends Fragment> F shown(final LandingActivity activity, final Class<F> type) throws Exception {
        MallcomTestBase.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only on an instance of the requested type, so a fragment of
                // another type still in the container keeps it polling.
                return type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.ll_bottomfragment_container));
            }
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.ll_bottomfragment_container));
    }

    /** The shown TextView with exactly this text. */
    static TextView find(View view, String text) {
        // Depth-first, children in order, first match wins. Hidden views are skipped and the text
        // must match exactly, including case.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView t = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
