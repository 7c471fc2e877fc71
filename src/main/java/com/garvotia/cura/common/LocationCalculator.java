/*
 * Returns the straight-line distance in metres between two latitude/longitude points, using
 * Android's Location.distanceTo.
 */
package com.garvotia.cura.common;

import android.location.Location;

public class LocationCalculator {

    public static float distanceInMetres(double lat1, double lon1, double lat2, double lon2)
    {
        // Identical points return 0 without creating Location objects.
        if (lat1 == lat2 && lon1 == lon2)
            return 0;

        if(lat1 == 0.0 && lat2 == 0.0 && lon1 == 0.0 && lon2 == 0.0)
            return 0;

        Location locationA = new Location("Location 1");
        locationA.setLatitude(lat1);
        locationA.setLongitude(lon1);

        Location locationB = new Location("Location 2");
        locationB.setLatitude(lat2);
        locationB.setLongitude(lon2);

        float distance = locationA.distanceTo(locationB);
        return distance;
    }

}
