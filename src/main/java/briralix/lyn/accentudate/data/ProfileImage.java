/*
 * Holds one gallery image as Gson reads it from the profile_images JSON: its large and thumbnail
 * URLs, its file name and a main-image flag.
 */
package briralix.lyn.accentudate.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileImage {

    @Expose
    @SerializedName("lurl")
    private String largeImageUrl;
    @Expose
    @SerializedName("filename")
    private String fileName;
    @Expose
    @SerializedName("thumb_url")
    private String thumbUrl;
    @Expose
    @SerializedName("main")
    private int mainImage;

    /**
     * Only the value 1 marks the main image; 0 or any other number means it is not.
     */
    public boolean isMainImage() {
        return mainImage == 1;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getMainImage() {
        return mainImage;
    }
}
