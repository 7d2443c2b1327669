/*
 * Holds a single video id, set in the constructor through its setter and changeable afterwards.
 */
package briralix.lyn.accentudate.events;

public class LaunchVideoEvent {

	private String videoID;
	
	public LaunchVideoEvent(String videoID){
		setVideoID(videoID);
	}


	public String getVideoID() {
		return videoID;
	}


	public void setVideoID(String videoID) {
		this.videoID = videoID;
	}
}
