/*
 * Wraps a map of string keys to values of any type in a public field.
 */
package briralix.lyn.accentudate.events;

import java.util.HashMap;

public class MeetMeSearchEvent {

	public HashMap<String, Object> map;

	public MeetMeSearchEvent(HashMap<String, Object> map) {
		this.map = map;
	}
}
