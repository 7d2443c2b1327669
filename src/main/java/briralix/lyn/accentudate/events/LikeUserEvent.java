package briralix.lyn.accentudate.events;

/**
 * Like or unlike of one feed post: index is its row position, type "1" likes and "2" unlikes.
 */
public class LikeUserEvent {

    private int index;
    private String type;
    private String messageID;

    public LikeUserEvent(int index, String type, String messageID) {
        this.index = index;
        this.type = type;
        this.messageID = messageID;
    }

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public String getMessageID() {
        return messageID;
    }
}
