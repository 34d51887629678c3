// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served 7.2.8 fails to load
// under Robolectric): the listener of location requests.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
