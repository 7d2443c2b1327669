/*
 * Extends the shared date data with an id and a scheduled date and time, kept as separately
 * formatted strings under the JSON keys Gson uses. The constructor formats two Date values with
 * AppDateTimeFormatter. getDate joins the two strings with a space and parses them back with the
 * combined pattern.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

import briralix.lyn.accentudate.util.AppDateTimeFormatter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DateRequest extends BaseDate {
  @Expose
  @SerializedName("dateid")
  private long dateId;
  @Expose
  @SerializedName("dating_date")
  private String date;
  @Expose
  @SerializedName("dating_time")
  private String time;

  public DateRequest(BaseDate baseDate, long dateId, Date date, Date time) {
    super(baseDate);
    this.dateId = dateId;
    // Only the day part of date and the clock part of time are kept, since each is formatted with
    // its own pattern.
    this.date = AppDateTimeFormatter.getInstance().format("YYYY-MM-dd", date);
    this.time = AppDateTimeFormatter.getInstance().format("HH:mm:ss", time);
  }

  protected DateRequest(Parcel in) {
    // Reads the parent's fields first, matching writeToParcel, which writes them before dateId,
    // date and time.
    super(in);
    dateId = in.readLong();
    date = in.readString();
    time = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeLong(dateId);
    dest.writeString(date);
    dest.writeString(time);
  }

  public static final Parcelable.Creator<DateRequest> CREATOR = new Parcelable.Creator<DateRequest>() {
    @Override
    public DateRequest createFromParcel(Parcel in) {
      return new DateRequest(in);
    }

    @Override
    public DateRequest[] newArray(int size) {
      return new DateRequest[size];
    }
  };

  public long getDateId() {
    return dateId;
  }

  public Date getDate() {
    String s = date + " " + time;
    return AppDateTimeFormatter.getInstance().parse("YYYY-MM-dd HH:mm:ss", s);
  }
}
