package com.ly.adpoymer.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class DeviceUtil {

    /**
     * The last known position of the network or GPS provider; 0, 0 when there is none or the app
     * may not read it.
     */
    public static LatLng getLocation(Context context) {
        LatLng latLng = new LatLng();
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    latLng.lat = location.getLatitude();
                    latLng.lng = location.getLongitude();
                    break;
                }
            }
        } catch (RuntimeException e) {
            // no permission or no such provider
        }
        return latLng;
    }

    public static class LatLng {
        public double lat;
        public double lng;
    }
}
