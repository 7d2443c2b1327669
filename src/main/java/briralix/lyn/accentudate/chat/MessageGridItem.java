package briralix.lyn.accentudate.chat;

/**
 * One conversation of the inbox: the other user, the thread id and the last message received.
 */
public class MessageGridItem {

    private long receivedTime;
    private String profileNumber;
    private String messageId;
    private String age;
    private String username;
    private String gender;
    private String content;
    private String imageURL;
    private boolean isNew;

    /**
     * In seconds since the epoch, as the server sends it.
     */
    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    /**
     * The user id of the other side of the conversation.
     */
    public String getProfileNumber() {
        return profileNumber;
    }

    public void setProfileNumber(String profileNumber) {
        this.profileNumber = profileNumber;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     * True while the conversation holds a message not read yet.
     */
    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Every conversation row can be opened.
     */
    public boolean isSelectable() {
        return true;
    }
}
