// Plain stand-in for the barcode scanner library's CaptureActivity (no registry here serves it, and the
// camera is a device): it only shows the capture layout, whose web view ScanActivity lays over the scanner.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

import kr.co.mimetor.happynewyear.R;

public class CaptureActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Never returns SCAN_RESULT, unlike zxing's.
        setContentView(R.layout.capture);
    }
}
