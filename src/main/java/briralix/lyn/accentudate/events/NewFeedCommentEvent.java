package briralix.lyn.accentudate.events;

/**
 * A new status post for the feed: its text and the file path of an attached picture, or null for
 * a post without picture.
 */
public class NewFeedCommentEvent {

    private String userComment;
    private String imageURI;

    public NewFeedCommentEvent(String userComment, String imageURI) {
        this.userComment = userComment;
        this.imageURI = imageURI;
    }

    public String getUserComment() {
        return userComment;
    }

    public String getImageURI() {
        return imageURI;
    }
}
