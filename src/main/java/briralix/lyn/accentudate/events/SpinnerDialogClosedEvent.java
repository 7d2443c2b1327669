/*
 * Read-only result of a spinner dialog: the selection int, the attribute key and an int view id,
 * all fixed at construction.
 */
package briralix.lyn.accentudate.events;

public class SpinnerDialogClosedEvent {
	private int selection;
	private String attrKey;
	private int id;
	
	public SpinnerDialogClosedEvent(int selection, String attrKey, int id){
		this.selection = selection;
		this.attrKey = attrKey;
		this.id = id;
	}

	public int getSelection() {
		return selection;
	}

	public String getAttrKey() {
		return attrKey;
	}

	public int getId() {
		return id;
	}

}
