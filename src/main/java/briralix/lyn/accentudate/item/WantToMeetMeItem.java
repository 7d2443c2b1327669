/*
 * Mutable holder for one card of the wants-to-meet-me list. Each field has a plain getter and
 * setter and nothing is validated, so unset fields stay null.
 */
package briralix.lyn.accentudate.item;

/**
 * One profile that wants to meet the user, as a card of WantToMeetMeAdapter.
 */
public class WantToMeetMeItem {
    private String heading;
    private String imageUrl;
    private String info;
    private String question;
    /**
     * Id of the profile the card shows.
     */
    private String userId;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** Age and place, e.g. "30 Austin, TX". */
    public String getInfo() {
        return info;
    }

    /**
     * Takes the already formatted text; age and place are neither split nor joined here.
     */
    public void setInfo(String info) {
        this.info = info;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
