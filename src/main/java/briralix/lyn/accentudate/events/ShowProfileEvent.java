/*
 * Carries one int index, named messageIndex, set once in the constructor.
 */
package briralix.lyn.accentudate.events;

public class ShowProfileEvent {
	
	private int messageIndex;
	
	public ShowProfileEvent(int index){
		this.messageIndex = index;
	}

	public int getMessageIndex() {
		return messageIndex;
	}
}
