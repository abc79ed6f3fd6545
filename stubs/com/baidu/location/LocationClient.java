// Stand-in for the Baidu location SDK's LocationClient (the SDK is not served): a device that
// hands on to Android's LocationManager. start() asks GPS_PROVIDER for updates at the option's
// scan span on the main looper; each fix becomes a BDLocation (TypeGpsLocation, its latitude and
// longitude, the city of the nearest place in the place list) for every registered listener.
// A scan span below 1000 ms means one fix per start() or requestLocation(). stop() removes the
// updates.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            List<PlaceList.Place> places = PlaceList.byDistance(
                    new LatLng(fix.getLatitude(), fix.getLongitude()));
            BDLocation location = new BDLocation(BDLocation.TypeGpsLocation,
                    fix.getLatitude(), fix.getLongitude(),
                    places.isEmpty() ? null : places.get(0).city);
            if (option.scanSpan < 1000) {
                locationManager.removeUpdates(this);
            }
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        listen();
    }

    public void requestLocation() {
        if (started) {
            listen();
        }
    }

    private void listen() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                Math.max(0, option.scanSpan), 0, gpsListener, Looper.getMainLooper());
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(gpsListener);
    }

    public boolean isStarted() {
        return started;
    }
}
