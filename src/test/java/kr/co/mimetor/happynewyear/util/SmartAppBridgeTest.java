/*
 * Robolectric tests of the bridge calls that reach outside the app. They cover posts to a back end
 * on port 18080, uploads through the file chooser, the location settings screen and Facebook app
 * events. Before each test the back end is started (doing nothing if it is already running) and
 * its queue is emptied. The test then drives the bridge and checks what the server received, or
 * the log lines and started intents the calls leave behind.
 */
package kr.co.mimetor.happynewyear.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import backend.ShopBackend;
import kr.co.mimetor.happynewyear.R;

public class SmartAppBridgeTest extends LaunchedAppTest {

    @Before
    public void startBackend() throws Exception {
        ShopBackend.start();
        ShopBackend.received.clear();
    }

    // what the back end received next; requests go out in the order the page asked for them
    private String nextReceived() throws InterruptedException {
        // Waits up to ten seconds for the next request, as path, line break and body; null means
        // nothing arrived in time.
        return ShopBackend.received.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void pushInfoReSendPostsOnlyWithAdId() throws Exception {
        // The id must be stored first, so the background task cannot undo the removal below.
        await(() -> !"_".equals(bridge.getAdId()));
        SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.shop_id), 0);
        pref.edit().remove("AD_ID").commit();
        // With AD_ID gone this resend posts nothing, so the first request received must come from
        // the second call, carrying ad_id=ad-1.
        bridge.pushInfoReSend();
        pref.edit().putString("AD_ID", "ad-1").commit();
        bridge.pushInfoReSend();

        String got = nextReceived();
        assertTrue(got, got.startsWith("/push_update\n"));
        for (String param : new String[]{"shop_id=happynewyear", "ad_id=ad-1", "push_os=1", "push_token=_", "send_block=0"}) {
            assertTrue(got, got.contains(param));
        }
        // The bridge logs the server's reply, here {"status":"200"}, under the tag SMART_APP.
        await(() -> ShadowLog.getLogsForTag("SMART_APP").stream().anyMatch(l -> l.msg.contains("\"status\":\"200\"")));
    }

    @Test
    public void sendDwEventPostsOnlyWithAuthKey() throws Exception {
        // Three of these are expected to be dropped: one with no auth key, one with an empty key,
        // and one whose data is not JSON. The first request received must therefore be the order
        // event.
        bridge.sendDwEvent("view", "{\"page\":\"main\"}");
        bridge.sendDwEvent("view", "{\"smart_dw_auth_key\":\"\"}");
        bridge.sendDwEvent("view", "{smart_dw_auth_key");
        bridge.sendDwEvent("order", "{\"smart_dw_auth_key\":\"k1\",\"item\":\"7\"}");

        String got = nextReceived();
        assertTrue(got, got.startsWith("/dw\n"));
        // substring(4) strips "/dw\n", and the form body that is left is parsed as a query string
        // to decode its fields.
        Uri form = Uri.parse("?" + got.substring(4));
        assertEquals("order", form.getQueryParameter("event_action"));
        JSONObject data = new JSONObject(form.getQueryParameter("data"));
        assertEquals("k1", data.getString("smart_dw_auth_key"));
        assertEquals("7", data.getString("item"));
        // The event data must also carry the advertising id and the push token, "_" here, which
        // the bridge adds.
        assertEquals(bridge.getAdId(), data.getString("ad_id"));
        assertEquals("_", data.getString("push_token"));
    }

    @Test
    public void fileChooserUploadsChosenFileThenCallsPage() throws Exception {
        // Expected to open an image chooser that offers a camera capture among its initial
        // intents; upload address, field name photo and page function uploaded are passed with it.
        bridge.openFileChooser("http://localhost:18080/upload", "photo", "uploaded");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // 101 is the code SmartAppActivity forwards to the bridge's callBackFileChooser.
        assertEquals(101, chooser.requestCode);
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // the camera answers with an intent that holds no data, having written to the address it was given
        File shot = new File(((Uri) capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        // The test writes the capture file itself, in the camera's place.
        Files.write(shot.toPath(), "shot-bytes".getBytes("UTF-8"));
        // Two results reach callBackFileChooser: first a cancellation, then a success whose intent
        // holds no data. The upload that follows still carries the capture file.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        shadowOf(activity).callOnActivityResult(101, Activity.RESULT_OK, new Intent());

        String got = nextReceived();
        assertTrue(got, got.startsWith("/upload\n"));
        // The multipart part must name the field photo and the capture file, with its bytes as the
        // content.
        assertTrue(got, got.contains("name=\"photo\";filename=\"" + shot.getName() + "\"\r\n\r\nshot-bytes\r\n"));
        // After the upload, the page's function is called with no arguments.
        await(() -> "javascript:uploaded()".equals(mainView().getLastLoadedUrl()));

        // the gallery answers with a content address
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // Robolectric serves these bytes for the content address, so the gallery case needs no
        // media store.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("picked-bytes".getBytes("UTF-8")));
        bridge.openFileChooser("http://localhost:18080/upload", "photo", "picked");
        shadowOf(activity).callOnActivityResult(101, Activity.RESULT_OK, new Intent().setData(picked));
        got = nextReceived();
        // Here the file name is the address's last segment, 42.
        assertTrue(got, got.contains("filename=\"42\"\r\n\r\npicked-bytes\r\n"));
        await(() -> "javascript:picked()".equals(mainView().getLastLoadedUrl()));
    }

    @Test
    public void failedUploadIsLoggedAndNotReportedToPage() throws Exception {
        bridge.openFileChooser("http://localhost:18080/upload", "photo", "uploaded");
        // A file address that does not exist makes the upload fail.
        shadowOf(activity).callOnActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such.jpg"))));
        // The failure must be logged with its exception under SMART_APP_DEBUG.
        await(() -> ShadowLog.getLogsForTag("SMART_APP_DEBUG").stream().anyMatch(l -> l.throwable != null));
        // A short pause and a drain of the main looper give any page call that was posted a chance
        // to appear before the check that none did.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("javascript:uploaded()", mainView().getLastLoadedUrl());
    }

    @Test
    public void checkLocationServiceOpensSettingsWhenOff() {
        ShadowLocationManager location = shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE));
        // With both the GPS and network providers off, the bridge must return false and open the
        // location source settings.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(bridge.checkLocationService());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // One provider on is enough: the result is true and no settings screen opens.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(bridge.checkLocationService());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Keeps the Facebook SDK's debug lines for created app events from Robolectric's log.
     */
    private List<String> fbEvents() {
        return ShadowLog.getLogs().stream().map(l -> l.msg).filter(m -> m != null && m.contains("Created app event"))
                .collect(Collectors.toList());
    }

    @Test
    public void facebookEventsAreLoggedWithValueAndParameters() {
        // Debug mode and the APP_EVENTS behaviour make the SDK log every event it creates; the log
        // is then cleared so only this test's events count.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        ShadowLog.clear();

        bridge.addToCart("KRW", "product", "p-7", "15000");
        bridge.purchase("USD", "product", "p-7", "30000", "2");
        // Parameters that are not JSON must log no event, so two events are expected.
        bridge.sendFbEvent("fb_mobile_search", "1", "{not json");

        List<String> events = fbEvents();
        assertEquals(events.toString(), 2, events.size());
        assertTrue(events.get(0), events.get(0).contains("\"_eventName\":\"fb_mobile_add_to_cart\""));
        // The price string 15000 must appear as the number _valueToSum, and p-7 as fb_content_id.
        assertTrue(events.get(0), events.get(0).contains("\"_valueToSum\":15000"));
        assertTrue(events.get(0), events.get(0).contains("\"fb_content_id\":\"p-7\""));
        assertTrue(events.get(1), events.get(1).contains("\"_eventName\":\"fb_mobile_purchase\""));
        assertTrue(events.get(1), events.get(1).contains("\"fb_currency\":\"KRW\""));
        // The price 30000 is logged as a number, and the quantity goes into fb_num_items as text.
        assertTrue(events.get(1), events.get(1).contains("\"_valueToSum\":30000"));
        assertTrue(events.get(1), events.get(1).contains("\"fb_num_items\":\"2\""));
    }
}
