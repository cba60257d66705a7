/*
 * Gates all "Logger" output on one static switch, debugEnabled, which checkDebugMode turns on from
 * device conditions. The log methods read the switch at call time, so messages sent before
 * checkDebugMode runs are dropped unless the field is set directly. logMessage, logTrace and
 * logDetail behave identically, all at error level.
 */
package com.ads.logs;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;

public class DebugLogger {
    /**
     * Public and writable from anywhere; checkDebugMode sets it true on a match and false whenever
     * either check throws.
     */
    public static boolean debugEnabled = false;

    public static void logMessage(String str) {
        if (debugEnabled) {
            Log.e("Logger", str);
        }
    }

    // Logging is enabled when a marker file exists or the device id is whitelisted
    public static void checkDebugMode(Context context) {
        try {
            // Reading external storage can throw, for example without storage permission; the
            // catch treats that as no marker.
            String path = Environment.getExternalStorageDirectory().getPath() + "/.aa/aa/aa/aaa.txt";
            File file = new File(path);
            if (file.exists()) {
                debugEnabled = true;
            }
        } catch (Exception e) {
            debugEnabled = false;
        }

        // The device id check runs only when the marker file has not already turned logging on.
        if (!debugEnabled) {
            try {
                String androidId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID
                );
                // A null id from Settings makes equals throw NullPointerException, and the catch
                // below turns that into logging off.
                if (androidId.equals("5f2cfe14c7161889")
                        || androidId.equals("853c6c49e56aefbb")
                        || androidId.equals("3f716486a5095bf8")
                        || androidId.equals("1dbf13b118d6069c")
                        || androidId.equals("7ec0ca2583f5451b")
                        || androidId.equals("56ba96b1b278e6ad")
                        || androidId.equals("326c9e8d1503bf28")
                        || androidId.equals("1fb1e79b68212ba2")
                        || androidId.equals("4d98a961e5b088cb")
                        || androidId.equals("bbefbd32d8743f40")
                        || androidId.equals("655e42234ecf580e")) {
                    debugEnabled = true;
                }
            } catch (Exception e) {
                debugEnabled = false;
            }
        }
    }

    public static void logTrace(String str) {
        if (debugEnabled) {
            Log.e("Logger", str);
        }
    }

    public static void logDetail(String str) {
        if (debugEnabled) {
            Log.e("Logger", str);
        }
    }

    /**
     * Nothing happens for a null exception or a null stack trace. With logging on and a null
     * message it returns before printStackTrace, so nothing is printed at all; with logging off
     * the stack trace still goes to standard error.
     */
    public static void logException(Exception e) {
        if (e != null && e.getStackTrace() != null) {
            if (debugEnabled) {
                if (e.getMessage() == null) {
                    return;
                }
                Log.e("Logger", e.getMessage());
                Log.e("Logger", e.getStackTrace().toString());
            }
            e.printStackTrace();
        }
    }
}
