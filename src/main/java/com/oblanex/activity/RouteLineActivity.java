/*
 * Shows a walking route on a Baidu map to a destination given by the "lat"/"long" extras, together
 * with the device's own position. initViews centres the map on the destination, registers this
 * activity as the route-plan listener and starts a first walking search. initData then sets the
 * location options, and only afterwards does setupListeners start the location client, so onCreate
 * must keep this order. Each walking result replaces the route drawn before it. The location
 * listener stores the fix, plans again from it and stops the client; the locate button animates
 * the map to that stored fix.
 */
package com.oblanex.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.oblanex.R;
import com.oblanex.app.App;
import com.oblanex.common.Callbacks;
import com.oblanex.common.ToastHelper;
import com.oblanex.map.overlay.OverlayManager;
import com.oblanex.map.overlay.RouteOverlay;

//查看路线界面
public class RouteLineActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {
    // 地图显示相关
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Zoom used by the locate button; closer than the zoom of 15 used for the first view of the
     * destination.
     */
    private float zoomLevel = 17;
    private boolean followLocation = true;

    /**
     * Last device fix; null until the listener's first callback, and the locate button does
     * nothing while it is null.
     */
    private LatLng currentLatLng;
    private MessageHandler handler;
    private TextView destinationText;
    private Button locateButton;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;

    private LocationClient locationClient;
    // 路线显示相关
    private RoutePlanSearch routePlanSearch = null;
    /**
     * Route overlay currently on the map; it is cleared before a new result is drawn, so planning
     * again never stacks routes.
     */
    private OverlayManager overlay = null;

    private Toolbar toolbar;

    private void initViews() {
        handler = new MessageHandler();

        toolbar = (Toolbar) findViewById(R.id.id_remind_toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // 应用自定义的 context 样式
        toolbar.setTitleTextAppearance(this, R.style.context);

        setSupportActionBar(toolbar);

        destinationText = (TextView) findViewById(R.id.text_destination);
        mapView = (MapView) findViewById(R.id.mapview_route_line);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        // NORMAL mode keeps the map still when the position changes, true shows the direction
        // arrow, and null keeps the SDK's default position marker.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // 移动至目的地=============
        LatLng defaultPlace = new LatLng(getIntent().getDoubleExtra("lat", 30.663791),
                getIntent().getDoubleExtra("long", 104.072810));
        // When the extras are missing, the map centres on the fallback coordinates passed to
        // getDoubleExtra above.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(defaultPlace).zoom(15)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);
        // 初始化搜索模块，注册事件监听====================
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        // The first walking search starts from the point passed as "latcur"/"logcur". Each
        // location fix later replans from the device's own position.
        PlanNode stNode = PlanNode.withLocation(new LatLng(getIntent().getDoubleExtra("latcur", 30), getIntent().getDoubleExtra("logcur", 30)));
        PlanNode enNode = PlanNode.withLocation(new LatLng(getIntent().getDoubleExtra("lat", 30), getIntent().getDoubleExtra("long", 30)));
        routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));

        // 当前定位=========
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new LocationListener()); // 注册监听函数

        locateButton = (Button) findViewById(R.id.location_to_current);
        zoomInButton = (ImageView) findViewById(R.id.img_remind_map_zoomin);
        zoomOutButton = (ImageView) findViewById(R.id.img_remind_map_zoomout);
    }

    private void initData() {

        TextView title = (TextView) findViewById(R.id.id_toolbar_title);
        title.setText("步行路线");
        destinationText.setText("目的地：" + getIntent().getStringExtra("address"));
        // 设置定位参数，每10秒请求一次
        configureLocationClient(10000);
    }

    private void setupListeners() {
        // Started only after configureLocationClient has run, so the first request uses those
        // options. The listener stops the client after its first fix, and nothing in this class
        // starts it again, so in practice only one fix arrives.
        locationClient.start();
        locateButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 配置定位参数
     *
     * @param scanSpan 定位请求间隔(ms)
     */
    public void configureLocationClient(int scanSpan) {
        // Options apply only to requests made after setLocOption, so this must run before
        // locationClient.start().
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 定位模式
        // bd09ll gives coordinates in the map's own system, so a fix can be placed on the map and
        // used for planning without conversion.
        option.setCoorType("bd09ll"); // 坐标类型
        option.setAddrType("all");  // 是否返回地址信息
        option.setScanSpan(scanSpan); // 请求间隔
        option.setIsNeedAddress(true);  // 是否需要地址信息
        option.setOpenGps(true); // 打开GPS
        option.setLocationNotify(true); // 设备移动的时候是否定位一次
        option.setIsNeedLocationDescribe(true); // 位置语义化
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false); // 是否在停止后立刻杀死服务
        option.SetIgnoreCacheException(false); // 是否收集缓存中的exception
        option.setEnableSimulateGps(false); // 是否需要系统判断GPS模拟
        locationClient.setLocOption(option);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_to_current: {
                App.getInstance().getStat().addEvent("UI.Click.RemindActivity.request_location");
                // Before the first fix there is no position to go to, and the client keeps on.
                if (currentLatLng == null)
                    break;
                // The client is stopped if it is still running, so after the user recentres, no
                // later fix plans the route again.
                if (locationClient.isStarted())
                    locationClient.stop();

                // 移动地图到当前位置
                MapStatus status = new MapStatus.Builder()
                        .target(currentLatLng).zoom(zoomLevel).build();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
                followLocation = true;
                break;
            }
            case R.id.img_remind_map_zoomin: {
                // zoomIn and zoomOut change the current zoom by one level each and leave the
                // centre where it is.
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
            }
            case R.id.img_remind_map_zoomout: {
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_route_line);
        initViews();
        initData();
        setupListeners();


    }

    /**
     * Tears down in this order: the location client first, so no fix can start a new search, then
     * the search object, then the map view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.stop();
        routePlanSearch.destroy();
        mapView.onDestroy();
    }

    /**
     * Only walking searches are ever issued, so the other route types are left empty.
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
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    /**
     * Runs once for the first search and once more for each fix. A null or failed result only
     * shows a toast and leaves any earlier route on the map.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {


        //回调方法中获取到路径规划的结果。
        //如果没有结果或出错，给出提示；只有一条路线时，将路线在地图中绘制出来。
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null) {
            ToastHelper.showToast(this, "抱歉，未找到结果");
            return;
        } else if (result.getRouteLines().size() == 1) {

            RouteLine<WalkingRouteLine.WalkingStep> routeLine = result.getRouteLines().get(0);
            RouteOverlay routeOverlay = new WalkingRouteOverlay(baiduMap);

            // Marker taps are routed to the new overlay so that its start and end markers react.
            baiduMap.setOnMarkerClickListener(routeOverlay);
            if (overlay != null) overlay.clearOverlays();
            overlay = routeOverlay;


            //设置要绘制的路线。
            routeOverlay.setRouteLine(result.getRouteLines().get(0));
            //路线上会形成 起、终点 的标志图层。
            routeOverlay.addOverlays();
            //缩放地图以显示整条路线
            routeOverlay.zoomToFit();

        } else {
            Log.d("route result", "结果数<0");
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called by the location client on each fix. It records the position, plans a walking route
     * from it to the extras' destination and stops the client, so the route follows the device
     * only once per start.
     */
    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            // 用当前位置重新规划到目的地的步行路线
            PlanNode stNode = PlanNode.withLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            // The destination is read from the intent again; its fallback of (30, 30) differs from
            // the fallback used to centre the map.
            PlanNode enNode = PlanNode.withLocation(new LatLng(getIntent().getDoubleExtra("lat", 30), getIntent().getDoubleExtra("long", 30)));
            RouteLineActivity.this.routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));

            if (locationClient.isStarted()) {
                locationClient.stop();
            }
        }
    }

    /**
     * After normal dispatch, any message whose obj is a Callbacks.Callback has it run on the
     * handler's thread. Created in initViews with no looper argument, it is bound to the looper of
     * the thread that creates it.
     */
    private static class MessageHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.obj != null) {
                if (msg.obj instanceof Callbacks.Callback) {
                    ((Callbacks.Callback) msg.obj).run();
                }
            }
        }
    }

    // 定制RouteOverlay
    private class WalkingRouteOverlay extends RouteOverlay {

        /**
         * Supplies this activity's own start and end icons to the shared RouteOverlay drawing
         * code.
         */
        public WalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // A new descriptor is built on each call, from the icon_st drawable.
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        }

        @Override
        public BitmapDescriptor getEndMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }
    }


}
