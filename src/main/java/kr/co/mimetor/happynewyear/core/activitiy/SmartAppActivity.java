/*
 * Hosts two web pages, each in a WebViewFragment (a main page and a tab page), and gives the
 * pages' JavaScript bridge native actions to call back into. The toolbar handlers act on the main
 * fragment's web view, and the tab page loads through openTabUrl. Two result flows share state
 * with the bridge. A barcode scan result goes to the fragment and JavaScript function recorded by
 * markMethod. Request code 101 is forwarded to the bridge set by setCallBackJSInterface, so each
 * target must be registered before the launched activity answers. Startup also stores the
 * advertising id in preferences.
 */
package kr.co.mimetor.happynewyear.core.activitiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;

import kr.co.mimetor.happynewyear.R;
import kr.co.mimetor.happynewyear.core.fragment.WebViewFragment;
import kr.co.mimetor.happynewyear.util.BarCodeActivityBridge;
import kr.co.mimetor.happynewyear.util.SmartAppBridge;
import kr.co.mimetor.happynewyear.util.SmartDebugger;
import kr.co.mimetor.happynewyear.util.SmartDw;

public class SmartAppActivity extends Activity {

    /**
     * Request code for the scan activity; onActivityResult matches it to pass the scanned text to
     * the marked page function.
     */
    public static final int FLAG_ACTION_SCAN_INT = 1001;

    /**
     * Run when the permission named in checkPermission is held, either at once or after the user
     * grants it.
     */
    public interface AgreePermissionListener {
        void agreePermission();
    }

    WebViewFragment mainFragment;
    WebViewFragment tabFragment;
    View slide;

    AgreePermissionListener agreePermissionListener;
    /**
     * Receives file chooser results, which arrive under request code 101.
     */
    SmartAppBridge callBackJSInterface;
    /**
     * Target of the next scan result: the fragment whose top web view runs scanMethodName.
     * markMethod sets both together, and onActivityResult reads them.
     */
    WebViewFragment scanFragment;
    String scanMethodName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        // SmartDw.url is a static that every SmartDw.send reads, so it is set here before any page
        // can send an event.
        SmartDw.url = getString(R.string.smart_dw_url);
        setContentView(R.layout.activity_smart_app);
        slide = findViewById(R.id.slide);

        mainFragment = WebViewFragment.newInstance(getString(R.string.main_url));
        tabFragment = WebViewFragment.newInstance(getString(R.string.tab_url));
        // Both fragments are added in one transaction; each one loads its address when its view is
        // created, not here.
        getFragmentManager().beginTransaction()
                .add(R.id.main_frame, mainFragment)
                .add(R.id.tab_frame, tabFragment)
                .commit();

        // 광고 id 저장
        new AsyncTask<Void, Void, Void>() {
            // The advertising id lookup blocks, so it runs in doInBackground. The id is written
            // under AD_ID in the preferences named by R.string.shop_id, and a failure is only
            // logged, leaving any earlier AD_ID in place.
            @Override protected Void doInBackground(Void... params) {
                try {
                    String adId = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext()).getId();
                    getSharedPreferences(getString(R.string.shop_id), Context.MODE_MULTI_PROCESS).edit().putString("AD_ID", adId).commit();
                } catch (Exception e) {
                    SmartDebugger.log(e, SmartAppActivity.this);
                }
                return null;
            }
        }.execute();
    }

    public void openSlide(View view) {
        slide.setVisibility(View.VISIBLE);
    }

    public void closeSlide(View view) {
        slide.setVisibility(View.GONE);
    }

    public void openTabUrl(String url) {
        tabFragment.openUrl(url);
    }

    /**
     * Acts on the main page only; with no history to go back to, the call does nothing.
     */
    public void goBack(View view) {
        WebView webView = mainFragment.getTopWebView();
        if (webView.canGoBack()) webView.goBack();
    }

    public void goForward(View view) {
        WebView webView = mainFragment.getTopWebView();
        if (webView.canGoForward()) webView.goForward();
    }

    public void goReload(View view) {
        mainFragment.getTopWebView().reload();
    }

    public void goHome(View view) {
        mainFragment.openUrl(getString(R.string.main_url));
    }

    public void goPushList(View view) {
        mainFragment.openUrl(getString(R.string.push_list_url));
    }

    /**
     * Shares the address the main web view is showing, as plain text, through the system chooser.
     */
    public void goShare(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, mainFragment.getTopWebView().getUrl());
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    public void setAgreePermissionListener(AgreePermissionListener listener) {
        agreePermissionListener = listener;
    }

    /**
     * name is the part after android.permission., e.g. "CAMERA" becomes android.permission.CAMERA.
     * A permission already held calls the listener at once. Otherwise the system dialog is shown
     * under the camera request code, whatever the permission, and onRequestPermissionsResult
     * completes the flow.
     */
    public void checkPermission(String name) {
        String permission = "android.permission." + name;
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            agreePermissionListener.agreePermission();
        } else {
            requestPermissions(new String[]{permission}, BarCodeActivityBridge.REQUEST_CODE_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since checkPermission asks for one permission per
        // request; a denial calls nothing.
        if (requestCode == BarCodeActivityBridge.REQUEST_CODE_CAMERA
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            agreePermissionListener.agreePermission();
        }
    }

    /**
     * Records where the next scan result goes; a later call replaces the earlier target.
     */
    public void markMethod(WebViewFragment fragment, String methodName) {
        scanFragment = fragment;
        scanMethodName = methodName;
    }

    public void setCallBackJSInterface(SmartAppBridge bridge) {
        callBackJSInterface = bridge;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // JSONObject.quote turns the scanned text into a JavaScript string literal, e.g. method
        // onScan and value 8801234 load javascript:onScan("8801234"). A cancelled scan calls
        // nothing.
        if (requestCode == FLAG_ACTION_SCAN_INT && resultCode == RESULT_OK) {
            String value = data.getStringExtra("SCAN_RESULT");
            scanFragment.getTopWebView().loadUrl("javascript:" + scanMethodName + "(" + JSONObject.quote(value) + ")");
        } else if (requestCode == 101) {
            callBackJSInterface.callBackFileChooser(requestCode, resultCode, data);
        }
    }
}
