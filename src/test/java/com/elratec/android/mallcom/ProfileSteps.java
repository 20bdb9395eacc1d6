package com.elratec.android.mallcom;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/** Steps of the profile-screen tests: reach Profile as a person does, drag a list, read the stand-in. */
final class ProfileSteps {

    /** Landing screen (home loads the shared lists), tab Profile, tap the row; the screen it starts. */
    static <T extends Activity> T open(final int row, Class<T> screen) throws Exception {
        // Screens reached from Profile read Dataholder's lists, so the wait for home to fill them
        // comes before the Profile tab is tapped.
        final LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        MallcomTestBase.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Dataholder.countryLists.isEmpty() && !Dataholder.industryDetails.isEmpty() && !Dataholder.hazardDetails.isEmpty();
            }
        });
        landing.findViewById(R.id.fl_profile).performClick();
        // The row only exists once the profile view has been inflated.
        MallcomTestBase.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return landing.findViewById(row) != null;
            }
        });
        landing.findViewById(row).performClick();
        return MallcomTestBase.startNext(screen);
    }

    /** The row of the list that shows the text (the list's direct child). */
    static View row(RecyclerView rv, String text) {
        View v = ProductViews.withText(rv, text);
        while (v != null && v.getParent() != rv) v = (View) v.getParent();
        return v;
    }

    /** A finger drags the list slowly by dy pixels (dy > 0 shows the rows below) and lets go without a fling. */
    static void drag(RecyclerView rv, int dy) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The start is offset by half of dy so the drag stays centred. For example, with a height
        // of 800 and a dy of 200 it runs from y 500 to 300.
        float x = rv.getWidth() / 2f, y = rv.getHeight() / 2f + dy / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 50 ms apart cover the whole path in 500 ms.
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        }
        // The finger holds still for 500 ms before lifting, so no velocity is left and no fling
        // follows.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - dy, 0));
        MallcomTestBase.idle(600);
    }

    /** The stand-in's "favourites" or "interests" store: ids by email. */
    @SuppressWarnings("unchecked")
    static Map<String, Set<String>> store(String name) throws Exception {
        // The private field is read by name, so any name other than "favourites" or "interests"
        // throws NoSuchFieldException.
        java.lang.reflect.Field f = MallcomTestBase.server.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (Map<String, Set<String>>) f.get(MallcomTestBase.server);
    }
}
