/*
 * Gathers shared constants: network type codes, cache key strings, a feature flag and two image
 * URLs. The strings and the flag are public static but not final, so any code can reassign them at
 * run time.
 */
package com.zalveto.framework.common;

public class Constants {
    public class NetworkType {
        public static final int NO_NETWORK = 0;
        public static final int MOBILE_NETWORK = 1;
        public static final int WIFI_NETWORK = 2;
    }

    /**
     * Keys are plain strings, so two users of the same key share one stored value.
     */
    public static String inviteKey = "key_person_from_invite";

    public static String desktopShortcutKey = "desktop_shortcut";

    public static String coldStartTimeKey = "key_request_cold_start_time_on_resume";

    public static boolean enabled = false;

    public static String otherUrlKey = "key_other_url";

    public static String timerCoinIconUrl = "https://appv1-img.example/app/ic_timer_coin.png";

    public static String timerDoubleUrl = "https://appv1-img.example/app/timer_double.webp";
}
