/*
 * Carries a date request that Gson sends to the server under the listed JSON keys. To the fields
 * copied from a BaseDateNewFriends it adds an id, a separate date string and time string, and an
 * optional meetme id. Both public constructors turn the given Date values into text through
 * AppDateTimeFormatterNewFriends, and getDate joins the two strings again and parses them back
 * into one Date. Parcel writing and reading follow the same field order, after the superclass
 * part.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

import briralix.lyn.accentudate.util.AppDateTimeFormatterNewFriends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class NewFriendsRequest extends BaseDateNewFriends {


    @Expose
    @SerializedName("dateid")
    private long dateId;
    @SerializedName("dating_date")
    @Expose
    private String date;
    @Expose
    @SerializedName("dating_time")
    private String time;
    @SerializedName("meetmeid")
    @Expose
    private long meetmeId;

    public long getMeetmeId() {
        return meetmeId;
    }

    /**
     * Leaves meetmeId at 0. The calendar part comes from date and the clock part from time, so
     * passing the same Date for both splits one instant into two strings.
     */
    public NewFriendsRequest(BaseDateNewFriends baseDate, long dateId, Date date, Date time) {
        super(baseDate);
        this.dateId = dateId;
        this.date = AppDateTimeFormatterNewFriends.getInstance().format("YYYY-MM-dd", date);
        this.time = AppDateTimeFormatterNewFriends.getInstance().format("HH:mm:ss", time);
    }

    public NewFriendsRequest(BaseDateNewFriends baseDate, long dateId, Date date, Date time, long meetmeId) {
        super(baseDate);
        this.dateId = dateId;
        this.date = AppDateTimeFormatterNewFriends.getInstance().format("YYYY-MM-dd", date);
        this.time = AppDateTimeFormatterNewFriends.getInstance().format("HH:mm:ss", time);
        this.meetmeId = meetmeId;
    }

    /**
     * Must read in the exact order writeToParcel writes: superclass fields first, then dateId,
     * date, time and meetmeId.
     */
    protected NewFriendsRequest(Parcel in) {
        super(in);
        dateId = in.readLong();
        date = in.readString();
        time = in.readString();
        meetmeId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(dateId);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeLong(meetmeId);
    }


    public static final Parcelable.Creator<NewFriendsRequest> CREATOR = new Parcelable.Creator<NewFriendsRequest>() {
        @Override
        public NewFriendsRequest createFromParcel(Parcel in) {
            return new NewFriendsRequest(in);
        }

        @Override
        public NewFriendsRequest[] newArray(int size) {
            return new NewFriendsRequest[size];
        }
    };

    public long getDateId() {
        return dateId;
    }

    /**
     * Returns null when either string is missing. Otherwise it joins them as "date time", which
     * matches the two patterns the constructors used, before parsing with the combined pattern.
     */
    public java.util.Date getDate() {
        if (date == null || time == null)
            return null;
        String dateTime = date + " " + time;
        return AppDateTimeFormatterNewFriends.getInstance().parse("YYYY-MM-dd HH:mm:ss", dateTime);
    }


}
