// Stand-in for the AMap location SDK's AMapLocation (not served by any registry): an android.location.Location plus the address found by android.location.Geocoder, or an error when there was no fix.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String number = "";
    private String address = "";
    private String aoiName = "";

    /**
     * A fix; address may be null when none was looked up or found.
     */
    AMapLocation(Location location, Address address) {
        super(location);
        if (address != null) {
            country = valueOf(address.getCountryName());
            province = valueOf(address.getAdminArea());
            city = valueOf(address.getLocality());
            district = valueOf(address.getSubLocality());
            street = valueOf(address.getThoroughfare());
            number = valueOf(address.getSubThoroughfare());
            this.address = valueOf(address.getAddressLine(0));
            aoiName = valueOf(address.getFeatureName());
        }
    }

    /**
     * No fix: errorCode is not 0.
     */
    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    /**
     * 0 for a fix.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The fix as JSON. Coordinates are the device's own (WGS84), never offset; the fields the
     * stand-in cannot know (codes, POI, AOI, floor) are empty. The type argument is not used.
     */
    public JSONObject toJson(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("altitude", getAltitude());
            json.put("speed", getSpeed());
            json.put("bearing", getBearing());
            json.put("citycode", "");
            json.put("adcode", "");
            json.put("country", country);
            json.put("province", province);
            json.put("city", city);
            json.put("district", district);
            json.put("road", street);
            json.put("street", street);
            json.put("number", number);
            json.put("poiname", "");
            json.put("errorCode", errorCode);
            json.put("errorInfo", errorInfo);
            json.put("locationType", errorCode == 0 ? 1 : 0);
            json.put("locationDetail", "");
            json.put("aoiname", aoiName);
            json.put("address", address);
            json.put("poiid", "");
            json.put("floor", "");
            json.put("description", "");
            json.put("time", getTime());
            json.put("provider", getProvider());
            json.put("lon", getLongitude());
            json.put("lat", getLatitude());
            json.put("accuracy", getAccuracy());
            json.put("isOffset", false);
            json.put("isFixLastLocation", true);
            json.put("coordType", "WGS84");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
