package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Where a network or new-friends request's sender is ("user_location" in the server's JSON).
 */
public class UserLocation implements Parcelable {
    @Expose
    private double latitute;
    @Expose
    private double longitude;
    @Expose
    private String locationname;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private UserLocation(Parcel in) {
        latitute = in.readDouble();
        longitude = in.readDouble();
        locationname = in.readString();
    }

    public double getLatitute() {
        return latitute;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocationname() {
        return locationname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitute);
        dest.writeDouble(longitude);
        dest.writeString(locationname);
    }

    public static final Creator<UserLocation> CREATOR = new Creator<UserLocation>() {
        @Override
        public UserLocation createFromParcel(Parcel in) {
            return new UserLocation(in);
        }

        @Override
        public UserLocation[] newArray(int size) {
            return new UserLocation[size];
        }
    };
}
