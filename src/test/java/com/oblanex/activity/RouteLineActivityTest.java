/*
 * Drives a location reminder from a map search to the walking route screen and checks the overlays
 * that screen draws. The test also checks how that drawing follows later fixes. fix delivers each
 * location to every listener by simulating a GPS fix on the shadow LocationManager and running the
 * main looper. ends flattens the overlays into one list of coordinates, so one assertion covers
 * both the line and its markers. settle lets the map's sliding panel finish moving before its list
 * row is swiped.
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
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.oblanex.R;
import com.oblanex.activity1.RemindActivity;
import com.oblanex.common.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The walking route from here to a place picked on the map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteLineActivityTest {

    @Test
    public void drawsTheWalkingRouteFromHereAndFromEachNewFixUntilClosed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION,
                Uri.parse("content://media/internal/audio/media/1"));
        AppUtil.reset();
        // The settings screen is built directly from an empty intent, and its add-location click
        // supplies the map screen's intent.
        RemindSettingActivity settings = Robolectric.buildActivity(RemindSettingActivity.class, new Intent()).setup().get();
        settings.findViewById(R.id.linear_add_location).performClick();
        RemindActivity map = Robolectric.buildActivity(RemindActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        idle();
        fix(30.6574, 104.0658);
        // The search bar opens a popup; the typed text fills its result list after idle, and the
        // first result is picked.
        map.findViewById(R.id.edit_bar).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.edit_search_search_window)).setText("人民公园");
        idle();
        ((RecyclerView) popup.findViewById(R.id.recycle_result_serach_window)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        map.findViewById(R.id.id_remind_add).performClick();
        // settle runs before the list is read, so the added row is laid out.
        settle(map);
        View row = ((RecyclerView) map.findViewById(R.id.id_remind_list)).findViewHolderForAdapterPosition(0).itemView;
        // Scrolling the row by its own width, then sending an up event, leaves it swiped open so
        // its route button can be clicked.
        row.scrollTo(row.getWidth(), 0);
        // Down and event times 0, at point 0,0, with no meta state.
        row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        row.findViewById(R.id.btn_route_line).performClick();

        Intent toRoute = shadowOf(map).getNextStartedActivity();
        RouteLineActivity route = Robolectric.buildActivity(RouteLineActivity.class, toRoute).setup().get();
        idle();
        assertEquals("目的地：人民公园", ((TextView) route.findViewById(R.id.text_destination)).getText().toString());
        List<Overlay> shown = ((MapView) route.findViewById(R.id.mapview_route_line)).getMap().getOverlays();
        // Three overlays, one line and two markers; ends lists the line's two points, then the
        // start and destination markers.
        assertEquals(3, shown.size());
        assertEquals(Arrays.asList("30.6574,104.0658", "30.66356,104.05789", "30.6574,104.0658", "30.66356,104.05789"), ends(shown));

        // "Locate me" before the first fix leaves the route screen locating.
        route.findViewById(R.id.location_to_current).performClick();
        fix(30.6600, 104.0600);
        shown = ((MapView) route.findViewById(R.id.mapview_route_line)).getMap().getOverlays();
        assertEquals(3, shown.size());
        // The new fix, printed as 30.66,104.06, replaces the start of both the line and its
        // marker.
        assertEquals(Arrays.asList("30.66,104.06", "30.66356,104.05789", "30.66,104.06", "30.66356,104.05789"), ends(shown));

        // A route screen closed before its first fix takes no fix.
        ActivityController<RouteLineActivity> closed = Robolectric.buildActivity(RouteLineActivity.class, toRoute).setup();
        idle();
        closed.pause().stop().destroy();
        fix(30.6500, 104.0700);
        // Its line still starts at 30.6574,104.0658, so the destroyed screen took no part of the
        // fix at 30.65,104.07.
        assertEquals("30.6574,104.0658", ends(((MapView) closed.get().findViewById(R.id.mapview_route_line)).getMap().getOverlays()).get(0));
    }

    /** The line's points, then the markers' positions, as "latitude,longitude". */
    private static List<String> ends(List<Overlay> overlays) {
        // Any overlay that isn't a Polyline is cast to Marker, so another overlay type throws
        // ClassCastException.
        List<LatLng> line = new ArrayList<>();
        List<LatLng> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Polyline) {
                line.addAll(((Polyline) overlay).getPoints());
            } else {
                markers.add(((Marker) overlay).getPosition());
            }
        }
        line.addAll(markers);
        List<String> out = new ArrayList<>();
        for (LatLng point : line) {
            // Coordinates print through Double.toString, so 30.6600 reads 30.66.
            out.add(point.latitude + "," + point.longitude);
        }
        return out;
    }

    /**
     * Builds a GPS fix at the given point, stamped with the current time; idle then runs the
     * updates it posts.
     */
    private static void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    /** Lets the sliding panel finish moving: it moves as the window is drawn, frame by frame. */
    private static void settle(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Each pass advances the clock one second, then draws the whole window into a bitmap of
        // its size, which steps the panel's animation. The window must already be laid out, since
        // createBitmap throws on a zero width or height.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        idle();
    }

    private static void idle() {
        // Runs the tasks now due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
