// Stands in for the host platform's com.kingdee.bos.qing.util.StringUtils.
package com.kingdee.bos.qing.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
