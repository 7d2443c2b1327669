/*
 * Holds the search criteria for finding dates and flattens them into a string map of request
 * parameters. It can also travel between Android components as a Parcelable. Callers fill it
 * through the setters, then toHashMap visits every criterion in a fixed order and hands each to an
 * overloaded addToHashMap helper. The helpers drop unset values (zero numbers, empty strings, null
 * or empty lists) and join lists with commas. Location uses a sentinel coordinate instead of
 * nulls, and the Parcel constructor and writeToParcel share one field order that must stay in
 * step.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class DateFilter implements Parcelable {
  private List<String> preference;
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
   * Travels through the parcel, but toHashMap never adds it, so it never appears among the request
   * parameters.
   */
  private String locationName;

  /**
   * Sentinel marking latitude and longitude as unset. It is compared against the double fields as
   * -180.0, so isLocationSet and toHashMap treat a coordinate with exactly this value as missing.
   */
  private static final int INVALID_COORDINATE = -180;
  /**
   * Radius a new filter starts with. When toHashMap is asked for kilometres it reads this as
   * miles, so 135 becomes about 217.26.
   */
  private static final int DEFAULT_DISTANCE = 135;

  /**
   * Parameter keys written into the map by toHashMap; changing one changes the name under which
   * that criterion is sent.
   */
  private static final String FIELD_PREFERENCE = "preference";
  private static final String FIELD_AGE_FROM = "agefrom";
  private static final String FIELD_AGE_TO = "ageto";
  private static final String FIELD_LATITUDE = "lat";
  private static final String FIELD_LONGITUDE = "lng";
  private static final String FIELD_RADIUS = "radius";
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

  /**
   * Starts with both coordinates at the sentinel, so no location is sent until setLatitude and
   * setLongitude are called, and with the default radius. Every other number starts at 0 and every
   * list and string at null, which toHashMap skips.
   */
  public DateFilter() {
    latitude = INVALID_COORDINATE;
    longitude = INVALID_COORDINATE;
    radius = DEFAULT_DISTANCE;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names, so
   * reordering or adding a field on only one side shifts every later read.
   */
  protected DateFilter(Parcel in) {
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
  }

  // setters
  public void setGender(int genderCode) {
    // Stores the numeric code as its decimal text, e.g. 2 becomes "2", so both overloads feed the
    // same String field that toHashMap sends under "gender".
    gender = String.valueOf(genderCode);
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

  public void setPreference(List<String> preference) {
    this.preference = preference;
  }

  public void setLocationName(String locationName) {
    this.locationName = locationName;
  }

  // getters
  public List<String> getPreference() {
    return preference;
  }

  public List<String> getIntention() {
    return intention;
  }

  public List<String> getBodyType() {
    return bodyType;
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
   * Builds a fresh map on each call, and each helper decides on its own whether a value is
   * present, so the result holds only the criteria that were set. With isRadiusInKm false the
   * stored radius is sent unchanged as a double, e.g. 135 becomes "135.0".
   */
  public Map<String, String> toHashMap(boolean isRadiusInKm) {
    HashMap<String, String> result = new HashMap<>();

    addToHashMap(result, FIELD_PREFERENCE, preference);
    addToHashMap(result, FIELD_AGE_FROM, ageFrom);
    addToHashMap(result, FIELD_AGE_TO, ageTo);
    // Coordinates go through the four-argument overload with true, so a real coordinate of 0.0 is
    // still sent; only the sentinel keeps them out.
    if (latitude != INVALID_COORDINATE)
      addToHashMap(result, FIELD_LATITUDE, latitude, true);
    if (longitude != INVALID_COORDINATE)
      addToHashMap(result, FIELD_LONGITUDE, longitude, true);

    // convertToKm returns a float that widens to double here, so the sent text can carry float
    // rounding digits rather than a short decimal.
    double r = isRadiusInKm ? convertToKm(radius) : radius;

    // Uses the zero-skipping overload, so a radius of 0 is left out of the map.
    addToHashMap(result, FIELD_RADIUS, r);
    addToHashMap(result, FIELD_INTENTION, intention);
    addToHashMap(result, FIELD_HEIGHT_FROM, heightFrom);
    addToHashMap(result, FIELD_HEIGHT_TO, heightTo);
    addToHashMap(result, FIELD_ETHNICITY, ethnicity);
    addToHashMap(result, FIELD_GENDER, gender);
    addToHashMap(result, FIELD_HAIR_COLOR, hairColor);
    addToHashMap(result, FIELD_EYE_COLOR, eyeColor);
    addToHashMap(result, FIELD_BODY_TYPE, bodyType);
    addToHashMap(result, FIELD_SCHOOL, school);
    addToHashMap(result, FIELD_OCCUPATION, occupation);
    addToHashMap(result, FIELD_INCOME, income);
    addToHashMap(result, FIELD_CHILDREN, children);
    addToHashMap(result, FIELD_RELIGION, religion);
    addToHashMap(result, FIELD_SIGN, sign);
    addToHashMap(result, FIELD_SMOKE, smoke);
    addToHashMap(result, FIELD_DRINKS, drinks);

    return result;
  }

  /**
   * Treats 0 as unset and skips it, so an age or height bound of 0 is never sent, while negative
   * values pass through as their decimal text.
   */
  private void addToHashMap(Map<String, String> map, String key, int value) {
    if (value == 0) {
      return;
    }
    String stringValue = String.valueOf(value);
    if (!TextUtils.isEmpty(stringValue))
      map.put(key, stringValue);
  }

  private void addToHashMap(Map<String, String> map, String key, double value) {
    addToHashMap(map, key, value, false);
  }

  /**
   * When shouldBeNotZero is true the zero check is bypassed and the value is always written; when
   * false, 0.0 is skipped. String.valueOf gives Java double text such as "51.5".
   */
  private void addToHashMap(Map<String, String> map, String key, double value, boolean shouldBeNotZero) {
    if (!shouldBeNotZero && value == 0) {
      return;
    }
    String stringValue = String.valueOf(value);
    if (!TextUtils.isEmpty(stringValue))
      map.put(key, stringValue);
  }

  /**
   * Leaves out null and empty strings, so clearing a criterion means setting it to null or "".
   */
  private void addToHashMap(Map<String, String> map, String key, String value) {
    if (!TextUtils.isEmpty(value)) {
      map.put(key, value);
    }
  }

  /**
   * Joins the items with commas and no spaces, in list order, e.g. ["a","b","c"] gives "a,b,c". A
   * single item is sent as is, and a null or empty list adds no key.
   */
  private void addToHashMap(Map<String, String> map, String key, List<String> list) {
    if (list != null && !list.isEmpty()) {
      String result = list.get(0);
      if (list.size() > 1) {
        for (int i = 1; i < list.size(); i++) {
          result += "," + list.get(i);
        }
      }
      map.put(key, result);
    }
  }

  /**
   * True only when both coordinates differ from the sentinel; setting just one of them still
   * counts as no location.
   */
  public boolean isLocationSet() {
    return latitude != INVALID_COORDINATE && longitude != INVALID_COORDINATE;
  }

  /**
   * This field order defines the parcel layout that the Parcel constructor reads back. Null lists
   * and strings are written as null markers and come back as null.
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
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Used by the Android framework to rebuild instances from a Parcel, delegating to the Parcel
   * constructor.
   */
  public static final Creator<DateFilter> CREATOR = new Creator<DateFilter>() {
    @Override
    public DateFilter createFromParcel(Parcel in) {
      return new DateFilter(in);
    }

    @Override
    public DateFilter[] newArray(int size) {
      return new DateFilter[size];
    }
  };


  /**
   * Multiplies miles by 1.60934, e.g. 10 gives about 16.09.
   */
  private float convertToKm(int miles) {
    return miles * 1.60934F;
  }
}
