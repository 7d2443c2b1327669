package briralix.lyn.accentudate.events;

/**
 * A user was tapped (avatar or name); carries that user's id so the profile can be opened.
 */
public class UserSelectedEvent {

    private String userID;

    public UserSelectedEvent(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
