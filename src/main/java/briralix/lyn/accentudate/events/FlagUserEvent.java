/*
 * Holds a reason and free-text details for flagging a user. The constructor sets both through the
 * public setters, so either can be changed after creation.
 */
package briralix.lyn.accentudate.events;

public class FlagUserEvent {
	
	String flagReason;
	String flagDetails;
	
	public FlagUserEvent(String flagReason, String flagDetails){
		this.setFlagReason(flagReason);
		this.setFlagDetails(flagDetails);
	}

	public String getFlagReason() {
		return flagReason;
	}

	public void setFlagReason(String flagReason) {
		this.flagReason = flagReason;
	}

	public String getFlagDetails() {
		return flagDetails;
	}

	public void setFlagDetails(String flagDetails) {
		this.flagDetails = flagDetails;
	}

}
