/*
 * Turns Date values into display strings and server timestamp text into Date objects with
 * Joda-Time patterns, through a lazily created shared instance of its own. Row strings skip the
 * year when the date falls in the year taken at construction and show it otherwise, then append
 * the 12-hour time.
 */
package briralix.lyn.accentudate.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AppDateTimeFormatterNewFriends {

    private static final String DATE_ROW_FORMAT = "MMM dd, EEEE";
    private static final String TIME_ROW_FORMAT = "hh:mm a";
    private static final String DATE_YEAR_ROW_FORMAT = "YYYY MMM dd, EEEE";
    private static final String SERVER_DATE_TIME_FORMAT = "YYYY-MM-dd HH:mm:ss";
    private static final String APP_DATE_TIME_FORMAT = "dd-MM-YYYY HH:mm";
    private static AppDateTimeFormatterNewFriends sAppDateTimeFormatter;
    /**
     * Taken from the device calendar once in the constructor and kept for the life of the
     * instance.
     */
    private int currentYear;

    /**
     * Synchronized so that racing first calls still end up sharing a single instance.
     */
    public static synchronized AppDateTimeFormatterNewFriends getInstance() {
        if (sAppDateTimeFormatter == null)
            sAppDateTimeFormatter = new AppDateTimeFormatterNewFriends();
        return sAppDateTimeFormatter;
    }

    private AppDateTimeFormatterNewFriends() {
        Calendar calendar = GregorianCalendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
    }

    public String format(String format, Date date) {
        DateTime dateTime = new DateTime(date);
        DateTimeFormatter outputFormatter = DateTimeFormat.forPattern(format);
        return outputFormatter.print(dateTime);
    }

    /**
     * Parses in the default time zone, and Joda throws IllegalArgumentException when the text does
     * not fit the pattern.
     */
    public Date parse(String format, String date) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
        return formatter.parseDateTime(date).toDate();
    }

    /**
     * The text is taken as UTC, so 12:00:00 is the instant that reads 14:00 on a device two hours
     * ahead of UTC.
     */
    public Date parseUtc(String format, String date) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(format).withZone(
                DateTimeZone.UTC);
        return formatter.parseDateTime(date).toDate();
    }

    public Date parseServerDateTime(String dateTimeString) {
        return parse(SERVER_DATE_TIME_FORMAT, dateTimeString);
    }

    public Date parseServerUtcDateTime(String dateTimeString) {
        return parseUtc(SERVER_DATE_TIME_FORMAT, dateTimeString);
    }

    public String getAppDateTime(Date date) {
        return format(APP_DATE_TIME_FORMAT,date);
    }

    /**
     * Dates in the stored year give month, day and weekday, and dates in other years get the year
     * in front; " at " and the 12-hour time are then added, so 14:30 shows as 02:30 PM.
     */
    public String getRowDateTime(Date date) {
        boolean isYear = currentYear == getYear(date);
        return (isYear ? format(DATE_ROW_FORMAT, date) :
                format(DATE_YEAR_ROW_FORMAT, date)) +
                        " at " + format(TIME_ROW_FORMAT, date);
    }

    private int getYear(Date date) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }
}
