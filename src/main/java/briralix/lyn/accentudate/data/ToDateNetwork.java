/*
 * Has the same shape as ToDate but is built on BaseDateNetwork. It adds an int favourite flag (1
 * for true, 0 for false) and a float distance, both read by Gson. Both are written to the parcel
 * in that order, after the superclass fields.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ToDateNetwork extends BaseDateNetwork {

    @Expose
    private int favourite;
    @Expose
    private float distance;

    public void setFavourite(boolean favourite) {
        this.favourite = favourite ? 1 : 0;
    }

    /**
     * Only a stored 1 reads as favourite; any other number gives false.
     */
    public boolean isFavorite() {
        return favourite == 1;
    }

    public ToDateNetwork() {

    }


    /**
     * Reads favourite and then distance after the superclass part, mirroring writeToParcel.
     */
    protected ToDateNetwork(Parcel in) {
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


    public static final Parcelable.Creator<ToDateNetwork> CREATOR = new Parcelable.Creator<ToDateNetwork>() {
        @Override
        public ToDateNetwork createFromParcel(Parcel in) {
            return new ToDateNetwork(in);
        }

        @Override
        public ToDateNetwork[] newArray(int size) {
            return new ToDateNetwork[size];
        }
    };

    /**
     * Converts at 0.621371 miles per kilometre, so a distance of 5 gives about 3.11.
     */
    public float getDistanceMiles() {
        return distance * 0.621371f;
    }

    public float getDistance() {
        return distance;
    }

}
