package kd.ebg.note.common.core.utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Both null counts as equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Splits on any of the separator characters, taken literally (not as a regex). Adjacent
     * separators count as one, so no empty token is returned; null gives null.
     */
    public static String[] split(String str, String separatorChars) {
        if (str == null) {
            return null;
        }
        List<String> tokens = new ArrayList<>();
        int start = -1;
        for (int i = 0; i < str.length(); i++) {
            if (separatorChars.indexOf(str.charAt(i)) >= 0) {
                if (start >= 0) {
                    tokens.add(str.substring(start, i));
                    start = -1;
                }
            } else if (start < 0) {
                start = i;
            }
        }
        if (start >= 0) {
            tokens.add(str.substring(start));
        }
        return tokens.toArray(new String[0]);
    }
}
