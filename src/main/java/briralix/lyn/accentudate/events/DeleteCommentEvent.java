package briralix.lyn.accentudate.events;

/**
 * Asks for a post or comment to be deleted. type is "1" for a post and "0" for a comment; index is
 * the row position of the post in the feed, or of the comment in the comment list.
 */
public class DeleteCommentEvent {

    private String messageID;
    private String type;
    private int index;

    public DeleteCommentEvent(String messageID, String type, int index) {
        this.messageID = messageID;
        this.type = type;
        this.index = index;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
