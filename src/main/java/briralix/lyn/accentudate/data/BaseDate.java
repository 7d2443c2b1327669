/*
 * Date record with an id, name, age, intention, picture URL and Location, filled by Gson from JSON
 * and carried in a Parcel. Two records are equal when their ids match, whatever their other fields
 * hold. The copy constructor and the Parcel constructor are package-private, so only classes in
 * this package can call them.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseDate implements Parcelable {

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


    public BaseDate() {
    }


    /**
     * Field-by-field copy; location is shared by reference, so a change to its contents shows in
     * both records.
     */
    BaseDate(BaseDate baseDate) {
        this.id = baseDate.id;
        this.name = baseDate.name;
        this.age = baseDate.age;
        this.location = baseDate.location;
        this.intention = baseDate.intention;
        this.profilePicUrl = baseDate.profilePicUrl;
    }

    /**
     * Reads in the order writeToParcel writes: id, name, age, intention, picture URL, then
     * location; any other order would assign values to the wrong fields.
     */
    BaseDate(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.age = in.readInt();
        this.intention = in.readString();
        this.profilePicUrl = in.readString();
        this.location = in.readParcelable(Location.class.getClassLoader());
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
        // Compares only ids, so two instances with id 7 but different names are equal. A
        // non-BaseDate falls through to Object's identity check, which is already false at this
        // point.
        if (o instanceof BaseDate) {
            BaseDate baseDate = (BaseDate) o;
            return baseDate.id == this.id;
        }
        return super.equals(o);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(age);
        dest.writeString(intention);
        dest.writeString(profilePicUrl);
        dest.writeParcelable(location, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseDate> CREATOR
            = new Creator<BaseDate>() {
        public BaseDate createFromParcel(Parcel in) {
            return new BaseDate(in);
        }

        public BaseDate[] newArray(int size) {
            return new BaseDate[size];
        }
    };
}
