/*
 * A HorizontalScrollView row whose single child is wider than the view; the extra width holds the
 * hidden buttons. On each down and move event, onTouchEvent tells the listener a slide is
 * starting. On up or cancel, it lets the scroll view finish its own handling, then snaps fully
 * open or fully shut and reports an opening. closeMenu snaps the row shut when called from
 * outside.
 */
package com.oblanex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to show the buttons laid out beyond its right edge (the delete
 * button). Let go past half of them, it opens; otherwise it slides shut.
 */
public class SlidingButtonView extends HorizontalScrollView {

    /**
     * Callbacks for whatever holds the rows; onSlidingStart fires many times during one drag, once
     * for each down and move event.
     */
    public interface SlidingStateListener {
        void onMenuOpened(View view);

        void onSlidingStart(SlidingButtonView view);
    }

    private SlidingStateListener listener;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No overscroll glow and no scroll bar, so the row looks like a plain list item.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(SlidingStateListener listener) {
        this.listener = listener;
    }

    /**
     * The width of the buttons beyond the row's right edge.
     */
    private int getMenuWidth() {
        // Example: a child 1280 px wide in a 1080 px view gives 200. With no child, or with a
        // child no wider than the view, the result is 0 and the row never opens.
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onSlidingStart(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The scroll view's own up handling runs first, and the smoothScrollTo after it
                // decides where the row finally rests.
                boolean handled = super.onTouchEvent(ev);
                int menuWidth = getMenuWidth();
                // Traced: with a 200 px menu, letting go at scrollX 100 opens the row and letting
                // go at 99 shuts it, since 200 / 2 is 100.
                if (menuWidth > 0 && getScrollX() >= menuWidth / 2) {
                    smoothScrollTo(menuWidth, 0);
                    if (listener != null) {
                        listener.onMenuOpened(this);
                    }
                } else {
                    smoothScrollTo(0, 0);
                }
                return handled;
        }
        // Down and move events reach here after the listener call, so the scroll view still tracks
        // the drag.
        return super.onTouchEvent(ev);
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
    }
}
