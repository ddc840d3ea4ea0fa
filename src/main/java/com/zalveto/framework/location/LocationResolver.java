/*
 * Provides latitude and longitude in two ways. getStoredLocation reads values saved in preferences
 * under key_latitude and key_longitude, and keeps them in static fields while cacheLoaded is set.
 * resolveLocation asks the system LocationManager for the last known fix of every enabled provider
 * and returns the most accurate one. The static locationListener only registers and then removes
 * update requests around that query.
 */
package com.zalveto.framework.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.zalveto.framework.common.App;
import com.zalveto.framework.utils.PreferenceUtil;

import java.util.List;

/**
 * 地理位置解析
 */
public class LocationResolver {
    private static double cachedLatitude = 0;
    private static double cachedLongitude = 0;
    public static boolean cacheLoaded = false;

    /**
     * 获取存储的地理位置信息
     * @return double[0[纬度],1[经度]]
     */
    @SuppressWarnings("all")
    public static double[] getStoredLocation(Context context) {
        if (cacheLoaded) {
            // Zero marks a field as unread, so a stored coordinate of exactly 0 is read from
            // preferences again on every call.
            if (cachedLatitude == 0) {
                cachedLatitude = (double) PreferenceUtil.get(context, "key_latitude", 0d);
            }
            if (cachedLongitude == 0) {
                cachedLongitude = (double) PreferenceUtil.get(context, "key_longitude", 0d);
            }
            return new double[]{cachedLatitude, cachedLongitude};

        } else {
            // Without the cache flag, preferences are read on every call and the static fields
            // stay unchanged.
            double latitude = (double) PreferenceUtil.get(context, "key_latitude", 0d);
            double longitude = (double) PreferenceUtil.get(context, "key_longitude", 0d);
            return new double[]{latitude, longitude};
        }
    }

    /**
     * 获取地理位置信息
     */
    @SuppressWarnings("all")
    public static LocationInfo resolveLocation() {

        LocationManager mLocationManager = null;

        Location location = null;
        try {
            mLocationManager = (LocationManager) App.get().getSystemService(Context.LOCATION_SERVICE);
            if (mLocationManager != null) {
                List<String> providers = mLocationManager.getProviders(true);
                if (providers != null) {
                    for (String provider : providers) {
                        // Requests updates every 1000 ms with no minimum distance, through a
                        // listener whose callbacks do nothing.
                        mLocationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
                        Location lastKnownLocation = mLocationManager.getLastKnownLocation(provider);
                        if (lastKnownLocation != null) {
                            // 取精度最高的那次位置信息
                            if (location != null) {
                                // A smaller accuracy value means a tighter radius: of two fixes
                                // with 30 and 12, the one with 12 is kept.
                                if (lastKnownLocation.getAccuracy() < location.getAccuracy()) {
                                    location = lastKnownLocation;
                                }
                            } else {
                                location = lastKnownLocation;
                            }
                        }
                    }
                }
            }
            // Exceptions, such as a missing permission, are printed and skipped, and any fix found
            // before the failure is kept.
            mLocationManager.removeUpdates(locationListener);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Only latitude and longitude are copied into the result; if no provider gave a fix, the
        // method returns null.
        if (location != null) {
            try {
                LocationInfo info = new LocationInfo();
                info.latitude = location.getLatitude();
                info.longitude = location.getLongitude();
                location.getAccuracy();
                location.getAltitude();
                location.getAccuracy();
                return info;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 定位所需的listener
     */
    static LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
        }
    };
}
