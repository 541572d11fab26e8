/*
 * Base for the app's Robolectric tests. Before each test it takes SmartAppActivity through its
 * full start sequence and fetches the bridge object registered on the main web view. It also
 * offers a lookup of each frame's web view shadow and a polling wait for work finished off the
 * main thread.
 */
package kr.co.mimetor.happynewyear.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

import kr.co.mimetor.happynewyear.R;
import kr.co.mimetor.happynewyear.core.activitiy.SmartAppActivity;
import kr.co.mimetor.happynewyear.core.fragment.WebViewFragment;

// SmartAppActivity launched as Android starts it; bridge stands for the main page's JavaScript
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedAppTest {

    protected SmartAppActivity activity;
    protected SmartAppBridge bridge;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so the fragments' web views exist by the time the
        // bridge is fetched.
        activity = Robolectric.buildActivity(SmartAppActivity.class).setup().get();
        bridge = (SmartAppBridge) mainView().getJavascriptInterface(WebViewFragment.BRIDGE_NAME);
    }

    protected ShadowWebView mainView() {
        return webView(R.id.main_frame);
    }

    protected ShadowWebView webView(int frameId) {
        // The web view is the frame's first child, since onCreateView returns it as the fragment's
        // whole view.
        return shadowOf((WebView) ((ViewGroup) activity.findViewById(frameId)).getChildAt(0));
    }

    // runs the main thread's tasks until the background work has made condition true
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, before the final assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
