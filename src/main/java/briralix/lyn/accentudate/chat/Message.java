package briralix.lyn.accentudate.chat;

/**
 * One row of a conversation: a message bubble (mine on the right, the other user's on the left,
 * with the sender's photo) or a status line such as the time between messages.
 */
public class Message {

    private final String message;
    private final boolean isMine;
    private final boolean isStatusMessage;
    public String imageUrl;

    /**
     * A message bubble; imageUrl is the sender's photo.
     */
    public Message(String message, boolean isMine, String imageUrl) {
        this.message = message;
        this.isMine = isMine;
        this.isStatusMessage = false;
        this.imageUrl = imageUrl;
    }

    /**
     * A status line; it has no sender and no photo.
     */
    public Message(boolean isStatusMessage, String message) {
        this.message = message;
        this.isMine = false;
        this.isStatusMessage = isStatusMessage;
    }

    public String getMessage() {
        return message;
    }

    public boolean isMine() {
        return isMine;
    }

    public boolean isStatusMessage() {
        return isStatusMessage;
    }
}
