/*
 * Checks the notification list, opening one from it, and handling a pushed notification, using the
 * unseen badge on LandingActivity as the count of unseen notifications. waitForBadge polls the
 * badge, the list opens WebNitification with title and link extras, and a pushed intent makes
 * WebNitification open its link and finish. Each test starts from three unseen seeded
 * notifications.
 */
package com.elratec.android.mallcom;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The notifications list and opening one, and opening a pushed notification; the badge drops. */
public class NotificationsTest extends MallcomTestBase {

    /**
     * Waits until the tv_unseen badge is visible and reads exactly count; fails after ten seconds
     * through waitUntil.
     */
    static void waitForBadge(final LandingActivity landing, final String count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView badge = landing.findViewById(R.id.tv_unseen);
                return badge.getVisibility() == View.VISIBLE && count.equals(badge.getText().toString());
            }
        });
    }

    @Test
    public void listShowsNotificationsAndOpeningOneDropsTheBadge() throws Exception {
        ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class).setup();
        LandingActivity landing = controller.get();
        waitForBadge(landing, "3");
        landing.findViewById(R.id.iv_notification).performClick();
        NotificationActivity list = startNext(NotificationActivity.class);
        waitForText(list, "Safety Expo");
        assertTrue(texts(list.getWindow().getDecorView()).contains("We are hiring"));
        RecyclerView rv = list.findViewById(R.id.rv);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Tapping row 0 starts WebNitification with that notification's title and link.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        Intent open = nextStarted(WebNitification.class);
        assertEquals("New gloves", open.getStringExtra("title"));
        assertEquals(Dataholder.urlStart + "index.php/dashboard/single_product/1", open.getStringExtra("link"));
        // Building WebNitification from that intent, then idling, lets it record the notification
        // as seen.
        Robolectric.buildActivity(WebNitification.class, open).setup();
        idle(300);
        // Restarting the landing screen makes it fetch the count again, so the badge drops from 3
        // to 2.
        controller.pause().stop().restart().start().resume();
        waitForBadge(landing, "2");
    }

    @Test
    public void pushedNotificationIsRecordedAndItsLinkOpened() throws Exception {
        // Signs in a seed customer, whose session is checked to survive the push handling.
        signedIn("customer@mallcom.test", "customer", "Carl", "Customer");
        String link = Dataholder.urlStart + "index.php/dashboard/events";
        Intent push = new Intent().putExtra("title", "Safety Expo").putExtra("message", "Meet us at the Safety Expo.").putExtra("link", link);
        WebNitification web = Robolectric.buildActivity(WebNitification.class, push).setup().get();
        // A link in the push is opened with ACTION_VIEW and WebNitification finishes.
        Intent view = org.robolectric.Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
        assertTrue(web.isFinishing());
        assertEquals("customer@mallcom.test", Dataholder.email);
        idle(300);
        // A fresh landing screen shows 2, so opening the push counted one of the three as seen.
        waitForBadge(Robolectric.buildActivity(LandingActivity.class).setup().get(), "2");
    }

    @Test
    public void pushedNotificationWithoutLinkOnlyCloses() throws Exception {
        // Without a link the activity only finishes.
        Intent push = new Intent().putExtra("title", "Safety Expo").putExtra("message", "Meet us at the Safety Expo.");
        WebNitification web = Robolectric.buildActivity(WebNitification.class, push).setup().get();
        assertTrue(web.isFinishing());
    }
}
