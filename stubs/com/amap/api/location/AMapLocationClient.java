// Stand-in for the AMap location SDK's AMapLocationClient (not served by any registry): while started, reports android.location.LocationManager's newest last known location (with a Geocoder address) to the listener on the main thread, every interval. A fix with no geocoded address may carry an android.location.Address in its extras under "address".
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    /**
     * errorCode of a report without a fix.
     */
    private static final int ERROR_NO_FIX = 12;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            handler.postDelayed(this, option.interval);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The stand-in needs no key and collects nothing, so the key and privacy calls do nothing.
     */
    public static void setApiKey(String apiKey) {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    /**
     * Only cached last-known fixes are read and no updates are requested, so the same fix repeats
     * until something else refreshes it, whereas AMap actively locates the device.
     */
    private AMapLocation locate() {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_FIX, "no location permission");
        }
        if (best == null) {
            return new AMapLocation(ERROR_NO_FIX, "no location available");
        }
        Address address = null;
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0);
                }
            } catch (Exception e) {
                //no address: the fix is reported without one
            }
        }
        if (address == null && best.getExtras() != null) {
            // A fix that carries its own address (a test or mock provider with no geocoder behind it).
            address = best.getExtras().getParcelable("address");
        }
        return new AMapLocation(best, address);
    }
}
