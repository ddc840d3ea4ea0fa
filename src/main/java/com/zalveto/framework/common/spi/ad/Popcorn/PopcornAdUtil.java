/*
 * Produces a client id and caches it in CacheStore under "HaCid" so that later calls reuse it. The
 * id is built once from random characters, the current time and characters drawn from the device
 * id. getDeviceId gets that device id from IpAddressUtils and keeps it in a static field.
 */
package com.zalveto.framework.common.spi.ad.Popcorn;

import android.text.TextUtils;

import com.zalveto.framework.common.App;
import com.zalveto.framework.common.utils.IpAddressUtils;
import com.zalveto.framework.utils.CacheStore;

import java.util.Random;

public class PopcornAdUtil {
    // 用于生成字符筛子的字符选项
    private static String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static String deviceId;


    public static String getClientId() {
        String clientId = CacheStore.getString("HaCid");
        if (TextUtils.isEmpty(clientId)) {
            // A new id is made only when the cached value is missing or empty, so once stored the
            // id stays the same across calls.
            clientId = buildClientId(getDeviceId());
            CacheStore.putString("HaCid", clientId);
        }
        return clientId;
    }

    private static String buildClientId(String deviceId) {
        StringBuffer sb = new StringBuffer();
        // Gives 8 characters from CHARS, then a dash, the current millis and a dash, for example
        // "aB3xY9kQ-1234-", before the device-id part is appended.
        sb = appendRandomChars(CHARS, sb, 8).append("-" + System.currentTimeMillis() + "-");

        // Dots are removed before drawing, so "1.2.3" becomes "123".
        deviceId = deviceId.replace(".", "");
        sb = appendRandomChars(deviceId, sb, 5);
        return sb.toString();
    }

    /**
     * 从目标字符串随机抽取字符附加到 sb 后面
     *
     * @param targetString 码池字符串
     * @param sb           结果追加到的 StringBuffer
     * @param maxCount     抽取的字符数
     * @return 传入的 sb
     */
    private static StringBuffer appendRandomChars(String targetString, StringBuffer sb, final int maxCount) {
        // 码池太短时补上默认字符集
        if (targetString.length() < maxCount) {
            targetString = targetString + CHARS;
        }
        // Draws with repetition. For the pool "123", which is shorter than 5, CHARS is appended to
        // make 65 characters, so 1, 2 and 3 each appear twice among them.
        Random rd = new Random();
        for (int i = 0; i < maxCount; i++) {
            sb.append(targetString.charAt(rd.nextInt(targetString.length())));
        }
        return sb;
    }


    public static String getDeviceId() {
        // Looked up only while the field is null; a null result leaves it null, so the next call
        // asks again.
        if (deviceId == null) {
            deviceId = IpAddressUtils.getIpAddress(App.get());
        }

        return deviceId;
    }
}
