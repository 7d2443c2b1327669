package briralix.lyn.accentudate.events;

/**
 * A birth date picked in CustomDatePickerDialog. The month is 1-based.
 */
public class BirthdateChangedEvent {
	private int year;
	private int month;
	private int day;

	public BirthdateChangedEvent(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
