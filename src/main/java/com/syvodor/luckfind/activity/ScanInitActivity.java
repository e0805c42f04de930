/*
 * Checks camera permission before opening the scanner. When permission is granted, it goes
 * straight to ScanActivity. Otherwise a CameraPermissionDialog is shown: agreeing opens the
 * scanner, and rejecting closes this screen. In every path this activity finishes, and the scan
 * result is forwarded to whoever started it.
 */
package com.syvodor.luckfind.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.dialog.CameraPermissionDialog;
import com.syvodor.luckfind.util.PreferenceUtil;

import org.xutils.view.annotation.ContentView;

import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.activity_scan_init)
public class ScanInitActivity extends BaseActivity {


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initViews() {
        setWhiteWindowColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the camera permission is checked, and the dialog appears only when it is missing.
        if(!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)){
            new CameraPermissionDialog(this, new CameraPermissionDialog.AgreeListener() {
                @Override
                public void onClick(View view) {
                    goScanPage();
                    // The flag is checked before it is set, so the first agreement shows no toast
                    // and each later agreement does.
                    if(PreferenceUtil.getBool("permission_camera",false))
                        showToast("因首次申请已被拒绝，请手动开启相机权限");
                    PreferenceUtil.putBool("permission_camera",true);
                }
            }, new CameraPermissionDialog.RejectListener() {
                @Override
                public void onClick(View view) {
                    ScanInitActivity.this.finish();
                }
            }).showDialog();
        }else {
            goScanPage();
        }
    }

    //去扫描页
    private void goScanPage(){
        // The scan request's extras go on, and its result goes back to whoever asked for it.
        startActivity(new Intent(getIntent()).setClass(this, ScanActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        // Finishing removes this screen, so the forwarded result goes straight to the caller and
        // pressing back from the scanner skips this page.
        finish();
    }
}
