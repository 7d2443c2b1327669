/*
 * Maps a user profile from the server's JSON through Gson and turns the raw fields into forms the
 * app reads. Numeric attributes are handed out as their decimal strings, coordinates as doubles
 * with -180 for missing or bad input, and the online status as a boolean. The profile picture URL
 * is found through a chain of fallbacks, from the main image field to the gallery object. Gallery
 * JSON becomes ProfileImage objects through a fresh Gson parse on each call.
 */
package briralix.lyn.accentudate.data;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Profile {

    @Expose
    private int age;
    @Expose
    private String lng;
    @Expose
    private String lat;
    @Expose
    private boolean favorite;
    @Expose
    @SerializedName("username")
    private String name;
    @Expose
    private String country;
    @Expose
    private String state;
    @Expose
    private String city;
    @Expose
    @SerializedName("eye_color")
    private int eyeColor;
    @Expose
    private int ethnicity;
    @Expose
    private int height;
    /**
     * Declared as Object because Gson may fill it with either a plain string or a map, depending
     * on the JSON; getProfilePicUrl handles both shapes.
     */
    @Expose
    @SerializedName("profile_images_main")
    private Object mainImages;
    @Expose
    @SerializedName("profile_images")
    private JsonObject images;
    @Expose
    private int gender;
    @Expose
    @SerializedName("intent")
    private int intention;
    @Expose
    private String online;
    @Expose
    @SerializedName("last_online")
    private String lastOnline;
    @Expose
    @SerializedName("images_count")
    private int imagesCount;

    /**
     * Key checked directly on the gallery object before the gallery is parsed into ProfileImage
     * entries.
     */
    private static final String KEY_LARGE_IMAGE_URL = "l_url";

    public String getEthnicityKey() {
        return String.valueOf(ethnicity);
    }

    public String getEyeColorKey() {
        return String.valueOf(eyeColor);
    }

    public String getGenderKey() {
        return String.valueOf(gender);
    }

    public String getHeightKey() {
        return String.valueOf(height);
    }

    public int getImagesCount() {
        return imagesCount;
    }

    public String getIntentKey() {
        return String.valueOf(intention);
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getName() {
        return name;
    }

    public String getOnline() {
        return online;
    }

    /**
     * True only for the exact lowercase text "online"; null, empty or any other status gives
     * false.
     */
    public boolean isOnline() {
        return !TextUtils.isEmpty(online) && online.equals("online");
    }

    public String getState() {
        return state;
    }

    public int getAge() {
        return age;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Parses the gallery JSON anew on each call. Any parse failure yields null rather than an
     * exception.
     */
    @Nullable
    public HashMap<String, ProfileImage> getImages() {
        if (images == null)
            return null;
        try {
            return jsonImagesToHashMap(images);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing or non-numeric lat gives -180: "abc" and null both return -180, while "51.5"
     * returns 51.5.
     */
    public Double getLatitude() {
        double r;
        try {
            r = lat == null ? -180 : Double.parseDouble(lat);
        } catch (NumberFormatException e) {
            r = -180;
        }
        return r;
    }

    public Double getLongitude() {
        double r;
        try {
            r = lng == null ? -180 : Double.parseDouble(lng);
        } catch (NumberFormatException e) {
            r = -180;
        }
        return r;
    }

    /**
     * Tries three sources in order: the main image as a plain string, then a non-empty "main_l"
     * entry of a main image map, then the gallery lookup.
     */
    @Nullable
    public String getProfilePicUrl() {
        if (this.mainImages instanceof String) {
            return (String) this.mainImages;
        } else if (this.mainImages instanceof Map) {
            Map data = (Map) this.mainImages;
            if (!data.isEmpty() && data.containsKey("main_l")) {
                if (!TextUtils.isEmpty((CharSequence) data.get("main_l")))
                    return (String) data.get("main_l");
            }
        }
        return getImageFromGallery();
    }

    /**
     * Uses the "l_url" string if the gallery has one. Otherwise it takes the large URL of the
     * first ProfileImage the map's iterator yields, and a HashMap does not keep JSON order. An
     * empty, missing or unparsable gallery gives null.
     */
    @Nullable
    private String getImageFromGallery() {
        if (images == null)
            return null;
        if (images.has(KEY_LARGE_IMAGE_URL)) {
            return images.get(KEY_LARGE_IMAGE_URL).getAsString();
        }
        try {
            HashMap<String, ProfileImage> downloadImages = jsonImagesToHashMap(images);
            ProfileImage image;
            if (downloadImages != null && !downloadImages.isEmpty()) {
                image = downloadImages.entrySet().iterator().next().getValue();
            } else {
                return null;
            }
            return image.getLargeImageUrl();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The TypeToken keeps the generic key and value types, so Gson builds ProfileImage values
     * rather than plain maps.
     */
    private HashMap<String, ProfileImage> jsonImagesToHashMap(JsonObject jsonObject) {
        Type listType = new TypeToken<HashMap<String, ProfileImage>>() {
        }.getType();
        return new Gson().fromJson(jsonObject, listType);
    }

    public String getLastOnline() {
        return lastOnline;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
