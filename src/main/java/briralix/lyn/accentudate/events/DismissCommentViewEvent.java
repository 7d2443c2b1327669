/*
 * Carries no data; receivers react to its type alone.
 */
package briralix.lyn.accentudate.events;

public class DismissCommentViewEvent {

	public DismissCommentViewEvent() {
	}

}
