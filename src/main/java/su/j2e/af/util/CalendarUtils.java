/*
 * Compares two calendars by their field values rather than by instant, each read in its own time
 * zone.
 */
package su.j2e.af.util;

import java.util.Calendar;

public class CalendarUtils {

    public static boolean isSameYear(Calendar first, Calendar second) {
        // Era is checked because YEAR alone repeats across eras: 1 BC and AD 1 both give YEAR 1.
        return first.get(Calendar.ERA) == second.get(Calendar.ERA)
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR);
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        return isSameYear(first, second)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
