/*
 * Robolectric tests of the story, innovation and FAQ pages. The video tests open the innovation
 * tile, tap btn_videos and check VideolistFragment's paging. rows waits until both the fragment's
 * data and its adapter hold n items, and drag feeds the RecyclerView a down, ten moves and an up,
 * so a real drag reaches the list end. With the test data the first page gives 5 rows and one more
 * page brings 11; after that index stays at 3 and no more rows come.
 */
package com.elratec.android.mallcom;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The story page, innovation & quality with its paged videos, and the FAQ. */
public class InfoPagesTest extends MallcomTestBase {

    @Test
    public void storyTileShowsTheStory() throws Exception {
        Fragment f = InfoScreenSteps.openTile("Mallcom Story", MallcomStoryFragment.class);
        waitForText(f.getActivity(), f.getString(R.string.story_title));
        waitForText(f.getActivity(), f.getString(R.string.story_text));
    }

    private static void rows(final VideolistFragment v, final int n) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return v.data.size() == n && v.rv.getAdapter().getItemCount() == n;
            }
        });
        // The extra idle after the counts match lets layout finish before the next drag.
        idle(200);
    }

    /** The person drags the list up to its end. */
    private static void dragToEnd(VideolistFragment v) throws Exception {
        // Starting from the top makes each drag begin from the same place.
        v.rv.scrollToPosition(0);
        idle(100);
        drag(v, -3000);
        idle(300);
    }

    /** One drag by dy pixels, from the bottom edge up (dy < 0) or the top edge down. */
    private static void drag(VideolistFragment v, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        // x stays at the middle, and y starts 5 px inside the edge the finger moves away from.
        int x = v.rv.getWidth() / 2, y = dy < 0 ? v.rv.getHeight() - 5 : 5;
        v.rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart cover dy in equal steps; with dy -3000, each step adds -300 px.
        for (int i = 1; i <= 10; i++) v.rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + i * dy / 10, 0));
        // The up lands at y + dy, 200 ms after the down.
        v.rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void innovationPageOpensVideosWhichPageUntilTheEndAndBackReturns() throws Exception {
        InnovationQualityFragment page = InfoScreenSteps.openTile("Innovation & Quality", InnovationQualityFragment.class);
        LandingActivity activity = (LandingActivity) page.getActivity();
        waitForText(activity, page.getString(R.string.innovation_title));
        page.btn_videos.performClick();
        VideolistFragment v = InfoScreenSteps.shown(activity, VideolistFragment.class);
        // The video list is added under the tag video.
        assertEquals(v, activity.getSupportFragmentManager().findFragmentByTag("video"));
        rows(v, 5);
        waitForText(activity, "Product film 4");
        dragToEnd(v);
        // One more page takes the list from 5 to 11 rows, and the 11th row is Product film 14.
        rows(v, 11);
        assertEquals("Product film 14", v.data.get(10).getTitle());
        dragToEnd(v);
        rows(v, 11);
        // Further drags after the last page leave index at 3 and the row count at 11, so paging
        // stops.
        assertEquals(3, v.index);
        dragToEnd(v);
        assertEquals(3, v.index);
        assertEquals(11, v.data.size());

        activity.onBackPressed();
        // Back removes the video list and shows the innovation page again.
        InfoScreenSteps.shown(activity, InnovationQualityFragment.class);
    }

    @Test
    public void aSecondDragToTheEndBeforeThePageArrivesLoadsItOnce() throws Exception {
        InnovationQualityFragment page = InfoScreenSteps.openTile("Innovation & Quality", InnovationQualityFragment.class);
        page.btn_videos.performClick();
        VideolistFragment v = InfoScreenSteps.shown((LandingActivity) page.getActivity(), VideolistFragment.class);
        rows(v, 5);
        v.rv.scrollToPosition(0);
        idle(100);
        // to the end, back a little and to the end again, before the next page has arrived
        drag(v, -3000);
        drag(v, 300);
        drag(v, -3000);
        // Exactly 11 rows, with Product film 14 last, shows the second drag to the end did not add
        // the page twice.
        rows(v, 11);
        assertEquals("Product film 14", v.data.get(10).getTitle());
    }

    @Test
    public void faqFromTheMenuTogglesAnAnswer() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // iv_line opens the left menu activity.
        landing.findViewById(R.id.iv_line).performClick();
        LeftmenuActivity menu = startNext(LeftmenuActivity.class);
        waitForText(menu, "FAQ");
        InfoScreenSteps.find(menu.getWindow().getDecorView(), "FAQ").performClick();
        // Choosing FAQ starts a new LandingActivity, which then shows FaqFragment.
        LandingActivity activity = startNext(LandingActivity.class);
        FaqFragment faq = InfoScreenSteps.shown(activity, FaqFragment.class);
        waitForText(activity, "What is a PPE?");
        View row = faq.ll.getChildAt(0);
        View answer = row.findViewById(R.id.tv_ans);
        // Answers start hidden, and tapping ll_value toggles only its own row's answer while the
        // next row stays hidden.
        assertEquals(View.GONE, answer.getVisibility());
        row.findViewById(R.id.ll_value).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(View.GONE, faq.ll.getChildAt(1).findViewById(R.id.tv_ans).getVisibility());
        row.findViewById(R.id.ll_value).performClick();
        assertEquals(View.GONE, answer.getVisibility());
        // More than ten question rows were built into ll.
        assertTrue(faq.ll.getChildCount() > 10);
    }
}
