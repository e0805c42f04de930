// Stand-in for the ad-dialog library's AdInfo (not served by any registry): one ad, its image URL.
package com.uuch.adlibrary.bean;

public class AdInfo {
    private String activityImg;

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }
}
