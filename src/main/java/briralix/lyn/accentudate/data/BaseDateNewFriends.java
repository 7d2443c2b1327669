/*
 * Date record like BaseDate with an added user_location object, filled by Gson from JSON and
 * carried in a Parcel. Compared with the network variant, it has no occupation, so its parcel ends
 * with location and then userLocation. Equality checks only the id among instances of this class.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseDateNewFriends implements Parcelable {
    @Expose
    private long id;

    @Expose
    private String name;

    @Expose
    private int age;

    @Expose
    private String intention;

    @Expose
    @SerializedName("profile_img")
    private String profilePicUrl;

    @Expose
    private Location location;

    @Expose
    @SerializedName("user_location")
    private UserLocation userLocation;

    public BaseDateNewFriends() {
    }

    public UserLocation getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(UserLocation userLocation) {
        this.userLocation = userLocation;
    }

    /**
     * Shallow copy: location and userLocation are shared with the source, so a change to their
     * contents shows in both.
     */
    BaseDateNewFriends(BaseDateNewFriends baseDateNewFriends) {
        this.id = baseDateNewFriends.id;
        this.name = baseDateNewFriends.name;
        this.age = baseDateNewFriends.age;
        this.location = baseDateNewFriends.location;
        this.intention = baseDateNewFriends.intention;
        this.profilePicUrl = baseDateNewFriends.profilePicUrl;
        this.userLocation = baseDateNewFriends.userLocation;
    }

    /**
     * Read order must match writeToParcel: id, name, age, intention, picture URL, location,
     * userLocation.
     */
    BaseDateNewFriends(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.age = in.readInt();
        this.intention = in.readString();
        this.profilePicUrl = in.readString();
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.userLocation = in.readParcelable(UserLocation.class.getClassLoader());
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setIntention(String intention) {
        this.intention = intention;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public Location getLocation() {
        return location;
    }

    public String getIntention() {
        return intention;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Two instances with the same id are equal even if their other fields differ; any other
        // type returns false through Object's identity check.
        if (o instanceof BaseDateNewFriends) {
            BaseDateNewFriends baseDateNewFriends = (BaseDateNewFriends) o;
            return baseDateNewFriends.id == this.id;
        }
        return super.equals(o);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here must also be read at the same position in the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(age);
        dest.writeString(intention);
        dest.writeString(profilePicUrl);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(userLocation, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseDateNewFriends> CREATOR
            = new Creator<BaseDateNewFriends>() {
        public BaseDateNewFriends createFromParcel(Parcel in) {
            return new BaseDateNewFriends(in);
        }

        public BaseDateNewFriends[] newArray(int size) {
            return new BaseDateNewFriends[size];
        }
    };
}
