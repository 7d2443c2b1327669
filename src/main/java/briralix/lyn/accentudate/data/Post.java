/*
 * Holds one feed post as Gson reads it from the server, and passes it between Android components
 * as a Parcelable. The attachment type and the date stay as raw strings and are converted on read:
 * getType parses the type into one of the TYPE_ constants, and both date getters run the same
 * stored string through an AppDateTimeFormatter server parser. Like state exists twice, as the int
 * array under "is_liked" and the boolean under "isliked", and each has its own setter. Two posts
 * compare equal by id alone.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import briralix.lyn.accentudate.util.AppDateTimeFormatter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Post implements Parcelable {

    @Expose
    private String id;
    @Expose
    private BaseUser user;
    @Expose
    private String attachment;
    @Expose
    private String caption;
    @Expose
    @SerializedName("att_type")
    private String type;
    /**
     * Filled from the "is_liked" key, independent of the isLiked boolean below; each setter
     * changes one without touching the other.
     */
    @Expose
    @SerializedName("is_liked")
    private int[] is_liked;
    @Expose
    @SerializedName("isliked")
    private boolean isLiked;
    @Expose
    @SerializedName("like_no")
    private int likeNo;
    @Expose
    @SerializedName("date")
    private String dateTime;
    @Expose
    @SerializedName("comment_no")
    private int commentNo;

    @Expose
    @SerializedName("reactions")
    private int[] reactions;

    /**
     * Values that getType yields from the att_type string.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Reads fields in the same order writeToParcel writes them. The user is rebuilt with the
     * BaseUser class loader so that the nested Parcelable can be created.
     */
    protected Post(Parcel in) {
        id = in.readString();
        attachment = in.readString();
        caption = in.readString();
        type = in.readString();
        user = in.readParcelable(BaseUser.class.getClassLoader());
        isLiked = in.readByte() != 0;
        is_liked = in.createIntArray();
        likeNo = in.readInt();
        dateTime = in.readString();
        commentNo = in.readInt();
        reactions = in.createIntArray();
    }


    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    public String getId() {
        return id;
    }

    public BaseUser getUser() {
        return user;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Any text that is not an integer, including null, falls back to 0, which is TYPE_NONE; "2"
     * gives TYPE_VIDEO.
     */
    public int getType() {
        int r = 0;
        try {
            r = Integer.parseInt(type);
        } catch (NumberFormatException ignored) {
        }
        return r;
    }

    public int getLikeNo() {
        return likeNo;
    }

    public void setLikeNo(int likeNo) {
        this.likeNo = likeNo;
    }

    /**
     * Marked nullable. It parses the stored server string on each call, so no Date is kept.
     */
    @Nullable
    public Date getDateTime() {
        return AppDateTimeFormatter.getInstance().parseServerDateTime(dateTime);
    }

    /**
     * Reads the same raw string as getDateTime, but through the formatter's UTC parser.
     */
    public Date getUtcDateTime() {
        return AppDateTimeFormatter.getInstance().parseServerUtcDateTime(dateTime);
    }

    public int[] getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int[] is_liked) {
        this.is_liked = is_liked;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public int[] getReactions() {
        return reactions;
    }

    public int getCommentNo() {
        return commentNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality rests only on id; like counts, caption and the other fields play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof Post) {
            return ((Post) o).id.equals(id);
        }
        return super.equals(o);
    }

    /**
     * The field order here defines the parcel layout. The isLiked boolean travels as a single
     * byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(attachment);
        dest.writeString(caption);
        dest.writeString(type);
        dest.writeParcelable(user, flags);
        dest.writeByte((byte) (isLiked ? 1 : 0));
        dest.writeIntArray(is_liked);
        dest.writeInt(likeNo);
        dest.writeString(dateTime);
        dest.writeInt(commentNo);
        dest.writeIntArray(reactions);
    }
}
