/*
 * Checks DateUtils against the JVM clock. It checks that the server's yyyy-MM-dd HH:mm:ss text is
 * parsed, that null or unreadable text gives the current time, and the label for each span of time
 * since a date.
 */
package com.welrodor.pokemap.util;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DateUtilsTest {

    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    @Test
    public void parseReadsTheServersFormatAndGivesNowForNullOrBadText() {
        Calendar parsed = Calendar.getInstance();
        parsed.setTime(DateUtils.parseStringToDate("2020-01-05 14:30:00"));
        assertEquals(2020, parsed.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, parsed.get(Calendar.MONTH));
        assertEquals(5, parsed.get(Calendar.DAY_OF_MONTH));
        assertEquals(14, parsed.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, parsed.get(Calendar.MINUTE));
        // A literal null, the text null in either case and free text all give the current time,
        // within a minute.
        for (String now : new String[]{null, "null", "NULL", "yesterday"}) {
            assertTrue(Math.abs(DateUtils.parseStringToDate(now).getTime() - System.currentTimeMillis()) < MINUTE);
        }
    }

    @Test
    public void labelsEachBucketOfTimeSince() {
        assertEquals("Just now", DateUtils.toTimeSincePretty(null));
        // A date a day in the future also reads Just now.
        assertEquals("Just now", DateUtils.toTimeSincePretty(new Date(System.currentTimeMillis() + DAY)));
        long[] ago = {MINUTE / 2, 90 * 1000, 5 * MINUTE, 90 * MINUTE, 300 * MINUTE, 3 * DAY, 7 * DAY, 20 * DAY,
                45 * DAY, 100 * DAY};
        String[] labels = {"Just now", "A minute ago", "5 minutes", "An hour ago", "5 hours", "3 days", "1 week",
                "2 weeks", "1 month", "3 months"};
        for (int i = 0; i < ago.length; i++) {
            // Each date is one second older than its listed span. For example, 90 seconds plus one
            // reads A minute ago, 20 days reads 2 weeks and 45 days reads 1 month.
            assertEquals(labels[i], DateUtils.toTimeSincePretty(new Date(System.currentTimeMillis() - ago[i] - 1000)));
        }
    }
}
