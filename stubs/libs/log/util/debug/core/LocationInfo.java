// Stand-in for a debug logging helper (log.util.debug.core.LocationInfo, a logger despite its name):
// writes to android.util.Log.
package log.util.debug.core;

import android.util.Log;

public class LocationInfo {
    private static final String TAG = "LocationInfo";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
