/*
 * Drives the keyword grid through Robolectric into the map screen it starts, and checks searching,
 * picking, adding, routing and deleting places there. Each test starts from openGrid, which
 * empties AppUtil.dataManager before building the grid, so points from one test never reach the
 * next. openMapAtTheFirstFix builds the screen from the grid's last started intent and then feeds
 * one GPS fix, and the other helpers act on the screen it returns. Queued main-looper work is run
 * with idle, or with settle where the sliding list must also be drawn, before each assertion.
 */
package com.oblanex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.oblanex.R;
import com.oblanex.common.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The keyword grid and the map screen it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest {
    private SearchActivity grid;

    @Before
    public void openGrid() {
        // Emptied before the grid is built so remindPoints holds only what the current test adds;
        // the size checks of 1 and of empty rely on it.
        AppUtil.dataManager.reset();
        grid = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle();
    }

    @Test
    public void searchButtonOpensTheMapScreenWherePlacesArePicked() {
        RecyclerView keys = grid.findViewById(R.id.id_search_recyclerview);
        // The grid has one row per entry of the search_key array, which lets tapKeyword find a
        // keyword's row by its index in that array.
        assertEquals(grid.getResources().getStringArray(R.array.search_key).length, keys.getAdapter().getItemCount());
        // The search button hands over no keyword: the map stays on the user.
        grid.findViewById(R.id.id_search_btn).performClick();
        RemindActivity map = openMapAtTheFirstFix(shadowOf(grid).getNextStartedActivity());
        assertEquals("天府广场", ((TextView) map.findViewById(R.id.id_remind_name)).getText().toString());

        map.findViewById(R.id.edit_bar).performClick();
        // The search bar opens a popup window, so its views are reached through the application's
        // latest popup rather than through the activity.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.edit_search_search_window)).setText("酒店");
        // Setting the text only queues the search; idle runs it so the single result for 酒店 is in
        // the list.
        idle();
        RecyclerView results = popup.findViewById(R.id.recycle_result_serach_window);
        assertEquals(1, results.getAdapter().getItemCount());
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Picking the result moves the map target from the fix's latitude 30.6574 to the place's
        // 30.6569 and shows its name.
        assertEquals(30.6569, ((MapView) map.findViewById(R.id.id_remind_map)).getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals("天府广场酒店", ((TextView) map.findViewById(R.id.id_remind_name)).getText().toString());
        map.findViewById(R.id.id_remind_add).performClick();
        // The first add toasts fairishNum formatted with 7; adding the same place again toasts
        // msg_has_data and still leaves one stored point.
        assertEquals(String.format(map.getString(R.string.fairishNum), 7), ShadowToast.getTextOfLatestToast());
        map.findViewById(R.id.id_remind_add).performClick();
        assertEquals(map.getString(R.string.msg_has_data), ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppUtil.dataManager.remindPoints.size());

        // The list lives in a panel that moves only as frames are drawn, so it is settled before a
        // row is swiped.
        settle(map);
        View row = ((RecyclerView) map.findViewById(R.id.id_remind_list)).findViewHolderForAdapterPosition(0).itemView;
        // Scrolling the row by its full width and then releasing simulates a swipe that leaves its
        // route and delete buttons clickable.
        row.scrollTo(row.getWidth(), 0);
        row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        row.findViewById(R.id.btn_route_line).performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals(RouteLineActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(30.6569, route.getDoubleExtra("lat", 0), 1e-9);
        row.scrollTo(row.getWidth(), 0);
        row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        row.findViewById(R.id.id_main_item_tv_delete).performClick();
        // Deleting the only row empties remindPoints, so OK is then expected to toast
        // msg_not_has_data.
        assertTrue(AppUtil.dataManager.remindPoints.isEmpty());
        map.findViewById(R.id.id_remind_btn_ok).performClick();
        assertEquals(map.getString(R.string.msg_not_has_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedKeywordIsSearchedInTheCityOfTheFirstFixAndItsPlacesMarked() {
        // The place list has 人民公园 for 公园 and no bank.
        BaiduMap park = tapKeyword("公园");
        // For 公园 the target moves to the park's latitude 30.66356 with one marker; for 银行 nothing
        // is found, so the target stays at 30.6574 with no marker.
        assertEquals(30.66356, park.getMapStatus().target.latitude, 1e-9);
        assertEquals(1, markers(park));
        BaiduMap bank = tapKeyword("银行");
        assertEquals(30.6574, bank.getMapStatus().target.latitude, 1e-9);
        assertEquals(0, markers(bank));
    }

    @Test
    public void searchingAPlaceAgainKeepsTheHistoryEntriesThatHoldItsName() {
        grid.findViewById(R.id.id_search_btn).performClick();
        RemindActivity map = openMapAtTheFirstFix(shadowOf(grid).getNextStartedActivity());
        View popup = null;
        // The first name, a longer name containing it, then the first again; the repeat is
        // expected to leave two history entries, the longer name second.
        for (String place : new String[] {"天府广场", "天府广场酒店", "天府广场"}) {
            popup = pickFirstResult(map, place);
        }
        // The popup view kept from the last pick is reused, so this relies on the bar showing that
        // same popup; an empty box shows history.
        map.findViewById(R.id.edit_bar).performClick();
        ((EditText) popup.findViewById(R.id.edit_search_search_window)).setText("");
        idle();
        RecyclerView history = popup.findViewById(R.id.recycle_search_history);
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("天府广场酒店", ((TextView) history.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_history)).getText().toString());
    }

    @Test
    public void withNoFixTheMapStillZoomsAndAPickedPlaceIsNotRouted() {
        grid.findViewById(R.id.id_search_btn).performClick();
        // Built straight from the intent with no fix simulated, so this screen never learns the
        // user's location.
        RemindActivity screen = Robolectric.buildActivity(RemindActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        idle();
        screen.findViewById(R.id.id_remind_map_zoomin).performClick();
        idle();
        assertEquals(16, ((MapView) screen.findViewById(R.id.id_remind_map)).getMap().getMapStatus().zoom, 0);

        pickFirstResult(screen, "春熙路");
        screen.findViewById(R.id.id_remind_add).performClick();
        settle(screen);
        View row = ((RecyclerView) screen.findViewById(R.id.id_remind_list)).findViewHolderForAdapterPosition(0).itemView;
        row.scrollTo(row.getWidth(), 0);
        row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        row.findViewById(R.id.btn_route_line).performClick();
        // Without a fix the route button starts nothing and toasts location_false.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.location_false), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "land")
    public void onAShortScreenOnlyTheFirstPlaceShowsTheRouteButton() {
        grid.findViewById(R.id.id_search_btn).performClick();
        RemindActivity map = openMapAtTheFirstFix(shadowOf(grid).getNextStartedActivity());
        // Seven places give seven rows, so the last row is reached only by scrolling.
        for (String key : new String[]{"春熙路", "人民公园", "宽窄巷子", "华西", "武侯祠", "东站", "超市"}) {
            pickFirstResult(map, key);
            map.findViewById(R.id.id_remind_add).performClick();
        }
        settle(map);
        // scrolled down, the last place deleted, back up
        RecyclerView list = map.findViewById(R.id.id_remind_list);
        list.scrollBy(0, 1000);
        // findViewHolderForAdapterPosition returns only rows laid out on screen, so position 6 is
        // looked up after scrolling down.
        View last = list.findViewHolderForAdapterPosition(6).itemView;
        last.scrollTo(last.getWidth(), 0);
        last.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        last.findViewById(R.id.id_main_item_tv_delete).performClick();
        settle(map);
        list.scrollBy(0, -1000);
        // Only the first visible row may show the route button; checking after the delete and the
        // scroll back also covers rows the list rebound.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, list.getChildAt(i).findViewById(R.id.btn_route_line).getVisibility());
        }
    }

    private BaiduMap tapKeyword(String keyword) {
        RecyclerView keys = grid.findViewById(R.id.id_search_recyclerview);
        // indexOf gives -1 for a keyword not in search_key, and then no row holder is found to
        // click.
        int position = Arrays.asList(grid.getResources().getStringArray(R.array.search_key)).indexOf(keyword);
        keys.findViewHolderForAdapterPosition(position).itemView.performClick();
        RemindActivity map = openMapAtTheFirstFix(shadowOf(grid).getNextStartedActivity());
        return ((MapView) map.findViewById(R.id.id_remind_map)).getMap();
    }

    private static int markers(BaiduMap map) {
        int count = 0;
        for (Overlay overlay : map.getOverlays()) {
            count += overlay instanceof Marker ? 1 : 0;
        }
        return count;
    }

    /** Opens the search popup from the search bar, types the keyword and taps the first result. */
    private static View pickFirstResult(RemindActivity map, String keyword) {
        map.findViewById(R.id.edit_bar).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.edit_search_search_window)).setText(keyword);
        idle();
        ((RecyclerView) popup.findViewById(R.id.recycle_result_serach_window)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        return popup;
    }

    /** The map screen the grid started, and a fix at 天府广场. */
    private static RemindActivity openMapAtTheFirstFix(Intent next) {
        assertEquals(RemindActivity.class.getName(), next.getComponent().getClassName());
        RemindActivity map = Robolectric.buildActivity(RemindActivity.class, next).setup().get();
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.6574);
        fix.setLongitude(104.0658);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to listeners registered with the LocationManager; idle
        // then runs what the screen queued in response.
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        return map;
    }

    /** Lets the sliding panel finish moving: it moves as the window is drawn, frame by frame. */
    private static void settle(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Draws into an offscreen bitmap sized to the decor view; createBitmap throws on a
            // zero width or height, so the window must be laid out first.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        idle();
    }

    private static void idle() {
        // Runs every task due on the main looper now without advancing the clock; delayed work
        // needs idleFor, as settle uses.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
