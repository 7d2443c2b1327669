/*
 * Holds the optional search filters for posts, a name and two three-state flags, and carries them
 * between components as a Parcelable. A null flag means "not set", so the class can tell "no
 * filter" apart from "false". The AsInt getters hand the flags out as 1, 0 or null, and
 * isFilterSet reports whether any filter is active.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PostFilter implements Parcelable {

    private String name;
    private Boolean femaleOnly;
    private Boolean withPhotos;

    public PostFilter() {
        name = null;
        femaleOnly = null;
        withPhotos = null;
    }

    protected PostFilter(Parcel in) {
        name = in.readString();
        byte tmpFemaleOnly = in.readByte();
        // Decodes the byte that writeToParcel wrote: 0 back to null, 1 to true, 2 to false.
        femaleOnly = tmpFemaleOnly == 0 ? null : tmpFemaleOnly == 1;
        byte tmpWithPhotos = in.readByte();
        withPhotos = tmpWithPhotos == 0 ? null : tmpWithPhotos == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Encodes each three-state flag in one byte: null as 0, true as 1, false as 2, so null
        // survives the round trip.
        dest.writeByte((byte) (femaleOnly == null ? 0 : femaleOnly ? 1 : 2));
        dest.writeByte((byte) (withPhotos == null ? 0 : withPhotos ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostFilter> CREATOR = new Creator<PostFilter>() {
        @Override
        public PostFilter createFromParcel(Parcel in) {
            return new PostFilter(in);
        }

        @Override
        public PostFilter[] newArray(int size) {
            return new PostFilter[size];
        }
    };

    /**
     * Takes a primitive boolean, so withPhotos can be switched on or off here but not reset to
     * unset.
     */
    public void setWithPhotos(boolean withPhotos) {
        this.withPhotos = withPhotos;
    }

    public void setFemaleOnly(Boolean femaleOnly) {
        this.femaleOnly = femaleOnly;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Integer getFemaleOnlyAsInt() {
        return boolToInt(femaleOnly);
    }

    public Integer getWithPhotosAsInt() {
        return boolToInt(withPhotos);
    }

    /**
     * True only when femaleOnly is explicitly false; null counts as neither male-only nor
     * female-only.
     */
    public boolean isMaleOnly() {
        return femaleOnly != null && !femaleOnly;
    }

    public boolean isFemaleOnly() {
        return femaleOnly != null && femaleOnly;
    }

    public boolean getWithPhotos() {
        return withPhotos != null && withPhotos;
    }

    /**
     * An empty name counts as unset, while a flag set to false still counts as an active filter.
     */
    public boolean isFilterSet() {
        return !TextUtils.isEmpty(name) || femaleOnly != null || withPhotos != null;
    }

    /**
     * null stays null, true becomes 1 and false becomes 0.
     */
    private Integer boolToInt(Boolean b) {
        if (b == null) return null;
        return b ? 1 : 0;
    }
}
