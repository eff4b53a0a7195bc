// Stand-in for the Baidu location SDK (not served by any registry): a position fix.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** The street address; null here, as nothing turns positions into addresses. */
    public String getAddrStr() {
        return addrStr;
    }
}
