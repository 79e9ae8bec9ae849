// Stand-in for Baidu location (com.baidu.location): takes the device's last known fix from LocationManager and its
// address from Geocoder, and hands it (or null when there is none) to the listener on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            new Thread(() -> {
                final BDLocation location = locate();
                handler.post(() -> {
                    if (started && listener != null) {
                        listener.onReceiveLocation(location);
                    }
                });
            }).start();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    /** Asks for a fix now; the periodic fixes continue from here. */
    public void requestLocation() {
        if (started) {
            handler.removeCallbacks(scan);
            handler.post(scan);
        }
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        // Gives null when no fix exists, where Baidu's client passes a BDLocation whose location
        // type marks the failure.
        if (best == null) {
            return null;
        }
        Address address = null;
        try {
            List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                address = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fix goes out in Android's own coordinates, whereas Baidu's client converts it to the
        // coordinate type set in its options.
        return address == null ? new BDLocation(best.getLatitude(), best.getLongitude(), null, null, null)
                : new BDLocation(best.getLatitude(), best.getLongitude(), address.getSubLocality(),
                address.getThoroughfare(), address.getSubThoroughfare());
    }
}
