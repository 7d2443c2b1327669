/*
 * Immutable pair of a user id and a Profile reference, both final and set in the constructor.
 */
package briralix.lyn.accentudate.events;

import briralix.lyn.accentudate.data.Profile;

public class ShowNewMessageEvent {
	
	private final String userId;
	private final Profile profile;
	
	public ShowNewMessageEvent(String id, Profile profile){
		this.profile = profile;
		this.userId = id;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public Profile getProfile() {
		return profile;
	}

}
