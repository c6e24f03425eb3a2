/*
 * One shared instance checks permission and the system service first. It then picks the most
 * recent cached fix among the enabled providers. Only when there is none does it ask the first
 * enabled provider for one fresh update, delivered on the main looper.
 */
package com.torderix.core.common.tool;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * One location fix for the H5 pages: the newest last known location of the device's providers,
 * else a single update from the first enabled provider. The callback gets null without
 * permission or provider.
 */
public class LocationManager {

    private static final LocationManager INSTANCE = new LocationManager();

    public interface LocationCallback {
        void locationCallBack(Location location);
    }

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("MissingPermission")
    public void requestLocation(Context context, final LocationCallback callback) {
        // Without a callback there is nothing to report to, so no permission check or request is
        // made.
        if (callback == null) {
            return;
        }
        // && binds tighter than ||, so this rejects a null context or the case where both fine and
        // coarse permission are missing; either one granted is enough.
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            callback.locationCallBack(null);
            return;
        }
        final android.location.LocationManager lm =
                (android.location.LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            callback.locationCallBack(null);
            return;
        }
        // true limits the list to enabled providers.
        List<String> providers = lm.getProviders(true);
        Location best = null;
        for (String provider : providers) {
            Location l = lm.getLastKnownLocation(provider);
            // Newest by fix time: with fixes at times 100 and 250, the one at 250 is kept.
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        // A cached fix is returned without waiting; with no enabled provider no fresh update can
        // be asked for, so null is reported.
        if (best != null || providers.isEmpty()) {
            callback.locationCallBack(best);
            return;
        }
        // The listener runs on the main looper, so the callback arrives on the main thread
        // whatever thread made the call.
        lm.requestSingleUpdate(providers.get(0), new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.locationCallBack(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                // A provider switched off before delivering a fix ends the request with null.
                callback.locationCallBack(null);
            }
        }, Looper.getMainLooper());
    }
}
