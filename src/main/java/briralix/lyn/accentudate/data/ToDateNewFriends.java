/*
 * Parcelable, Gson-exposed record that adds a favourite flag and a distance to the fields of its
 * base class. Instances cross a Parcel through CREATOR and writeToParcel, which must read and
 * write the same fields in the same order.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ToDateNewFriends extends BaseDateNewFriends {

    /**
     * Stored as an int rather than a boolean: setFavourite writes 1 or 0, and isFavorite treats
     * only 1 as true.
     */
    @Expose
    private int favourite;
    @Expose
    private float distance;

    public void setFavourite(boolean isFavourite) {
        this.favourite = isFavourite ? 1 : 0;
    }

    public boolean isFavorite() {
        return favourite == 1;
    }
    public ToDateNewFriends() {
    }

    protected ToDateNewFriends(Parcel in) {
        // The base class fields come first, matching super.writeToParcel, so these two reads line
        // up with the writes below.
        super(in);
        favourite = in.readInt();
        distance = in.readFloat();
    }

    public static final Parcelable.Creator<ToDateNewFriends> CREATOR = new Parcelable.Creator<ToDateNewFriends>() {
        @Override
        public ToDateNewFriends createFromParcel(Parcel in) {
            return new ToDateNewFriends(in);
        }

        @Override
        public ToDateNewFriends[] newArray(int size) {
            return new ToDateNewFriends[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(favourite);
        dest.writeFloat(distance);
    }

    public float getDistanceMiles() {
        // Multiplies by the kilometre-to-mile factor, so a stored 10 gives about 6.21.
        return distance * 0.621371f;
    }

    public float getDistance() {
        return distance;
    }
}
