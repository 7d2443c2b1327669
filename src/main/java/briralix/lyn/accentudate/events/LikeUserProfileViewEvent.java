/*
 * Holds one profile id, assigned in the constructor via the public setter, which also allows later
 * replacement.
 */
package briralix.lyn.accentudate.events;

public class LikeUserProfileViewEvent {

	private String profileID;
	
	public LikeUserProfileViewEvent(String profileID){
		setProfileID(profileID);
	}
	public String getProfileID() {
		return profileID;
	}
	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}
}
