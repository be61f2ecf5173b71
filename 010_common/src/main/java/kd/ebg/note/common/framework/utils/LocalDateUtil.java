/*
 * Converts a java.util.Date to a LocalDateTime in the JVM's default time zone, passing null
 * through.
 */
package kd.ebg.note.common.framework.utils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public class LocalDateUtil {

    /**
     * In the default zone; null gives null.
     */
    public static LocalDateTime date2LocalDateTime(Date date) {
        if (date == null) {
            return null;
        }
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }
}
