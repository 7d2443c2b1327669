/*
 * Mutable holder for one feed post. Each field has a plain getter and setter with no checks or
 * derived values, so fields keep null, false or 0 until set.
 */
package briralix.lyn.accentudate.item;

import briralix.lyn.accentudate.common.ImageData;

import java.util.ArrayList;

/**
 * One post of the feed as read from "messages.list": author, text, time, the delete / report
 * action the viewer may take, like state and count, comment count, and its pictures or video.
 */
public class FeedItem {

    /**
     * The post id that like, comment, delete, report and view-comment events carry.
     */
    private String messageID;
    /**
     * Author's id, the kind of value a UserSelectedEvent carries to open a profile.
     */
    private String userID;
    private String userName;
    private String imageURL;
    private String statusMessage;
    /**
     * Kept as the text read, not parsed into a time.
     */
    private String dateTime;
    /**
     * True when the viewer may delete the post.
     */
    private boolean deleteStatus;
    /**
     * True when the viewer may report the post.
     */
    private boolean reportStatus;
    /** The like button's label, from "actions.state"; "Like" while the viewer has not liked it. */
    private String likeStatus;
    /**
     * Held as text, not a number, so changing it means parsing and formatting it again.
     */
    private String likeCount;
    /**
     * An int, so it can be raised directly after a comment is posted.
     */
    private int commentCount;
    private boolean displayImage;
    /**
     * The post's pictures; null until set, and the list is stored by reference.
     */
    private ArrayList<ImageData> imageDataArrayList;
    /**
     * Stored as given, without interpretation.
     */
    private String videoID;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(boolean deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public boolean isReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(boolean reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isDisplayImage() {
        return displayImage;
    }

    public void setDisplayImage(boolean displayImage) {
        this.displayImage = displayImage;
    }

    public ArrayList<ImageData> getImageDataArrayList() {
        return imageDataArrayList;
    }

    public void setImageDataArrayList(ArrayList<ImageData> imageDataArrayList) {
        this.imageDataArrayList = imageDataArrayList;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }
}
