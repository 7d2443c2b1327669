package briralix.lyn.accentudate.item;

/**
 * One user who liked a post: avatar URL, name and profile id.
 */
public class LikeUserItem {

    private String imageURL;
    private String userName;
    private String profileID;

    public LikeUserItem(String imageURL, String userName, String profileID) {
        this.imageURL = imageURL;
        this.userName = userName;
        this.profileID = profileID;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getUserName() {
        return userName;
    }

    public String getProfileID() {
        return profileID;
    }
}
