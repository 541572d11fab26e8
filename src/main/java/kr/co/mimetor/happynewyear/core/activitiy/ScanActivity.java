/*
 * Runs the barcode capture screen with a transparent WebView laid over it, which loads the page
 * URL passed in the templateURL extra. The page can call closeReader on the object registered as
 * barCodeBridge to finish this activity. The bridge is created before the WebView is set up and is
 * registered before loadUrl, so the first page loaded can already reach it.
 */
package kr.co.mimetor.happynewyear.core.activitiy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.client.android.CaptureActivity;

import kr.co.mimetor.happynewyear.R;
import kr.co.mimetor.happynewyear.util.BarCodeActivityBridge;

public class ScanActivity extends CaptureActivity {

    BarCodeActivityBridge barCodeActivityBridge;
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // The bridge keeps a reference to this activity so that closeReader can finish it.
        this.barCodeActivityBridge = new BarCodeActivityBridge(this);
        // SmartAppBridge sets this extra when it starts the screen; getStringExtra returns null if
        // the extra is absent.
        String templateURL = intent.getStringExtra("templateURL");


        webView = (WebView) findViewById(R.id.web_scan_view);
        // This must come before loadUrl below, because an added interface is only visible to pages
        // loaded after the call.
        webView.addJavascriptInterface(barCodeActivityBridge, BarCodeActivityBridge.NAME);

        // The background is transparent so that whatever lies behind the WebView in the layout
        // stays visible.
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.addJavascriptInterface(barCodeActivityBridge, BarCodeActivityBridge.NAME);
            }
        });



        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        // Geolocation permission data is stored in the app's private files directory.
        settings.setGeolocationDatabasePath(getApplicationContext().getFilesDir().getPath());
        settings.setBuiltInZoomControls(true);

        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.loadUrl(templateURL);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
