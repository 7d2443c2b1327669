/*
 * A BaseUser with an is_online flag, read from JSON through Gson's annotations and passed between
 * components as a Parcelable. Its parcel holds the BaseUser fields first, then the flag as one
 * byte, 1 for true and 0 for false.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attendee extends BaseUser implements Parcelable {

    @Expose
    @SerializedName("is_online")
    private boolean isOnline;


    public Attendee() {
    }

    protected Attendee(Parcel in) {
        super(in);
        // The base fields must be read first, matching writeToParcel, which calls super before
        // writing the byte.
        isOnline = in.readByte() != 0;
    }

    public boolean isOnline() {
        return isOnline;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isOnline ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attendee> CREATOR
            = new Creator<Attendee>() {
        public Attendee createFromParcel(Parcel in) {
            return new Attendee(in);
        }
        public Attendee[] newArray(int size) {
            return new Attendee[size];
        }
    };
	
}
