/*
 * Read-only holder for a list of ImageData and a message id. The list is stored as passed, so
 * later changes to it show through getUrls.
 */
package briralix.lyn.accentudate.events;

import briralix.lyn.accentudate.common.ImageData;

import java.util.ArrayList;

public class LaunchGalleryPagerEvent {
	
	private ArrayList<ImageData> urls;
	private String messageID;
	
	public LaunchGalleryPagerEvent(ArrayList<ImageData> po, String msgID){
		this.urls = po;
		this.messageID = msgID;
	}

	
	public ArrayList<ImageData> getUrls() {
		return urls;
	}


	public String getMessageID() {
		return messageID;
	}

}
