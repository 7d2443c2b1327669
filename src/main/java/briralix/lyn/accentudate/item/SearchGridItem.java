package briralix.lyn.accentudate.item;

/**
 * One profile found by the search, as a card of SearchGridAdapter.
 */
public class SearchGridItem {
    private String userId;
    private String imageURL;
    private String profileName;
    private String ageGender;
    private String location;

    /** The member shown, whose profile a tap opens. */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    /** Age and gender, e.g. "27 Female". */
    public String getAgeGender() {
        return ageGender;
    }

    public void setAgeGender(String ageGender) {
        this.ageGender = ageGender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
