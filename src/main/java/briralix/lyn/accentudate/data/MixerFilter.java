/*
 * Holds the options for listing mixers: a type code picking the sort or scope, a near-by flag, a
 * name, and an optional location with radius. Coordinates use 180 as a no-value marker that getLat
 * and getLng turn into null. The object travels as a Parcelable, but a rebuilt copy keeps only
 * name, type and near-by flag.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MixerFilter implements Parcelable {
  public static final int TYPE_TRENDING = 1;
  public static final int TYPE_ATTENDEES = 2;
  public static final int TYPE_COMMENTS = 3;
  public static final int TYPE_RECENT = 4;
  public static final int TYPE_EVERYWHERE = 5;
  public static final int TYPE_NEAR_ME = 6;

  public static final int INVALID_LOCATION = 180;


  private double lat;
  private double lng;
  private int radius;
  private String mName;
  private int type;
  private boolean nearBy;

  /**
   * Starts on TYPE_TRENDING with near-by off. lat and lng stay 0 here, so getLat and getLng return
   * 0.0 rather than null until they are set to INVALID_LOCATION.
   */
  public MixerFilter() {
    type = TYPE_TRENDING;
    nearBy = false;
  }

  protected MixerFilter(Parcel in) {
    // Every value is still read in write order, so the parcel position stays aligned for the
    // fields that are kept.
    lat = in.readDouble();
    lng = in.readDouble();
    radius = in.readInt();
    mName = in.readString();
    type = in.readInt();
    nearBy = in.readByte() != 0;
    // location and radius are not restored from the parcel
    lat = INVALID_LOCATION;
    lng = INVALID_LOCATION;
    radius = 0;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public void setNearBy(boolean nearBy) {
    this.nearBy = nearBy;
  }

  public boolean isNearBy() {
    return nearBy;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public String getName() {
    return mName;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public Double getLat() {
    // Boxes the stored value, returning null only when it equals INVALID_LOCATION exactly.
    return lat == INVALID_LOCATION ? null : lat;
  }

  public void setLng(double lng) {
    this.lng = lng;
  }

  public Double getLng() {
    return lng == INVALID_LOCATION ? null : lng;
  }

  public void setRadius(int radius) {
    this.radius = radius;
  }

  public int getRadius() {
    return radius;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(lat);
    dest.writeDouble(lng);
    dest.writeInt(radius);
    dest.writeString(mName);
    dest.writeInt(type);
    dest.writeByte((byte) (nearBy ? 1 : 0));
  }
  public static final Creator<MixerFilter> CREATOR = new Creator<MixerFilter>() {
    @Override
    public MixerFilter createFromParcel(Parcel in) {
      return new MixerFilter(in);
    }

    @Override
    public MixerFilter[] newArray(int size) {
      return new MixerFilter[size];
    }
  };
}
