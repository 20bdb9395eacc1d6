/*
 * Opens News & Events from its tile or from a VIEW link and checks the fragment against the
 * backend's five seeded events: their split under ongoing, upcoming and past headers, the calendar
 * button's permission request, and teardown while a fetch is pending. loaded waits for the five
 * rows before each check.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.elratec.android.mallcom.SetGet.NewsEventsList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** News and events from the tile or a link, the calendar button, and the split by date. */
public class NewsEventsTest extends MallcomTestBase {

    private static void loaded(final NewsEventsFragment f) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five is the seeded event count; reaching it shows the reply has been applied to
                // data.
                return f.data.size() == 5;
            }
        });
        idle(100);
    }

    @Test
    public void tileListsEventsAndCalendarButtonAsksForCalendarPermission() throws Exception {
        NewsEventsFragment f = InfoScreenSteps.openTile("News & Events", NewsEventsFragment.class);
        loaded(f);
        waitForText(f.getActivity(), "ONGOING EVENTS");
        waitForText(f.getActivity(), "Safety Expo");
        f.btn.performClick();
        // The calendar button asks for WRITE_CALENDAR and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CALENDAR}, shadowOf(f.getActivity()).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void leavingBeforeTheEventsArriveIsSafe() throws Exception {
        ActivityController<LandingActivity> landing = Robolectric.buildActivity(LandingActivity.class).setup();
        NewsEventsFragment f = InfoScreenSteps.openTile(landing.get(), "News & Events", NewsEventsFragment.class);
        loaded(f);
        // a fetch as the timer starts it, and the screen is gone before the reply
        f.shownewevents();
        // The host goes through pause, stop and destroy while that fetch is still pending; the
        // test passes when nothing throws and the fragment is detached.
        landing.pause().stop().destroy();
        idle(1000);
        assertNull(f.getActivity());
    }

    @Test
    public void anyLinkEvenWithoutPathOpensNewsEvents() throws Exception {
        // A link with only a host and one with the events path both end on NewsEventsFragment; the
        // 8080 port matches MallcomTestBase's default.
        for (String link : new String[]{"http://localhost:8080", "http://localhost:8080/index.php/dashboard/events"}) {
            LandingActivity activity = Robolectric.buildActivity(LandingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
            loaded(InfoScreenSteps.shown(activity, NewsEventsFragment.class));
        }
    }

    @Test
    public void eventsAreSplitIntoOngoingUpcomingAndPastByDate() throws Exception {
        NewsEventsFragment f = InfoScreenSteps.openTile("News & Events", NewsEventsFragment.class);
        loaded(f);
        List<String> rows = new ArrayList<>();
        for (NewsEventsList e : f.data) rows.add(e.getHeader() + "|" + e.getName() + "|" + e.isUpcoming());
        // Only the first row of each group carries its header, and isUpcoming is true only in the
        // upcoming group.
        assertEquals(Arrays.asList("ONGOING EVENTS|Safety Expo|false", "UPCOMING EVENTS|Workwear Fair|true", "|Industrial Safety Week|true",
                "PAST EVENTS|Health at Work Show|false", "|Gloves Summit|false"), rows);
    }
}
