// Stand-in for a debug logging helper (base.debug.app.log.Logger): writes to android.util.Log.
package base.debug.app.log;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
