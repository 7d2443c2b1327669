/*
 * User record keyed by a String id, filled by Gson from JSON, where the fav and banned_mixer keys
 * feed the favourite and ban fields. Its parcel writes the fields in a fixed order, and subclasses
 * such as Attendee append their own fields after calling the protected Parcel constructor or
 * super.writeToParcel. Equality compares ids only.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseUser implements Parcelable {

    @Expose
    private String id;

    @Expose
    private String name;

    @Expose
    @SerializedName("profile_img")
    private String imgUrl;

    /**
     * Stored as the int from the fav key; isFavorite() is true only for 1, so 0 or 2 both read as
     * false, and the setter writes 1 or 0.
     */
    @Expose
    @SerializedName("fav")
    private int isFavorite;

    @Expose
    private Location location;

    @Expose
    @SerializedName("banned_mixer")
    private boolean bannedInMixer;

    public BaseUser() {
    }

    /**
     * Protected so that subclasses read these base fields first and their own fields afterwards,
     * in the order writeToParcel writes them.
     */
    protected BaseUser(Parcel in) {
        id = in.readString();
        name = in.readString();
        imgUrl = in.readString();
        isFavorite = in.readInt();
        this.location = in.readParcelable(Location.class.getClassLoader());
        bannedInMixer = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Copies all six fields from another user in place, so this object keeps its identity;
     * location is shared by reference.
     */
    public void update(BaseUser user) {
        this.id = user.id;
        this.imgUrl = user.imgUrl;
        this.name = user.name;
        this.isFavorite = user.isFavorite;
        this.location = user.location;
        this.bannedInMixer = user.bannedInMixer;
    }

    public boolean isFavorite() {
        return isFavorite == 1;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite ? 1 : 0;
    }

    public boolean isBannedInMixer() {
        return bannedInMixer;
    }

    public void setBannedInMixer(boolean bannedInMixer) {
        this.bannedInMixer = bannedInMixer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imgUrl);
        dest.writeInt(isFavorite);
        dest.writeParcelable(location, flags);
        dest.writeByte((byte) (bannedInMixer ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseUser> CREATOR = new Creator<BaseUser>() {
        @Override
        public BaseUser createFromParcel(Parcel in) {
            return new BaseUser(in);
        }

        @Override
        public BaseUser[] newArray(int size) {
            return new BaseUser[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof BaseUser) {
            BaseUser baseUser = (BaseUser) o;
            // The argument's id must be non-null, because equals is called on it; a null id there
            // throws NullPointerException.
            return baseUser.id.equals(this.id);
        }
        return super.equals(o);
    }

    public Location getLocation() {
        return location;
    }
}
