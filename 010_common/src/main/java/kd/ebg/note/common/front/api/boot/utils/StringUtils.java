/*
 * Null-tolerant string helpers: an empty check that treats null as empty, and UTF-8 decoding that
 * passes null through.
 */
package kd.ebg.note.common.front.api.boot.utils;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * UTF-8; null gives null.
     */
    public static String byte2String(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
