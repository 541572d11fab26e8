/*
 * Serves as the JavaScript bridge for the app's WebView pages. Pages call its annotated methods to
 * drive the activity (slides, tabs, navigation, sharing, the push list), open the barcode scanner,
 * choose or take a photo and upload it, check location settings, and report analytics events.
 * Calls that touch the UI are posted to the UI thread through asyncRun. Photo upload takes two
 * steps: openFileChooser stores the target URL, field name and JavaScript callback in fields and
 * starts a chooser, and callBackFileChooser later reads those fields to post the file and call
 * back into the page. Shared preferences supply the advertising id and push token used by the
 * event and push methods.
 */
package kr.co.mimetor.happynewyear.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;

import kr.co.mimetor.happynewyear.R;
import kr.co.mimetor.happynewyear.core.activitiy.ScanActivity;
import kr.co.mimetor.happynewyear.core.activitiy.SmartAppActivity;
import kr.co.mimetor.happynewyear.core.fragment.WebViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartAppBridge {
    SmartAppActivity activity;
    WebViewFragment fragment;

    /**
     * openFileChooser sets these three fields and callBackFileChooser reads them later. They hold
     * the last request's upload URL, form field name and the JavaScript function to call after the
     * upload.
     */
    String fileUploadTarget;
    String paramName;
    String fileCallRtnMethod;
    /**
     * This is where the camera writes for the pending chooser. It becomes the result when the
     * returned intent carries no data URI.
     */
    Uri mCapturedImageURI;
    SharedPreferences pref;

    /**
     * sendDwEvent replaces this with a new SmartDw each time a payload passes its auth key check.
     */
    SmartDw dw;

    /**
     * This stays null if creating the logger fails in the constructor; the event methods then end
     * up in their catch blocks.
     */
    AppEventsLogger logger;

    public SmartAppBridge(SmartAppActivity activity, WebViewFragment fragment){
        this.activity = activity;
        this.fragment = fragment;
        // The preferences file is named by the shop_id string resource and holds AD_ID and the
        // push token that the event and push methods read.
        pref = this.activity.getSharedPreferences(this.activity.getResources().getString(R.string.shop_id), Context.MODE_MULTI_PROCESS);

        // A failure here is only logged, so the bridge still works without the events logger.
        try {
            logger = AppEventsLogger.newLogger(this.activity);
        } catch (Exception e) {
            Log.d("SKIP","fbsdk init bug event");
        }

    }

    /**
     * JavaScript interface methods run off the UI thread, so the activity call is posted through
     * asyncRun. The activity method takes a View, so a fresh one is passed.
     */
    @JavascriptInterface public void openTab(){
        asyncRun(new AsyncRunner(){
            @Override public void run() { SmartAppBridge.this.activity.openSlide(new View(SmartAppBridge.this.activity)); }
        });

    }

    @JavascriptInterface public void closeTab(){
        asyncRun(new AsyncRunner(){
            @Override public void run() { SmartAppBridge.this.activity.closeSlide(new View(SmartAppBridge.this.activity)); }
        });
    }

    /**
     * Loads the URL in the fragment rather than through the activity, and does so on the UI
     * thread.
     */
    @JavascriptInterface public void openMainUrl(final String url){
        asyncRun(new AsyncRunner(){
            @Override public void run() { SmartAppBridge.this.fragment.openUrl(url); }
        });
    }

    @JavascriptInterface public void openTabUrl(final String url){
        asyncRun(new AsyncRunner(){
            @Override public void run() { SmartAppBridge.this.activity.openTabUrl(url); }
        });
    }

    /**
     * From API 23 the camera permission is requested at runtime. The listener is registered before
     * checkPermission, so the scanner only starts when the activity calls agreePermission. On
     * older versions the permission is granted at install, so navigation happens at once.
     */
    @JavascriptInterface public void openBarcodeReader(final String redirect, final String methodName){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.setAgreePermissionListener(new SmartAppActivity.AgreePermissionListener() {
                @Override
                public void agreePermission() {
                    navigageToBarcodeActivity(redirect, methodName);
                }
            });
            activity.checkPermission("CAMERA");
        }else{
            navigageToBarcodeActivity(redirect, methodName);
        }
    }

    /**
     * Returns "_" when no advertising id has been stored.
     */
    @JavascriptInterface public String getAdId(){
        return pref.getString("AD_ID", "_");
    }

    /**
     * The SCAN action and the templateURL extra tell ScanActivity which page to overlay.
     * markMethod records the fragment and the JavaScript method name with the activity before the
     * scan starts under FLAG_ACTION_SCAN_INT.
     */
    private void navigageToBarcodeActivity(String redirect, String methodName){
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.setAction("com.google.zxing.client.android.SCAN");
        intent.putExtra("templateURL", redirect);
        activity.markMethod(fragment, methodName);
        activity.startActivityForResult(intent,SmartAppActivity.FLAG_ACTION_SCAN_INT);
    }


    // Task posted to the UI thread from an AsyncTask
    interface AsyncRunner{
        public void run();
    }


    /**
     * The background task exists only to post the runner back to the UI thread. The runner
     * therefore executes on the UI thread, and the JavaScript call returns without waiting for it.
     */
    public void asyncRun(final AsyncRunner asyncRunner){
        new AsyncTask<Void, Void, Void>(){
            @Override protected Void doInBackground(Void... params) {
                activity.runOnUiThread(new Runnable(){
                    @Override public void run() {
                        asyncRunner.run();
                    }
                });
                return null;
            }
        }.execute();

    }


    // 파일 업로드 콜백 처리
    public void callBackFileChooser(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK leads to an upload; a cancelled chooser leaves the page without any
        // callback. This method depends on openFileChooser having set the target fields first.
        final WebView webView = fragment.getTopWebView();
        if(resultCode == Activity.RESULT_OK){
            try {
                // A gallery pick returns its URI in data, while the camera writes to the
                // EXTRA_OUTPUT file and can return no data. In that case the prepared
                // mCapturedImageURI is used instead.
                Uri result = data == null || data.getData() == null ? mCapturedImageURI : data.getData();
                sendResult(fileUploadTarget, paramName, result, webView, fileCallRtnMethod);
            } catch (Exception e) {
                SmartDebugger.log(e, activity);
            }

        }
    }

    // 결과 처리
    private void sendResult(
            final String fileUploadTarget,
            final String paramName,
            final Uri result,
            final WebView webView,
            final String fileCallRtnMethod
    ) {

        // Builds a multipart/form-data POST by hand on a background thread. With the boundary
        // ***** each part opens with the line --*****, and the body closes with --*****--.
        new AsyncTask<Void, Void, Void>() {

            final String crlf = "\r\n";
            final String twoHyphens = "--";
            final String boundary = "*****";
            final String attachmentName = paramName;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(fileUploadTarget).openConnection();
                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Cache-Control", "no-cache");
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                    DataOutputStream request = new DataOutputStream(conn.getOutputStream());

                    request.writeBytes(twoHyphens + boundary + crlf);
                    // The file name sent is the URI's last path segment, for example
                    // IMG_<millis>.jpg for a camera shot.
                    request.writeBytes("Content-Disposition: form-data; name=\"" + attachmentName + "\";filename=\"" + result.getLastPathSegment() + "\"" + crlf);
                    request.writeBytes(crlf);

                    InputStream fis = activity.getContentResolver().openInputStream(result);

                    // Copies the content in chunks of up to 65535 bytes. The loop ends when read
                    // returns -1 at the end of the stream.
                    byte[] buffer = new byte[65535];

                    int count = 0;

                    while ((count = fis.read(buffer)) > 0) {
                        request.write(buffer, 0, count);
                    }
                    fis.close();

                    // A CRLF ends the file part, and then comes the closing boundary with its two
                    // trailing hyphens.
                    request.writeBytes(crlf);
                    request.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
                    request.flush();
                    request.close();
                    // Reading the response is what completes the exchange. The response body is
                    // collected line by line and only logged.
                    InputStream responseStream = new BufferedInputStream(conn.getInputStream());

                    BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));
                    String line = "";
                    StringBuilder stringBuilder = new StringBuilder();

                    while ((line = responseStreamReader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    responseStreamReader.close();

                    String response = stringBuilder.toString();

                    SmartDebugger.message(response);
                    responseStream.close();

                    conn.disconnect();
                } catch (Exception e) {
                    // Any failure returns here, before the callback, so the page's function is not
                    // called.
                    SmartDebugger.log(e, activity);
                    return null;
                }

                // Calls the page's function with no arguments on the UI thread; for example,
                // onUploaded becomes javascript:onUploaded().
                Runnable runnable = new Runnable(){
                    @Override public void run() {
                        webView.loadUrl("javascript:"+ fileCallRtnMethod +"()");  // 콜백호출
                    }
                };

                activity.runOnUiThread(runnable);
                return null;
            }
        }.execute();
    }


    // 위치정보 체크
    @JavascriptInterface public  boolean checkLocationService() {

        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // A failed provider query is treated as disabled and leaves the flag false.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // When neither provider is on, this opens the system location settings and returns false
        // at once, without waiting for the user to come back.
        if (!gps_enabled && !network_enabled) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return false;
        } else {
            return true;
        }
    }


    // 파일 선택창 핸들링
    @JavascriptInterface public void openFileChooser(String fileUploadTarget, String paramName, String fileCallRtnMethod){
        // These are kept for callBackFileChooser, which runs after the chooser returns.
        this.fileUploadTarget = fileUploadTarget;
        this.paramName = paramName;
        this.fileCallRtnMethod = fileCallRtnMethod;

        try {
            // Camera shots go into a SmartAppCacheFolder directory under the public Pictures
            // directory, which is created if it is missing.
            File makeFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SmartAppCacheFolder");

            if (!makeFile.exists()){
                makeFile.mkdirs();
            }

            // Each call names a new file from the current time in milliseconds, so repeated calls
            // write to different files.
            mCapturedImageURI = Uri.fromFile(new File(makeFile + File.separator + "IMG_"
                    + String.valueOf(System.currentTimeMillis()) + ".jpg"));
            final Intent captureIntent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    mCapturedImageURI);

            // The chooser's main list is an image picker for openable content. The camera intent
            // is added as an extra initial entry so the user can take a new photo instead.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
            // Registers this bridge with the activity before starting the chooser with request
            // code 101.
            activity.setCallBackJSInterface(this);
            activity.startActivityForResult(chooserIntent, 101);
        } catch (Exception e) {
            // If setup fails, only a log line is written and no chooser opens.
            Log.d("SMART_APP_DEBUG", "openFileChooser Error");
        }

    }




    // smart dw 이벤트 전송 구간
    @JavascriptInterface public void sendDwEvent(String eventAction, String dataJson) {

        JSONObject json = new JSONObject();

        // Null, blank or unparsable input all become an empty object; for example, "  " trims to
        // empty and gives {}.
        if(dataJson != null && !"".equals(dataJson.trim()) && dataJson.length() != 0 ){
            try{
                json = new JSONObject(dataJson);
            }catch(Exception err){
                json = new JSONObject();
            }
        }else{
            json = new JSONObject();
        }

        try{
            // The advertising id and push token are added to every payload and overwrite any keys
            // of the same name from the page. Each one defaults to _ when it is absent.
            json.put("ad_id",pref.getString("AD_ID", "_"));
            json.put("push_token", pref.getString("registration_id_ver_1", "_"));


            // The payload is sent only when the page supplied a non-empty smart_dw_auth_key, so an
            // empty or invalid dataJson sends nothing.
            if(json.has("smart_dw_auth_key") && !"".equals(json.getString("smart_dw_auth_key"))){
                dw = new SmartDw();
                dw.send(eventAction, json);
            }
        }catch(Exception e){
            // JSON errors and send failures are only logged.
            Log.d("SMART-DW", e.toString());
        }
    }



    // facebook 이벤트 전송 구간
    @JavascriptInterface public void sendFbEvent(String eventName, String valueToSum, String param) {

        Bundle parameters = new Bundle();

        //json 파라미터 변환
        if(param != null && !"".equals(param)){
            // If param is not valid JSON, the outer catch drops it silently and no event is
            // logged.
            try {
                // Each value is converted by its parsed type. For example,
                // {"n":2,"p":1.5,"c":"KRW"} gives putInt for n, putDouble for p and putString for
                // c; booleans, nested values and other types go in as strings.
                JSONObject jsonObject = new JSONObject(param);
                Iterator<String> keysItr = jsonObject.keys();
                while(keysItr.hasNext()) {
                    String key = keysItr.next();
                    Object value = jsonObject.get(key);
                    if (value instanceof Integer) {
                        parameters.putInt(key, (Integer) value);
                    } else if (value instanceof Double) {
                        parameters.putDouble(key, (Double) value);
                    } else {
                        parameters.putString(key, value.toString());
                    }
                }

                try {
                    if("fb_mobile_purchase".equals(eventName)){
                        // Purchases are logged with valueToSum as the amount, always in KRW. A
                        // null or non-numeric valueToSum makes the parse throw, and the catch
                        // below skips the event.
                        logger.logPurchase( new BigDecimal(Double.parseDouble(valueToSum)), Currency.getInstance("KRW"), parameters);
                    } else {
                        // A null or empty valueToSum logs the event without a value. Null still
                        // reaches the second check, because "".equals(null) is false.
                        if(!"".equals(valueToSum) && valueToSum != null)
                            logger.logEvent(eventName, Double.parseDouble(valueToSum) ,parameters);
                        else
                            logger.logEvent(eventName,parameters);
                    }
                } catch (Exception e) {
                    Log.d("SKIP","fbsdk init bug event");
                }
            }catch (Exception error){
            }
        } else {
            //파라미터 없이 던질 경우 처리
            try {
                // With no parameters, the same purchase and value rules apply, just without a
                // bundle.
                if("fb_mobile_purchase".equals(eventName)){
                    logger.logPurchase(new BigDecimal(Double.parseDouble(valueToSum)), Currency.getInstance("KRW"));
                } else {
                    if(!"".equals(valueToSum) && valueToSum != null)
                        logger.logEvent(eventName, Double.parseDouble(valueToSum));
                    else
                        logger.logEvent(eventName);
                }
            } catch (Exception e) {
                Log.d("SKIP","fbsdk init bug event");
            }
        }
    }

    // Converts the bundle to a JSON string, stripping backslashes from values
    public String bundleToJsonStr(Bundle bundle){
        // Every value is stored as its string form, so an int 1 becomes "1", and sendFbEvent then
        // puts it back as a string. The regex matches a single backslash, so a\b becomes ab. A
        // null value throws inside the try, and that key is skipped.
        JSONObject object = new JSONObject();
        for(String key : bundle.keySet()) {
            try {
                object.put(key, bundle.get(key).toString().replaceAll("\\\\",""));
            } catch (Exception e) {
            }
        }

        return object.toString();
    }



    /**
     * FB EVENT
     */
    @JavascriptInterface public void viewContent(final String fb_currency, final String fb_content_type, final String fb_content_id, final String valueToSum){
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, fb_currency);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, fb_content_type);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, fb_content_id);
        sendFbEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, valueToSum, bundleToJsonStr(params));
    }

    @JavascriptInterface public void addToCart(final String fb_currency, final String fb_content_type, final String fb_content_id, final String valueToSum){
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, fb_currency);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, fb_content_type);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, fb_content_id);
        sendFbEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, valueToSum, bundleToJsonStr(params));
    }

    @JavascriptInterface public void purchase(final String fb_currency, final String fb_content_type, final String fb_content_id, final String valueToSum, final String fb_num_items){
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, fb_currency);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, fb_content_type);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, fb_content_id);
        params.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, fb_num_items);
        // Purchases go through the same route under the purchased event name, not the
        // fb_mobile_purchase name, so they are logged with logEvent.
        sendFbEvent(AppEventsConstants.EVENT_NAME_PURCHASED, valueToSum, bundleToJsonStr(params));
    }

    @JavascriptInterface public void addToPaymentInfo(final String fb_currency, final String fb_content_type, final String fb_content_id, final String valueToSum){
        Bundle params = new Bundle();
        // The bundle carries only the success flag, set to 1.
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
        sendFbEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, valueToSum, bundleToJsonStr(params));
    }

    @JavascriptInterface public void addToWishList(final String fb_currency, final String fb_content_type, final String fb_content_id, final String valueToSum){
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, fb_currency);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, fb_content_type);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, fb_content_id);
        sendFbEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, valueToSum, bundleToJsonStr(params));
    }

    @JavascriptInterface public void completeRegistration(final String fb_currency, final String fb_content_type, final String fb_content_id, final String valueToSum){
        Bundle params = new Bundle();
        // The registration method is fixed to mobile_app.
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, "mobile_app");
        sendFbEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, valueToSum, bundleToJsonStr(params));
    }

    @JavascriptInterface public void initateCheckout(final String fb_currency, final String fb_content_type, final String fb_content_id, final String valueToSum, final String fb_num_items){
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, fb_currency);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, fb_content_type);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, fb_content_id);
        params.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, fb_num_items);
        // Payment info is also marked as available with the value 1.
        params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE,1);
        sendFbEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, valueToSum, bundleToJsonStr(params));
    }

    @JavascriptInterface public void search(final String fb_currency, final String fb_content_type, final String fb_content_id, final String valueToSum, final String fb_search_string){
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, fb_content_type);
        // Reports the content type and search string, with success set to 1.
        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, fb_search_string);
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
        sendFbEvent(AppEventsConstants.EVENT_NAME_SEARCHED, valueToSum, bundleToJsonStr(params));
    }
    /**
     * FB EVENT END
     */


    // push 옵션 변경값 서버 전송
    @JavascriptInterface public void pushInfoReSend(){
        // AD_ID defaults to an empty string here rather than _, so the update is sent only after
        // an advertising id has been stored. Any exception, including a missing resource, is
        // swallowed by the outer catch.
        try {
            String tmpId = pref.getString("AD_ID", "");
            String push_token = pref.getString("registration_id_ver_1", "_");
            if(tmpId != null && !"".equals(tmpId) && tmpId.length() > 0){
                String url = activity.getResources().getString(R.string.push_update_url);
                String shop_id = activity.getResources().getString(R.string.shop_id);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("shop_id", shop_id);
                params.put("ad_id", tmpId);
                // push_os and send_block are sent as fixed values alongside the shop id, ad id and
                // push token.
                params.put("push_os", "1");
                params.put("push_token", push_token);
                params.put("send_block", "0");

                // RestTask posts asynchronously. The status is compared with the string 200,
                // ignoring case, and both success and error only log.
                new RestTask(url, params, RestTask.RestType.POST, new CallBackInterface() {
                    @Override public void toDoInBackground(JSONObject responseJson) throws JSONException {
                        if(responseJson.getString("status").equalsIgnoreCase("200")){
                            Log.d("push status update", "success");
                        }
                        Log.d("SMART_APP", responseJson.toString());
                    }

                    @Override public void onErrorCodefind(int statusCode, String statusText) {
                        Log.d("SMART_APP", statusText);
                    }
                }).execute();
            }

        } catch (Exception e){}
    }

    // push 목록이동
    @JavascriptInterface public void goPushList(){
        // This and the navigation methods below each post a call to the matching activity handler
        // on the UI thread, passing a fresh View because those handlers take one.
        asyncRun(new AsyncRunner(){
            @Override public void run() { SmartAppBridge.this.activity.goPushList(new View(SmartAppBridge.this.activity)); }
        });
    }

    @JavascriptInterface public void goShare(){
        asyncRun(new AsyncRunner(){
            @Override public void run() { SmartAppBridge.this.activity.goShare(new View(SmartAppBridge.this.activity)); }
        });
    }

    @JavascriptInterface public void reload(){
        asyncRun(new AsyncRunner(){
            // reload maps to the activity's goReload handler.
            @Override public void run() { SmartAppBridge.this.activity.goReload(new View(SmartAppBridge.this.activity)); }
        });
    }

    @JavascriptInterface public void goBack(){
        asyncRun(new AsyncRunner(){
            @Override public void run() { SmartAppBridge.this.activity.goBack(new View(SmartAppBridge.this.activity)); }
        });
    }

    @JavascriptInterface public void goForward(){
        asyncRun(new AsyncRunner(){
            @Override public void run() { SmartAppBridge.this.activity.goForward(new View(SmartAppBridge.this.activity)); }
        });
    }

    @JavascriptInterface public void goHome(){
        asyncRun(new AsyncRunner(){
            @Override public void run() { SmartAppBridge.this.activity.goHome(new View(SmartAppBridge.this.activity)); }
        });
    }


}
