/*
 * Keeps one app-wide location client and sends every good fix to three places: the static
 * CurrentLocation fields, a sticky LOAD_LOCATE event and a throttled server upload. The main
 * screen's startLocateService arms the service. After that, settings events arriving over EventBus
 * open, close or restart the client, and the locating flag guards against double starts. onCreate
 * must finish its setup first, because everything else here reads preferences through
 * PreferenceUtil and posts through EventBus.
 */
package com.syvodor.luckfind;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.syvodor.luckfind.bean.CurrentLocation;
import com.syvodor.luckfind.bean.MessageEvent;
import com.syvodor.luckfind.bean.MessageType;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.BbPay;
import com.syvodor.luckfind.util.Constants;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.syvodor.luckfind.util.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Application: sets up xUtils, the preference store and the pay/config SDK, and runs the
 * continuous location service started from the main screen.
 */
public class BootApp extends Application {

    /**
     * Assigned in onCreate; getInstance returns this same field.
     */
    public static BootApp mInstance;

    private AMapLocationClient locationClient;
    /**
     * True while the location client runs.
     */
    private boolean locating = false;
    /**
     * Set by the first startLocateService call (location permission held, AMap privacy agreed).
     * Settings events only start locating after that.
     */
    private boolean serviceStarted = false;
    /**
     * Wall-clock time in ms of the last upload attempt. Starting at 0 means the first fix after
     * login is uploaded at once.
     */
    private long lastUploadTime = 0;

    public static BootApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        x.Ext.init(this);
        // PreferenceUtil must be initialised before any getBool or getInt call in this class runs.
        PreferenceUtil.init(this);
        // The app is known to the pay/config server by its package name.
        BbPay.getInstance(this).initPaySdk(getPackageName(), Constants.CHANNEL);
        // Registers for the settings events handled in onMessageEvent. The shown code never
        // unregisters the Application.
        EventBus.getDefault().register(this);
    }

    /**
     * Called on every resume of the main screen: starts locating when the location service and
     * auto-locate switches are on, and does nothing while it already runs.
     */
    public void startLocateService() {
        // Set before the checks, so a call that does not start locating still lets later settings
        // events start it.
        serviceStarted = true;
        if (locating) {
            return;
        }
        // Both switches default to on. If either is off, the client stays stopped until an
        // OPEN_LOCATE_SERVICE or MAP_LOCATE_COLLECT_TIME event arrives.
        if (!PreferenceUtil.getBool("user_local_collection", true) || !PreferenceUtil.getBool("locate_locate", true)) {
            return;
        }
        startLocate();
    }

    private void startLocate() {
        try {
            // The client and its listener are created once and reused; later starts only replace
            // the option.
            if (locationClient == null) {
                locationClient = new AMapLocationClient(this);
                locationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        onLocate(location);
                    }
                });
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setNeedAddress(true);
            // collection_time is in seconds with a default of 2, so the client fires every 2000
            // ms. The long multiply keeps large values from overflowing int.
            option.setInterval(PreferenceUtil.getInt("collection_time", 2) * 1000L);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
            locating = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopLocate() {
        // stopLocation is called only on a running client, but locating is cleared in every case.
        if (locationClient != null && locating) {
            locationClient.stopLocation();
        }
        locating = false;
    }

    private void onLocate(AMapLocation location) {
        // Fixes with a non-zero error code are dropped, so CurrentLocation keeps the last good
        // fix.
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        // The static fields are updated before the event is posted, so subscribers that read
        // CurrentLocation see this fix.
        CurrentLocation.latitude = location.getLatitude();
        CurrentLocation.longitude = location.getLongitude();
        CurrentLocation.locTime = location.getTime();
        String locateInfo = location.toJson(1).toString();
        // Sticky, so screens that register later still get the last location.
        EventBus.getDefault().postSticky(MessageEvent.newInstance(MessageType.LOAD_LOCATE, locateInfo));
        uploadLocate(locateInfo);
    }

    /**
     * Uploads a fix to the server once every pack_time seconds (default 10), while logged in.
     */
    private void uploadLocate(String locateInfo) {
        long now = System.currentTimeMillis();
        // Example: with pack_time 10 and collection_time 2, a fix arrives every 2 s but is sent
        // only once 10000 ms have passed since the last send, so about every fifth fix goes up.
        if (!UserUtils.isLogin() || now - lastUploadTime < PreferenceUtil.getInt("pack_time", 10) * 1000L) {
            return;
        }
        // Stamped before the request, so a failed post still waits a full pack_time before the
        // next try.
        lastUploadTime = now;
        RequestParams params = new RequestParams(ServerUrls.TRACK_UPLOAD_NEW_V3);
        params.addBodyParameter("locateInfo", locateInfo);
        HttpUtil.post(this, params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
            }
        });
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        switch (event.getType()) {
            case OPEN_LOCATE_SERVICE:
                // Posted before the switch is saved, so the pref is not read here.
                if (serviceStarted && !locating && PreferenceUtil.getBool("locate_locate", true)) {
                    // Calls startLocate directly, which skips the user_local_collection check in
                    // startLocateService.
                    startLocate();
                }
                break;
            case CLOSE_LOCATE_SERVICE:
                stopLocate();
                break;
            case MAP_LOCATE_COLLECT_TIME:
                // The interval or auto-locate switch changed: restart with the saved settings.
                if (serviceStarted) {
                    // Stopping first lets startLocate apply a fresh option with the new interval.
                    // startLocateService then re-reads both switches, so an auto-locate switch
                    // that was turned off leaves the client stopped.
                    stopLocate();
                    startLocateService();
                }
                break;
            default:
                break;
        }
    }
}
