// Stand-in for a debug logging helper (base.debug.log.util.LogUtil): writes to android.util.Log.
package base.debug.log.util;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
