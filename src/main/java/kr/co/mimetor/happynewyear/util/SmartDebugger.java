/*
 * Writes app logs under one tag: exceptions as errors labelled with the context's class name, and
 * messages as debug lines.
 */
package kr.co.mimetor.happynewyear.util;

import android.content.Context;
import android.util.Log;

public class SmartDebugger {

    static final String TAG = "SMART_APP_DEBUG";

    public static void log(Exception e, Context context) {
        Log.e(TAG, context.getClass().getSimpleName(), e);
    }

    public static void message(String message) {
        Log.d(TAG, message);
    }
}
