/*
 * Read-only carrier for a comment's text, a message id and an int index, all fixed by the
 * constructor.
 */
package briralix.lyn.accentudate.events;

public class NewCommentEvent {
	
	private String message;
	private String msgId;
	private int index;
	
	public NewCommentEvent(String message, String id, int index){
		this.message = message;
		this.msgId = id;
		this.index = index;
	}

	public String getMessage() {
		return message;
	}

	public String getMsgId() {
		return msgId;
	}
	
	public int getIndex() {
		return index;
	}

}
