/*
 * Runs the barcode scanner through the embedded ZXing library's CaptureManager. onCreate builds
 * the manager on the injected DecoratedBarcodeView, reads scan options from the launching intent
 * and saved state, and starts decoding. Pause, resume, destroy and state saving are forwarded so
 * the camera follows the activity's lifecycle.
 */
package com.syvodor.luckfind.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_scan)
public class ScanActivity extends BaseActivity {

    private CaptureManager captureManager;

    @ViewInject(R.id.dbv)
    DecoratedBarcodeView mDBV;

    @ViewInject(R.id.locate_tips_tv)
    TextView locateTipsTv;

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void initViews() {
        setWhiteWindowColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
        locateTipsTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first, and only keys it does not consume reach default
        // handling.
        return mDBV.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on mDBV being injected during super.onCreate. The pause and resume overrides
        // assume the manager already exists.
        captureManager = new CaptureManager(this, mDBV);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        // Starts decoding. The manager delivers the scan result.
        captureManager.decode();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
