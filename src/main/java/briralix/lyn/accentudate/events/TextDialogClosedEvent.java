/*
 * Read-only result posted by TextDialogFragment on Save: the edited text as HTML, plus the
 * attribute key and view id that were passed to that dialog.
 */
package briralix.lyn.accentudate.events;

public class TextDialogClosedEvent {
	private String value;
	private String attrKey;
	private int id;
	
	public TextDialogClosedEvent(String value, String attrKey, int id){
		this.value = value;
		this.attrKey = attrKey;
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public String getAttrKey() {
		return attrKey;
	}

	public int getId() {
		return id;
	}

}
