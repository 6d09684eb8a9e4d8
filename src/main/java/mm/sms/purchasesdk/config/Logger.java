/*
 * Sends SDK log lines to Android's log, and debug output depends on a shared flag.
 */
package mm.sms.purchasesdk.config;

import android.util.Log;

public class Logger {

    public static void log(int level, String tag, String msg) {
        // Writes at info priority whatever level is passed.
        Log.i(tag, msg);
    }

    // Debug lines are written only while DeviceConfig.debugEnabled is set.
    public static void debug(String tag, String msg) {
        if (DeviceConfig.debugEnabled) {
            Log.d(tag, msg);
        }
    }
}
