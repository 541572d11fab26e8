/*
 * The task is built with an address, parameters, a method and a callback, and sends one request
 * when executed. doInBackground encodes the form body, writes it, and then branches on the status
 * code. Both callback methods run on the background thread, not the main one.
 */
package kr.co.mimetor.happynewyear.util;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

// Posts params form-encoded to url and hands the JSON answer to callBack in the background
public class RestTask extends AsyncTask<Void, Void, Void> {

    /**
     * The constant's name is used as the HTTP method, so POST is the one method on offer.
     */
    public enum RestType { POST }

    String url;
    HashMap<String, String> params;
    RestType type;
    CallBackInterface callBack;

    public RestTask(String url, HashMap<String, String> params, RestType type, CallBackInterface callBack) {
        this.url = url;
        this.params = params;
        this.type = type;
        this.callBack = callBack;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // An ampersand goes between pairs but not before the first. For example, a map
                // holding a=1 and b="x y" gives a=1&b=x+y, in the map's iteration order.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(type.name());
            // Allows a request body to be written to the connection.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // getResponseCode sends the request and waits for the reply. A status of 400 or more
            // is reported as an error, and the body is not read.
            int statusCode = conn.getResponseCode();
            if (statusCode >= 400) {
                callBack.onErrorCodefind(statusCode, conn.getResponseMessage());
            } else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without their line breaks, which JSON parsing does not
                    // need.
                    response.append(line);
                }
                reader.close();
                callBack.toDoInBackground(new JSONObject(response.toString()));
            }
            conn.disconnect();
        } catch (Exception e) {
            callBack.onErrorCodefind(-1, e.toString());
        }
        return null;
    }
}
