/*
 * Checks the week strip DateUtils builds, Monday to Sunday, for a day inside a week that spans a
 * leap-year month end. It also checks next-day and previous-day stepping across that month end.
 */
package com.belrefen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilsTest {

    private static long at(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Calendar months start at zero, hence month - 1. Noon keeps the instant well inside the
        // day in the default time zone.
        c.set(year, month - 1, day, 12, 0, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void theWeekStripRunsMondayToSundayAcrossAMonthEnd() {
        String[] week = {"20240226", "20240227", "20240228", "20240229", "20240301", "20240302", "20240303"};
        assertArrayEquals(week, DateUtils.getWeekDates(at(2024, 2, 29)));
        // On the Sunday the strip still shows the week that Sunday ends.
        assertArrayEquals(week, DateUtils.getWeekDates(at(2024, 3, 3)));
        assertEquals("20240301", DateUtils.getNextDay("20240229"));
        assertEquals("20240229", DateUtils.getPreviousDay("20240301"));
    }
}
