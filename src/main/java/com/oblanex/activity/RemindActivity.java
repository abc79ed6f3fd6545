/*
 * Lets the user pick and manage reminder places on a Baidu map. A location fix centres the map,
 * and in locate mode each pan reverse-geocodes the map centre into AppUtil.currentWaypoint; the
 * add button appends that point to AppUtil.dataManager.remindPoints, stores it through
 * GreenDaoDBManager and draws a clustered marker. A full-screen search popup runs suggestion and
 * city keyword searches and keeps a comma-joined history in SharedPreferences. The SDK callbacks
 * registered in setListeners share state such as firstLocate, needMoveToLocation, selectedFromList
 * and currentLatLng, so onCreate must run initViews, initMap and then setListeners in that order.
 */
package com.oblanex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.oblanex.R;
import com.oblanex.adapter.HistoryAdapter;
import com.oblanex.adapter.RemindAdapter;
import com.oblanex.adapter.SearchResultAdapter;
import com.oblanex.app.App;
import com.oblanex.clusterutil.api.Cluster;
import com.oblanex.clusterutil.api.ClusterItem;
import com.oblanex.clusterutil.api.ClusterManager;
import com.oblanex.common.AppUtil;
import com.oblanex.common.Callbacks;
import com.oblanex.common.ItemSpacingDecoration;
import com.oblanex.common.RecyclerAdapter;
import com.oblanex.common.ToastHelper;
import com.oblanex.data.CycleType;
import com.oblanex.data.Dimensions;
import com.oblanex.data.Waypoint;
import com.oblanex.entity.GreenDaoDBManager;
import com.oblanex.entity.RecordNoticeData1;
import com.oblanex.entity.RemindPointData1;
import com.oblanex.map.overlay.OverlayManager;
import com.oblanex.map.overlay.RouteOverlay;
import com.oblanex.sensor.OrientationListener;
import com.oblanex.sothree.slidinguppanel.ScrollOffsetHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity is itself the POI, route and suggestion listener, so keywordSearch, citySearch,
 * suggestionSearch and routePlanSearch report to its methods. nearbyPoiSearch and geoCoder get
 * their own anonymous listeners in setListeners. The RemindAdapter callbacks onItemClick,
 * onDeleteClick and onRouteClick come from the reminder list inside the sliding panel.
 */
public class RemindActivity extends BaseActivity
        implements View.OnClickListener, OnGetPoiSearchResultListener,
        OnGetRoutePlanResultListener, OnGetSuggestionResultListener, RemindAdapter.OnItemButtonListener {

    private MapView mapView;
    private BaiduMap baiduMap;
    private UiSettings uiSettings;
    private Toolbar toolbar;
    private FrameLayout rootFrame;
    private LinearLayout infoLayout;
    private LinearLayout locationLayout;
    private LinearLayout searchLayout;
    private SlidingUpPanelLayout slidingPanel;
    private LinearLayout searchBarLayout;
    private EditText searchEdit;
    private EditText searchBar;
    private ImageView searchCancelButton;
    private ImageView searchSureButton;
    private TextView titleText;
    private RecyclerView locationRecycler;
    private ImageView centerMarker;
    private Button locateButton;
    private Button refreshButton;
    private Button okButton;
    private Button addButton;
    private TextView distanceText;
    private TextView nameText;
    private TextView addressText;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    private ImageView backToPopButton;
    private ImageView backKeyButton;

    private LocationClient locationClient;
    private LatLng currentLatLng;
    /**
     * nearbyPoiSearch is created in initMap and reports to handlePoiResult, which draws markers.
     * keywordSearch and citySearch are created in initViews and report to this class's
     * onGetPoiResult, which fills the popup list.
     */
    private PoiSearch nearbyPoiSearch = null;
    private PoiSearch keywordSearch = null;
    private PoiSearch citySearch = null;
    private GeoCoder geoCoder = null;
    private SuggestionSearch suggestionSearch = null;
    private ClusterManager<RemindMarker> clusterManager;
    private RoutePlanSearch routePlanSearch = null;
    private OrientationListener compassHelper;
    private Animation markerAnimation;
    private InfoWindow infoWindow;
    private TextView loadingText;
    private PopupWindow loadingPopup;
    /**
     * Created in initMap. postTask and startLocationTimeout both post to it, so neither may run
     * before initMap.
     */
    private UiHandler uiHandler;
    private RemindAdapter locationAdapter;
    private SearchResultAdapter searchAdapter;
    private HistoryAdapter historyAdapter;
    private PopupWindow searchPopup = null;

    /**
     * Results per page for every city keyword search in this class.
     */
    private final int pageCapacity = 50;
    /**
     * defaultZoom is used to recentre on a fix without a pending POI result. maxZoom and minZoom
     * are handed to setMaxAndMinZoomLevel and are also checked by the zoom buttons.
     */
    private final int defaultZoom = 17;
    private final int maxZoom = 21;
    private final int minZoom = 5;
    /**
     * Updated on every successful fix. cityName, below, is set only on the first fix and is the
     * one the searches use.
     */
    private String city;
    private String firstPlaceName;
    /**
     * The number of reminder points, which the add button limits to 8. It is reset from
     * remindPoints.size() on the first fix and drops by one on each delete.
     */
    private int pointCount;
    private int markerIndex;
    /**
     * The zoom used when recentring: 16 right after a POI result, otherwise defaultZoom. The
     * locate button and list taps reuse it.
     */
    private int zoomLevel = defaultZoom;
    /**
     * The latest azimuth from compassHelper, written into MyLocationData on each fix.
     */
    private float direction = 0;
    /**
     * Set the first time the popup box gets text, and not reset anywhere in this class.
     * onGetPoiResult builds rows only while it is true.
     */
    private boolean typing = false;
    /**
     * firstLocate stays true until the first successful fix. needMoveToLocation asks the next fix
     * to recentre the map; the locate button and a not-found POI result set it.
     */
    private boolean firstLocate = true;
    private boolean needMoveToLocation = true;
    /**
     * initViews sets this to false, which is locate mode. In that mode, every finished map move
     * reverse-geocodes the map centre.
     */
    private boolean searchMode = true;
    /**
     * Marks that a POI search found places; the next recentring fix zooms to 16 instead of
     * defaultZoom and then clears the flag.
     */
    private boolean hasPoiResult = false;
    /**
     * Set when the user picks a list row or search result. The next reverse-geocode result then
     * shows selectedPlace instead of the geocoded place, and clears the flag.
     */
    private boolean selectedFromList = false;
    /**
     * Captured from the sliding panel on each reverse-geocode result. It is used as the bottom
     * padding of rootFrame, so the panel does not cover the map.
     */
    private int panelHeight;
    private Waypoint selectedPlace;
    /**
     * Markers gathered from nearby POI results. handlePoiResult appends to the list and hands the
     * whole list to clusterManager.
     */
    private List<RemindMarker> poiItems;

    private LinearLayout popupSearchLayout;
    private ImageView popupBackButton;
    private EditText popupSearchEdit;
    private ProgressBar progressBar;
    private ImageView popupCancelButton;
    private TextView historyTitleText;
    private TextView clearHistoryText;
    private RecyclerView searchResultRecycler;
    private RecyclerView historyRecycler;
    /**
     * One list, shared by onGetPoiResult and onGetSuggestionResult. Each of them clears it and
     * refills it, so the adapter shows whichever answer arrived last.
     */
    private ArrayList<Waypoint> searchResults;
    private List<SuggestionResult.SuggestionInfo> suggestions;
    /**
     * Reused by loadHistory, which clears it on every call. HistoryAdapter is built on this same
     * list.
     */
    private List<String> historyList;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private String cityName;
    private OverlayManager routeOverlay = null;

    /**
     * Handles every fix from LocationReceiver. A fix counts only if it has a city and one of the
     * success types (GPS, network or an offline type); anything else, including null, shows a
     * toast and changes no state. A counted fix moves the blue dot and currentLatLng. The first
     * fix, or one after needMoveToLocation was set, also recentres the map. The first fix also
     * sets cityName, starts a reverse geocode and runs the handed-over keyword search. Finally the
     * list distances are refreshed, unless a row menu is open.
     */
    private void handleLocation(BDLocation location) {
        boolean isLocated = true;
        String message;

        if (location != null && location.getCity() != null) {
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                message = getString(R.string.gps_location_success);
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                message = getString(R.string.network_location_success);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocationNetworkFail) {
                message = getString(R.string.network_dis_fail);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                message = getString(R.string.offline_location);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocationFail) {
                message = getString(R.string.offline_location_fail);
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                message = getString(R.string.server_location_fail);
                isLocated = false;
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                message = getString(R.string.network_not_good);
                isLocated = false;
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                message = getString(R.string.check_network_gps_permission);
                isLocated = false;
            } else if (location.getLocType() >= 501 && location.getLocType() <= 700) {
                message = getString(R.string.key_check_fail);
                isLocated = false;
            } else {
                message = getString(R.string.check_network_gps_permission);
                isLocated = false;
            }
        } else {
            message = getString(R.string.location_false);
            isLocated = false;
        }

        if (!isLocated) {
            ToastHelper.showToast(RemindActivity.this, message);
        } else {
            city = location.getCity();

            // The heading comes from the latest compass reading held in direction.
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(direction)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            baiduMap.setMyLocationData(locationData);

            currentLatLng = new LatLng(
                    location.getLatitude(),
                    location.getLongitude());

            // Recentring happens on the first fix and whenever needMoveToLocation is set. All
            // three flags are cleared at the end of this block, so later fixes only move the dot.
            if (firstLocate || needMoveToLocation) {
                MapStatus.Builder builder = new MapStatus.Builder();

                if (hasPoiResult) {
                    zoomLevel = 16;
                } else {
                    zoomLevel = defaultZoom;
                }

                if (firstLocate) {
                    setScanSpan(0);
                    // The location-wait popup is replaced by a geocode-wait popup. The
                    // reverse-geocode result dismisses it; if no result comes,
                    // startLocationTimeout dismisses it after ten seconds.
                    loadingPopup.dismiss();
                    cityName = location.getCity();

                    reverseGeocode(location.getLatitude(), location.getLongitude());

                    loadingPopup.showAtLocation(rootFrame, Gravity.CENTER, 0, 0);
                    loadingText.setText(getString(R.string.wait_map_geo_reverse));
                    startLocationTimeout();

                    // The keyword handed over by SearchActivity is searched in the city of this
                    // first fix; handlePoiResult shows what is found.
                    if (AppUtil.dataManager.placeKeyword != null) {
                        nearbyPoiSearch.searchInCity(new PoiCitySearchOption()
                                .city(cityName)
                                .keyword(AppUtil.dataManager.placeKeyword)
                                .pageCapacity(pageCapacity));
                    }

                    // When the activity was started with extras, the stored points are listed.
                    // Each point's order is set to its distance from this fix in whole metres, and
                    // the list is sorted with Waypoint's compareTo. For example, a point 1234.7 m
                    // away gets order 1234.
                    if (getIntent().getExtras() != null) {
                        locationAdapter = new RemindAdapter(this, R.layout.item_location_info_recyclerview, AppUtil.dataManager.remindPoints);
                        ArrayList<Waypoint> list = AppUtil.dataManager.remindPoints;
                        pointCount = list.size();

                        for (int k = 0; k < list.size(); k++) {
                            // Dimensions keeps latitude in height and longitude in width, here and
                            // everywhere else in this class.
                            double distance = DistanceUtil.getDistance(
                                    new LatLng(list.get(k).offset.getHeight(), list.get(k).offset.getWidth()),
                                    currentLatLng);
                            list.get(k).order = (int) distance;
                        }

                        Collections.sort(list);
                        locationRecycler.setAdapter(locationAdapter);
                        locationAdapter.setItems(list);
                        locationAdapter.notifyDataSetChanged();
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        okButton.setVisibility(View.VISIBLE);
                        rootFrame.setPadding(0, 0, 0, slidingPanel.getPanelHeight());
                    }
                }

                // Sets the status at once and then animates to the same status, so the camera
                // lands on the fix even if the animation is cut short.
                builder.target(currentLatLng).zoom(zoomLevel);
                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
                baiduMap.setMapStatus(update);
                baiduMap.animateMapStatus(update);
                firstLocate = false;
                needMoveToLocation = false;
                hasPoiResult = false;

                // Saved points, with or without extras, show the collapsed panel and the ok
                // button. pointCount is reset to their number so the limit of 8 counts them.
                if (AppUtil.dataManager.remindPoints != null && AppUtil.dataManager.remindPoints.size() !=0) {
                    pointCount = AppUtil.dataManager.remindPoints.size();
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    okButton.setVisibility(View.VISIBLE);
                    rootFrame.setPadding(0, 0, 0, slidingPanel.getPanelHeight());
                }
            }

            // Runs on the first fix and on every later fix, because needMoveToLocation is false by
            // now. It is skipped while a row's swipe menu is open. Distances are recomputed
            // against currentLatLng, but this branch does not re-sort the list.
            if (!needMoveToLocation && (locationAdapter == null || !locationAdapter.isMenuOpen())) {

                if (locationAdapter == null) {
                    locationAdapter = new RemindAdapter(this, R.layout.item_location_info_recyclerview, AppUtil.dataManager.remindPoints);
                }

                ArrayList<Waypoint> list = AppUtil.dataManager.remindPoints;

                for (int k = 0; k < list.size(); k++) {
                    double distance = DistanceUtil.getDistance(
                            new LatLng(list.get(k).offset.getHeight(), list.get(k).offset.getWidth()),
                            currentLatLng);
                    list.get(k).order = (int) distance;
                }

                locationRecycler.setAdapter(locationAdapter);
                locationAdapter.setItems(list);
                locationAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Wraps the task as the obj of a Message. UiHandler.dispatchMessage runs it on the thread of
     * the handler's looper, the one it was created on in initMap.
     */
    private void postTask(Callbacks.Callback task) {
        Message message = Message.obtain();
        message.obj = task;

        uiHandler.sendMessage(message);
    }

    /**
     * History is kept as one comma-joined string under "history", newest first; the literal
     * "history" is the marker for a missing key. Each earlier entry equal to the condition is
     * blanked, and the empty segments left behind are skipped by loadHistory; a longer entry that
     * holds the condition stays. For example, stored "b,a,ab," and condition "a" become "b,,ab,"
     * and are saved as "a,b,,ab,".
     */
    private void saveSearchHistory(String condition) {
        String history = prefs.getString("history", "history");

        if (history.equals("history")) {
            prefsEditor.putString("history", condition + ",");
        } else {
            String entries[] = history.split(",");
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].equals(condition)) {
                    history = ("," + history).replace("," + condition + ",", ",,").substring(1);
                }
            }
            prefsEditor.putString("history", condition + "," + history);
        }
        // commit writes synchronously. The list is then reloaded from prefs so the popup shows the
        // new order at once.
        prefsEditor.commit();
        historyAdapter.setItems(loadHistory());
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * With any extras, a marker for each stored point is added. refreshMarkers adds items without
     * calling cluster().
     */
    private void handleIntentExtras(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            refreshMarkers();
        }
    }

    /**
     * Binds the views, creates the search clients and both popups, and leaves the screen in locate
     * mode: search box hidden, centre marker shown, searchMode false. prefs is opened first
     * because initSearchPopup calls loadHistory, which reads it.
     */
    private void initViews() {
        prefs = getSharedPreferences("searchHistory", Context.MODE_APPEND);
        prefsEditor = prefs.edit();
        mapView = (MapView) findViewById(R.id.id_remind_map);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        uiSettings = baiduMap.getUiSettings();
        // A fixed starting view at zoom 15 is shown until the first fix recentres the map.
        LatLng point = new LatLng(30.663791, 104.072810);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder()
                        .target(point)
                        .zoom(15)
                        .build());
        baiduMap.setMapStatus(mapStatusUpdate);
        // Built here because initMap clears it and setListeners wires map events to it.
        clusterManager = new ClusterManager<>(this, baiduMap);
        zoomInButton = (ImageButton) findViewById(R.id.id_remind_map_zoomin);
        zoomOutButton = (ImageButton) findViewById(R.id.id_remind_map_zoomout);
        backToPopButton = (ImageView) findViewById(R.id.image_back_to_pop);
        toolbar = (Toolbar) findViewById(R.id.id_remind_toolbar);
        // The toolbar is hidden but still installed as the action bar, so the options menu and the
        // up button stay wired.
        toolbar.setVisibility(View.GONE);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rootFrame = (FrameLayout) findViewById(R.id.id_remind_framelayout);
        infoLayout = (LinearLayout) findViewById(R.id.log_linear);
        infoLayout.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.id_toolbar_title);
        titleText.setText(getResources().getString(R.string.search_remind));
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        keywordSearch = PoiSearch.newInstance();
        keywordSearch.setOnGetPoiSearchResultListener(this);
        citySearch = PoiSearch.newInstance();
        citySearch.setOnGetPoiSearchResultListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.linear_search);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchCancelButton = (ImageView) findViewById(R.id.img_search_cancel);
        searchSureButton = (ImageView) findViewById(R.id.img_search_search_sure);
        backKeyButton = (ImageView) findViewById(R.id.image_back_key);
        searchBar = (EditText) findViewById(R.id.edit_bar);
        locationLayout = (LinearLayout) findViewById(R.id.location_linear);
        locateButton = (Button) findViewById(R.id.id_remind_location_me);
        refreshButton = (Button) findViewById(R.id.btn_refreshe);
        centerMarker = (ImageView) findViewById(R.id.id_remind_marker);
        centerMarker.setVisibility(View.GONE);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.id_remind_sliding_layout);
        slidingPanel.setScrollableViewHelper(new ScrollOffsetHelper());
        // The panel starts hidden. Adding points or loading saved ones shows it collapsed.
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        okButton = (Button) findViewById(R.id.id_remind_btn_ok);
        okButton.setVisibility(View.GONE);
        addButton = (Button) findViewById(R.id.id_remind_add);
        nameText = (TextView) findViewById(R.id.id_remind_name);
        addressText = (TextView) findViewById(R.id.id_remind_address);
        distanceText = (TextView) findViewById(R.id.distance);
        locationRecycler = (RecyclerView) findViewById(R.id.id_remind_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        locationRecycler.setLayoutManager(layoutManager);
        locationRecycler.addItemDecoration(new ItemSpacingDecoration(0));
        locationRecycler.setItemAnimator(new DefaultItemAnimator());
        locationRecycler.setHasFixedSize(true);

        // A full-screen, focusable popup that serves as the wait screen for locating and reverse
        // geocoding. While shown it sits over the whole frame.
        View loadingPopupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_loading, null);
        loadingText = (TextView) loadingPopupView.findViewById(R.id.id_popwindow_text);
        loadingPopup = new PopupWindow(loadingPopupView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        loadingPopup.setFocusable(true);
        loadingPopup.setTouchable(true);
        loadingPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initSearchPopup();
        // This overwrites the search title set earlier in this method, matching the locate mode
        // chosen below.
        titleText.setText(getResources().getString(R.string.location_remind));
        searchLayout.setVisibility(View.GONE);
        centerMarker.setVisibility(View.VISIBLE);
        searchMode = false;
    }

    /**
     * Rebuilds historyList from the stored string; the literal "history" means nothing is stored.
     * Empty segments left by blanked duplicates are dropped, and only split indexes below 10 are
     * taken, so blank segments use up part of that limit. For example, "a,b,,ab," splits into a,
     * b, "", ab and yields a, b, ab.
     */
    private List<String> loadHistory() {
        historyList.clear();
        String history = prefs.getString("history", "history");
        if (history.equals("history")) {
            return historyList;
        }
        String[] entries = history.split(",");
        String lastEntry = "";

        // Keeps at most the first ten entries
        for (int i = 0; i < entries.length; i++) {

            if (!entries[i].equals(",") && !entries[i].equals("") && i < 10) {
                historyList.add(entries[i]);

                lastEntry = entries[i] + ",";
            }
        }
        prefsEditor.putString("history", lastEntry);

        return historyList;
    }

    /**
     * On confirm, the stored string becomes empty rather than the "history" marker. loadHistory
     * then splits it into one empty segment and returns an empty list.
     */
    private void showClearHistoryDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setMessage("您确定要删除历史记录吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefsEditor.putString("history", "");
                prefsEditor.commit();
                historyAdapter.setItems(loadHistory());
                historyAdapter.notifyDataSetChanged();
            }
        });
        builder.show();
    }

    /**
     * Each non-empty edit clears the shown results, asks for suggestions and starts a city keyword
     * search; the answers arrive in onGetSuggestionResult and then onGetPoiResult. Clearing the
     * text switches back to the history view.
     */
    private void setupPopupSearchListeners() {
        popupSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // typing is raised here and gates onGetPoiResult. The old results are emptied
                // before the new answers arrive. Emptying the box also clears selectedFromList.
                if (!"".equals(popupSearchEdit.getText().toString())) {
                    typing = true;
                    progressBar.setVisibility(View.VISIBLE);
                    historyTitleText.setVisibility(View.GONE);
                    clearHistoryText.setVisibility(View.GONE);
                    historyRecycler.setVisibility(View.GONE);
                    searchResults.clear();
                    searchAdapter.notifyDataSetChanged();
                } else {
                    selectedFromList = false;
                    progressBar.setVisibility(View.GONE);
                    historyTitleText.setVisibility(View.VISIBLE);
                    clearHistoryText.setVisibility(View.VISIBLE);
                    searchResults.clear();
                    searchAdapter.notifyDataSetChanged();
                    historyRecycler.setVisibility(View.VISIBLE);
                    historyAdapter.setItems(loadHistory());
                    historyAdapter.notifyDataSetChanged();
                }
                // The cancel button stays hidden until one of the search answers shows it again.
                popupCancelButton.setVisibility(View.GONE);

                // Suggestions and places are searched in the city of the first fix; the places
                // wait for one.
                if (s.length() > 0) {
                    suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(cityName));
                }
                if (s.length() > 0 && cityName != null) {
                    citySearch.searchInCity(new PoiCitySearchOption()
                            .city(cityName)
                            .keyword(s.toString())
                            .pageCapacity(pageCapacity));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Losing focus hides the cancel button and the keyboard. Other handlers call clearFocus on
        // the box to get exactly this.
        popupSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !"".equals(popupSearchEdit.getText().toString())) {
                    if (popupCancelButton.getVisibility() == View.GONE) {
                        popupCancelButton.setVisibility(View.VISIBLE);
                    }
                }

                if (!hasFocus) {
                    popupCancelButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });

        // Done or Enter only hides the keyboard and drops focus. It starts no search, because
        // searches already run on every text change.
        popupSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    if (popupCancelButton.getVisibility() == View.VISIBLE) {
                        popupCancelButton.setVisibility(View.GONE);
                    }

                    popupSearchEdit.clearFocus();

                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Configures the map and creates the location client, geocoder, nearby POI search, compass
     * listener and uiHandler. It needs the baiduMap, uiSettings and clusterManager from initViews,
     * and must finish before setListeners registers listeners on the objects made here. The
     * location client is not started here; onMapLoaded starts it.
     */
    private void initMap() {
        uiHandler = new UiHandler();

        baiduMap.setMaxAndMinZoomLevel(maxZoom, minZoom);
        baiduMap.setMyLocationEnabled(true);
        // NORMAL mode with heading enabled and no custom marker for the user's position.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
        locationClient = new LocationClient(getApplicationContext());
        // setScanSpan writes into locationClient, so this call must follow its creation.
        setScanSpan(0);
        geoCoder = GeoCoder.newInstance();
        nearbyPoiSearch = PoiSearch.newInstance();
        compassHelper = new OrientationListener(getApplicationContext());
        uiSettings.setCompassEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        markerAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_maker);
        // Removes every overlay and cluster item so the map starts empty.
        baiduMap.clear();
        clusterManager.clearItems();

        // Only creates the list when none exists, so markers collected before are kept.
        if (null == poiItems) {
            poiItems = new ArrayList<>();
        }
    }

    /**
     * Registers the toolbar, refresh and search bar handlers first. Everything map- and
     * location-related is registered only when the network is available; otherwise there is just a
     * toast, and the refresh button stays visible. Tapping refresh runs this method again.
     */
    private void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        backToPopButton.setOnClickListener(this);

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty bar shows the back key. Any text shows the button that reopens the
                // popup with that text.
                if ("".equals(searchBar.getText().toString())) {
                    backKeyButton.setVisibility(View.VISIBLE);
                    backToPopButton.setVisibility(View.GONE);
                } else {
                    backToPopButton.setVisibility(View.VISIBLE);
                    backKeyButton.setVisibility(View.GONE);
                }
            }
        });

        if (!AppUtil.isNetworkAvailable(this)) {
            ToastHelper.showToast(RemindActivity.this, getString(R.string.no_network));
        } else {
            toolbar.setOnClickListener(this);
            refreshButton.setVisibility(View.GONE);
            if (!ToastHelper.isGpsEnabled(this)) {
                ToastHelper.showToast(this, getString(R.string.unopen_gps));
            }
            locationClient.registerLocationListener(new LocationReceiver());
            // Map status changes and marker clicks go to clusterManager, whose own listeners are
            // set below.
            baiduMap.setOnMapStatusChangeListener(clusterManager);
            baiduMap.setOnMarkerClickListener(clusterManager);
            zoomInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zoomLevel >= baiduMap.getMaxZoomLevel()) {
                        ToastHelper.showToast(RemindActivity.this, zoomLevel + "");
                    }
                    // The buttons compare the live map zoom, not zoomLevel, against maxZoom and
                    // minZoom. For example, at zoom 21 zoom-in only shows enlarge_to_max.
                    float zoom = baiduMap.getMapStatus().zoom;
                    if (zoom < maxZoom) {
                        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                    } else {
                        ToastHelper.showToast(RemindActivity.this, getString(R.string.enlarge_to_max));
                    }
                }
            });

            zoomOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float zoom = baiduMap.getMapStatus().zoom;
                    if (zoom > minZoom) {
                        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                    } else {
                        ToastHelper.showToast(RemindActivity.this, getString(R.string.zoom_to_min));
                    }
                }
            });

            clusterManager.setMapStatusListener(new ClusterManager.MapStatusListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    RemindActivity.this.baiduMap.hideInfoWindow();
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                }

                // After every pan or zoom, the map centre is reverse-geocoded in locate mode, and
                // the result fills the info card and AppUtil.currentWaypoint, which the add button
                // saves.
                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    // After a move, a panel left expanded or hidden snaps back to collapsed if the
                    // list has rows.
                    if (SlidingUpPanelLayout.PanelState.COLLAPSED != slidingPanel.getPanelState() && locationAdapter != null && locationAdapter.getItemCount() != 0) {
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                    if (!searchMode) {
                        reverseGeocode(mapStatus.target.latitude, mapStatus.target.longitude);
                    }

                    // The wait popup and its ten-second timeout start after every move. When a
                    // reverse geocode was requested, its result dismisses the popup sooner.
                    loadingPopup.showAtLocation(rootFrame, Gravity.CENTER, 0, 0);
                    loadingText.setText(getString(R.string.wait_map_geo_reverse));
                    startLocationTimeout();
                }
            });

            clusterManager.setOnClusterClickListener(new ClusterManager.ClusterClickListener<RemindMarker>() {
                @Override
                public boolean onClusterClick(Cluster<RemindMarker> cluster) {
                    return false;
                }
            });

            clusterManager.setOnClusterItemClickListener(new ClusterManager.ClusterItemClickListener<RemindMarker>() {
                @Override
                public boolean onClusterItemClick(RemindMarker item) {
                    // Tapping a single marker opens a bubble with the marker's title and snippet.
                    showInfoWindow(item.getPosition(), item.getTitle(), item.getSnippet());
                    return false;
                }
            });

            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // Locating starts only once the map has loaded. handleLocation's first fix
                    // then replaces this wait popup with the geocode one.
                    locationClient.start();
                    loadingPopup.showAtLocation(rootFrame, Gravity.CENTER, 0, 0);
                    loadingText.setText(getString(R.string.location_wait));
                    startLocationTimeout();
                }
            });

            baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    baiduMap.hideInfoWindow();
                }

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    return false;
                }
            });

            // Nearby-search answers go through handlePoiResult rather than onGetPoiResult, so they
            // become map markers instead of popup rows.
            nearbyPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult poiResult) {
                    handlePoiResult(poiResult);
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                }
            });

            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // On a failed or null result only a toast is shown. The wait popup stays until
                    // the timeout dismisses it.
                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                        loadingPopup.dismiss();

                        double lat = result.getLocation().latitude;
                        double lon = result.getLocation().longitude;
                        String position, address;

                        // The first POI in the answer names the place. With no POI list, the
                        // formatted address serves as both name and address.
                        if (result.getPoiList() != null && !result.getPoiList().isEmpty()) {
                            position = result.getPoiList().get(0).name;
                            address = result.getPoiList().get(0).address;
                        } else {
                            position = result.getAddress();
                            address = result.getAddress();
                        }

                        // Before the first fix there is no position to measure from.
                        double distance = currentLatLng == null ? 0 : DistanceUtil.getDistance(
                                new LatLng(lat, lon), currentLatLng);
                        String distanceString = ToastHelper.formatDistance(RemindActivity.this, distance);

                        // When position or address is null, the card and currentWaypoint keep their
                        // previous values, although the popup has already been dismissed.
                        if (position != null && address != null) {
                            if (loadingPopup.isShowing()) {
                                loadingPopup.dismiss();
                            }

                            // The centre pin plays its animation each time a place is resolved.
                            centerMarker.startAnimation(markerAnimation);

                            if (infoLayout.getVisibility() == View.GONE) {
                                infoLayout.setVisibility(View.VISIBLE);
                            }
                            // Recorded here so the add button and the search confirm can pad
                            // rootFrame by the panel height.
                            panelHeight = slidingPanel.getPanelHeight();

                            if (locationLayout.getVisibility() == View.GONE) {
                                locationLayout.setVisibility(View.VISIBLE);
                            }

                            // After a pick from the list or search results, the card shows the
                            // picked place with its stored order. Those values also go into
                            // currentWaypoint, so adding saves the picked place rather than the
                            // geocoded one.
                            if (selectedFromList) {
                                selectedFromList = false;
                                nameText.setText(selectedPlace.placeName);
                                addressText.setText(selectedPlace.placeAddress);
                                distanceText.setText(ToastHelper.formatDistance(RemindActivity.this, selectedPlace.order));
                                position = selectedPlace.placeName;
                                address = selectedPlace.placeAddress;
                                distance = selectedPlace.order;
                            } else {
                                // Set only once, from the first resolved place.
                                if (firstPlaceName == null) {
                                    firstPlaceName = position;
                                }
                                nameText.setText(position);
                                addressText.setText(address);
                                // A blank address, either empty or a single space, is shown as the
                                // place name instead. currentWaypoint applies the same rule below.
                                if (address.isEmpty() || address.equals(" ")) {
                                    addressText.setText(position);
                                }
                                distanceText.setText(distanceString);
                            }


                            // Makes sure remindPoints and the adapter exist, because the add
                            // button reads both.
                            if (locationAdapter == null) {
                                if (AppUtil.dataManager.remindPoints == null) {
                                    AppUtil.dataManager.remindPoints = new ArrayList<Waypoint>();
                                }
                                locationAdapter = new RemindAdapter(RemindActivity.this, R.layout.item_location_info_recyclerview, AppUtil.dataManager.remindPoints);
                            }

                            // A new Waypoint is made for each result, so a point already added to
                            // remindPoints is not changed by later moves. Its order is the
                            // distance cut to whole metres; for example, 87.9 m becomes 87.
                            AppUtil.currentWaypoint = new Waypoint();
                            AppUtil.currentWaypoint.offset.height = lat;
                            AppUtil.currentWaypoint.offset.width = lon;
                            AppUtil.currentWaypoint.placeName = position;
                            AppUtil.currentWaypoint.placeAddress = address;
                            if (address.isEmpty() || address.equals(" ")) {
                                AppUtil.currentWaypoint.placeAddress = position;
                            }
                            AppUtil.currentWaypoint.order = (int) distance;
                        }
                    } else {
                        ToastHelper.showToast(RemindActivity.this, getString(R.string.no_reslt));
                    }
                }
            });


            compassHelper.setCallback(new OrientationListener.OrientationCallback() {
                @Override
                public void onAzimuthChanged(float azimuth) {
                    // The latest azimuth is only stored; the next fix in handleLocation puts it on
                    // the map.
                    direction = azimuth;
                }
            });

            locateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().getStat().addEvent("UI.Click.RemindActivity.request_location");
                    // Before the first fix there is no position to go to; that fix recentres.
                    if (currentLatLng == null) {
                        return;
                    }
                    MapStatus mapStatus = new MapStatus.Builder()
                            .target(currentLatLng)
                            .zoom(zoomLevel)
                            .build();
                    MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
                    baiduMap.animateMapStatus(update);
                    // Makes the next fix that handleLocation receives recentre the map and reset
                    // the zoom.
                    needMoveToLocation = true;
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().getStat().addEvent("UI.Click.RemindActivity.save_record_infor");
                    // In LOCATE pick mode an empty list blocks opening RemindSettingActivity. In
                    // any other pick mode it opens anyway.
                    if (AppUtil.dataManager.pickMode == CycleType.LOCATE &&
                            (AppUtil.dataManager.remindPoints == null || AppUtil.dataManager.remindPoints.isEmpty())) {
                        ToastHelper.showToast(RemindActivity.this, getString(R.string.msg_not_has_data));

                    } else {
                        Intent intent = new Intent();

                        intent.setClass(RemindActivity.this, RemindSettingActivity.class);
                        startActivity(intent);
                    }

                }
            });

            // Adds AppUtil.currentWaypoint, the last resolved or picked place. It first checks for
            // duplicates with Waypoint.matches under the current pick mode, then checks the limit
            // of 8 points. An accepted point goes to the head of remindPoints, is written as a
            // point and a notice record sharing one generated id, and is drawn as a clustered
            // marker.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().getStat().addEvent("UI.Click.RemindActivity.add_remind_point");
                    // The first add, or any add while the panel is not collapsed, collapses the
                    // panel and shows the ok button, padded by panelHeight.
                    if (okButton.getVisibility() == View.GONE || SlidingUpPanelLayout.PanelState.COLLAPSED != slidingPanel.getPanelState()) {
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        okButton.setVisibility(View.VISIBLE);
                        rootFrame.setPadding(0, 0, 0, panelHeight);
                    }

                    boolean identical = false;
                    for (int i = 0; i < AppUtil.dataManager.remindPoints.size(); i++) {
                        if (AppUtil.dataManager.remindPoints.get(i).matches(AppUtil.currentWaypoint, AppUtil.dataManager.pickMode)) {
                            identical = true;
                            break;
                        }
                    }
                    if (identical) {
                        ToastHelper.showToast(RemindActivity.this, getString(R.string.msg_has_data));

                    } else {
                        if (pointCount >= 8) {
                            ToastHelper.showToast(RemindActivity.this, getString(R.string.maxItemNum));

                        } else {
                            pointCount++;
                            // For example, with 3 points the count becomes 4 and the toast reports
                            // 8 - 4 = 4 places left.
                            ToastHelper.showToast(RemindActivity.this, String.format(getString(R.string.fairishNum), 8 - pointCount));
                            ArrayList<Waypoint> list = AppUtil.dataManager.remindPoints;
                            // The reminder name is copied onto the point only while AppUtil.isNewRecord
                            // is false.
                            if (!AppUtil.isNewRecord) {
                                AppUtil.currentWaypoint.name = AppUtil.dataManager.remindName;
                            }
                            list.add(0, AppUtil.currentWaypoint);
                            // The point record takes its latitude from offset.height and its
                            // longitude from offset.width. Its type is 1.
                            RemindPointData1 remindPointData1 = new RemindPointData1();
                            String uuid = AppUtil.generateRandomId();
                            remindPointData1.setUuid(uuid);
                            remindPointData1.setPlaceName(AppUtil.currentWaypoint.placeName);
                            remindPointData1.setPlaceAddress(AppUtil.currentWaypoint.placeAddress);
                            remindPointData1.setType(1);
                            remindPointData1.setLongitude(AppUtil.currentWaypoint.offset.getWidth());
                            remindPointData1.setLatitude(AppUtil.currentWaypoint.offset.height);

                            // The notice record gets fixed defaults: the same uuid and place,
                            // notice range 100, both switches on, repeating with a daily cycle,
                            // and fixed memo, date, time and repeat strings.
                            RecordNoticeData1 recordNoticeData1 = new RecordNoticeData1();
                            recordNoticeData1.setUuid(uuid);
                            recordNoticeData1.setPlaceName(remindPointData1.getPlaceName());
                            recordNoticeData1.setPlaceAddress(remindPointData1.getPlaceAddress());
                            recordNoticeData1.setCurrentSwitch(true);
                            recordNoticeData1.setRemindSwitch(true);
                            recordNoticeData1.setNoticeRange(100);
                            recordNoticeData1.setIsRepeat(true);
                            recordNoticeData1.setMemo("中国梦");
                            recordNoticeData1.setDataFrame("2017.4.24-2017.5.3");
                            recordNoticeData1.setTimeFrame("7:0-19:0");
                            recordNoticeData1.setRepeatType(1);
                            recordNoticeData1.setCycleType(CycleType.DAILY);
                            recordNoticeData1.setRepeatParam("234");

                            GreenDaoDBManager.AddRemindPointData(remindPointData1);
                            GreenDaoDBManager.AddRecordNoticeData(recordNoticeData1);
                            GreenDaoDBManager.NotifiyDatas();

                            addMarker(AppUtil.currentWaypoint.offset.height,
                                    AppUtil.currentWaypoint.offset.width,
                                    AppUtil.currentWaypoint.placeName,
                                    AppUtil.currentWaypoint.placeAddress);
                            locationRecycler.setAdapter(locationAdapter);
                            locationAdapter.setItems(list);
                            locationAdapter.notifyDataSetChanged();

                            // Remember the nearest remind point
                            int distance = list.get(0).order;
                            AppUtil.dataManager.nearestName = list.get(0).placeName;
                            AppUtil.dataManager.placeKeyword = list.get(0).placeName;
                            AppUtil.dataManager.nearestAddress = list.get(0).placeAddress;
                            AppUtil.dataManager.nearestDistance = distance;
                            // A linear scan for the smallest order. Only a strictly smaller value
                            // replaces the current choice, so ties keep the earlier entry; for
                            // example, orders 40, 25, 25 pick index 1. The nearest name also
                            // becomes placeKeyword, which the first fix of a later run searches
                            // for.
                            for (int k = 1; k < list.size(); k++) {
                                if (distance > list.get(k).order) {
                                    distance = list.get(k).order;
                                    AppUtil.dataManager.nearestName = list.get(k).placeName;
                                    AppUtil.dataManager.placeKeyword = list.get(k).placeName;
                                    AppUtil.dataManager.nearestAddress = list.get(k).placeAddress;

                                    AppUtil.dataManager.nearestDistance = distance;
                                }
                            }
                        }

                    }
                }
            });

            setupSearchBarListeners();

            // Touching the panel closes an open row menu. Returning false lets the panel still
            // handle the touch.
            slidingPanel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (locationAdapter != null && locationAdapter.isMenuOpen()) {
                        locationAdapter.closeMenu();
                    }

                    return false;
                }
            });

        }
    }

    // Gives up on locating if the loading popup is still shown after ten seconds
    private void startLocationTimeout() {
        // Each call posts its own runnable, so several can be pending at once. Each one checks
        // isShowing only when it fires, so it may dismiss a popup that a later step showed.
        // Stopping the client ends locating until refresh starts it again.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingPopup.isShowing()) {
                    loadingPopup.dismiss();
                    locationClient.stop();
                    if (!AppUtil.isNetworkAvailable(RemindActivity.this)) {
                        ToastHelper.showToast(RemindActivity.this, getString(R.string.no_network));
                    }
                    if (locationClient.isStarted()) {
                        locationClient.stop();
                    }
                    ToastHelper.showToast(RemindActivity.this, getString(R.string.location_false));
                }
            }
        }, 10000);
    }

    /**
     * Wires the in-layout search box, which is hidden in locate mode. Text shows its cancel and
     * confirm buttons. Done or Enter stores the text as placeKeyword, clears the map overlays and
     * opens RemindSettingActivity, as the confirm click in onClick does.
     */
    private void setupSearchBarListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!"".equals(searchEdit.getText().toString())) {
                    searchCancelButton.setVisibility(View.VISIBLE);
                    searchSureButton.setVisibility(View.VISIBLE);

                } else {
                    searchCancelButton.setVisibility(View.GONE);
                    searchSureButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && !"".equals(searchEdit.getText().toString())) {
                    if (searchCancelButton.getVisibility() == View.GONE) {
                        searchCancelButton.setVisibility(View.VISIBLE);
                    }
                }
            }

        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    if (searchCancelButton.getVisibility() == View.VISIBLE) {
                        searchCancelButton.setVisibility(View.GONE);
                    }

                    searchEdit.clearFocus();
                    AppUtil.dataManager.placeKeyword = searchEdit.getText().toString();
                    baiduMap.clear();
                    markerIndex = 0;
                    Intent intent = new Intent();

                    intent.setClass(RemindActivity.this, RemindSettingActivity.class);
                    startActivity(intent);

                    handled = true;
                }
                return handled;
            }
        });

        // The clicks themselves are handled in this activity's onClick, keyed by view id.
        searchCancelButton.setOnClickListener(this);
        searchSureButton.setOnClickListener(this);
        backKeyButton.setOnClickListener(this);
        searchBar.setOnClickListener(this);
    }

    private void hideKeyboard() {
        if (isKeyboardShown()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Any gap between the decor view height and the bottom of the visible frame is taken as a
     * shown keyboard. For example, height 1920 and visible bottom 1200 give 720, which counts as
     * shown.
     */
    private boolean isKeyboardShown() {
        int height = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int heightDiff = height - rect.bottom;

        return heightDiff != 0;
    }

    /**
     * Asynchronous. The answer arrives in the geoCoder listener set in setListeners, which fills
     * the card and AppUtil.currentWaypoint.
     */
    public void reverseGeocode(double latitude, double longitude) {
        LatLng markerPosition = new LatLng(latitude, longitude);
        geoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(markerPosition));
    }

    /**
     * Re-clusters after every single add. loadMarkersFromData therefore clusters once for each
     * stored point.
     */
    public void addMarker(double latitude, double longitude, String title, String snippet) {
        LatLng point = new LatLng(latitude, longitude);
        clusterManager.addItem(new RemindMarker(point, title, snippet));

        clusterManager.cluster();
    }

    /**
     * Moves the map to the tapped point and makes it selectedPlace, so the geocode that follows
     * the move shows its stored name. The point is then moved to the head of remindPoints after
     * the rest are sorted. For example, rows A, B, C with A<B<C and a tap on C become C, A, B.
     */
    @Override
    public void onItemClick(View view, int position) {
        Waypoint place = locationAdapter.getItem(position);
        selectedPlace = place;
        selectedFromList = true;
        Dimensions offset = place.offset;
        LatLng point = new LatLng(offset.height, offset.width);
        MapStatus mapStatus = new MapStatus.Builder()
                .target(point)
                .zoom(zoomLevel)
                .build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        AppUtil.dataManager.remindPoints.remove(place);
        Collections.sort(AppUtil.dataManager.remindPoints);
        AppUtil.dataManager.remindPoints.add(0, place);
        locationAdapter.notifyDataSetChanged();

        // Removes a walking route drawn by onGetWalkingRouteResult, if there is one.
        if (routeOverlay != null) {
            routeOverlay.clearOverlays();
        }
    }

    /**
     * The inflated layout is turned into a bitmap and placed at the point, shifted up by 80 pixels
     * so it sits above the marker. The null listener makes the bubble ignore taps.
     */
    public void showInfoWindow(LatLng latLng, String title, String snippet) {
        baiduMap.hideInfoWindow();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View infoWindowView = inflater.inflate(R.layout.layout_marker_infowindow, null);
        TextView infoName = (TextView) infoWindowView.findViewById(R.id.id_infowindow_name);
        TextView infoAddress = (TextView) infoWindowView.findViewById(R.id.id_infowindow_address);
        infoName.setText(title);
        infoAddress.setText(snippet);
        BitmapDescriptor infoWindowBitmap = BitmapDescriptorFactory.fromView(infoWindowView);
        infoWindow = new InfoWindow(infoWindowBitmap, latLng, -80, null);
        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Runs the work on the main thread through postTask. A null or not-found result re-adds
     * poiItems and asks for a fix that will recentre. A successful one appends every POI to
     * poiItems and sets hasPoiResult. Any result other than not-found then adds the whole list to
     * clusterManager and moves to its first item at zoom 16.
     */
    public void handlePoiResult(PoiResult result) {

        class PoiResultTask extends Callbacks.Callback {

            @Override
            public void run() {
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    markerIndex = 0;
                    clusterManager.addItems(poiItems);
                    needMoveToLocation = true;
                    // The fix this requests runs handleLocation with needMoveToLocation set, so
                    // the map recentres on the user.
                    locationClient.requestLocation();
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    int markerSize = result.getAllPoi().size();
                    for (int i = 0; i < markerSize; i++) {
                        PoiInfo info = result.getAllPoi().get(i);
                        if (poiItems == null)
                            poiItems = new ArrayList<RemindMarker>();
                        poiItems.add(new RemindMarker(
                                info.location,
                                result.getAllPoi().get(i).name,
                                result.getAllPoi().get(i).address));
                    }
                    hasPoiResult = true;
                }
                if (poiItems != null) {
                    clusterManager.addItems(poiItems);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(poiItems.get(0).getPosition()).zoom(16);
                    MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
                    baiduMap.animateMapStatus(update);
                    baiduMap.setMapStatus(update);
                }
            }
        }

        postTask(new PoiResultTask());
    }

    /**
     * Removes the tapped row's point from remindPoints and rebuilds every marker from the points
     * that remain. Emptying the list hides the panel and the ok button and removes the padding.
     */
    @Override
    public void onDeleteClick(View view, int position) {

        App.getInstance().getStat().addEvent("UI.Click.RemindActivity.delete_a_remind_point");
        ArrayList<Waypoint> list = AppUtil.dataManager.remindPoints;
        list.remove(locationAdapter.getItem(position));
        locationAdapter.notifyItemRemoved(position);
        pointCount--;
        locationAdapter.notifyDataSetChanged();
        if (list.isEmpty()) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            okButton.setVisibility(View.GONE);
            rootFrame.setPadding(0, 0, 0, 0);
        }
        if (locationAdapter.isMenuOpen()) {
            locationAdapter.closeMenu();
        }
        loadMarkersFromData();
    }

    /**
     * Builds a complete option set on each call, so only the span differs between calls.
     * Coordinates are bd09ll, the Baidu map's own latitude/longitude system, so fixes match the
     * map directly. Address, description and POI list are requested so that each BDLocation
     * carries the city that handleLocation requires.
     */
    public void setScanSpan(int scanSpan) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    /**
     * The route screen gets the target and the user's position, so before a fix has set
     * currentLatLng it only says that locating failed.
     */
    @Override
    public void onRouteClick(View view, int position) {

        if (locationAdapter != null && locationAdapter.isMenuOpen()) {
            locationAdapter.closeMenu();
        }
        if (currentLatLng == null) {
            ToastHelper.showToast(this, getString(R.string.location_false));
            return;
        }

        final Waypoint waypoint = locationAdapter.getItem(position);
        Intent intent = new Intent(RemindActivity.this, RouteLineActivity.class);
        // The target goes in "lat"/"long" and the user's position in "latcur"/"logcur".
        // RouteLineActivity reads these keys.
        intent.putExtra("address", waypoint.placeName);
        intent.putExtra("lat", waypoint.offset.getHeight());
        intent.putExtra("long", waypoint.offset.getWidth());
        intent.putExtra("latcur", currentLatLng.latitude);
        intent.putExtra("logcur", currentLatLng.longitude);
        startActivity(intent);
    }

    /**
     * Builds the full-screen search popup, with a results list bound to searchResults and a
     * history list from loadHistory. It runs inside initViews after prefs is set, and it creates
     * searchResults and historyList before any text change or loadHistory call can use them.
     */
    public void initSearchPopup() {

        View searchPopupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_search_page, null);
        popupSearchLayout = (LinearLayout) searchPopupView.findViewById(R.id.popup_search_linear);
        popupBackButton = (ImageView) searchPopupView.findViewById(R.id.image_go_back_search_window);
        popupCancelButton = (ImageView) searchPopupView.findViewById(R.id.img_search_pop_cancel);
        popupSearchEdit = (EditText) searchPopupView.findViewById(R.id.edit_search_search_window);
        historyTitleText = (TextView) searchPopupView.findViewById(R.id.text_history_search_window);
        clearHistoryText = (TextView) searchPopupView.findViewById(R.id.text_history_search_delet);
        progressBar = (ProgressBar) searchPopupView.findViewById(R.id.mprogress_bar);
        searchResultRecycler = (RecyclerView) searchPopupView.findViewById(R.id.recycle_result_serach_window);
        historyRecycler = (RecyclerView) searchPopupView.findViewById(R.id.recycle_search_history);

        popupBackButton.setOnClickListener(this);
        popupCancelButton.setOnClickListener(this);
        historyTitleText.setOnClickListener(this);
        popupSearchLayout.setOnClickListener(this);
        clearHistoryText.setOnClickListener(this);

        setupPopupSearchListeners();

        searchPopup = new PopupWindow(searchPopupView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        searchPopup.setFocusable(true);
        searchPopup.setTouchable(true);
        searchPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        searchResultRecycler.setLayoutManager(layoutManager);
        searchResults = new ArrayList<>();
        searchAdapter = new SearchResultAdapter(this);
        searchResultRecycler.setAdapter(searchAdapter);
        searchAdapter.setItems(searchResults);

        // Picking a result fills the search bar, saves the name to history, closes the popup and
        // moves the map. selectedFromList makes the geocode after that move show this place.
        searchAdapter.setOnResultClickListener(new SearchResultAdapter.SearchItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                popupSearchEdit.clearFocus();
                Waypoint place = searchAdapter.getItem(position);
                selectedPlace = place;
                selectedFromList = true;
                searchBar.setText(place.placeName);
                saveSearchHistory(place.placeName);
                searchPopup.dismiss();
                selectedFromList = true;
                LatLng point = new LatLng(place.offset.height, place.offset.width);
                MapStatus ms = new MapStatus.Builder()
                        .target(point)
                        .zoom(zoomLevel)
                        .build();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            }
        });

        final LinearLayoutManager historyLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        historyRecycler.setLayoutManager(historyLayoutManager);
        historyList = new ArrayList<>();
        historyAdapter = new HistoryAdapter(this, R.layout.item_history_search, loadHistory());

        historyRecycler.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();

        // Putting the entry into the box fires the TextWatcher, which starts both searches. Saving
        // it again moves it to the top of the history.
        historyAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                popupSearchEdit.clearFocus();
                String place = historyAdapter.getItem(position);
                popupSearchEdit.setText(place);
                saveSearchHistory(place);
            }
        });
    }

    /**
     * Clearing and clustering first redraws an empty map. Each stored point is then re-added
     * through addMarker.
     */
    public void loadMarkersFromData() {
        clusterManager.clearItems();
        clusterManager.cluster();
        ArrayList<Waypoint> list = AppUtil.dataManager.remindPoints;

        for (int i = 0; i < list.size(); i++) {
            Waypoint point = list.get(i);
            addMarker(
                    point.offset.height,
                    point.offset.width,
                    point.placeName,
                    point.placeAddress);
        }
    }

    /**
     * Adds one marker for each stored point. It neither clears the existing items nor calls
     * cluster().
     */
    public void refreshMarkers() {
        List<RemindMarker> items = new ArrayList<>();

        for (int i = 0; i < AppUtil.dataManager.remindPoints.size(); i++) {
            Waypoint waypoint = AppUtil.dataManager.remindPoints.get(i);
            LatLng point = new LatLng(
                    waypoint.offset.height,
                    waypoint.offset.width);
            RemindMarker marker = new RemindMarker(point,
                    waypoint.placeName,
                    waypoint.placeAddress);
            items.add(marker);
        }
        clusterManager.addItems(items);
    }

    /**
     * Back closes layers from the top down. An open search popup closes and the bar is emptied; a
     * non-empty bar reopens the popup and is emptied; then the wait popup closes; then an expanded
     * panel collapses. Only after all these does the activity finish.
     */
    @Override
    public void onBackPressed() {

        if (searchPopup.isShowing()) {
            searchBar.setText("");
            searchPopup.dismiss();
        } else if (!"".equals(searchBar.getText().toString())) {
            searchPopup.showAtLocation(rootFrame, Gravity.CENTER, 0, 0);
            searchBar.setText("");
        } else if (loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        } else if (SlidingUpPanelLayout.PanelState.EXPANDED == slidingPanel.getPanelState()) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {

            // Runs setListeners again, which registers the map handlers only if the network is now
            // available. It then starts the client if needed and arms a timeout.
            case R.id.btn_refreshe:
                setListeners();
                if (!locationClient.isStarted()) {
                    locationClient.start();
                }
                startLocationTimeout();
                break;

            case R.id.popup_search_linear:
                popupSearchEdit.clearFocus();
                break;

            case R.id.image_go_back_search_window:
                searchBar.setText("");
                popupSearchEdit.clearFocus();
                searchPopup.dismiss();
                break;

            case R.id.img_search_pop_cancel:
                popupSearchEdit.setText("");
                break;

            case R.id.text_history_search_delet:
                showClearHistoryDialog();
                break;

            case R.id.img_search_cancel:
                App.getInstance().getStat().addEvent("UI.Click.RemindActivity.clean_search_word");
                searchEdit.setText("");
                break;

            case R.id.img_search_search_sure:
                App.getInstance().getStat().addEvent("UI.Click.RemindActivity.search_by_word");
                if (searchEdit.getText().toString().isEmpty()) {
                    ToastHelper.showToast(RemindActivity.this, getString(R.string.input_key));
                } else {
                    if (searchCancelButton.getVisibility() == View.VISIBLE) {
                        searchCancelButton.setVisibility(View.GONE);
                    }
                    searchEdit.clearFocus();

                    // Pads by the last recorded panel height before the keyword is handed to
                    // RemindSettingActivity.
                    rootFrame.setPadding(0, 0, 0, panelHeight);
                    AppUtil.dataManager.placeKeyword = searchEdit.getText().toString();
                    intent = new Intent();

                    intent.setClass(RemindActivity.this, RemindSettingActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.image_back_key:
                finish();
                break;

            // Reopens the popup with the bar's text, which fires the popup's TextWatcher and
            // searches again.
            case R.id.image_back_to_pop:
                popupSearchEdit.setText(searchBar.getText().toString());
                searchPopup.showAtLocation(rootFrame, Gravity.CENTER, 0, 0);
                break;

            case R.id.edit_bar:
                if(locationAdapter != null && locationAdapter.isMenuOpen()){
                    locationAdapter.closeMenu();
                }
                // Any open row menu is closed first. The popup then opens with the bar's text,
                // which fires its TextWatcher and searches again.
                popupSearchEdit.setText(searchBar.getText().toString());
                searchPopup.showAtLocation(rootFrame, Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        // The order matters: initMap needs the views and clusterManager from initViews, and
        // setListeners needs the clients from initMap.
        initViews();
        initMap();
        setListeners();
        handleIntentExtras(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The location client stops, and the map view, geocoder, searches and route planner are
     * released here.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        locationClient.stop();
        mapView.onDestroy();
        geoCoder.destroy();
        nearbyPoiSearch.destroy();
        suggestionSearch.destroy();
        keywordSearch.destroy();
        citySearch.destroy();
        routePlanSearch.destroy();
    }


    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }

    /**
     * This receives results for keywordSearch and citySearch, which both report to this activity.
     * A result that arrives after the box was emptied only clears the list. Points without a
     * location are skipped, and each order is the distance to the user in whole metres.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        progressBar.setVisibility(View.GONE);
        popupCancelButton.setVisibility(View.VISIBLE);
        if (poiResult == null || popupSearchEdit.getText().toString().equals("")) {
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();
            return;
        }
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        if (suggestions == null) {
            suggestions = new ArrayList<>();
        }

        Waypoint place;
        // The list is rebuilt from this answer alone, so a later suggestion answer replaces these
        // rows, and the reverse also holds.
        searchResults.clear();
        List<PoiInfo> poiList = poiResult.getAllPoi();
        if (poiList != null && typing) {
            for (int i = 0; i < poiList.size(); i++) {
                PoiInfo poiInfo = poiList.get(i);
                place = new Waypoint();
                place.setPlaceName(poiInfo.name);
                place.setPlaceAddress(poiInfo.address);
                LatLng latLng = poiInfo.location;
                if (latLng == null) {
                    continue;
                }
                place.offset.setHeight(latLng.latitude);
                place.offset.setWidth(latLng.longitude);
                place.order = (int) DistanceUtil.getDistance(
                        poiInfo.location,
                        currentLatLng
                );
                place.position = poiInfo.location;
                searchResults.add(place);
            }
        }

        searchAdapter.setKeyword(popupSearchEdit.getText().toString());
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Turns each suggestion that has a point into a row, with the key as name and the district as
     * address. It refills searchResults, the same list onGetPoiResult fills. Unlike
     * onGetPoiResult, it checks neither typing nor an empty box.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        progressBar.setVisibility(View.GONE);
        popupCancelButton.setVisibility(View.VISIBLE);
        if (suggestionResult == null) {
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();
            return;
        }
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        if (suggestions == null) {
            suggestions = new ArrayList<>();
        }

        Waypoint place;
        searchResults.clear();
        suggestions.clear();
        // The field now points at the SDK's list for this answer.
        suggestions = suggestionResult.getAllSuggestions();

        for (int i = 0; i < suggestions.size(); i++) {
            place = new Waypoint();
            place.setPlaceName(suggestions.get(i).key);
            place.setPlaceAddress(suggestions.get(i).district);
            LatLng latLng = suggestions.get(i).pt;
            if (latLng == null) {
                continue;
            }
            place.offset.setHeight(latLng.latitude);
            place.offset.setWidth(latLng.longitude);
            // Before the first fix there is no position to measure from.
            place.order = currentLatLng == null ? 0 : (int) DistanceUtil.getDistance(
                    suggestions.get(i).pt,
                    currentLatLng
            );
            place.position = suggestions.get(i).pt;
            searchResults.add(place);
        }

        searchAdapter.setKeyword(popupSearchEdit.getText().toString());
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    /**
     * Draws a route only when exactly one route line comes back. The WalkingRouteOverlay becomes
     * the marker click listener in place of clusterManager, and routeOverlay keeps it so
     * onItemClick can clear it.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (walkingRouteResult.getRouteLines().size() > 1) {
                return;
            } else if (walkingRouteResult.getRouteLines().size() == 1) {
                RouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                routeOverlay = overlay;
                overlay.setRouteLine(walkingRouteResult.getRouteLines().get(0));
                overlay.addOverlays();
                overlay.zoomToFit();
            } else {
                Log.d("route result", "结果数<0");
                return;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The mode toggle below is reached only when getIntent() returns null.
        if (getIntent() != null) {
            return super.onOptionsItemSelected(item);
        }

        App.getInstance().getStat().addEvent("UI.Click.RemindActivity.menu_change_map_style");
        final Animation animGoneSearch = AnimationUtils.loadAnimation(this, R.anim.anim_search_gone);
        final Animation animShowSearch = AnimationUtils.loadAnimation(this, R.anim.anim_search_show);
        switch (item.getItemId()) {

            // Switching to locate mode hides the search box, shows the centre pin, sets pickMode
            // LOCATE and reverse-geocodes the current position. Switching to search mode does the
            // reverse and sets pickMode SEARCH. Both reset the padding, the ok button and the
            // panel.
            case R.id.search_way:
                if (searchMode) {
                    titleText.setText(getResources().getString(R.string.location_remind));
                    searchLayout.startAnimation(animGoneSearch);
                    searchLayout.setVisibility(View.GONE);
                    centerMarker.setVisibility(View.VISIBLE);
                    item.setIcon(R.mipmap.ic_menu_location);
                    searchMode = false;
                    loadingPopup.showAtLocation(rootFrame, Gravity.CENTER, 0, 0);
                    AppUtil.dataManager.pickMode = CycleType.LOCATE;
                    reverseGeocode(currentLatLng.latitude, currentLatLng.longitude);

                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchLayout.startAnimation(animShowSearch);
                    titleText.setText(getResources().getString(R.string.search_remind));
                    centerMarker.setVisibility(View.GONE);
                    item.setIcon(R.mipmap.ic_menu_search);
                    searchMode = true;
                    AppUtil.dataManager.pickMode = CycleType.SEARCH;
                }
                rootFrame.setPadding(0, 0, 0, 0);
                okButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                break;
        }
        // Clears every overlay after any menu item that gets past the intent check.
        baiduMap.clear();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Registered on locationClient in setListeners. Each fix is handed to handleLocation.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            handleLocation(location);
        }
    }

    // Runs callbacks posted through postTask on the main thread
    private static class UiHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            // The base class handles the message first, which does nothing here because
            // handleMessage is not overridden. A Callback carried in obj is then run.
            super.dispatchMessage(msg);

            if (msg.obj != null && msg.obj instanceof Callbacks.Callback) {
                ((Callbacks.Callback) msg.obj).run();
            }
        }
    }

    /**
     * Uses the project's start and end icons for a walking route drawn by RouteOverlay.
     */
    private class WalkingRouteOverlay extends RouteOverlay {

        public WalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {

            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        }

        @Override
        public BitmapDescriptor getEndMarker() {

            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }
    }

    /**
     * An immutable cluster item. Its title and snippet feed showInfoWindow when the marker is
     * tapped.
     */
    public class RemindMarker implements ClusterItem {

        private final LatLng position;
        private final String title;
        private final String snippet;

        public RemindMarker(LatLng position, String title, String snippet) {
            this.position = position;
            this.title = title;
            this.snippet = snippet;
        }

        @Override
        public LatLng getPosition() {
            return this.position;
        }

        public String getTitle() {
            return this.title;
        }

        public String getSnippet() {
            return this.snippet;
        }

        @Override
        public BitmapDescriptor getIcon() {

            // On each call, a plain View with the red pin as background is rendered to a new
            // bitmap.
            final View itemView = new View(RemindActivity.this);
            itemView.setBackgroundResource(R.drawable.ic_location_on_red_27dp);

            return BitmapDescriptorFactory.fromView(itemView);
        }
    }
}
