/*
 * Wraps LocationManager to read the fix a provider last cached; it never asks for a new fix, so
 * the result may be old.
 */
package com.jalviren.MO.merchantonboard.Utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class LocationFinder {

    private LocationManager locationManager;

    public LocationFinder(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The provider's last known fix, or null when there is none or location access is refused.
     */
    public Location getLocation(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            // Both failures are logged and turned into null, the same value as having no fix, so
            // callers cannot tell the cases apart.
            Log.e("LocationFinder", e.toString());
            return null;
        }
    }
}
