/*
 * Converts server timestamp strings to dates and turns a date into a coarse elapsed-time label.
 * Parsing falls back to the current time instead of returning null, so an unparseable string
 * passed through both methods reads as "Just now".
 */
package com.welrodor.pokemap.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Never returns null. Null input, the text "null" in any case, or a string that fails the
     * pattern all yield the time of the call. Parsing uses the device's default time zone.
     */
    public static Date parseStringToDate(String date) {
        Date d = new Date();
        if (date != null) {
            try {
                if (!date.equalsIgnoreCase("null")) {
                    try {
                        String pattern = "yyyy-MM-dd HH:mm:ss";
                        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                        d = sdf.parse(date);
                    } catch (Exception e) {

                        d = new Date();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    /**
     * Buckets elapsed time; a null, future or non-positive date reads as "Just now". Weeks run to
     * 30 days, "1 month" to 60 days, and months are counted by 30 days.
     */
    public static String toTimeSincePretty(Date timeSince) {
        // Figure out current time
        Long currentTime = System.currentTimeMillis();
        if (timeSince == null) {
            return "Just now";
        }
        Long time = timeSince.getTime();
        if (time > currentTime || time <= 0) {
            return "Just now";
        }

        Long timeDifference = currentTime - time;
        if (timeDifference < 60 * 1000) {
            return "Just now";
        } else if (timeDifference < 120 * 1000) {
            return "A minute ago";
        } else if (timeDifference < 60 * 60 * 1000) {
            // Integer division truncates, so 125000 ms gives 2083 and then 2 minutes.
            return (timeDifference / 60) / 1000 + " minutes";
        } else if (timeDifference < 120 * 60 * 1000) {
            return "An hour ago";
        } else if (timeDifference < 24 * 60 * 60 * 1000) {
            return (timeDifference / 3600) / 1000 + " hours";
        } else if (timeDifference < 7 * 24 * 60 * 60 * 1000) {
            // For 3 days and 5 hours (277200000 ms), dividing by 86400 gives 3208 and then 3 days.
            return (timeDifference / 86400) / 1000 + " days";
        } else if (timeDifference < 14 * 24 * 60 * 60 * 1000) {
            return "1 week";
        } else if (timeDifference < 30L * 24 * 60 * 60 * 1000) {
            return (timeDifference / (86400 * 7)) / 1000 + " weeks";
        } else if (timeDifference < 2L * 30 * 24 * 60 * 60 * 1000) {
            return "1 month";
        } else {
            // Counts whole 30-day blocks, so 75 days reads "2 months".
            return timeDifference / (86400 * 30) / 1000 + " months";
        }

    }

}
