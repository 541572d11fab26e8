/*
 * Wraps one web page in a fragment. newInstance stores the start address in the arguments, and
 * onCreateView builds a JavaScript-enabled WebView, attaches a SmartAppBridge under smartAppBridge
 * and loads that address. openUrl and getTopWebView use the view made there, so they work only
 * once the view exists.
 */
package kr.co.mimetor.happynewyear.core.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.mimetor.happynewyear.core.activitiy.SmartAppActivity;
import kr.co.mimetor.happynewyear.util.SmartAppBridge;

public class WebViewFragment extends Fragment {

    /**
     * The name the page's JavaScript uses to reach the bridge; the tests look the bridge up by it
     * too.
     */
    public static final String BRIDGE_NAME = "smartAppBridge";

    WebView webView;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view rather than handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // The cast means this fragment can be attached only to a SmartAppActivity.
        webView.addJavascriptInterface(new SmartAppBridge((SmartAppActivity) getActivity(), this), BRIDGE_NAME);
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    public void openUrl(String url) {
        webView.loadUrl(url);
    }

    public WebView getTopWebView() {
        return webView;
    }
}
