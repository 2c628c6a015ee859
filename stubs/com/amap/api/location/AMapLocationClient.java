// Stand-in for the AMap location service, not the AMap SDK.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * startLocation takes the device's newest last-known fix (LocationManager) and names it with the
 * platform Geocoder, off the main thread; the result reaches the listener on the main looper, so a
 * listener set right after startLocation still gets it.
 */
public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private volatile boolean started;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = locate();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (started && listener != null) {
                            listener.onLocationChanged(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void stopLocation() {
        started = false;
    }

    private AMapLocation locate() {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(false)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(null, 12, null, null, null);
        }
        if (best == null) {
            return new AMapLocation(null, 13, null, null, null);
        }
        try {
            List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                return new AMapLocation(best, 0, a.getAdminArea(), a.getLocality(), a.getSubLocality());
            }
        } catch (Exception e) {
            // no address for this fix
        }
        return new AMapLocation(best, 4, null, null, null);
    }
}
