/*
 * Holds a set of search criteria (age and height ranges, location and radius, and many
 * multi-choice attributes) and turns them into string key/value pairs for a request. It is also a
 * Parcelable, so it can be passed between Android components. Setters fill the fields, toHashMap
 * flattens them through overloaded addToHashMap helpers that drop unset values, and writeToParcel
 * and the Parcel constructor copy every field. That includes locationName, which toHashMap never
 * sends. Latitude and longitude start at the INVALID_COORDINATE sentinel, so a fresh filter sends
 * no coordinates until their setters are called.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkFilter implements Parcelable {

    private static final String FIELD_PREFERENCE = "preference";
    private static final String FIELD_AGE_FROM = "agefrom";
    private static final String FIELD_AGE_TO = "ageto";
    private static final String FIELD_LATITUDE = "lat";
    private static final String FIELD_LONGITUDE = "lng";
    private static final String FIELD_RADIUS = "radius";
    /**
     * Radius set by the no-argument constructor. toHashMap sends it as-is, or multiplied by
     * 1.60934 when kilometres are requested, so 135 becomes about 217.26.
     */
    private static final int DEFAULT_DISTANCE = 135; // miles
    /**
     * Sentinel meaning no coordinate was chosen. It is compared with exact double equality, so
     * only exactly -180.0 counts as unset, and a longitude set to -180 is treated the same way.
     */
    private static final int INVALID_COORDINATE = -180;
    private static final String FIELD_INTENTION = "intention";
    private static final String FIELD_HEIGHT_FROM = "heightfrom";
    private static final String FIELD_HEIGHT_TO = "heightto";
    private static final String FIELD_ETHNICITY = "ethinicity";
    private static final String FIELD_GENDER = "gender";
    private static final String FIELD_HAIR_COLOR = "haircolor";
    private static final String FIELD_EYE_COLOR = "eye_color";
    private static final String FIELD_BODY_TYPE = "body_type";
    private static final String FIELD_SCHOOL = "school";
    private static final String FIELD_OCCUPATION = "occupation";
    private static final String FIELD_INCOME = "income";
    private static final String FIELD_CHILDREN = "children";
    private static final String FIELD_RELIGION = "religion";
    private static final String FIELD_SIGN = "sign";
    private static final String FIELD_SMOKE = "smoke";
    private static final String FIELD_DRINKS = "drinks";
    private static final String FIELD_INTERESTS = "interests";
    private static final String FIELD_TYPE = "type";

    /**
     * Lists are held by reference as passed to the setters, so later changes to the caller's list
     * show up in toHashMap and writeToParcel output. Each list is sent as one comma-joined value.
     */
    private List<String> preference;
    /**
     * Zero means unset for ageFrom, ageTo, heightFrom and heightTo, because the int helper omits a
     * zero and the request never carries a 0 bound.
     */
    private int ageFrom;
    private int ageTo;
    private double latitude;
    private double longitude;
    private int radius;
    private List<String> intention;
    private int heightFrom;
    private int heightTo;
    private List<String> ethnicity;
    private String gender;
    private List<String> hairColor;
    private List<String> eyeColor;
    private List<String> bodyType;
    private List<String> school;
    private List<String> occupation;
    private String income;
    private String children;
    private List<String> religion;
    private List<String> sign;
    private String smoke;
    private String drinks;
    /**
     * Only parcelled; toHashMap does not include it.
     */
    private String locationName;
    private String type;

    /**
     * Sets the coordinate sentinel and the default radius. Every other field stays null or 0,
     * which toHashMap treats as absent.
     */
    public NetworkFilter() {
        latitude = INVALID_COORDINATE;
        longitude = INVALID_COORDINATE;
        radius = DEFAULT_DISTANCE;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side alone
     * shifts every later value. A list written as null comes back as null. The no-argument
     * constructor's defaults are not applied here.
     */
    protected NetworkFilter(Parcel in) {
        preference = in.createStringArrayList();
        ageFrom = in.readInt();
        ageTo = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readInt();
        intention = in.createStringArrayList();
        heightFrom = in.readInt();
        heightTo = in.readInt();
        ethnicity = in.createStringArrayList();
        gender = in.readString();
        hairColor = in.createStringArrayList();
        eyeColor = in.createStringArrayList();
        bodyType = in.createStringArrayList();
        school = in.createStringArrayList();
        occupation = in.createStringArrayList();
        income = in.readString();
        children = in.readString();
        religion = in.createStringArrayList();
        sign = in.createStringArrayList();
        smoke = in.readString();
        drinks = in.readString();
        locationName = in.readString();
        type = in.readString();
    }

    /**
     * Stores the number as decimal text, so 2 becomes "2". The String overload stores its argument
     * as-is, and null or empty leaves gender out of the request.
     */
    public void setGender(int gender) {
        this.gender = String.valueOf(gender);
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAgeFrom(int ageFrom) {
        this.ageFrom = ageFrom;
    }

    public void setAgeTo(int ageTo) {
        this.ageTo = ageTo;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setIntention(List<String> intention) {
        this.intention = intention;
    }

    public void setHeightFrom(int heightFrom) {
        this.heightFrom = heightFrom;
    }

    public void setHeightTo(int heightTo) {
        this.heightTo = heightTo;
    }

    public void setEthnicity(List<String> ethnicity) {
        this.ethnicity = ethnicity;
    }

    public void setHairColor(List<String> hairColor) {
        this.hairColor = hairColor;
    }

    public void setEyeColor(List<String> eyeColor) {
        this.eyeColor = eyeColor;
    }

    public void setBodyType(List<String> bodyType) {
        this.bodyType = bodyType;
    }

    public void setSchool(List<String> school) {
        this.school = school;
    }

    public void setOccupation(List<String> occupation) {
        this.occupation = occupation;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public void setReligion(List<String> religion) {
        this.religion = religion;
    }

    public void setSmoke(String smoke) {
        this.smoke = smoke;
    }

    public void setSign(List<String> sign) {
        this.sign = sign;
    }

    public void setDrinks(String drinks) {
        this.drinks = drinks;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPreference(List<String> preference) {
        this.preference = preference;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public List<String> getPreference() {
        return preference;
    }

    public List<String> getIntention() {
        return intention;
    }

    public List<String> getBodyType() {
        return bodyType;
    }

    public String getType() {
        return type;
    }

    public String getDrinks() {
        return drinks;
    }

    public String getSmoke() {
        return smoke;
    }

    public String getChildren() {
        return children;
    }

    public List<String> getSchool() {
        return school;
    }

    public List<String> getEthnicity() {
        return ethnicity;
    }

    public List<String> getHairColor() {
        return hairColor;
    }

    public List<String> getEyeColor() {
        return eyeColor;
    }

    public List<String> getReligion() {
        return religion;
    }

    public List<String> getSign() {
        return sign;
    }

    public String getIncome() {
        return income;
    }

    public int getAgeFrom() {
        return ageFrom;
    }

    public int getAgeTo() {
        return ageTo;
    }

    public int getHeightFrom() {
        return heightFrom;
    }

    public int getHeightTo() {
        return heightTo;
    }

    public int getRadius() {
        return radius;
    }

    public String getLocationName() {
        return locationName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Builds a new map on each call, sending each field through the addToHashMap overload for its
     * static type. Ints and doubles are skipped when zero, strings and lists when null or empty.
     * Because the radius conditional mixes double and int, Java widens the miles branch to double
     * as well, so radius 135 is sent as "135.0". A kilometre request sends the float product
     * widened to double. A radius of 0 is left out either way.
     */
    public Map<String, String> toHashMap(boolean kilometers) {
        HashMap<String, String> ret = new HashMap<>();
        addToHashMap(ret, FIELD_PREFERENCE, preference);
        addToHashMap(ret, FIELD_AGE_FROM, ageFrom);
        addToHashMap(ret, FIELD_AGE_TO, ageTo);
        // Each coordinate is checked on its own, so if only one is set, only that one is sent.
        // writeZero is true, so 0.0 (equator or prime meridian) is still sent.
        if (latitude != INVALID_COORDINATE) {
            addToHashMap(ret, FIELD_LATITUDE, latitude, true);
        }
        if (longitude != INVALID_COORDINATE) {
            addToHashMap(ret, FIELD_LONGITUDE, longitude, true);
        }
        addToHashMap(ret, FIELD_RADIUS, kilometers ? (double) convertToKm(radius) : radius);
        addToHashMap(ret, FIELD_INTENTION, intention);
        addToHashMap(ret, FIELD_HEIGHT_FROM, heightFrom);
        addToHashMap(ret, FIELD_HEIGHT_TO, heightTo);
        addToHashMap(ret, FIELD_ETHNICITY, ethnicity);
        addToHashMap(ret, FIELD_GENDER, gender);
        addToHashMap(ret, FIELD_HAIR_COLOR, hairColor);
        addToHashMap(ret, FIELD_EYE_COLOR, eyeColor);
        addToHashMap(ret, FIELD_BODY_TYPE, bodyType);
        addToHashMap(ret, FIELD_SCHOOL, school);
        addToHashMap(ret, FIELD_OCCUPATION, occupation);
        addToHashMap(ret, FIELD_INCOME, income);
        addToHashMap(ret, FIELD_CHILDREN, children);
        addToHashMap(ret, FIELD_RELIGION, religion);
        addToHashMap(ret, FIELD_SIGN, sign);
        addToHashMap(ret, FIELD_SMOKE, smoke);
        addToHashMap(ret, FIELD_DRINKS, drinks);
        addToHashMap(ret, FIELD_TYPE, type);
        return ret;
    }

    /**
     * Treats 0 as unset. Any other value, negative included, is written as decimal text, so 25
     * gives "25".
     */
    private void addToHashMap(Map<String, String> map, String field, int value) {
        if (value == 0) {
            return;
        }
        String text = String.valueOf(value);
        if (!TextUtils.isEmpty(text)) {
            map.put(field, text);
        }
    }

    private void addToHashMap(Map<String, String> map, String field, double value) {
        addToHashMap(map, field, value, false);
    }

    /**
     * writeZero lets coordinates keep 0.0 while other doubles drop it. The text comes from
     * String.valueOf(double), so 51.5 gives "51.5" and whole numbers keep ".0".
     */
    private void addToHashMap(Map<String, String> map, String field, double value, boolean writeZero) {
        if (!writeZero && value == 0.0) {
            return;
        }
        String text = String.valueOf(value);
        if (!TextUtils.isEmpty(text)) {
            map.put(field, text);
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both are skipped.
     */
    private void addToHashMap(Map<String, String> map, String field, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(field, value);
        }

    }

    /**
     * Joins the elements with commas and no spaces, so ["a","b","c"] gives "a,b,c" and a single
     * element is sent alone. String concatenation turns a null element into the text "null".
     */
    private void addToHashMap(Map<String, String> map, String field, List<String> value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        String str = value.get(0);
        if (value.size() > 1)
            for (int i = 1; i < value.size(); i++) {
                String s = value.get(i);
                str += "," + s;
            }
        map.put(field, str);
    }

    /**
     * True only when both coordinates differ from the sentinel, whereas toHashMap checks each one
     * separately.
     */
    public boolean isLocationSet() {
        return latitude != INVALID_COORDINATE && longitude != INVALID_COORDINATE;
    }

    /**
     * Required by the Parcelable contract; it rebuilds the object through the Parcel constructor.
     */
    public static final Creator<NetworkFilter> CREATOR = new Creator<NetworkFilter>() {
        @Override
        public NetworkFilter createFromParcel(Parcel in) {
            return new NetworkFilter(in);
        }

        @Override
        public NetworkFilter[] newArray(int size) {
            return new NetworkFilter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must stay aligned with the Parcel constructor. writeStringList accepts null
     * lists.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(preference);
        dest.writeInt(ageFrom);
        dest.writeInt(ageTo);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(radius);
        dest.writeStringList(intention);
        dest.writeInt(heightFrom);
        dest.writeInt(heightTo);
        dest.writeStringList(ethnicity);
        dest.writeString(gender);
        dest.writeStringList(hairColor);
        dest.writeStringList(eyeColor);
        dest.writeStringList(bodyType);
        dest.writeStringList(school);
        dest.writeStringList(occupation);
        dest.writeString(income);
        dest.writeString(children);
        dest.writeStringList(religion);
        dest.writeStringList(sign);
        dest.writeString(smoke);
        dest.writeString(drinks);
        dest.writeString(locationName);
        dest.writeString(type);
    }

    /**
     * Multiplies by a float factor, so the result has float precision; 10 miles gives about
     * 16.0934.
     */
    private float convertToKm(int miles) {
        return miles * 1.60934F;
    }
}
