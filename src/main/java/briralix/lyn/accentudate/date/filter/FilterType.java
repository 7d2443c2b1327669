/*
 * String keys that name each filter attribute. The presenter passes them as a detail page's type
 * and matches them in updateDateFilter's switch to choose the DateFilter setter.
 */
package briralix.lyn.accentudate.date.filter;

public class FilterType {

    /**
     * These values serve as switch case labels, so the ones used there must stay distinct or the
     * switch will not compile.
     */
    public static final String TAG_INTENTION = "intention";
    public static final String TAG_OCCUPATION = "occupation";
    public static final String TAG_INCOME = "income";
    public static final String TAG_HAIR_COLOR = "hair_color";
    public static final String TAG_BODY_TYPE = "body_type";
    public static final String TAG_SCHOOL = "school";
    public static final String TAG_CHILDREN = "children";
    public static final String TAG_RELIGION = "religion";
    public static final String TAG_SMOKES = "smokes";
    public static final String TAG_SIGN = "sign";
    public static final String TAG_HEIGHT = "height";
    public static final String TAG_ETHINICITY = "ethinicity";
    public static final String TAG_DRINKS = "drinks";
    public static final String TAG_PREFERENCE = "preference";
    public static final String TAG_EYE_COLOR = "eye_color";
    public static final String TAG_GENDER = "gender";

}
