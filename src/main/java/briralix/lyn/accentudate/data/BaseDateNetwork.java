/*
 * The same date record as BaseDate, plus an occupation and a user_location object, and filled by
 * Gson in the same way. It does not extend BaseDate, so an instance of this class is never equal
 * to a BaseDate. Gson maps the JSON keys profile_img and user_location onto the renamed fields. A
 * parcel carries the BaseDate fields in the same order, followed by occupation and then
 * userLocation.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseDateNetwork implements Parcelable {
    /**
     * Expose takes effect only when Gson is built with excludeFieldsWithoutExposeAnnotation; each
     * field here is then both read and written.
     */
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
    private String occupation;

    @Expose
    @SerializedName("user_location")
    private UserLocation userLocation;


    public UserLocation getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(UserLocation userLocation) {
        this.userLocation = userLocation;
    }

    public BaseDateNetwork() {
    }


    /**
     * Shallow copy: location and userLocation are shared by reference with the source record.
     */
    BaseDateNetwork(BaseDateNetwork baseDate) {
        this.id = baseDate.id;
        this.name = baseDate.name;
        this.age = baseDate.age;
        this.location = baseDate.location;
        this.intention = baseDate.intention;
        this.profilePicUrl = baseDate.profilePicUrl;
        this.occupation = baseDate.occupation;
        this.userLocation = baseDate.userLocation;
    }

    /**
     * Must read in exactly the write order below, with occupation after location and userLocation
     * last; each nested object uses its own class loader.
     */
    BaseDateNetwork(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.age = in.readInt();
        this.intention = in.readString();
        this.profilePicUrl = in.readString();
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.occupation = in.readString();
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
        // Equality depends only on id; any other type falls through to Object's identity check,
        // which returns false here.
        if (o instanceof BaseDateNetwork) {
            BaseDateNetwork baseDate = (BaseDateNetwork) o;
            return baseDate.id == this.id;
        }
        return super.equals(o);
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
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
        dest.writeString(occupation);
        dest.writeParcelable(userLocation, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseDateNetwork> CREATOR
            = new Creator<BaseDateNetwork>() {
        public BaseDateNetwork createFromParcel(Parcel in) {
            return new BaseDateNetwork(in);
        }

        public BaseDateNetwork[] newArray(int size) {
            return new BaseDateNetwork[size];
        }
    };
}
