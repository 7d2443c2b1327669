/*
 * Carries one message id, set in the constructor and returned by getMessageID.
 */
package briralix.lyn.accentudate.events;

public class LikeUserViewEvent {
	String messageID;
	
	public LikeUserViewEvent(String id){
		this.messageID = id;
	}

	public String getMessageID() {
		return messageID;
	}
}
