/*
 * Reports whether GPS or network location is switched on, without checking permissions or whether
 * a fix exists; a missing LocationManager counts as off.
 */
package com.jalviren.MO.merchantonboard.Utility;

import android.content.Context;
import android.location.LocationManager;

public class LocationStatus {

    /**
     * True when the GPS or the network location provider is switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
