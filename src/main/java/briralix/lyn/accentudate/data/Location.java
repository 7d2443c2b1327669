package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A place as the server describes it (getlocation's "components", a mixer's "location"), and as
 * the app picks it: coordinates with a city, and optionally the place's own name.
 */
public class Location implements Parcelable {
    @Expose
    @SerializedName("lat")
    private double latitude;
    @Expose
    @SerializedName("lng")
    private double longitude;
    @Expose
    private String city;
    @Expose
    private String state;
    @Expose
    @SerializedName("zip_code")
    private String zipCode;
    @Expose
    private String country;
    @Expose
    @SerializedName("location_name")
    private String locationName;

    /** A place the app picks: its name stands as the city (the places shown) and as its location name (what a request reads back). */
    public Location(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.locationName = city;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    private Location(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        city = in.readString();
        state = in.readString();
        zipCode = in.readString();
        country = in.readString();
        locationName = in.readString();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zipCode);
        dest.writeString(country);
        dest.writeString(locationName);
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
