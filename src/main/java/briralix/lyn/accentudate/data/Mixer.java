/*
 * Describes one mixer event: Gson fills the exposed fields from JSON, and the same fields travel
 * through a Parcel in a fixed order. Counts arrive as strings and are turned into ints on read.
 * The joined, following and invited flags are ints where only 1 means true. The first user in the
 * list is treated as the host, the date string is parsed on demand, and two instances are equal
 * when their ids are equal.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import briralix.lyn.accentudate.util.AppDateTimeFormatter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class Mixer implements Parcelable {

  @Expose
  private String id;
  @Expose
  private String title;
  @Expose
  private Location location;
  @SerializedName("user_no")
  @Expose
  private String userNo;
  @SerializedName("comments_no")
  @Expose
  private String commentsNo;
  @SerializedName("is_joined")
  @Expose
  private int isJoined;
  @Expose
  private String date;
  @Expose
  private ArrayList<BaseUser> users;
  @SerializedName("bannerurl")
  @Expose
  private String coverUrl;
  @SerializedName("is_follow")
  @Expose
  private int isFollowing;
  @SerializedName("is_invi")
  @Expose
  private int isInvited;

  /**
   * Reads in the same order as writeToParcel, including users before location, so the two methods
   * must change together.
   */
  protected Mixer(Parcel in) {
    id = in.readString();
    title = in.readString();
    userNo = in.readString();
    commentsNo = in.readString();
    isJoined = in.readInt();
    coverUrl = in.readString();
    isFollowing = in.readInt();
    date = in.readString();
    //noinspection unchecked
    users = in.readArrayList(BaseUser.class.getClassLoader());
    location = in.readParcelable(Location.class.getClassLoader());
    isInvited = in.readInt();
  }

  public static final Creator<Mixer> CREATOR = new Creator<Mixer>() {
    @Override
    public Mixer createFromParcel(Parcel in) {
      return new Mixer(in);
    }

    @Override
    public Mixer[] newArray(int size) {
      return new Mixer[size];
    }
  };

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public int getUserNo() {
    // Returns 0 when the count is missing or not a whole number, e.g. "12" gives 12 and "n/a"
    // gives 0.
    return parseString(userNo);
  }

  public int getCommentsNo() {
    return parseString(commentsNo);
  }

  public ArrayList<BaseUser> getUsers() {
    return users;
  }

  public void setIsJoined(boolean isJoined) {
    // Stores the flag as 1 or 0 so it matches the integer form Gson reads and the int written to
    // the parcel.
    this.isJoined = isJoined ? 1 : 0;
  }

  public boolean isJoined() {
    return isJoined == 1;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public void setIsFollowing(boolean isFollowing) {
    this.isFollowing = isFollowing ? 1 : 0;
  }

  public boolean isFollowing() {
    return isFollowing == 1;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public Location getLocation() {
    return location;
  }

  public boolean isInvited() {
    return isInvited == 1;
  }

  @Nullable
  public Date getDate() {
    // Returns null for a missing or empty date string instead of handing it to the parser.
    if (TextUtils.isEmpty(date)) {
      return null;
    }
    return AppDateTimeFormatter.getInstance().parseServerDateTime(date);
  }

  @Nullable
  public BaseUser getHost() {
    // The host is the first user in the list; a null or empty list gives null.
    if (users == null || users.isEmpty()) {
      return null;
    }
    return users.get(0);
  }

  private int parseString(String s) {
    if (TextUtils.isEmpty(s)) {
      return 0;
    }
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException ignored) {
      return 0;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @SuppressWarnings("SimplifiableIfStatement")
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof Mixer) {
      // Compares only ids, so two snapshots of the same mixer with different counts or flags are
      // equal.
      return ((Mixer) o).id.equals(id);
    }
    return super.equals(o);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(title);
    dest.writeString(userNo);
    dest.writeString(commentsNo);
    dest.writeInt(isJoined);
    dest.writeString(coverUrl);
    dest.writeInt(isFollowing);
    dest.writeString(date);
    dest.writeList(users);
    dest.writeParcelable(location, flags);
    dest.writeInt(isInvited);
  }
}
