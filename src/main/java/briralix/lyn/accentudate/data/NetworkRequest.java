/*
 * Carries a date request both between components and to the network. It stores a date id, the date
 * and time as separately formatted strings, an optional networking id and a distance, and parcels
 * them after BaseDateNetwork's own data. getDate rebuilds a Date by re-joining the two strings.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

import briralix.lyn.accentudate.util.AppDateTimeFormatterNetwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class NetworkRequest extends BaseDateNetwork {

    @SerializedName("dateid")
    @Expose
    private long dateId;

    @SerializedName("dating_date")
    @Expose
    private String date;

    @SerializedName("dating_time")
    @Expose
    private String time;

    /**
     * Has no SerializedName, so Gson uses the field name. Neither constructor sets it, so it is 0
     * unless read from a parcel.
     */
    @Expose
    private float distance;

    @SerializedName("networkingid")
    @Expose
    private long networkingid;

    /**
     * Formats the date and time separately with the shared formatter. networkingid stays 0 with
     * this overload.
     */
    public NetworkRequest(BaseDateNetwork parent, long dateId, Date date, Date time) {
        super(parent);
        this.dateId = dateId;
        this.date = AppDateTimeFormatterNetwork.getInstance().format("YYYY-MM-dd", date);
        this.time = AppDateTimeFormatterNetwork.getInstance().format("HH:mm:ss", time);
    }

    public NetworkRequest(BaseDateNetwork parent, long dateId, Date date, Date time, long networkId) {
        super(parent);
        this.dateId = dateId;
        this.date = AppDateTimeFormatterNetwork.getInstance().format("YYYY-MM-dd", date);
        this.time = AppDateTimeFormatterNetwork.getInstance().format("HH:mm:ss", time);
        this.networkingid = networkId;
    }

    /**
     * super(in) runs first so the parent's values are read before these. The order here must match
     * writeToParcel.
     */
    protected NetworkRequest(Parcel in) {
        super(in);
        dateId = in.readLong();
        date = in.readString();
        time = in.readString();
        networkingid = in.readLong();
        distance=in.readFloat();

    }

    public static final Parcelable.Creator<NetworkRequest> CREATOR = new Parcelable.Creator<NetworkRequest>() {
        @Override
        public NetworkRequest createFromParcel(Parcel in) {
            return new NetworkRequest(in);
        }

        @Override
        public NetworkRequest[] newArray(int size) {
            return new NetworkRequest[size];
        }
    };

    public long getNetworkingid() {
        return networkingid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(dateId);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeLong(networkingid);
        dest.writeFloat(distance);
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Treats distance as kilometres, so 10 gives about 6.21.
     */
    public float getDistanceMiles() {
        return distance * 0.621371F;
    }

    public long getDateId() {
        return dateId;
    }

    /**
     * Joins the stored strings with a space and parses them with the matching combined pattern.
     * Returns null if either string is missing.
     */
    public Date getDate() {
        if (date != null && time != null) {
            String value = date + " " + time;
            return AppDateTimeFormatterNetwork.getInstance().parse("YYYY-MM-dd HH:mm:ss", value);
        }
        return null;
    }
}
