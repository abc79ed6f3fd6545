/*
 * Lets the user pick reminder places on a map and keeps them in the shared list
 * AppUtil.remindPoints. After the map loads, the location client starts under a loading popup with
 * a 10-second timeout. The first good fix centres the camera, reverse geocodes the spot, measures
 * and sorts the stored points, and shows them in a sliding panel. Each finished camera move in
 * pick mode reverse geocodes the centre into AppUtil.currentRemindPoint, which the add button puts
 * into the list as a clustered marker, while a full-screen search popup fills rows from suggestion
 * and city POI answers and keeps a search history in preferences. onCreate must call initViews,
 * then initMap, then bindListeners, because each uses objects the step before it builds.
 */
package com.oblanex.activity1;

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
import android.view.ViewGroup;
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
import com.oblanex.activity.BaseActivity;
import com.oblanex.activity.RemindSettingActivity;
import com.oblanex.activity.RouteLineActivity;
import com.oblanex.adapter.HistoryAdapter;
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
 * The activity is the listener for the keyword and city POI searches, the route planner, the
 * suggestion search and the point list's row actions. The nearby POI search has a listener of its
 * own, which passes its results to handlePoiResult.
 */
public class RemindActivity extends BaseActivity
        implements View.OnClickListener,
        OnGetPoiSearchResultListener,
        OnGetRoutePlanResultListener,
        OnGetSuggestionResultListener,
        RemindPointAdapter.ItemClickListener {

    /* Layouts */
    private LinearLayout logLayout;             // 点击定位图标显示详细地址信息布局
    private LinearLayout searchLayout;          // 地图搜索布局
    private LinearLayout locationLayout;        // 定位信息布局
    private LinearLayout popupSearchLayout;     // 搜索界面布局
    /**
     * Full-screen popup that serves as the wait indicator during locating and reverse geocoding. A
     * timer from startLocationTimeout acts only while this popup is still showing.
     */
    private PopupWindow loadingPopup;
    private FrameLayout mapFrame;
    /* Views */
    private Toolbar toolbar;                    // 状态条
    private Button locateMeButton;              // 定位自己
    private ImageView markerImage;              // 标记图标
    private TextView titleText;                 // 标题文本
    private Button okButton;                    // 确定按钮
    private Button addButton;                   // 增加按钮
    private TextView nameText;                  // 名字文本
    private TextView addressText;               // 地址文本
    private TextView distanceText;              // 距离文本
    private ImageView searchCancelButton;       // 搜索取消
    private ImageView searchConfirmButton;      // 搜索确定
    private TextView historyTitleView;          // 历史标题
    private TextView clearHistoryView;          // 清空历史记录
    private RecyclerView pointList;             // 记录列表
    private RecyclerView historyList;           // 历史记录列表
    private RecyclerView popupResultList;       // 弹出框结果列表
    private ImageView popupCancelButton;        // 清除搜索值
    private ImageView popupBackButton;          // 返回按钮
    private ProgressBar searchProgress;         // 进度条
    private EditText popupSearchEdit;

    private TextView loadingText;

    private Animation markerAnimation;          // 定位点动画

    /* Maps */
    private MapView mapView;                    // 地图View
    private BaiduMap baiduMap;                  // 地图
    private UiSettings uiSettings;
    private LocationClient locationClient;      // 定位客户端
    private GeoCoder geoCoder;                  // 经纬度、地址转换搜索
    private PoiSearch nearbyPoiSearch;          // 兴趣点检索
    private PoiSearch keywordPoiSearch;         // 关键词搜索
    private SuggestionSearch suggestionSearch;  // Suggestion建议搜索，根据有限的地址输入信息，返回完整的地名列表
    private RoutePlanSearch routePlanSearch;    // 规划线路
    /**
     * Set only when a walking route search returns exactly one line; onItemClick clears its
     * overlays when it is set.
     */
    private OverlayManager routeOverlay = null; // 用于显示一个路线结果

    /**
     * Gets the map's status-change and marker-click events in bindListeners, so moves and marker
     * taps reach the listeners set on it.
     */
    private ClusterManager<MarkerItem> clusterManager;  // 聚合点
    private OrientationListener compassHelper;      // 方向传感器
    /**
     * Last azimuth from the orientation callback, written into the location data at the next
     * successful fix.
     */
    private float direction;
    /**
     * Null until the first successful fix; distances to places are measured from it and it is the
     * start of a route.
     */
    private LatLng currentLatLng;
    /**
     * Zoom used whenever the camera is moved to a place: 17 by default, and 16 for the first
     * recentre after a nearby POI search has succeeded.
     */
    private int zoomLevel;
    /**
     * City of the first successful fix. The popup's city POI search waits for it, while suggestion
     * requests pass it even while it is still null.
     */
    private String cityName;
    private String currentCity;

    /* Searching */
    private boolean searchMode;
    /**
     * True until the first successful fix has been handled; that fix also sets up the point list
     * and the geocode of the start spot.
     */
    private boolean needFirstLocate;
    /**
     * Makes the next successful fix recentre the camera. The locate-me button and an empty nearby
     * POI result set it.
     */
    private boolean needLocate;
    /**
     * Marks a camera move that came from picking a row, so the next reverse geocode result shows
     * selectedPoint rather than the geocoded names, and then clears this flag.
     */
    private boolean fromListSelection;
    /**
     * Set when the popup text becomes non-empty; onGetPoiResult fills rows only while it is set,
     * and nothing in this class resets it.
     */
    private boolean searchingFlag;
    private PoiSearch cityPoiSearch = null;
    /**
     * Markers from nearby POI results. Each success adds to this list and nothing here clears it,
     * so markers from earlier searches are added again each time.
     */
    private List<MarkerItem> poiItems;

    /* SharedPreferences */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private List<String> historyItems;
    /**
     * Name from the first reverse geocode that did not come from a list pick; once set it is never
     * replaced.
     */
    private String firstSearchName;

    /* Slide up panel */
    private SlidingUpPanelLayout slidingPanel;
    /**
     * Read from the panel on each reverse geocode result, and used as the map frame's bottom
     * padding by the add and search buttons.
     */
    private int panelHeight;

    /* Handlers */
    private MessageHandler handler;


    /* Constants */
    private final int defaultZoom = 17;
    /**
     * Zoom range set on the map. The zoom buttons check against the same bounds.
     */
    private final int maxZoom = 21;
    private final int minZoom = 5;


    /* Searching result */
    private ArrayList<RemindPointData1> resultItems;
    /**
     * Full-screen search page, opened by tapping the search bar, by the back-to-popup button, or
     * by the back key while the bar holds text.
     */
    private PopupWindow popupWindowSearch;
    /**
     * Replaced by each suggestion answer; kept only until the next one.
     */
    private List<SuggestionResult.SuggestionInfo> suggestionList;
    private HistoryAdapter historyAdapter;
    private RemindPointAdapter pointAdapter;
    private SearchResultAdapter searchResultAdapter;

    /* Activities */
    private int itemCount;

    /**
     * Field initialisers run before this body, so zoomLevel takes defaultZoom's value of 17 here.
     */
    public RemindActivity() {
        searchMode = true;
        needFirstLocate = true;
        needLocate = true;
        fromListSelection = false;
        searchingFlag = false;
        direction = 0.0f;
        zoomLevel = defaultZoom;
        currentLatLng = null;
        firstSearchName = null;
        cityName = null;
    }

    /**
     * Builds the UI, then the map objects, then the listeners, and finally loads markers when the
     * intent has extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);

        // Creates baiduMap, uiSettings and clusterManager, which initMap uses next.
        initViews();
        // Creates locationClient, geoCoder, the nearby POI search and the orientation helper,
        // which bindListeners wires up.
        initMap();

        bindListeners();
        // Must come after initViews, because the markers go into clusterManager.
        handleIntent(getIntent());
    }

    /**
     * The location SDK calls this with each fix; all handling is in onLocationResult.
     */
    public class LocationReceiver implements BDLocationListener {

        /**
         * 接收异步返回的定位信息
         */
        @Override
        public void onReceiveLocation(BDLocation pos) {
            onLocationResult(pos);
        }
    }

    /**
     * Handles every fix. A good fix moves the location dot, recentres the camera when asked, and
     * updates the list distances; a bad fix only shows a toast.
     */
    private void onLocationResult(BDLocation pos) {
        // A fix with no city counts as failed. The loading popup is left for the timeout to close.
        if (pos == null || pos.getCity() == null) {
            ToastHelper.showToast(this, getString(R.string.location_false));
            return;
        }

        String errorInfo = null;
        boolean locateOk = true;

        // GPS, network and the three offline types count as success, and their messages are never
        // shown. Server, network and criteria errors, codes 501 to 700 and any other type count as
        // failure and show their message.
        if (pos.getLocType() == BDLocation.TypeGpsLocation) {
            errorInfo = getString(R.string.gps_location_success);
        } else if (pos.getLocType() == BDLocation.TypeNetWorkLocation) {
            errorInfo = getString(R.string.network_location_success);
        } else if (pos.getLocType() == BDLocation.TypeOffLineLocationNetworkFail) {
            errorInfo = getString(R.string.network_dis_fail);
        } else if (pos.getLocType() == BDLocation.TypeOffLineLocation) {
            errorInfo = getString(R.string.offline_location);
        } else if (pos.getLocType() == BDLocation.TypeOffLineLocationFail) {
            errorInfo = getString(R.string.offline_location_fail);
        } else if (pos.getLocType() == BDLocation.TypeServerError) {
            errorInfo = getString(R.string.server_location_fail);
            locateOk = false;
        } else if (pos.getLocType() == BDLocation.TypeNetWorkException) {
            errorInfo = getString(R.string.network_not_good);
            locateOk = false;
        } else if (pos.getLocType() == BDLocation.TypeCriteriaException) {
            errorInfo = getString(R.string.check_network_gps_permission);
            locateOk = false;
        } else if (pos.getLocType() >= 501
                && pos.getLocType() <= 700) {
            errorInfo = getString(R.string.key_check_fail);
            locateOk = false;
        } else {
            errorInfo = getString(R.string.check_network_gps_permission);
            locateOk = false;
        }

        if (locateOk) {
            // 设置当前城市和经纬度，距离的计算使用该经纬度
            currentCity = pos.getCity();
            // Location dot data: the fix position, accuracy 0, and the last compass azimuth as its
            // heading.
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(direction)
                    .latitude(pos.getLatitude())
                    .longitude(pos.getLongitude())
                    .build();

            baiduMap.setMyLocationData(data);
            currentLatLng = new LatLng(pos.getLatitude(), pos.getLongitude());

            // The camera recentres only on the first fix or after needLocate was set; other fixes
            // keep the user's view.
            if (needFirstLocate || needLocate) {
                MapStatus.Builder builder = new MapStatus.Builder();

                // 兴趣点搜索之后缩放到16级别，否则17级别
                if (poiSearchDone) {
                    zoomLevel = 16;
                } else {
                    zoomLevel = defaultZoom;
                }

                // 第一次定位需要设置定位的图标，和根据定位点进行反地址编码
                if (needFirstLocate) {

                    // Applies the location options again with a span of 0, the same value initMap
                    // uses.
                    setLocationScanSpan(0);

                    // The location-wait popup closes and then reopens with the geocode message,
                    // under a new 10-second timeout, until the geocode result dismisses it.
                    loadingPopup.dismiss();
                    cityName = pos.getCity();

                    // 触发反地址编码，获取当前城市，地名，地址信息
                    reverseGeocode(pos.getLatitude(), pos.getLongitude());

                    // 显示加载指示框
                    loadingPopup.showAtLocation(mapFrame, Gravity.CENTER, 0, 0);
                    loadingText.setText(getString(R.string.wait_map_geo_reverse));

                    // 10秒后超时定时器
                    startLocationTimeout();

                    // 如果携带了地点列表数据，予以显示
                    if (getIntent().getExtras() != null) {
                        // 显示数据
                        pointAdapter = new RemindPointAdapter(this,
                                R.layout.item_location_info_recyclerview,
                                AppUtil.remindPoints);

                        // 计算各提醒点与当前位置的距离并排序
                        List<RemindPointData1> items = AppUtil.remindPoints;

                        // The cast needs AppUtil.remindPoints to be a non-null ArrayList.
                        // Distances are cut to whole metres, so 1234.9 m becomes 1234, and the
                        // sort then orders the list by RemindPointData1's own compareTo.
                        ArrayList<RemindPointData1> points = (ArrayList<RemindPointData1>) items;

                        // Starting value of the counter that the add button caps at 8.
                        itemCount = points.size();

                        for (int i = 0; i < points.size(); i++) {
                            LatLng latLng = new LatLng(
                                    points.get(i).getLatitude(),
                                    points.get(i).getLongitude());

                            int distance = (int) DistanceUtil.getDistance(
                                    latLng, currentLatLng);

                            points.get(i).setDistance(distance);

                        }

                        Collections.sort(points);

                        pointList.setAdapter(pointAdapter);
                        pointAdapter.setItems(items);
                        pointAdapter.notifyDataSetChanged();

                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        okButton.setVisibility(View.VISIBLE);
                        // Bottom padding of the panel height keeps the frame's content above the
                        // collapsed panel.
                        mapFrame.setPadding(0, 0, 0, slidingPanel.getPanelHeight());


                    }
                }
                // The camera jumps straight to the fix, and the animation to the same status
                // follows.
                builder.target(currentLatLng).zoom(zoomLevel);
                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(builder.build());
                baiduMap.setMapStatus(msu);
                baiduMap.animateMapStatus(msu);

                // Clearing both flags means later fixes only move the dot and refresh distances.
                needFirstLocate = false;
                needLocate = false;
                poiSearchDone = false;

                // 已有地点列表数据时，显示记录地点的操作按钮
                if (AppUtil.remindPoints != null && AppUtil.remindPoints.size() != 0) {

                    itemCount = AppUtil.remindPoints.size();

                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    okButton.setVisibility(View.VISIBLE);
                    mapFrame.setPadding(0, 0, 0, slidingPanel.getPanelHeight());
                }

            }

            // Both paths above leave needLocate false, so each good fix refreshes distances here.
            // The refresh is skipped while a row's swipe menu is open, and unlike the first fix it
            // does not re-sort.
            if (!needLocate) {
                if (pointAdapter == null || !pointAdapter.isMenuOpen()) {
                    if (pointAdapter == null) {
                        pointAdapter = new RemindPointAdapter(this,
                                R.layout.item_location_info_recyclerview,
                                AppUtil.remindPoints);
                    }

                    // Needs a non-null ArrayList; each distance is measured again from the new fix
                    // and cut to an int.
                    ArrayList<RemindPointData1> items = (ArrayList<RemindPointData1>) AppUtil.remindPoints;

                    for (int i = 0; i < items.size(); i++) {
                        LatLng latLng = new LatLng(items.get(i).getLatitude(), items.get(i).getLongitude());

                        int distance = (int) DistanceUtil.getDistance(
                                latLng, currentLatLng);

                        items.get(i).setDistance(distance);

                    }

                    pointList.setAdapter(pointAdapter);
                    pointAdapter.setItems(items);
                    pointAdapter.notifyDataSetChanged();
                }
            }

        } else {
            ToastHelper.showToast(this, errorInfo);
        }
    }

    /**
     * Posts a Callback to the main-thread handler. Its run() runs on the UI thread after the
     * message is dispatched.
     */
    private void postTask(final Callbacks.Callback task) {
        // Message.obtain takes a message from the pool; MessageHandler.dispatchMessage runs the
        // Callback stored in obj.
        Message msg = Message.obtain();
        msg.obj = task;
        handler.sendMessage(msg);
    }

    /**
     * History is one comma-joined string under the key "history", newest first. The literal
     * "history" is the default, used when nothing is stored. An earlier copy of the key is removed
     * before the key is prepended, as a whole entry only. For example, "b,a," with key "a" becomes
     * "a,b,,". The empty entries are skipped by loadHistory.
     */
    private void saveSearchHistory(String key) {
        String history = prefs.getString("history", "history");
        if (history.equals("history")) {
            prefsEditor.putString("history", key + ",");
        } else {
            String entries[] = history.split(",");
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].equals(key)) {
                    // The leading comma lets the first entry match too; the 1-character substring
                    // then drops it again.
                    history = ("," + history).replace("," + key + ",", ",,").substring(1);
                }
            }
            prefsEditor.putString("history", key + "," + history);
        }
        // commit writes synchronously, so the reload below reads the new string.
        prefsEditor.commit();
        historyAdapter.setItems(loadHistory());
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Made on the UI thread with no Looper argument, so it runs on the main looper. Messages whose
     * obj is a Callback have that Callback run after normal dispatch.
     */
    private static class MessageHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            // Normal dispatch runs first, so Runnables sent with postDelayed still run through the
            // message's own callback.
            super.dispatchMessage(msg);
            if (null != msg.obj && msg.obj instanceof Callbacks.Callback) {
                ((Callbacks.Callback) msg.obj).run();
            }
        }
    }

    /**
     * Only a launch with extras loads markers, and then AppUtil.remindPoints must not be null.
     */
    private void handleIntent(Intent intent) {
        // 连接进来的不同Activity数据
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        loadRemindPointMarkers();
    }

    private void initViews() {
        // 获取sharedPreferences对象
        prefs = this.getSharedPreferences("searchHistory", MODE_APPEND);

        prefsEditor = prefs.edit();

        mapView = (MapView) findViewById(R.id.id_remind_map);

        // The map's own zoom controls are hidden; zoomInButton and zoomOutButton take their place.
        mapView.showZoomControls(false);

        baiduMap = mapView.getMap();
        uiSettings = baiduMap.getUiSettings();

        // Default settings
        LatLng ll = new LatLng(30.663791, 104.072810);
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(15.0f).build());
        baiduMap.setMapStatus(msu);

        // Must exist before initMap, which clears it, and before bindListeners registers it with
        // the map.
        clusterManager = new ClusterManager<>(this, baiduMap);

        // 放大缩小的按钮
        zoomInButton = (ImageButton) findViewById(R.id.id_remind_map_zoomin);
        zoomOutButton = (ImageButton) findViewById(R.id.id_remind_map_zoomout);


        backToPopButton = (ImageView) findViewById(R.id.image_back_to_pop);

        toolbar = (Toolbar) findViewById(R.id.id_remind_toolbar);

        // The hidden toolbar is still the action bar, and its navigation click finishes the
        // activity.
        toolbar.setVisibility(View.GONE);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mapFrame = (FrameLayout) findViewById(R.id.id_remind_framelayout);

        logLayout = (LinearLayout) findViewById(R.id.log_linear);
        logLayout.setVisibility(View.GONE);

        titleText = (TextView) findViewById(R.id.id_toolbar_title);

        // This title, like the search layout and marker states set here, is overridden at the end
        // of this method, which starts in pick-on-map mode.
        titleText.setText(getResources().getString(R.string.search_remind));

        /* 构造线路规划 */
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);

        /* 构造搜索建议 */
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);

        /* 构造POI检索 */
        keywordPoiSearch = PoiSearch.newInstance();
        keywordPoiSearch.setOnGetPoiSearchResultListener(this);

        // Used for the popup's city search; its answers arrive in this activity's onGetPoiResult.
        cityPoiSearch = PoiSearch.newInstance();
        cityPoiSearch.setOnGetPoiSearchResultListener(this);

        searchLayout = (LinearLayout) findViewById(R.id.linear_search);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchCancelButton = (ImageView) findViewById(R.id.img_search_cancel);
        searchConfirmButton = (ImageView) findViewById(R.id.img_search_search_sure);
        backKeyButton = (ImageView) findViewById(R.id.image_back_key);
        searchBarEdit = (EditText) findViewById(R.id.edit_bar);

        locationLayout = (LinearLayout) findViewById(R.id.location_linear);
        locateMeButton = (Button) findViewById(R.id.id_remind_location_me);
        refreshButton = (Button) findViewById(R.id.btn_refreshe);

        markerImage = (ImageView) findViewById(R.id.id_remind_marker);
        markerImage.setVisibility(View.GONE); // 默认显示搜索框，所以隐藏标记图标

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.id_remind_sliding_layout);
        slidingPanel.setScrollableViewHelper(new ScrollOffsetHelper());
        // The panel stays hidden until points exist or one is added.
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);



        okButton = (Button) findViewById(R.id.id_remind_btn_ok);
        okButton.setVisibility(View.GONE);

        addButton = (Button) findViewById(R.id.id_remind_add);

        nameText = (TextView) findViewById(R.id.id_remind_name);
        addressText = (TextView) findViewById(R.id.id_remind_address);
        distanceText = (TextView) findViewById(R.id.distance);

        // 结果显示
        pointList = (RecyclerView) findViewById(R.id.id_remind_list);

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        pointList.setLayoutManager(linearLayoutManager);
        pointList.addItemDecoration(new ItemSpacingDecoration(0));
        pointList.setItemAnimator(new DefaultItemAnimator());
        // Fixed size lets the list skip a relayout on each change to its items.
        pointList.setHasFixedSize(true);


        // Loading popup covers the whole screen with a transparent background; only its text
        // changes between uses.
        View loadingView = LayoutInflater.from(this).inflate(R.layout.popupwindow_loading, null);
        loadingText = (TextView) loadingView.findViewById(R.id.id_popwindow_text);
        loadingPopup = new PopupWindow(
                loadingView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loadingPopup.setFocusable(true);
        loadingPopup.setTouchable(true);
        loadingPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Builds the search popup, creates historyItems and resultItems, and loads the first
        // history.
        initSearchPopup();

        // 默认显示地点提醒
        titleText.setText(getResources().getString(R.string.location_remind));
        searchLayout.setVisibility(View.GONE);
        markerImage.setVisibility(View.VISIBLE);
        searchMode = false;
    }

    /**
     * Rebuilds historyItems from the stored string and returns that same list object each time.
     * The stored default "history" means nothing has been saved.
     */
    private List<String> loadHistory() {
        historyItems.clear();
        String history = prefs.getString("history", "history");
        if (history.equals("history")) {
            return historyItems;
        } else {
            // split drops trailing empty strings, so "a,,b," gives ["a", "", "b"], and a and b are
            // kept.
            String entries[] = history.split(",");
            history = "";
            for (int i = 0; i < entries.length; i++) {
                // i < 10 limits the index, not the count kept, so empty entries among the first
                // ten still use up slots.
                if (!entries[i].equals(",") && !entries[i].equals("") && i < 10) {
                    historyItems.add(entries[i]);
                    history = entries[i] + ",";
                }
            }
            prefsEditor.putString("history", history);
            return historyItems;
        }
    }

    /**
     * Confirming stores "", which loadHistory splits into one empty entry and skips, so the list
     * becomes empty.
     */
    private void showClearHistoryDialog() {
        android.support.v7.app.AlertDialog.Builder
                builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("您确定要删除历史记录吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
     * Listeners for the full-screen search popup's text field. Each change to a non-empty text
     * asks for suggestions and starts a city POI search; the answers arrive in
     * onGetSuggestionResult and then onGetPoiResult.
     */
    private void bindSearchPopupListeners() {
        popupSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text hides the history and clears old rows until answers arrive; empty
                // text shows the history again and drops any list pick.
                if (!"".equals(popupSearchEdit.getText().toString())) {
                    searchingFlag = true;
                    searchProgress.setVisibility(View.VISIBLE);
                    historyTitleView.setVisibility(View.GONE);
                    clearHistoryView.setVisibility(View.GONE);
                    historyList.setVisibility(View.GONE);
                    resultItems.clear();
                    searchResultAdapter.notifyDataSetChanged();
                } else {
                    fromListSelection = false;
                    searchProgress.setVisibility(View.GONE);
                    historyTitleView.setVisibility(View.VISIBLE);
                    clearHistoryView.setVisibility(View.VISIBLE);
                    resultItems.clear();
                    searchResultAdapter.notifyDataSetChanged();
                    historyList.setVisibility(View.VISIBLE);
                    historyAdapter.setItems(loadHistory());
                    historyAdapter.notifyDataSetChanged();
                }
                // The cancel button is hidden while typing; the suggestion and POI answers show it
                // again.
                popupCancelButton.setVisibility(View.GONE);
                if (s.length() > 0) {
                    // Suggestions are requested even while cityName is still null.
                    suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(cityName));
                }
                // Poi搜索范围: the city of the first fix, so the search waits for one.
                if (s.length() > 0 && cityName != null) {
                    PoiCitySearchOption opt = new PoiCitySearchOption()
                            .city(cityName)
                            .keyword(s.toString())
                            .pageCapacity(pageCapacity);

                    // The result goes to this activity's onGetPoiResult, because cityPoiSearch
                    // was registered with this as listener.
                    cityPoiSearch.searchInCity(opt);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        popupSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!"".equals(popupSearchEdit.getText().toString()) && popupCancelButton.getVisibility() == View.GONE) {
                        popupCancelButton.setVisibility(View.VISIBLE);
                    }
                }
                // Losing focus hides the cancel button and, if a keyboard seems open, the
                // keyboard.
                if (!hasFocus) {
                    popupCancelButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        popupSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Enter only hides the keyboard and drops focus, because the text watcher
                // has already searched.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 得到InputMethodManager的实例，隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    if (popupCancelButton.getVisibility() == View.VISIBLE) {
                        popupCancelButton.setVisibility(View.GONE);
                    }
                    popupSearchEdit.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Needs baiduMap, uiSettings and clusterManager from initViews.
     */
    private void initMap() {
        // Must exist before startLocationTimeout and postTask are used.
        handler = new MessageHandler();

        // 缩放级别范围
        baiduMap.setMaxAndMinZoomLevel(maxZoom, minZoom);
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);

        // 定位图层显示方式
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));

        locationClient = new LocationClient(getApplicationContext());
        // The options are set here, before the client starts in onMapLoaded.
        setLocationScanSpan(0);

        /* 构造地图反GEO探测器 */
        geoCoder = GeoCoder.newInstance();

        /* 兴趣点检索 */
        nearbyPoiSearch = PoiSearch.newInstance();

        /* 方向传感器实例化 */
        compassHelper = new OrientationListener(getApplicationContext());

        // Compass, tilt and rotation are turned off, so only panning and pinch zoom remain.
        uiSettings.setCompassEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);

        markerAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_maker);

        // 清空地图数据
        baiduMap.clear();
        clusterManager.clearItems();

        // Created once here; handlePoiResult also creates it again if it is found null.
        if (poiItems == null) {
            poiItems = new ArrayList<MarkerItem>();
        }
    }

    /**
     * Registers the map, location, search and button listeners. The refresh button calls it again,
     * which registers every listener once more.
     */
    private void bindListeners() {
        // 导航条
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        toolbar.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        backToPopButton.setOnClickListener(this);
        searchBarEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(searchBarEdit.getText().toString())) {
                    backKeyButton.setVisibility(View.VISIBLE);
                    backToPopButton.setVisibility(View.GONE);
                } else {
                    backToPopButton.setVisibility(View.VISIBLE);
                    backKeyButton.setVisibility(View.GONE);
                }
            }
        });

        // Without a network only the toolbar, refresh, back and bar listeners are set, and the
        // refresh button stays visible to finish the setup later.
        if (!AppUtil.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, getString(R.string.no_network));
        } else {
            toolbar.setOnClickListener(this);
            refreshButton.setVisibility(View.GONE);
            if (!ToastHelper.isGpsEnabled(this)) {
                ToastHelper.showToast(this, getString(R.string.unopen_gps));
            }
            // Fixes reach onLocationResult through this receiver; they start only after
            // locationClient.start().
            locationClient.registerLocationListener(new LocationReceiver());
            // The cluster manager gets status and marker events first and passes them to the
            // listeners set on it below.
            baiduMap.setOnMapStatusChangeListener(clusterManager);
            baiduMap.setOnMarkerClickListener(clusterManager);

            ////////////////Zoom//////////////
            zoomInButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // At or above the map's maximum zoom, the current level is shown as a number
                    // in a toast.
                    if (zoomLevel >= baiduMap.getMaxZoomLevel()) {
                        ToastHelper.showToast(RemindActivity.this, "" + zoomLevel);
                    }
                    // At or above maxZoom, the zoom stops and only the max-zoom message shows.
                    if (baiduMap.getMapStatus().zoom < maxZoom) {
                        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                    } else {
                        ToastHelper
                                .showToast(RemindActivity.this, getString(R.string.enlarge_to_max));
                    }
                }
            });

            zoomOutButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // At or below minZoom, the zoom stops and only the min-zoom message shows.
                    if (baiduMap.getMapStatus().zoom > minZoom) {
                        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                    } else {
                        ToastHelper.showToast(RemindActivity.this, getString(R.string.zoom_to_min));
                    }
                }
            });
            ////////////////Zoom//////////////


            clusterManager.setMapStatusListener(new ClusterManager.MapStatusListener() {

                @Override
                public void onMapStatusChangeStart(MapStatus status) {

                    // Any open info window closes as soon as the map starts moving.
                    baiduMap.hideInfoWindow();

                }

                @Override
                public void onMapStatusChange(MapStatus status) {

                }

                @Override
                public void onMapStatusChangeFinish(MapStatus status) {

                    // 如果 RemindPointList 未收起且有数据，就收起它
                    if (!(SlidingUpPanelLayout.PanelState.COLLAPSED == slidingPanel
                            .getPanelState())) {
                        if (pointAdapter != null && pointAdapter.getItemCount() != 0) {
                            slidingPanel
                                    .setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        }
                    }

                    // 如果是定位模式，就进行反编码
                    if (!searchMode) {
                        // 重新进行反编码
                        reverseGeocode(status.target.latitude, status.target.longitude);
                    }

                    // 显示加载指示框
                    loadingPopup.showAtLocation(mapFrame, Gravity.CENTER, 0, 0);
                    loadingText.setText(getString(R.string.wait_map_geo_reverse));
                    startLocationTimeout();

                }
            });

            clusterManager.setOnClusterClickListener(new ClusterManager.ClusterClickListener<MarkerItem>() {
                @Override
                public boolean onClusterClick(Cluster<MarkerItem> cluster) {
                    return false;
                }
            });

            clusterManager.setOnClusterItemClickListener(new ClusterManager.ClusterItemClickListener<MarkerItem>() {
                @Override
                public boolean onClusterItemClick(MarkerItem item) {
                    // A marker tap centres the camera on it at zoomLevel.
                    moveToPoint(item.getPosition(), item.getTitle(), item.getSnippet());
                    return false;
                }
            });

            // 地图载入成功之后开始定位
            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    locationClient.start();
                    // 显示提示信息
                    loadingPopup.showAtLocation(mapFrame, Gravity.CENTER, 0, 0);
                    loadingText.setText(getString(R.string.location_wait));
                    // 10秒后如果没有收到定位信息，就判定为超时
                    startLocationTimeout();
                }
            });

            compassHelper.setCallback(new OrientationListener.OrientationCallback() {

                @Override
                public void onAzimuthChanged(float azimuth) {
                    // Kept for the next fix, which puts it into the location data.
                    direction = azimuth;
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

            nearbyPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult poiResult) {
                    // Results are handled on the UI thread through postTask.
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
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // On failure only a toast is shown; the popup is left to the timeout.
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        ToastHelper.showToast(RemindActivity.this, getString(R.string.no_reslt));
                        return;
                    }

                    // 隐藏指示框

                    loadingPopup.dismiss();

                    // 获取result的相关数据
                    double latitude = result.getLocation().latitude;
                    double longitude = result.getLocation().longitude;
                    String name = null, address = null;
                    double distance;
                    // With no POI list, the formatted address is used as both name and address;
                    // otherwise the first POI is used.
                    if (result.getPoiList() == null || result.getPoiList().isEmpty()) {
                        name = result.getAddress();
                        address = result.getAddress();
                    } else {
                        name = result.getPoiList().get(0).name;
                        address = result.getPoiList().get(0).address;
                    }
                    // Before the first fix there is no position to measure from.
                    distance = currentLatLng == null ? 0 : DistanceUtil.getDistance(new LatLng(latitude, longitude), currentLatLng);
                    // The distance is in metres as a double and is formatted by ToastHelper.
                    String distanceString = ToastHelper.formatDistance(RemindActivity.this, distance);

                    // Without both strings nothing is shown and currentRemindPoint stays as it
                    // was.
                    if (name == null || address == null) {
                        return;
                    }

                    // 隐藏提示框
                    if (loadingPopup.isShowing()) {
                        loadingPopup.dismiss();
                    }

                    /* BottomSheet的状态 */
                    markerImage.startAnimation(markerAnimation);
                    if (logLayout.getVisibility() == View.GONE) {
                        logLayout.setVisibility(View.VISIBLE);
                    }

                    // 获取BottomSheet的高度
                    panelHeight = slidingPanel.getPanelHeight();

                    if (locationLayout.getVisibility() == View.GONE) {
                        locationLayout.setVisibility(View.VISIBLE);
                    }

                    // A row pick shows the stored name, address and distance of selectedPoint
                    // instead of the geocode, and the flag is cleared.
                    if (fromListSelection) { // 如果是从List选出的，显示选中地点的信息
                        fromListSelection = false;
                        nameText.setText(selectedPoint.getPlaceName());
                        addressText.setText(selectedPoint.getPlaceAddress());
                        distanceText.setText(ToastHelper.formatDistance(RemindActivity.this, selectedPoint.getDistance()));
                        name = selectedPoint.getPlaceName();
                        address = selectedPoint.getPlaceAddress();
                        distance = selectedPoint.getDistance();
                    } else {
                        if (firstSearchName == null) {
                            // 设置名称
                            firstSearchName = name;
                        }
                        nameText.setText(name);
                        addressText.setText(address);
                        // An empty or one-space address shows the name in its place.
                        if (address.isEmpty() || address.equals(" ")) {
                            addressText.setText(name);
                        }
                        distanceText.setText(distanceString);

                    }

                    // The shared list and adapter are created on the first result if no launch
                    // data made them.
                    if (pointAdapter == null) {
                        if (AppUtil.remindPoints == null) {
                            AppUtil.remindPoints = new ArrayList<>();
                        }

                        pointAdapter = new RemindPointAdapter(
                                RemindActivity.this,
                                R.layout.item_location_info_recyclerview,
                                AppUtil.remindPoints);
                    }

                    // A new object each time, so a point already in the list is not changed by
                    // later geocodes.
                    AppUtil.currentRemindPoint = new RemindPointData1();
                    AppUtil.currentRemindPoint.setLatitude(latitude);
                    AppUtil.currentRemindPoint.setLongitude(longitude);
                    AppUtil.currentRemindPoint.setPlaceName(name);
                    AppUtil.currentRemindPoint.setPlaceAddress(address);
                    if (address.isEmpty() || address.equals(" ")) {
                        AppUtil.currentRemindPoint.setPlaceAddress(name);
                    }

                    // Cut to whole metres, like the other stored distances.
                    AppUtil.currentRemindPoint.setDistance((int) distance);

                }
            });

            locateMeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    App.getInstance().getStat()
                            .addEvent("UI.Click.RemindActivity.request_location");
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // Animates to the last fix; needLocate makes the next fix recentre the camera
                    // too.
                    builder.target(currentLatLng).zoom(zoomLevel);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                    needLocate = true;
                }
            });


            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    App.getInstance().getStat()
                            .addEvent("UI.Click.RemindActivity.save_record_infor");

                    // 定位提醒时地点列表没有提醒点，就无法保存
                    if (AppUtil.recordNoticeData.getRecordDataType() == CycleType.LOCATION_REMIND &&
                            (AppUtil.remindPoints == null || AppUtil.remindPoints.isEmpty())) {

                        ToastHelper.showToast(RemindActivity.this, getString(R.string.msg_not_has_data));

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(RemindActivity.this,
                                RemindSettingActivity.class);
                        startActivity(intent);
                    }
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    App.getInstance().getStat()
                            .addEvent("UI.Click.RemindActivity.add_remind_point");

                    // The first add, or an add with the panel not collapsed, shows the panel, the
                    // save button and the bottom padding.
                    if (okButton.getVisibility() == View.GONE || !(SlidingUpPanelLayout.PanelState.COLLAPSED == slidingPanel.getPanelState())) {
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        okButton.setVisibility(View.VISIBLE);
                        mapFrame.setPadding(0, 0, 0, panelHeight);
                    }

                    boolean sameItem = false;

                    for (int i = 0; i < AppUtil.remindPoints.size(); i++) {
                        // Duplicates are found by RemindPointData1.Equals under the record's type;
                        // a match shows a toast and adds nothing.
                        if (AppUtil.remindPoints.get(i).Equals(AppUtil.currentRemindPoint, AppUtil.recordNoticeData.getRecordDataType())) {
                            sameItem = true;
                            break;
                        }
                    }

                    if (sameItem) {
                        ToastHelper.showToast(RemindActivity.this, getString(R.string.msg_has_data));
                    } else if (itemCount >= 8) {
                        ToastHelper.showToast(RemindActivity.this, getString(R.string.maxItemNum));
                    } else {
                        itemCount++;
                        ToastHelper.showToast(RemindActivity.this, String.format(getString(R.string.fairishNum), 8 - itemCount));

                        ArrayList<RemindPointData1> items = (ArrayList<RemindPointData1>) AppUtil.remindPoints;

                        // While AppUtil.isNewRecord is false, the point takes the record's uuid.
                        if (!AppUtil.isNewRecord)
                            AppUtil.currentRemindPoint.setUuid(AppUtil.recordNoticeData.getUuid());

                        // Newest point first, at index 0.
                        items.add(0, AppUtil.currentRemindPoint);

                        // A marker is added and reclustered for the new point only.
                        addPointMarker(AppUtil.currentRemindPoint.getLatitude(),
                                AppUtil.currentRemindPoint.getLongitude(),
                                AppUtil.currentRemindPoint.getPlaceName(),
                                AppUtil.currentRemindPoint.getPlaceAddress());

                        pointList.setAdapter(pointAdapter);
                        pointAdapter.setItems(items);
                        pointAdapter.notifyDataSetChanged();

                        // Finds the nearest point and copies its name, address and distance into
                        // the record. The strict > keeps the earlier of equal distances, so [300,
                        // 120, 120] picks index 1.
                        int distance = items.get(0).getDistance();

                        AppUtil.recordNoticeData.setPlaceName(items.get(0).getPlaceName());
                        AppUtil.recordNoticeData.setPlaceAddress(items.get(0).getPlaceAddress());
                        AppUtil.recordNoticeData.setNearDistance(distance);

                        // 记录距离最近的提醒点
                        for (int i = 1; i < items.size(); i++) {

                            if (distance > items.get(i).getDistance()) {

                                distance = items.get(i).getDistance();
                                AppUtil.recordNoticeData.setPlaceName(items.get(i).getPlaceName());
                                AppUtil.recordNoticeData.setPlaceAddress(items.get(i).getPlaceAddress());
                                AppUtil.recordNoticeData.setNearDistance(distance);
                            }

                        }
                    }
                }
            });

            bindSearchBoxListeners();

            // 触摸上拉面板时，收起列表项已打开的菜单
            slidingPanel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // Any touch on the panel closes an open row menu and is not consumed.
                    if (pointAdapter != null && pointAdapter.isMenuOpen()) {
                        pointAdapter.closeMenu();
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Each call posts its own 10,000 ms task, and none is cancelled. A task acts only if the
     * loading popup is still showing when it runs; it then stops the client and shows a failure
     * toast, plus a no-network toast when offline.
     */
    private void startLocationTimeout() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 隐藏指示框
                if (loadingPopup.isShowing()) {
                    loadingPopup.dismiss();
                    locationClient.stop();
                    // 定位超时，请打开网络、GPS重试
                    if (!AppUtil.isNetworkAvailable(RemindActivity.this)) {
                        ToastHelper.showToast(RemindActivity.this,
                                getString(R.string.no_network));
                    }
                    if (locationClient.isStarted()) {
                        locationClient.stop();
                    }
                    ToastHelper.showToast(RemindActivity.this,
                            getString(R.string.location_false));
                }
            }
        }, 10000);
    }

    /**
     * Listeners for the search-mode text field and its cancel and confirm icons.
     */
    private void bindSearchBoxListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The cancel and confirm icons show only while the field has text.
                if (!"".equals(searchEdit.getText().toString())) {
                    searchCancelButton.setVisibility(View.VISIBLE);
                    searchConfirmButton.setVisibility(View.VISIBLE);
                } else {
                    searchCancelButton.setVisibility(View.GONE);
                    searchConfirmButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!"".equals(searchEdit.getText().toString())
                            && searchCancelButton.getVisibility() == View.GONE) {
                        searchCancelButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Done or Enter hides the keyboard, clears the map's overlays, resets pageIndex and opens
        // the settings screen.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 得到InputMethodManager的实例，隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    if (searchCancelButton.getVisibility() == View.VISIBLE) {
                        searchCancelButton.setVisibility(View.GONE);
                    }
                    searchEdit.clearFocus();
                    baiduMap.clear();
                    pageIndex = 0;
                    Intent intent = new Intent();
                    intent.setClass(RemindActivity.this, RemindSettingActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        searchCancelButton.setOnClickListener(this);
        searchConfirmButton.setOnClickListener(this);
        backKeyButton.setOnClickListener(this);
        searchBarEdit.setOnClickListener(this);
    }

    /**
     * hideSoftInputFromWindow only ever hides, so a navigation bar's gap taken for a keyboard opens
     * nothing.
     */
    private void hideKeyboard() {
        if (isKeyboardVisible()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Any gap between the decor view's height and the visible frame's bottom counts as a keyboard:
     * height 1920 with bottom 1200 leaves 720, so this returns true.
     */
    private boolean isKeyboardVisible() {
        int height = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return (height - rect.bottom) != 0;
    }

    /**
     * Asynchronous; the answer comes to the GeoCoder listener set in bindListeners.
     */
    public void reverseGeocode(double latitude, double longitude) {
        LatLng ll = new LatLng(latitude, longitude);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
    }

    /**
     * Adds one marker and reclusters straight away.
     */
    public void addPointMarker(double latitude, double longitude, String name, String address) {
        LatLng point = new LatLng(latitude, longitude);
        clusterManager.addItem(new MarkerItem(point, name, address));
        clusterManager.cluster();
    }

    /**
     * Only walking results are handled; the other route callbacks do nothing.
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * Results of the popup's city keyword search. They replace the rows of the popup list.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        searchProgress.setVisibility(View.GONE);
        popupCancelButton.setVisibility(View.VISIBLE);

        // An answer that arrives after the text was cleared only empties the rows.
        if (result == null || popupSearchEdit.getText().toString().equals("")) {
            resultItems.clear();
            searchResultAdapter.notifyDataSetChanged();
            return;
        }
        if (resultItems == null) {
            resultItems = new ArrayList<>();
        }
        if (suggestionList == null) {
            suggestionList = new ArrayList<>();
        }
        // 清空结果
        resultItems.clear();

        List<PoiInfo> allPoi = result.getAllPoi();

        // Only POIs with a location become rows, each with its distance cut to whole metres.
        if (allPoi != null && searchingFlag) {
            for (int i = 0; i < allPoi.size(); i++) {
                PoiInfo poiInfo = allPoi.get(i);
                RemindPointData1 resultPoint = new RemindPointData1();
                resultPoint.setPlaceName(poiInfo.name);
                resultPoint.setPlaceAddress(poiInfo.address);
                LatLng location = poiInfo.location;
                if (location != null) {
                    resultPoint.setLatitude(location.latitude);
                    resultPoint.setLongitude(location.longitude);
                    // 计算与当前位置的距离
                    resultPoint.setDistance((int) DistanceUtil.getDistance(
                            location, currentLatLng));
                    resultItems.add(resultPoint);
                }
            }
        }

        // The adapter gets the current text as the keyword for the rows.
        searchResultAdapter.setKeyword(popupSearchEdit.getText().toString());
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        searchProgress.setVisibility(View.GONE);
        popupCancelButton.setVisibility(View.VISIBLE);
        if (result == null) {
            resultItems.clear();
            searchResultAdapter.notifyDataSetChanged();
            return;
        }
        if (resultItems == null) {
            resultItems = new ArrayList<RemindPointData1>();
        }
        if (suggestionList == null) {
            suggestionList = new ArrayList<SuggestionResult.SuggestionInfo>();
        }

        resultItems.clear();
        suggestionList.clear();
        // The stored list is replaced by the answer's own list.
        suggestionList = result.getAllSuggestions();

        for (int i = 0; i < suggestionList.size(); i++) {
            RemindPointData1 resultPoint = new RemindPointData1();
            resultPoint.setPlaceName(suggestionList.get(i).key);
            resultPoint.setPlaceAddress(suggestionList.get(i).district);
            LatLng location = suggestionList.get(i).pt;
            // Suggestions without a point are left out; those with one get a distance only once
            // there has been a fix.
            if (location != null) {
                resultPoint.setLatitude(location.latitude);
                resultPoint.setLongitude(location.longitude);
                // 计算与当前位置的距离; before the first fix there is none to measure from.
                if (currentLatLng != null) {
                    resultPoint.setDistance((int) DistanceUtil.getDistance(
                            location, currentLatLng));
                }
                resultItems.add(resultPoint);
            }
        }

        searchResultAdapter.setKeyword(popupSearchEdit.getText().toString());
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
        // A route is drawn only for a successful result with exactly one line.
        if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
                && result.error == SearchResult.ERRORNO.NO_ERROR
                && result.getRouteLines().size() <= 1) {
            if (result.getRouteLines().size() == 1) {
                // 直接显示
                RouteOverlay overlay = new WalkingOverlay(baiduMap);
                // The overlay becomes the marker-click listener, in place of clusterManager.
                baiduMap.setOnMarkerClickListener(overlay);
                routeOverlay = overlay;
                overlay.setRouteLine(result.getRouteLines().get(0));
                overlay.addOverlays();
                overlay.zoomToFit();

            } else {
                Log.d("route result", "结果数<0");
            }
        }
    }

    // 定制RouteOverlay
    private class WalkingOverlay extends RouteOverlay {

        public WalkingOverlay(BaiduMap baiduMap) {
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
     * Builds the full location options each time; only the scan span varies, and both callers pass
     * 0. Coordinates come as bd09ll, with address, description and POI list included and GPS
     * turned on.
     */
    public void setLocationScanSpan(int span) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        option.setScanSpan(span);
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

    @Override
    public void onItemClick(View v, int pos) {
        RemindPointData1 data = pointAdapter.getItem(pos);
        selectedPoint = data;
        fromListSelection = true;
        LatLng latLng = new LatLng(data.getLatitude(), data.getLongitude());
        MapStatus status = new MapStatus.Builder().target(latLng).zoom(zoomLevel).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        // 把选中的地点移到列表最前面
        AppUtil.remindPoints.remove(data);
        Collections.sort(AppUtil.remindPoints);
        AppUtil.remindPoints.add(0, data);
        pointAdapter.notifyDataSetChanged();
        if (routeOverlay != null) {
            routeOverlay.clearOverlays();
        }
    }

    @Override
    public void onDeleteClick(View v, int pos) {
        App.getInstance().getStat()
                .addEvent("UI.Click.RemindActivity.delete_a_remind_point");

        ArrayList<RemindPointData1> items = (ArrayList<RemindPointData1>) AppUtil.remindPoints;
        items.remove(pointAdapter.getItem(pos));

        itemCount--;

        pointAdapter.notifyDataSetChanged();

        if (items.isEmpty()) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            okButton.setVisibility(View.GONE);
            mapFrame.setPadding(0, 0, 0, 0);
        }

        if(pointAdapter.isMenuOpen())
            pointAdapter.closeMenu();

        // 重新添加标记
        refreshMarkers();
    }

    @Override
    public void onRouteClick(View v, int pos) {
        if (pointAdapter != null && pointAdapter.isMenuOpen()) {
            pointAdapter.closeMenu();
        }

        RemindPointData1 data = pointAdapter.getItem(pos);

        double maxRouteLineDistance = 50000;

        // Uses the distance stored on the point, not one measured now.
        if (data.getDistance() > maxRouteLineDistance) {

            ToastHelper.showToast(this, "距离太远，建议选择其他方式去");

        } else if (currentLatLng == null) {
            // The route starts from the last fix, so there is none before a successful one.
            ToastHelper.showToast(this, getString(R.string.location_false));
        } else {

            // The route screen reads the extras "address", "lat", "long", "latcur" and "logcur".
            Intent intent = new Intent(RemindActivity.this, RouteLineActivity.class);
            intent.putExtra("address", data.getPlaceName());
            intent.putExtra("lat", data.getLatitude());
            intent.putExtra("long", data.getLongitude());
            intent.putExtra("latcur", currentLatLng.latitude);
            intent.putExtra("logcur", currentLatLng.longitude);

            startActivity(intent);
        }
    }

    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    private ImageView backToPopButton;
    private ImageView backKeyButton;

    /**
     * Text field of the search-mode layout.
     */
    private EditText searchEdit;
    /**
     * Search bar in the map view; tapping it opens the popup with the bar's text, and its text
     * decides which back icon shows.
     */
    private EditText searchBarEdit;

    /**
     * Also the page size of the popup's city POI search.
     */
    private final int pageCapacity = 50; // 兴趣点搜索每页结果数量

    private int pageIndex; // 当前兴趣点搜索

    private Button refreshButton;

    /**
     * Set by a row pick in the point list or the search popup; the geocode result reads it while
     * fromListSelection is set.
     */
    private RemindPointData1 selectedPoint;

    /**
     * Set by a successful nearby POI result and cleared at the next recentre, which uses zoom 16.
     */
    private boolean poiSearchDone = false;


    /**
     * Builds the full-screen search page with its result list and history list, and wires their
     * clicks.
     */
    private void initSearchPopup() {
        View searchPopupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_search_page, null);
        // 取控件
        popupSearchLayout = (LinearLayout)searchPopupView.findViewById(R.id.popup_search_linear);
        popupBackButton = (ImageView)searchPopupView.findViewById(R.id.image_go_back_search_window);
        popupCancelButton = (ImageView)searchPopupView.findViewById(R.id.img_search_pop_cancel);
        popupSearchEdit = (EditText)searchPopupView.findViewById(R.id.edit_search_search_window);
        historyTitleView = (TextView)searchPopupView.findViewById(R.id.text_history_search_window);
        clearHistoryView = (TextView)searchPopupView.findViewById(R.id.text_history_search_delet);
        searchProgress = (ProgressBar)searchPopupView.findViewById(R.id.mprogress_bar);
        popupResultList = (RecyclerView)searchPopupView.findViewById(R.id.recycle_result_serach_window);
        historyList = (RecyclerView)searchPopupView.findViewById(R.id.recycle_search_history);

        // 加监听器
        popupBackButton.setOnClickListener(this);
        popupCancelButton.setOnClickListener(this);
        historyTitleView.setOnClickListener(this);
        popupSearchLayout.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);

        bindSearchPopupListeners();

        popupWindowSearch = new PopupWindow(
                searchPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowSearch.setFocusable(true);
        popupWindowSearch.setTouchable(true);
        popupWindowSearch.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 初始化Recycler
        LinearLayoutManager resultLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        popupResultList.setLayoutManager(resultLayoutManager);
        resultItems = new ArrayList<>();

        searchResultAdapter = new SearchResultAdapter(RemindActivity.this);
        popupResultList.setAdapter(searchResultAdapter);
        searchResultAdapter.setData(resultItems);
        // A result pick fills the bar, saves the name to history, closes the popup and moves the
        // camera; the geocode after the move then shows this point.
        searchResultAdapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                popupSearchEdit.clearFocus();

                RemindPointData1 data = searchResultAdapter.getItem(position);

                selectedPoint = data;
                fromListSelection = true;
                // show the name in the search bar and save it to history
                searchBarEdit.setText(data.getPlaceName());
                saveSearchHistory(data.getPlaceName());
                popupWindowSearch.dismiss();

                fromListSelection = true;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(new LatLng(data.getLatitude(), data.getLongitude())).zoom(zoomLevel);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });

        LinearLayoutManager historyLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(historyLayoutManager);
        // Must exist before loadHistory, which clears and fills it.
        historyItems = new ArrayList<>();
        historyAdapter = new HistoryAdapter(this, R.layout.item_history_search, loadHistory());
        historyList.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
        historyAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                popupSearchEdit.clearFocus();

                String history = historyAdapter.getItem(pos);
                // Setting the text starts a city search through the text watcher. Saving moves
                // the entry to the front of the history.
                popupSearchEdit.setText(history);
                saveSearchHistory(history);
            }
        });

    }

    /**
     * Rebuilds all markers from AppUtil.remindPoints, reclustering once after clearing and once
     * for each point.
     */
    public void refreshMarkers() {
        clusterManager.clearItems();
        clusterManager.cluster();

        ArrayList<RemindPointData1> points = (ArrayList<RemindPointData1>) AppUtil.remindPoints;

        for (int i = 0; i < points.size(); i++) {
            RemindPointData1 item = points.get(i);
            addPointMarker(
                    item.getLatitude(),
                    item.getLongitude(),
                    item.getPlaceName(),
                    item.getPlaceAddress());
        }
    }

    /**
     * Builds one marker per stored point and adds them to the cluster manager in one call.
     */
    public void loadRemindPointMarkers() {

        List<MarkerItem> items = new ArrayList<>();

        for (int i = 0; i < AppUtil.remindPoints.size(); i++) {

            RemindPointData1 item = AppUtil.remindPoints.get(i);
            LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());

            items.add(new MarkerItem(latLng, item.getPlaceName(), item.getPlaceAddress()));
        }

        clusterManager.addItems(items);
    }

    /**
     * Marker for the cluster manager, holding position, title and snippet, and using a fixed red
     * pin as its icon.
     */
    public class MarkerItem implements ClusterItem {
        private final LatLng position;
        private final String title;
        private final String snippet;

        public MarkerItem(LatLng position, String titleString, String snippet) {
            this.position = position;
            title = titleString;
            this.snippet = snippet;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        public String getTitle() {
            return title;
        }

        public String getSnippet() {
            return snippet;
        }

        @Override
        public BitmapDescriptor getIcon() {
            // A new View and bitmap are built on each call.
            View view = new View(RemindActivity.this);
            view.setBackgroundResource(R.drawable.ic_location_on_red_27dp);
            return BitmapDescriptorFactory.fromView(view);
        }
    }

    /**
     * Only the position is used; the camera animates there at zoomLevel.
     */
    public void moveToPoint(LatLng point, String title, String snippet) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(point).zoom(zoomLevel);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Handles a nearby POI result on the UI thread. If nothing was found, it resets pageIndex,
     * adds the old markers again and asks for a fresh fix with needLocate set so the camera
     * recentres. Otherwise new POIs are added to poiItems, and the camera goes to the first one at
     * zoom 16.
     */
    public void handlePoiResult(final PoiResult result) {
        class PoiResultTask extends Callbacks.Callback {

            @Override
            public void run() {
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {

                    pageIndex = 0;

                    clusterManager.addItems(poiItems);

                    needLocate = true;

                    locationClient.requestLocation();

                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    int pointCount = result.getAllPoi().size();
                    for (int i = 0; i < pointCount; i ++) {
                        PoiInfo info = result.getAllPoi().get(i);
                        if(poiItems == null)
                            poiItems = new ArrayList<>();
                        poiItems.add(new MarkerItem(info.location,
                                result.getAllPoi().get(i).name,
                                result.getAllPoi().get(i).address));
                    }

                    // Only a full success sets this; other error codes go straight to the marker
                    // step below.
                    poiSearchDone = true;
                }

                if (poiItems != null) {
                    clusterManager.addItems(poiItems);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(poiItems.get(0).getPosition()).zoom(16f);
                    MapStatusUpdate mu = MapStatusUpdateFactory.newMapStatus(builder.build());
                    baiduMap.animateMapStatus(mu);
                    baiduMap.setMapStatus(mu);
                }
            }
        }

        postTask(new PoiResultTask());
    }

    /**
     * Back closes layers in order: the search popup (clearing the bar), then a bar with text
     * (reopening the popup), the loading popup, an expanded panel, and finally the activity.
     */
    @Override
    public void onBackPressed() {

        if(popupWindowSearch.isShowing()) {
           searchBarEdit.setText("");
           popupWindowSearch.dismiss();
        } else {
           if (!"".equals(searchBarEdit.getText().toString())) {
               popupWindowSearch.showAtLocation(mapFrame, Gravity.CENTER, 0, 0);
               searchBarEdit.setText("");
           } else {
               if(loadingPopup.isShowing()) {
                   loadingPopup.dismiss();
               } else if(SlidingUpPanelLayout.PanelState.EXPANDED == slidingPanel.getPanelState()) {
                   slidingPanel.setPanelState(
                           SlidingUpPanelLayout.PanelState.COLLAPSED);
               } else {
                   super.onBackPressed();
               }
           }
        }

    }

    @Override
    public void onClick(View view) {
        // Handles clicks for every view registered with this activity, by its id.
        switch (view.getId()) {

            case R.id.btn_refreshe:
                // Binds the listeners again, which the no-network path skipped, then starts the
                // client if needed under a new timeout.
                this.bindListeners();
                if (!locationClient.isStarted()) {
                    locationClient.start();
                }
                startLocationTimeout();
                break;

            case R.id.popup_search_linear:
                popupSearchEdit.clearFocus();
                break;

            case R.id.image_back_key:
                this.finish();
                break;

            case R.id.image_back_to_pop:
                // Setting the popup text fires its watcher, which reruns the city search for
                // the bar's text.
                popupSearchEdit.setText(searchBarEdit.getText().toString());
                popupWindowSearch.showAtLocation(mapFrame, Gravity.CENTER,0,0);
                break;

            case R.id.edit_bar:
                if(pointAdapter != null && pointAdapter.isMenuOpen())
                    pointAdapter.closeMenu();
                popupSearchEdit.setText(searchBarEdit.getText().toString());
                popupWindowSearch.showAtLocation(mapFrame, Gravity.CENTER, 0, 0);
                break;

            case R.id.image_go_back_search_window:
                searchBarEdit.setText("");
                popupSearchEdit.clearFocus();
                popupWindowSearch.dismiss();
                break;

            case R.id.img_search_pop_cancel:
                popupSearchEdit.setText("");
                break;

            case R.id.img_search_cancel:
                App.getInstance().getStat()
                        .addEvent("UI.Click.RemindActivity.clean_search_word");
                searchEdit.setText("");
                break;

            case R.id.img_search_search_sure:
                App.getInstance().getStat()
                        .addEvent("UI.Click.RemindActivity.search_by_word");
                if (searchEdit.getText().toString().isEmpty()) {
                    ToastHelper.showToast(this, getString(R.string.input_key));
                    return;
                }
                if (searchCancelButton.getVisibility() == View.VISIBLE) {
                    searchCancelButton.setVisibility(View.GONE);
                }
                searchEdit.clearFocus();
                // Keeps the frame's content above the panel before the settings screen opens.
                mapFrame.setPadding(0, 0, 0, panelHeight);

                Intent intent = new Intent();
                intent.setClass(RemindActivity.this, RemindSettingActivity.class);
                startActivity(intent);
                break;

            case R.id.text_history_search_delet:
                showClearHistoryDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The mode switch below runs only when getIntent() returns null; otherwise the item goes
        // to the base class.
        if (getIntent() != null) {
            return super.onOptionsItemSelected(item);

        } else {
            App.getInstance().getStat()
                    .addEvent("UI.Click.RemindActivity.menu_change_map_style");
            Animation anim_out = AnimationUtils.loadAnimation(this,
                    R.anim.anim_search_gone);
            Animation anim_in = AnimationUtils.loadAnimation(this,
                    R.anim.anim_search_show);

            switch (item.getItemId()) {

                // 在搜索提醒和定位提醒之间切换
                case R.id.search_way:
                    // Switching to pick mode sets the record type to LOCATION_REMIND and geocodes
                    // the last fix, which needs currentLatLng to be set.
                    if (searchMode) {
                        titleText.setText(getResources().getString(R.string.location_remind));

                        searchLayout.startAnimation(anim_out);
                        searchLayout.setVisibility(View.GONE);
                        markerImage.setVisibility(View.VISIBLE);
                        item.setIcon(R.mipmap.ic_menu_location);

                        searchMode = false;

                        loadingPopup.showAtLocation(mapFrame, Gravity.CENTER, 0, 0);
                        AppUtil.recordNoticeData.setRecordDataType(CycleType.LOCATION_REMIND);
                        // 重新进行反编码
                        reverseGeocode(currentLatLng.latitude, currentLatLng.longitude);

                    } else {
                        searchLayout.setVisibility(View.VISIBLE);
                        searchLayout.startAnimation(anim_in);

                        titleText.setText(getResources().getString(R.string.search_remind));

                        markerImage.setVisibility(View.GONE);

                        item.setIcon(R.mipmap.ic_menu_search);

                        searchMode = true;

                        AppUtil.recordNoticeData.setRecordDataType(CycleType.SEARCH_REMIND);
                    }

                    // Both switch directions reset the padding, hide the save button and panel,
                    // and show the add button.
                    mapFrame.setPadding(0, 0, 0, 0);

                    okButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);

                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

                    break;

                default:
                    break;
            }

            // Clears every overlay on the map after any item in this branch.
            baiduMap.clear();

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        geoCoder.destroy();
        nearbyPoiSearch.destroy();
        suggestionSearch.destroy();
        keywordPoiSearch.destroy();
        cityPoiSearch.destroy();
        routePlanSearch.destroy();
        locationClient.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view must get the activity's pause and resume calls.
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
}
