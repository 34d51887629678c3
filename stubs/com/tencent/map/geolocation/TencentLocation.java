// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served 7.2.8 fails to load
// under Robolectric): a fix, here wrapping a fix of the platform's LocationManager.
package com.tencent.map.geolocation;

import android.location.Location;

public class TencentLocation {
    public static final int ERROR_OK = 0;

    private final Location location;

    TencentLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
