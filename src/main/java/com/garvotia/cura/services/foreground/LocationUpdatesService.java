/*
 * A client binds, gets the instance through LocalBinder and calls requestLocationUpdates to start
 * and removeLocationUpdates to stop. onDestroy also stops the updates. onCreate builds the fused
 * client, the callback and the request that those calls use. Each fix, whether the last known one
 * or a live one from the callback, goes through onNewLocation. That method caches the fix for
 * getLastLocation and broadcasts it. mRequestingUpdates tracks whether the callback is registered,
 * so repeated starts or stops do nothing extra.
 */
package com.garvotia.cura.services.foreground;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

/**
 * Bound service that delivers location fixes from the fused location provider. Each fix goes out
 * as a LocalBroadcastManager broadcast (ACTION_BROADCAST, the Location in EXTRA_LOCATION), which
 * PatientGridFragment.LocationReceiver reads to list residents by location.
 */
public class LocationUpdatesService extends Service {
    private static final String TAG = LocationUpdatesService.class.getSimpleName();
    private static final String PACKAGE_NAME = "com.garvotia.hopes.cura.angel.common.services.foreground.locationupdatesforegroundservice";

    public static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    public static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";

    /**
     * Updates are asked for every 10000 ms and may arrive as often as every 5000 ms (half the
     * interval).
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * getService hands back this same instance, so the binder is usable only by clients in the
     * same process.
     */
    private final IBinder mBinder = new LocalBinder();
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private Location mLocation;
    /**
     * True only between a successful registration and its removal; checked by both start and stop.
     */
    private boolean mRequestingUpdates;

    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // A result can batch several fixes; only the newest is passed on.
                onNewLocation(locationResult.getLastLocation());
            }
        };
        mLocationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL_IN_MILLISECONDS)
                .setMinUpdateIntervalMillis(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Unregisters the callback so no fixes arrive for a destroyed service.
        removeLocationUpdates();
        super.onDestroy();
    }

    /**
     * Starts location updates; the last known fix, if any, is broadcast at once. Without the
     * location permission nothing is requested.
     */
    public void requestLocationUpdates() {
        // Either fine or coarse permission is enough; the method returns only when both are
        // denied.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "Location permission not granted");
            return;
        }
        try {
            // The last known fix arrives asynchronously and may be null. When present it is
            // broadcast at once, possibly after live updates have begun.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    onNewLocation(location);
                }
            });
            // Guards against registering the same callback a second time when start is called
            // repeatedly.
            if (!mRequestingUpdates) {
                // Passing the main looper makes onLocationResult, and so each broadcast, run on
                // the main thread.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
                mRequestingUpdates = true;
            }
        } catch (SecurityException unlikely) {
            mRequestingUpdates = false;
            Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    public void removeLocationUpdates() {
        if (!mRequestingUpdates) {
            return;
        }
        try {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
        // The flag is cleared even if removal threw, so a later start registers again.
        mRequestingUpdates = false;
    }

    /**
     * Null until the first fix has been received.
     */
    public Location getLastLocation() {
        return mLocation;
    }

    private void onNewLocation(Location location) {
        if (location == null) {
            return;
        }
        mLocation = location;
        Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION, location);
        // Local broadcasts reach only receivers registered with LocalBroadcastManager in this
        // process.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
