/*
 * Robolectric tests that drive SmartAppActivity through the bridge on its main page, as that
 * page's JavaScript would. They check the web view loads, visibility changes, started intents and
 * permission requests that result. Many bridge calls take effect on the main thread later, so the
 * tests wait with await rather than asserting at once. The scan tests follow the whole flow: the
 * permission check, the scan activity started for a result, and that result sent into the page.
 */
package kr.co.mimetor.happynewyear.core.activitiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import kr.co.mimetor.happynewyear.R;
import kr.co.mimetor.happynewyear.util.BarCodeActivityBridge;
import kr.co.mimetor.happynewyear.util.LaunchedAppTest;

public class SmartAppActivityTest extends LaunchedAppTest {

    @Test
    public void startLoadsMainPageWithBridgeAndStoresAdId() throws Exception {
        assertEquals(activity.getString(R.string.main_url), mainView().getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.slide).getVisibility());
        // The id is stored by a background task; this wait treats "_" from the bridge as not yet
        // known.
        await(() -> !"_".equals(bridge.getAdId()));
        // Mode 0 opens the same preferences file the activity wrote under R.string.shop_id.
        assertEquals(bridge.getAdId(), activity.getSharedPreferences(activity.getString(R.string.shop_id), 0).getString("AD_ID", null));
    }

    @Test
    public void tabSlideOpensLoadsAndCloses() throws Exception {
        View slide = activity.findViewById(R.id.slide);
        // Bridge calls act on the main thread later, so each step waits for its effect.
        bridge.openTab();
        await(() -> slide.getVisibility() == View.VISIBLE);
        bridge.openTabUrl("http://localhost:18080/tab/sale");
        await(() -> "http://localhost:18080/tab/sale".equals(webView(R.id.tab_frame).getLastLoadedUrl()));
        bridge.closeTab();
        await(() -> slide.getVisibility() == View.GONE);
    }

    @Test
    public void navigationActsOnMainWebView() throws Exception {
        String home = activity.getString(R.string.main_url);
        bridge.openMainUrl("http://localhost:18080/item/1");
        await(() -> "http://localhost:18080/item/1".equals(mainView().getLastLoadedUrl()));
        // Two history entries let canGoBack and then canGoForward, which the activity checks, pass
        // the calls through. The invocation counters then show each call reached the main web
        // view.
        mainView().pushEntryToHistory(home);
        mainView().pushEntryToHistory("http://localhost:18080/item/1");
        bridge.goBack();
        await(() -> mainView().getGoBackInvocations() == 1);
        bridge.goForward();
        await(() -> mainView().getGoForwardInvocations() == 1);
        bridge.reload();
        await(() -> mainView().getReloadInvocations() == 1);
        bridge.goPushList();
        await(() -> activity.getString(R.string.push_list_url).equals(mainView().getLastLoadedUrl()));
        bridge.goHome();
        await(() -> home.equals(mainView().getLastLoadedUrl()));
    }

    @Test
    public void shareOffersCurrentAddress() throws Exception {
        bridge.goShare();
        // The chooser is started on the main thread later, so the test waits until an intent is
        // recorded before taking it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, and its text is the main
        // page's current address.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.main_url), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void scanWithCameraGrantedReturnsValueToPage() {
        // With the camera permission held, the listener runs at once and the scanner starts with
        // no dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bridge.openBarcodeReader("http://localhost:18080/scan", "onScan");
        // The scan activity is started for a result under FLAG_ACTION_SCAN_INT, with the scanner
        // action and the template address as templateURL.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SmartAppActivity.FLAG_ACTION_SCAN_INT, started.requestCode);
        assertEquals(ScanActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("com.google.zxing.client.android.SCAN", started.intent.getAction());
        assertEquals("http://localhost:18080/scan", started.intent.getStringExtra("templateURL"));

        // Feeding the result back runs onActivityResult, which quotes 8801234 and calls onScan in
        // the main page.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8801234"));
        assertEquals("javascript:onScan(\"8801234\")", mainView().getLastLoadedUrl());
    }

    @Test
    public void scanDeniedOrCancelledCallsNothing() {
        // The camera permission is not granted here, so the bridge asks for it.
        bridge.openBarcodeReader("http://localhost:18080/scan", "onScan");
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission dialog as an activity started for a result. Taking it
        // off means the next check sees only a scan activity.
        shadowOf(activity).getNextStartedActivityForResult(); // the permission dialog
        activity.onRequestPermissionsResult(BarCodeActivityBridge.REQUEST_CODE_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial must not start the scanner.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.onRequestPermissionsResult(BarCodeActivityBridge.REQUEST_CODE_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // The scan is cancelled after a later grant, so the main page must still show its start
        // address, with no JavaScript loaded.
        assertEquals(activity.getString(R.string.main_url), mainView().getLastLoadedUrl());
    }

    @Test
    public void scanActivityShowsTemplateOverScannerAndCloses() {
        // ScanActivity is built on its own with a template address, to test it apart from the main
        // activity.
        Intent intent = new Intent(activity, ScanActivity.class).putExtra("templateURL", "http://localhost:18080/scan");
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        WebView template = scan.findViewById(R.id.web_scan_view);
        assertEquals("http://localhost:18080/scan", shadowOf(template).getLastLoadedUrl());
        // The template page gets a BarCodeActivityBridge, and its closeReader call is expected to
        // finish the scan activity.
        BarCodeActivityBridge barCodeBridge = (BarCodeActivityBridge) shadowOf(template).getJavascriptInterface(BarCodeActivityBridge.NAME);
        RoboMenu menu = new RoboMenu(scan);
        scan.onCreateOptionsMenu(menu);
        // Selecting the settings item must be reported as handled.
        assertTrue(scan.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        barCodeBridge.closeReader();
        assertTrue(scan.isFinishing());
    }
}
