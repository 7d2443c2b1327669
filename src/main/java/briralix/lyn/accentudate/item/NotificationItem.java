package briralix.lyn.accentudate.item;

/**
 * One notification of the user, as a row of NotificationListViewAdapter.
 */
public class NotificationItem {
    private String notificationId;
    private String fromUserId;
    private String imageUrl;
    private String notification;
    private String action;

    /** The id that readnotification and deletenotification take. */
    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    /** The user who caused the notification. */
    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The text shown. */
    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    /** What happened: favorite, wink, meet_me, message or feed_comment; it picks the screen a tap opens. */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
