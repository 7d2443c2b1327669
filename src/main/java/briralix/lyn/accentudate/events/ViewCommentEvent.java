package briralix.lyn.accentudate.events;

/**
 * Asks for the comments of one post to be shown; index is the post's row position.
 */
public class ViewCommentEvent {

    private String messageID;
    private int index;

    public ViewCommentEvent(String messageID, int index) {
        this.messageID = messageID;
        this.index = index;
    }

    public String getMessageID() {
        return messageID;
    }

    public int getIndex() {
        return index;
    }
}
