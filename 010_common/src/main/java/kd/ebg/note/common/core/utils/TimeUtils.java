/*
 * Compares two dates through a Calendar built from each. TimeAfter is an instance method, so it
 * needs a TimeUtils object, and it gives false for equal instants.
 */
package kd.ebg.note.common.core.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    // true when dt is strictly later than dt1
    public boolean TimeAfter(Date dt, Date dt1) {
        Calendar calendarBook = Calendar.getInstance();
        calendarBook.setTime(dt);

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(dt1);

        if (calendarBook.compareTo(calendarNow) <= 0) {
            return false;
        }
        return true;
    }
}
