/*
 * Exposes one JavaScript-callable method, closeReader, which finishes the ScanActivity it was
 * built with; ScanActivity registers it on its WebView under NAME.
 */
package kr.co.mimetor.happynewyear.util;

import android.webkit.JavascriptInterface;

import kr.co.mimetor.happynewyear.core.activitiy.ScanActivity;

public class BarCodeActivityBridge {

    public static final int REQUEST_CODE_CAMERA = 1010;

    public static final String NAME = "barCodeBridge";

    ScanActivity scanActivity;

    public BarCodeActivityBridge(ScanActivity scanActivity){
        this.scanActivity = scanActivity;
    }

    @JavascriptInterface public void closeReader(){
        scanActivity.finish();
    }
}
