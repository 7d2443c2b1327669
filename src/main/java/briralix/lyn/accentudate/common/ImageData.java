/*
 * Parcelable holder for one image record: a file name, full and thumbnail URLs, image and user
 * ids, and a mainImage value stored as an int. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so a field added to one must be added to the other at the
 * same position.
 */
package briralix.lyn.accentudate.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageData implements Parcelable{
    public String filename;
    public String imageUrl;
    public String imageID;
    public int mainImage;
    public String userID;

    public String thumbUrl;

    public ImageData(){}

    /**
     * Returns imageUrl, which is null until it is set.
     */
    public String toString(){
        return imageUrl;
    }


    public ImageData(Parcel p){
        filename = p.readString();
        imageUrl = p.readString();
        imageID = p.readString();
        mainImage = p.readInt();
        userID = p.readString();
        thumbUrl = p.readString();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filename);
        dest.writeString(imageUrl);
        dest.writeString(imageID);
        dest.writeInt(mainImage);
        dest.writeString(userID);
        dest.writeString(thumbUrl);
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public ImageData createFromParcel(Parcel in) {
            return new ImageData(in);
        }
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
