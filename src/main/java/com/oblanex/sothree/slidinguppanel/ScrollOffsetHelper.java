/*
 * Measures how far a scrollable view is scrolled from its top, or how far it still is from its
 * bottom, for ScrollView, ListView and RecyclerView. A null view, any other view type, or a list
 * with no children or no adapter returns 0. List offsets multiply item positions by the height of
 * one visible row, so they are exact only when all rows have equal height.
 */
package com.oblanex.sothree.slidinguppanel;

import android.support.v7.widget.RecyclerView;
import com.sothree.slidinguppanel.ScrollableViewHelper;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class ScrollOffsetHelper extends ScrollableViewHelper {

    @Override
    public int getScrollableViewScrollPosition(View view, boolean findTop) {
        if (view == null) {
            return 0;
        }

        if (view instanceof ScrollView) {
            if (findTop) {
                return view.getScrollY();
            } else {
                ScrollView scroller = (ScrollView) view;
                // Distance left to scroll: a child bottom of 2000, height 800 and scrollY 1000
                // give 200. The ScrollView must have a child.
                return scroller.getChildAt(0).getBottom() - (scroller.getHeight() + scroller.getScrollY());
            }
        }

        if (view instanceof ListView && ((ListView) view).getChildCount() > 0) {
            ListView lview = (ListView) view;
            if (lview.getAdapter() == null) return 0;

            if (findTop) {
                View topChild = lview.getChildAt(0);
                // First visible position 3, row height 100 and top -40 give 3*100 + 40 = 340
                // pixels scrolled.
                return lview.getFirstVisiblePosition() * topChild.getHeight() - topChild.getTop();
            } else {
                View lastChild = lview.getChildAt(lview.getChildCount() - 1);
                // With 20 items, last visible position 15, row height 100, last child bottom 900
                // and list bottom 800, the 4 rows below add 400, so the result is 1300 - 800 =
                // 500.
                int belowHeight = (lview.getAdapter().getCount() - lview.getLastVisiblePosition() - 1) * lastChild.getHeight();
                int belowBottom = lastChild.getBottom() + belowHeight;
                return belowBottom - lview.getBottom();
            }
        }

        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) {
            RecyclerView rview = (RecyclerView) view;
            RecyclerView.LayoutManager layout = rview.getLayoutManager();
            if (rview.getAdapter() == null) return 0;

            if (findTop) {
                View topChild = rview.getChildAt(0);
                // Same estimate as the ListView case, using decorated sizes so item decorations
                // count toward row height.
                return rview.getChildLayoutPosition(topChild) * layout.getDecoratedMeasuredHeight(topChild) - layout.getDecoratedTop(topChild);
            } else {
                View lastChild = rview.getChildAt(rview.getChildCount() - 1);
                int belowHeight = (rview.getAdapter().getItemCount() - rview.getChildLayoutPosition(lastChild) - 1) * layout.getDecoratedMeasuredHeight(lastChild);
                int belowBottom = layout.getDecoratedBottom(lastChild) + belowHeight;
                return belowBottom - rview.getBottom();
            }
        }

        return 0;
    }
}
