/*
 * Immutable holder for one profile grid cell. All five values are fixed in the constructor and
 * only read afterwards. ageAndGender arrives as one preformatted string, so no age is computed
 * here, and nulls are stored as given.
 */
package briralix.lyn.accentudate.item;

/**
 * One cell of a profile grid: the user's photo with name, age and gender, and location.
 */
public class IconTextGridItem {

    private final String userId;
    private final String userName;
    private final String ageAndGender;
    private final String location;
    private final String imageURL;

    /**
     * Five String parameters in a row, so swapping two of them, for example name and location,
     * still compiles.
     */
    public IconTextGridItem(String userId, String userName, String ageAndGender, String location, String imageURL) {
        this.userId = userId;
        this.userName = userName;
        this.ageAndGender = ageAndGender;
        this.location = location;
        this.imageURL = imageURL;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAgeAndGender() {
        return ageAndGender;
    }

    public String getLocation() {
        return location;
    }

    public String getImageURL() {
        return imageURL;
    }
}
