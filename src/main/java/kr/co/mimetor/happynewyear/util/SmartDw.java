/*
 * Packs an event name and its JSON into two form fields, event_action and data, and posts them to
 * the address in url.
 */
package kr.co.mimetor.happynewyear.util;

import org.json.JSONObject;

import java.util.HashMap;

// Smart DW 이벤트 수집 서버로 전송
public class SmartDw {

    // the collector's address, set at the app's start from R.string.smart_dw_url
    public static String url;

    /**
     * Returns at once. The post runs as a RestTask, and the reply or error text is logged on its
     * background thread.
     */
    public void send(String eventAction, JSONObject json) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("event_action", eventAction);
        params.put("data", json.toString());

        new RestTask(url, params, RestTask.RestType.POST, new CallBackInterface() {
            @Override public void toDoInBackground(JSONObject responseJson) {
                SmartDebugger.message(responseJson.toString());
            }

            @Override public void onErrorCodefind(int statusCode, String statusText) {
                SmartDebugger.message(statusText);
            }
        }).execute();
    }
}
