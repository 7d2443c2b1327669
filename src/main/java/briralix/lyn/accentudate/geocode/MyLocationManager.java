/*
 * Finds one device location and reports it through the listener. startLocating first requires fine
 * or coarse permission, else it calls onNoPermissionGiven and stops. It then reports the first
 * cached fix among enabled providers. Only when none exists does it request one fresh fix, which
 * is delivered on the main looper.
 */
package briralix.lyn.accentudate.geocode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import briralix.lyn.accentudate.listener.OnLocationDetectectionListener;

/**
 * Finds the device's location once and hands it to the listener: a last known fix if any enabled
 * provider has one, otherwise the next fix of the network (or GPS) provider. Without a location
 * permission the listener is told so instead.
 */
public class MyLocationManager {

    private final Activity mActivity;
    private final OnLocationDetectectionListener mListener;

    public MyLocationManager(Activity activity, OnLocationDetectectionListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @SuppressWarnings("MissingPermission")
    public void startLocating() {
        // Either permission is enough; only when both are missing is the listener told and nothing
        // is requested.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mListener.onNoPermissionGiven();
            return;
        }

        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) returns only enabled providers. The first non-null cached fix wins,
        // with no check of its age or accuracy.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                mListener.onLocationDetected(location);
                return;
            }
        }

        // Network is chosen whenever it is enabled; in every other case GPS is asked.
        String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        // A one-shot request needs no removal afterwards. The main looper makes onLocationChanged
        // run on the UI thread, so the listener may touch views.
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                mListener.onLocationDetected(location);
            }

            // Required by the LocationListener interface; these status callbacks are ignored.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }
}
