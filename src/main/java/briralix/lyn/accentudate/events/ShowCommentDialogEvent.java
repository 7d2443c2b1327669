/*
 * Read-only pair of a message id and an int index, both fixed in the constructor.
 */
package briralix.lyn.accentudate.events;

public class ShowCommentDialogEvent {
	
	private String msgId;
	private int index;
	
	public ShowCommentDialogEvent(String id, int index){
		this.msgId = id;
		this.index = index;
	}
	
	public String getMsgId() {
		return msgId;
	}
	
	public int getIndex() {
		return index;
	}

}
