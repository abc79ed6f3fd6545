/*
 * Lays out a 300-pixel-wide SlidingButtonView around 400 pixels of content under Robolectric and
 * drags it 100 pixels left with hand-made touch events. It then checks that the listener is told
 * and the row is scrolled by 100, and that closeMenu brings the scroll back to 0.
 */
package com.oblanex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlidingButtonViewTest {
    /**
     * Written only by onMenuOpened, so it stays null, and the assertSame fails, if the row never
     * reports opening.
     */
    private View opened;

    /**
     * Advances the main looper's clock one second so that posted work runs. It then calls
     * computeScroll, which drawing would normally call, so that getScrollX is current when the
     * assertions read it.
     */
    private void settle(SlidingButtonView row) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.computeScroll();
    }

    /**
     * Down time and event time are the same and y stays at 50, inside the 100-pixel-high row; only
     * the action and x change from call to call.
     */
    private void touch(SlidingButtonView row, int action, float x) {
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
    }

    @Test
    public void aDragPastHalfTheButtonOpensTheRowAndCloseMenuShutsIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SlidingButtonView row = new SlidingButtonView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.addView(new View(activity), new LinearLayout.LayoutParams(300, 100));
        // This 100-pixel view starts at x 300, just past the row's right edge, so the content can
        // scroll by 100 at most.
        content.addView(new View(activity), new LinearLayout.LayoutParams(100, 100));
        row.addView(content);
        activity.setContentView(row, new LinearLayout.LayoutParams(300, 100));
        // Runs the pending layout so the row has its size before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
        row.setSlidingButtonListener(new SlidingButtonView.SlidingStateListener() {
            @Override
            public void onMenuOpened(View view) {
                opened = view;
            }

            @Override
            public void onSlidingStart(SlidingButtonView view) {
            }
        });

        // Down at 250, two 50-pixel moves left, then up at 150: a 100-pixel drag, the full width
        // of the hidden view.
        touch(row, MotionEvent.ACTION_DOWN, 250);
        touch(row, MotionEvent.ACTION_MOVE, 200);
        touch(row, MotionEvent.ACTION_MOVE, 150);
        touch(row, MotionEvent.ACTION_UP, 150);
        settle(row);
        assertSame(row, opened);
        // 400 pixels of content minus the 300-pixel row gives 100.
        assertEquals(100, row.getScrollX());

        row.closeMenu();
        settle(row);
        assertEquals(0, row.getScrollX());
    }
}
