/*
 * Checks ScrollOffsetHelper.getScrollableViewScrollPosition on a ListView, a ScrollView and a
 * RecyclerView laid out to the same geometry. With true it must return how far the content is
 * scrolled past the top. With false it must return how much lies below the visible bottom. Each
 * test lays its view out at a fixed 300 by 500 px and scrolls it to the same place using that
 * view's own scrolling call.
 */
package com.oblanex.sothree.slidinguppanel;

import static org.junit.Assert.*;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 20 rows of 100 px in a 500 px high view, scrolled 340 px down: 1160 px are left below.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollOffsetHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ScrollOffsetHelper helper = new ScrollOffsetHelper();

    /**
     * Exact measure specs make the size independent of any parent: 300 px wide, 500 px high.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 500);
    }

    @Test
    public void listView() {
        ListView list = new ListView(context);
        // A zero divider height keeps the rows exactly 100 px apart, so every offset is a whole
        // multiple of 100.
        list.setDividerHeight(0);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 20;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return row;
            }
        });
        // The first layout creates rows so the selection can be applied; the second layout
        // positions them at it.
        layout(list);
        // Row 3 with its top 40 px above the view: 3 × 100 + 40 = 340 px scrolled.
        list.setSelectionFromTop(3, -40);
        layout(list);

        assertEquals(340, helper.getScrollableViewScrollPosition(list, true));
        // 2000 px of rows − 500 px visible − 340 px scrolled = 1160 px.
        assertEquals(1160, helper.getScrollableViewScrollPosition(list, false));
    }

    @Test
    public void scrollView() {
        ScrollView scroller = new ScrollView(context);
        View content = new View(context);
        // One child 2000 px high matches the total height of the list's 20 rows.
        content.setMinimumHeight(2000);
        scroller.addView(content);
        layout(scroller);
        // Scrolled 340 px, so 2000 − 500 − 340 = 1160 px remain below, the same as the list.
        scroller.scrollTo(0, 340);

        assertEquals(340, helper.getScrollableViewScrollPosition(scroller, true));
        assertEquals(1160, helper.getScrollableViewScrollPosition(scroller, false));
    }

    @Test
    public void recyclerView() {
        RecyclerView recycler = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        // The first layout applies this pending scroll and places row 3 at −40 px, again 340 px
        // scrolled.
        layoutManager.scrollToPositionWithOffset(3, -40);
        layout(recycler);

        assertEquals(340, helper.getScrollableViewScrollPosition(recycler, true));
        assertEquals(1160, helper.getScrollableViewScrollPosition(recycler, false));
    }
}
