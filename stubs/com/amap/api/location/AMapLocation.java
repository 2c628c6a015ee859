// Stand-in for the AMap location service (its fix with address), not the AMap SDK.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** AMap codes: 0 ok, 4 address lookup failed, 12 no location permission, 13 no fix. */
    private final int errorCode;
    private final String province;
    private final String city;
    private final String district;

    public AMapLocation(Location fix, int errorCode, String province, String city, String district) {
        super(fix != null ? fix : new Location("lbs"));
        this.errorCode = errorCode;
        this.province = province != null ? province : "";
        this.city = city != null ? city : "";
        this.district = district != null ? district : "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
