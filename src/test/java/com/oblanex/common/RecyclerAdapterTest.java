/*
 * Checks RecyclerAdapter inside a real RecyclerView. An anonymous subclass binds each string into
 * the text view of the platform's one-line list row, and the list is laid out by idling the main
 * looper. Tapping the second row must show its text, report position 1 to the click listener, and
 * map back to the same item through getItem.
 */
package com.oblanex.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecyclerAdapterTest {
    @Test
    public void rowsShowTheirItemsAndATapGivesItsPosition() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerAdapter<String> adapter = new RecyclerAdapter<String>(activity,
                android.R.layout.simple_list_item_1, Arrays.asList("家", "公司")) {
            @Override
            public void bindItem(BaseViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        };
        // A one-element array lets the anonymous listener write the tapped position; -1 means no
        // tap arrived.
        final int[] tapped = {-1};
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                tapped[0] = position;
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Layout runs on the main looper, so it is idled here to make the rows exist as children
        // before getChildAt is called.
        shadowOf(Looper.getMainLooper()).idle();

        // Child index 1 is the second item only because the list starts unscrolled and both rows
        // fit on screen.
        View second = list.getChildAt(1);
        assertEquals("公司", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());
        second.performClick();
        assertEquals(1, tapped[0]);
        assertEquals("公司", adapter.getItem(tapped[0]));
    }
}
