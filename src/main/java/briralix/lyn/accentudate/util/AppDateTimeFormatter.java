/*
 * Formats Date values into display strings and parses server timestamp text into Date objects with
 * Joda-Time patterns, all through one lazily created shared instance. The row format leaves out
 * the year for dates in the year captured when the instance was built, adds it for other years,
 * and then appends the clock time.
 */
package briralix.lyn.accentudate.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AppDateTimeFormatter {

    private static final String DATE_ROW_FORMAT = "MMM dd, EEEE";
    private static final String TIME_ROW_FORMAT = "hh:mm a";
    private static final String DATE_YEAR_ROW_FORMAT = "YYYY MMM dd, EEEE";
    private static final String SERVER_DATE_TIME_FORMAT = "YYYY-MM-dd HH:mm:ss";
    private static final String APP_DATE_TIME_FORMAT = "dd-MM-YYYY HH:mm";
    private static AppDateTimeFormatter sAppDateTimeFormatter;
    /**
     * Read from the device calendar once in the constructor and not refreshed after that.
     */
    private int currentYear;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppDateTimeFormatter getInstance() {
        if (sAppDateTimeFormatter == null)
            sAppDateTimeFormatter = new AppDateTimeFormatter();
        return sAppDateTimeFormatter;
    }

    private AppDateTimeFormatter() {
        Calendar calendar = GregorianCalendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
    }

    public String format(String format, Date date) {
        DateTime dateTime = new DateTime(date);
        DateTimeFormatter outputFormatter = DateTimeFormat.forPattern(format);
        return outputFormatter.print(dateTime);
    }

    /**
     * Reads the text in the default time zone, and Joda throws IllegalArgumentException when the
     * text does not match the pattern.
     */
    public Date parse(String format, String date) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
        return formatter.parseDateTime(date).toDate();
    }

    /**
     * Reads the text as UTC, so 12:00:00 becomes the instant shown as 14:00 on a device two hours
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
     * A date in the stored year prints month, day and weekday, and any other year adds the year in
     * front; both then get " at " and the 12-hour time, so 14:30 prints as 02:30 PM.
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
