/*
 * Extends BaseDate with a favourite flag and a distance, both read by Gson and written to the
 * parcel after the superclass fields. The favourite flag is stored as an int, 1 for true and 0 for
 * false, and read back as a boolean.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ToDate extends BaseDate {

    @Expose
    private int favourite;
    @Expose
    private float distance;

    public void setFavourite(boolean favourite) {
        this.favourite = favourite ? 1 : 0;
    }

    /**
     * Only a stored 1 counts as favourite; any other number reads as false.
     */
    public boolean isFavorite() {
        return favourite == 1;
    }

    public ToDate() {

    }

    protected ToDate(Parcel in) {
        super(in);
        favourite = in.readInt();
        distance = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(favourite);
        dest.writeFloat(distance);
    }


    public static final Parcelable.Creator<ToDate> CREATOR = new Parcelable.Creator<ToDate>() {
        @Override
        public ToDate createFromParcel(Parcel in) {
            return new ToDate(in);
        }

        @Override
        public ToDate[] newArray(int size) {
            return new ToDate[size];
        }
    };

    /**
     * Multiplies by the kilometre-to-mile factor, treating distance as kilometres, so a distance
     * of 10 becomes about 6.21.
     */
    public float getDistanceMiles() {
        return distance * 0.621371f;
    }

    public float getDistance() {
        return distance;
    }

}
