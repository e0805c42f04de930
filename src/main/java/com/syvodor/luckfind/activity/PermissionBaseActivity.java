/*
 * Abstract base for screens needing location permission: it holds the permissions to request, a
 * request code and a denial tip, and leaves checkPermission and the EasyPermissions callbacks to
 * subclasses.
 */
package com.syvodor.luckfind.activity;

import android.Manifest;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class PermissionBaseActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{
    /**
     * Request code passed with the permission request and matched in the results.
     */
    static final int PERMISSION_CODE = 1101;
    String [] perms = {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
    String [] permsCheck = {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
    String NO_PERMISSION_TIP = "软件缺少定位权限，定位功能将无法开启，如需开启请到软件设置界面中开启";

    /**
     * 校验权限
     */
    abstract void checkPermission();
}
