/*
 * Formats Date values for display and parses server timestamp text into Date objects using
 * Joda-Time patterns, through its own lazily created shared instance. Row strings leave out the
 * year for dates in the year recorded at construction and include it otherwise, and always end
 * with the 12-hour clock time.
 */
package briralix.lyn.accentudate.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AppDateTimeFormatterNetwork {

    private static final String DATE_ROW_FORMAT = "MMM dd, EEEE";
    private static final String TIME_ROW_FORMAT = "hh:mm a";
    private static final String DATE_YEAR_ROW_FORMAT = "YYYY MMM dd, EEEE";
    private static final String SERVER_DATE_TIME_FORMAT = "YYYY-MM-dd HH:mm:ss";
    private static final String APP_DATE_TIME_FORMAT = "dd-MM-YYYY HH:mm";
    private static AppDateTimeFormatterNetwork sAppDateTimeFormatter;
    /**
     * Set once from the device calendar when the instance is built and never updated afterwards.
     */
    private int currentYear;

    /**
     * Synchronized so that only one instance is created even when the first calls race.
     */
    public static synchronized AppDateTimeFormatterNetwork getInstance() {
        if (sAppDateTimeFormatter == null)
            sAppDateTimeFormatter = new AppDateTimeFormatterNetwork();
        return sAppDateTimeFormatter;
    }

    private AppDateTimeFormatterNetwork() {
        Calendar calendar = GregorianCalendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
    }

    public String format(String format, Date date) {
        DateTime dateTime = new DateTime(date);
        DateTimeFormatter outputFormatter = DateTimeFormat.forPattern(format);
        return outputFormatter.print(dateTime);
    }

    /**
     * Uses the default time zone, and Joda throws IllegalArgumentException for text that does not
     * fit the pattern.
     */
    public Date parse(String format, String date) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
        return formatter.parseDateTime(date).toDate();
    }

    /**
     * Treats the text as UTC, so 12:00:00 maps to the instant a device two hours ahead of UTC
     * shows as 14:00.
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
     * In the stored year the result is month, day and weekday, and in other years the year is
     * placed first; either way " at " and the 12-hour time follow, so 14:30 becomes 02:30 PM.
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
