/*
 * Carries one int message index, set once in the constructor.
 */
package briralix.lyn.accentudate.events;

public class ShowMessageEvent {
	
	private int messageIndex;
	
	public ShowMessageEvent(int index){
		this.messageIndex = index;
	}

	public int getMessageIndex() {
		return messageIndex;
	}
}
