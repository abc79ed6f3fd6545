/*
 * Checks the map screen that RemindSettingActivity starts for a location reminder: picking places
 * through the search popup, adding them, the search history, swiping rows to delete or route, and
 * handing the count back to the settings. setUp gives notifications a default ringtone, resets
 * AppUtil, clicks the settings' add-location item, builds the RemindActivity it starts and feeds
 * one GPS fix. search, slideOpen and settle all act on the map field, and search also stores
 * popup, which the history checks read afterwards.
 */
package com.oblanex.activity1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.oblanex.R;
import com.oblanex.activity.RemindSettingActivity;
import com.oblanex.activity.RouteLineActivity;
import com.oblanex.common.AppUtil;
import com.oblanex.entity.RemindPointData1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Places picked on the map screen that the location reminder's settings open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemindActivityTest {
    private RemindActivity map;
    /**
     * Content of the popup the last search opened; null until search runs.
     */
    private View popup;

    @Before
    public void openFromSettingsAndLocate() {
        Context app = RuntimeEnvironment.getApplication();
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION,
                Uri.parse("content://media/internal/audio/media/1"));
        // Clears points kept from other tests so the counts of 8, 7 and 6 start from zero.
        AppUtil.reset();
        RemindSettingActivity settings = Robolectric.buildActivity(RemindSettingActivity.class, new Intent()).setup().get();
        settings.findViewById(R.id.linear_add_location).performClick();
        map = Robolectric.buildActivity(RemindActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.6574);
        fix.setLongitude(104.0658);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    @Test
    @Config(qualifiers = "land")
    public void picksPlacesAndConfirmsThemToTheSettings() {
        assertEquals(30.6574, ((MapView) map.findViewById(R.id.id_remind_map)).getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals("天府广场", text(map, R.id.id_remind_name));
        map.findViewById(R.id.id_remind_add).performClick();
        // The first add toasts fairishNum filled with 7; adding the same place again toasts
        // msg_has_data.
        assertEquals(String.format(map.getString(R.string.fairishNum), 7), ShadowToast.getTextOfLatestToast());
        map.findViewById(R.id.id_remind_add).performClick();
        assertEquals(map.getString(R.string.msg_has_data), ShadowToast.getTextOfLatestToast());

        // suggestions (names in the fix's city) come first, then the search's results
        RecyclerView results = search("成都", false);
        // With all false, search stops at the first answer, which holds one entry; idling then
        // lets the later answer bring the list to 9.
        assertEquals(1, results.getAdapter().getItemCount());
        idle();
        assertEquals(9, results.getAdapter().getItemCount());

        // With 天府广场 already added, the seven keys before 酒店 fill the list to 8; adding 酒店 is
        // refused with maxItemNum, though the map still moves to it.
        for (String key : new String[]{"春熙路", "人民公园", "宽窄巷子", "华西", "武侯祠", "东站", "超市", "酒店"}) {
            search(key, true).findViewHolderForAdapterPosition(0).itemView.performClick();
            idle();
            map.findViewById(R.id.id_remind_add).performClick();
        }
        assertEquals("天府广场酒店", text(map, R.id.id_remind_name));
        assertEquals(30.6569, ((MapView) map.findViewById(R.id.id_remind_map)).getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals(map.getString(R.string.maxItemNum), ShadowToast.getTextOfLatestToast());
        assertEquals(8, AppUtil.remindPoints.size());

        // the picked names are the history, shown while the search box is empty; clearing empties it
        search("", true);
        RecyclerView history = popup.findViewById(R.id.recycle_search_history);
        // Eight names were picked from results, and eight history entries show.
        assertEquals(8, history.getAdapter().getItemCount());
        // Clearing asks for confirmation; its positive button is expected to empty the history.
        popup.findViewById(R.id.text_history_search_delet).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, history.getAdapter().getItemCount());
        popup.findViewById(R.id.image_go_back_search_window).performClick();

        // a row slid open: delete removes it; route (first row) opens the walking route from here
        RemindPointData1 second = AppUtil.remindPoints.get(1);
        slideOpen(1).findViewById(R.id.id_main_item_tv_delete).performClick();
        assertEquals(7, AppUtil.remindPoints.size());
        // second was kept before the delete so this checks that exact point is gone, not just that
        // the size fell to 7.
        assertFalse(AppUtil.remindPoints.contains(second));
        slideOpen(0).findViewById(R.id.btn_route_line).performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals(RouteLineActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(AppUtil.remindPoints.get(0).getLatitude(), route.getDoubleExtra("lat", 0), 1e-9);
        // Route carries the first point's latitude as "lat" and the fix's 30.6574 as "latcur".
        assertEquals(30.6574, route.getDoubleExtra("latcur", 0), 1e-9);

        // on a short (landscape) screen: scrolled down, the last row deleted, back up
        RecyclerView list = map.findViewById(R.id.id_remind_list);
        list.scrollBy(0, 1000);
        // After the earlier delete seven rows remain, so position 6 is the last, reachable only
        // once the list has scrolled.
        slideOpen(6).findViewById(R.id.id_main_item_tv_delete).performClick();
        settle();
        list.scrollBy(0, -1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, list.getChildAt(i).findViewById(R.id.btn_route_line).getVisibility());
        }

        map.findViewById(R.id.id_remind_btn_ok).performClick();
        RemindSettingActivity settings = Robolectric.buildActivity(RemindSettingActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        // Two deletions from eight leave six, which the settings show after OK.
        assertEquals("6", text(settings, R.id.tv_times));
    }

    @Test
    public void withoutAFixASuggestedPlaceIsAddedButNotRouted() {
        // Rebuilt from the same intent with no new fix simulated, so this screen has no location
        // to route from.
        map = Robolectric.buildActivity(RemindActivity.class, map.getIntent()).setup().get();
        idle();
        search("春熙路", true).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        map.findViewById(R.id.id_remind_add).performClick();
        // The place is stored under the suggested name.
        assertEquals("春熙路", AppUtil.remindPoints.get(0).getPlaceName());
        slideOpen(0).findViewById(R.id.btn_route_line).performClick();
        assertNull(shadowOf(map).getNextStartedActivity());
        assertEquals(map.getString(R.string.location_false), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the search page from the search bar and types; waits for every answer or the first. */
    private RecyclerView search(String keyword, boolean all) {
        map.findViewById(R.id.edit_bar).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idle();
        ((EditText) popup.findViewById(R.id.edit_search_search_window)).setText(keyword);
        RecyclerView results = popup.findViewById(R.id.recycle_result_serach_window);
        // Runs one task at a time while no result has arrived and work remains, so it stops at the
        // first answer or when the looper runs dry.
        while (!all && results.getAdapter().getItemCount() == 0 && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        if (all) {
            idle();
        }
        return results;
    }

    /** Swipes a row of the place list left past half its buttons and lets go. */
    private View slideOpen(int position) {
        // Settles first so the list is in place and its rows accept the touch.
        settle();
        View row = ((RecyclerView) map.findViewById(R.id.id_remind_list)).findViewHolderForAdapterPosition(position).itemView;
        row.scrollTo(row.getWidth(), 0);
        // Scrolling by the full width then releasing simulates the swipe; the tests expect the row
        // to stay open with its buttons clickable.
        row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return row;
    }

    /** Lets the sliding panel finish moving: it moves as the window is drawn, frame by frame. */
    private void settle() {
        View root = map.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Draws into an offscreen bitmap sized to the decor view; createBitmap throws on a
            // zero size, so the window must be laid out first.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs tasks due now on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
