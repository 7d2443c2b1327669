/*
 * Holds the choice lists for profile and search fields. Each list is a map that Gson fills from
 * the server JSON under the field name or the listed key. The getters return the stored maps
 * themselves. For age, distance and height the class also derives a MaxMin range from the numeric
 * map keys. The zodiac sign list is not read from JSON; it is built once in a static block and
 * shared by all instances.
 */
package briralix.lyn.accentudate.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ProfileOptions {

    @Expose
    private HashMap<String, String> orientation;
    @Expose
    @SerializedName("seeking")
    private HashMap<String, String> lookingFor;
    @Expose
    private HashMap<String, String> status;
    @Expose
    @SerializedName("here_for")
    private HashMap<String, String> intention;
    @Expose
    @SerializedName("hair_color")
    private HashMap<String, String> hairColor;
    @Expose
    @SerializedName("eye_color")
    private HashMap<String, String> eyeColor;
    @Expose
    private HashMap<String, String> height;
    @Expose
    private HashMap<String, String> body;
    @Expose
    @SerializedName("ethnicity")
    private HashMap<String, String> ethinicity;
    @Expose
    @SerializedName("have_children")
    private HashMap<String, String> haveChildren;
    @Expose
    @SerializedName("want_children")
    private HashMap<String, String> wantChildren;
    @Expose
    private HashMap<String, String> religion;
    @Expose
    private HashMap<String, String> smoke;
    @Expose
    private HashMap<String, String> drink;
    @Expose
    private HashMap<String, String> tattos;
    @Expose
    private HashMap<String, String> education;
    @Expose
    private HashMap<String, String> income;
    @Expose
    private HashMap<String, String> gender;
    @Expose
    private HashMap<String, String> age;
    @Expose
    private HashMap<String, String> distance;
    @Expose
    private HashMap<String, String> showImages;
    @Expose
    private HashMap<String, String> sortBy;

    /**
     * Static, so getSign on every instance returns this same map, and a change made through one
     * instance shows in all of them.
     */
    private static final HashMap<String, String> sign = new HashMap<>();

    static {
        // Each key and its displayed value are the same sign name.
        sign.put("Aquarius", "Aquarius");
        sign.put("Aries", "Aries");
        sign.put("Taurus", "Taurus");
        sign.put("Gemini", "Gemini");
        sign.put("Cancer", "Cancer");
        sign.put("Leo", "Leo");
        sign.put("Virgo", "Virgo");
        sign.put("Libra", "Libra");
        sign.put("Scorpio", "Scorpio");
        sign.put("Sagittarius", "Sagittarius");
        sign.put("Capricorn", "Capricorn");
        sign.put("Pisces", "Pisces");
    }

    public HashMap<String, String> getOrientation() {
        return orientation;
    }

    public HashMap<String, String> getLookingFor() {
        return lookingFor;
    }

    public HashMap<String, String> getStatus() {
        return status;
    }

    public HashMap<String, String> getIntention() {
        return intention;
    }

    public HashMap<String, String> getHairColor() {
        return hairColor;
    }

    public HashMap<String, String> getEyeColor() {
        return eyeColor;
    }

    public HashMap<String, String> getHeight() {
        return height;
    }

    public HashMap<String, String> getBody() {
        return body;
    }

    public HashMap<String, String> getEthinicity() {
        return ethinicity;
    }

    public HashMap<String, String> getHaveChildren() {
        return haveChildren;
    }

    public HashMap<String, String> getWantChildren() {
        return wantChildren;
    }

    public HashMap<String, String> getReligion() {
        return religion;
    }

    public HashMap<String, String> getSmoke() {
        return smoke;
    }

    public HashMap<String, String> getDrink() {
        return drink;
    }

    public HashMap<String, String> getTattos() {
        return tattos;
    }

    public HashMap<String, String> getEducation() {
        return education;
    }

    public HashMap<String, String> getIncome() {
        return income;
    }

    public HashMap<String, String> getGender() {
        return gender;
    }

    public HashMap<String, String> getAge() {
        return age;
    }

    public HashMap<String, String> getDistance() {
        return distance;
    }

    public HashMap<String, String> getShowImages() {
        return showImages;
    }

    public HashMap<String, String> getSortBy() {
        return sortBy;
    }

    public HashMap<String, String> getSign() {
        return sign;
    }

    /**
     * Range of the age map's keys; getMaxMin shows how keys become numbers.
     */
    public MaxMin getAgeMaxMin() {
        return getMaxMin(age);
    }

    public MaxMin getDistanceMaxMin() {
        return getMaxMin(distance);
    }

    public MaxMin getHeightMaxMin() {
        return getMaxMin(height);
    }

    /**
     * Reads each key as an integer and keeps the smallest and largest, skipping -1; the values are
     * not used. For example, keys "-1", "18" and "99" give min 18 and max 99. With an empty map,
     * or only -1 keys, min stays Integer.MAX_VALUE and max stays Integer.MIN_VALUE. The map must
     * not be null.
     */
    private MaxMin getMaxMin(HashMap<String, String> data) {
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        int num;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            try {
                num = Integer.parseInt(entry.getKey());
                if (num == -1)
                    continue;
                if (num < min) {
                    min = num;
                }
                if (num > max) {
                    max = num;
                }
            } catch (NumberFormatException e) {
                // A key that is not a number sets both bounds to 0 at that point in the loop.
                min = 0;
                max = 0;
            }
        }
        return new MaxMin(min, max);
    }
}
