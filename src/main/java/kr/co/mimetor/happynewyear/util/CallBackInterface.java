/*
 * Receives RestTask outcomes: the parsed JSON reply, or a failure's status code and text.
 */
package kr.co.mimetor.happynewyear.util;

import org.json.JSONException;
import org.json.JSONObject;

public interface CallBackInterface {
    void toDoInBackground(JSONObject responseJson) throws JSONException;

    void onErrorCodefind(int statusCode, String statusText);
}
