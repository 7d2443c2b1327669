/*
 * Edits one NetworkFilter on behalf of the filter screen, using profile options fetched once from
 * the repository. start loads the options and then builds the list page. The list merges each
 * option's allowed range with the values already saved in the filter. Each present method opens a
 * detail page that pairs an option map with the filter's current choice. The update methods
 * convert the returned selection maps back into the filter's string or list fields, changing the
 * shared filter object in place. The activity saves that object and returns it.
 */
package briralix.lyn.accentudate.network.filter;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.MaxMin;
import briralix.lyn.accentudate.data.NetworkFilter;
import briralix.lyn.accentudate.data.ProfileOptions;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkFilterContainerPresenter implements NetworkFilterContainerContract.Presenter {

    private final NetworkFilterContainerContract.View mView;
    /**
     * The reference never changes; all edits go into this one object, which the activity saves and
     * returns as its result.
     */
    private final NetworkFilter mDateFilter;
    private final ProfileRepository mProfileRepository;
    /**
     * Stays null until a load succeeds and then acts as the loaded flag. Present methods read it,
     * so they rely on options having loaded.
     */
    private ProfileOptions mProfileOptions;

    NetworkFilterContainerPresenter(@Nullable final NetworkFilter dateFilter,
                                    @NonNull final ProfileRepository profileRepository,
                                    @NonNull final NetworkFilterContainerContract.View view) {
        mProfileRepository = profileRepository;
        mDateFilter = dateFilter;
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        loadOptions();
    }


    private void loadOptions() {
        // start runs on every onStart. Returning early keeps the existing list fragment and its
        // state instead of rebuilding it.
        if (mProfileOptions != null) {
            return;
        }
        mView.showProgress(true);
        mProfileRepository.getOptions(new Callback.CallbackOne<ProfileOptions>() {
            @Override
            public void onSuccess(@NonNull final ProfileOptions data) {
                // Stored before showDateFilterList, which reads the options.
                mProfileOptions = data;
                showDateFilterList();
                mView.showProgress(false);
            }

            @Override
            public void onFailure(@NonNull final String message) {
                // The options stay null here, so a retry from the error view requests them again.
                mView.showError(message);
                mView.showProgress(false);
            }
        });
    }

    @Nullable
    @Override
    public Parcelable getDateFilter() {
        return mDateFilter;
    }

    @Override
    public void presentIntention() {
        // true makes a multi-select page. The filter's current list becomes the preselected map,
        // or null if it is empty.
        mView.showFilterDetailPage("intention",
                true, mProfileOptions.getIntention(),
                listToSelection(mDateFilter.getIntention()));
    }

    @Override
    public void presentBodyType() {
        mView.showFilterDetailPage("body_type",
                true, mProfileOptions.getBody(),
                listToSelection(mDateFilter.getBodyType()));
    }

    @Override
    public void updateFilterSelection(final String anchor, final HashMap<String, Boolean> selectionMap) {
        // Storing first means the filter already holds the choice when the page closes.
        updateDateFilter(anchor, selectionMap);
        mView.goBack();
    }

    @Override
    public void updateDateFilter(final String anchor, final HashMap<String, Boolean> selectionMap) {
        // drinks, smokes, children, income and gender keep one string through hashMapToString; the
        // other anchors keep a list of every key. An anchor not listed changes nothing.
        switch (anchor) {
            case "body_type":
                mDateFilter.setBodyType(hashMapToSelection(selectionMap));
                break;
            case "drinks":
                mDateFilter.setDrinks(hashMapToString(selectionMap));
                break;
            case "smokes":
                mDateFilter.setSmoke(hashMapToString(selectionMap));
                break;
            case "children":
                mDateFilter.setChildren(hashMapToString(selectionMap));
                break;
            case "school":
                mDateFilter.setSchool(hashMapToSelection(selectionMap));
                break;
            case "hair_color":
                mDateFilter.setHairColor(hashMapToSelection(selectionMap));
                break;
            case "eye_color":
                mDateFilter.setEyeColor(hashMapToSelection(selectionMap));
                break;
            case "religion":
                mDateFilter.setReligion(hashMapToSelection(selectionMap));
                break;
            case "sign":
                mDateFilter.setSign(hashMapToSelection(selectionMap));
                break;
            case "income":
                mDateFilter.setIncome(hashMapToString(selectionMap));
                break;
            case "ethinicity":
                mDateFilter.setEthnicity(hashMapToSelection(selectionMap));
                break;
            case "preference":
                mDateFilter.setPreference(hashMapToSelection(selectionMap));
                break;
            case "gender":
                mDateFilter.setGender(hashMapToString(selectionMap));
                break;
            case "intention":
                List<String> intentions = hashMapToSelection(selectionMap);
                mDateFilter.setIntention(intentions);
                break;
        }
    }

    @Override
    public void presentDrinks() {
        // false makes a single-choice page. The stored string is wrapped as a one-entry map so it
        // shows as selected.
        mView.showFilterDetailPage("drinks",
                false, mProfileOptions.getDrink(),
                listToSelection(mDateFilter.getDrinks()));
    }

    @Override
    public void presentSmoke() {
        mView.showFilterDetailPage("smokes",
                false, mProfileOptions.getSmoke(),
                listToSelection(mDateFilter.getSmoke()));
    }

    @Override
    public void presentChildren() {
        mView.showFilterDetailPage("children",
                false, mProfileOptions.getHaveChildren(),
                listToSelection(mDateFilter.getChildren()));
    }

    @Override
    public void presentSchool() {
        mView.showFilterDetailPage("school",
                false, mProfileOptions.getEducation(),
                listToSelection(mDateFilter.getSchool()));
    }

    @Override
    public void presentHairColor() {
        mView.showFilterDetailPage("hair_color",
                true, mProfileOptions.getHairColor(),
                listToSelection(mDateFilter.getHairColor()));
    }

    @Override
    public void presentEyeColor() {
        mView.showFilterDetailPage("eye_color",
                true, mProfileOptions.getEyeColor(),
                listToSelection(mDateFilter.getEyeColor()));
    }

    @Override
    public void presentReligion() {
        mView.showFilterDetailPage("religion",
                true, mProfileOptions.getReligion(),
                listToSelection(mDateFilter.getReligion()));
    }

    @Override
    public void presentIncome() {
        mView.showFilterDetailPage("income",
                false, mProfileOptions.getIncome(),
                listToSelection(mDateFilter.getIncome()));
    }


    @Override
    public void presentEthnicity() {
        mView.showFilterDetailPage("ethinicity",
                true, mProfileOptions.getEthinicity(),
                listToSelection(mDateFilter.getEthnicity()));
    }

    @Override
    public void presentInterests() {

    }

    @Override
    public void presentSign() {
        mView.showFilterDetailPage("sign",
                true, mProfileOptions.getSign(),
                listToSelection(mDateFilter.getSign()));
    }

    @Override
    public void updateAgeFilter(final String agefrom, final String ageto) {
        // Each value must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException. For example, "25" and "40" store 25 and 40.
        mDateFilter.setAgeFrom(Integer.parseInt(agefrom));
        mDateFilter.setAgeTo(Integer.parseInt(ageto));
    }

    @Override
    public void updateHeightFilter(final String heightFrom, final String heightTo) {
        mDateFilter.setHeightFrom(Integer.parseInt(heightFrom));
        mDateFilter.setHeightTo(Integer.parseInt(heightTo));
    }

    @Override
    public void updateDistanceFilter(final String distance) {
        // The distance string becomes the filter radius and is parsed like the age values.
        mDateFilter.setRadius(Integer.parseInt(distance));
    }

    @Override
    public void updateLocation(final double latitude, final double longitude, final String locationName) {
        // Stored as given. showDateFilterList later turns a zero coordinate into -180.
        mDateFilter.setLatitude(latitude);
        mDateFilter.setLongitude(longitude);
        mDateFilter.setLocationName(locationName);
    }

    @Override
    public void presentGender() {
        mView.showFilterDetailPage("gender",
                false, mProfileOptions.getGender(),
                listToSelection(mDateFilter.getGender()));
    }


    /**
     * Builds the list page from the options' ranges, overlaid with any non-zero values already in
     * the filter.
     */
    private void showDateFilterList() {
        HashMap<String, String> orientation = mProfileOptions.getOrientation();
        MaxMin age = mProfileOptions.getAgeMaxMin();
        MaxMin height = mProfileOptions.getHeightMaxMin();
        MaxMin distance = mProfileOptions.getDistanceMaxMin();
        HashMap<String, Boolean> preference = listToSelection(mDateFilter.getPreference());

        // Zero means the field was never set, so the options' own bound is kept for it.
        int ageFrom = mDateFilter.getAgeFrom();
        int ageTo = mDateFilter.getAgeTo();

        int heightFrom = mDateFilter.getHeightFrom();
        int heightTo = mDateFilter.getHeightTo();

        int radius = mDateFilter.getRadius();

        // -180 marks a location that has not been set
        double latitude = mDateFilter.getLatitude() == 0 ? -180 : mDateFilter.getLatitude();
        double longitude = mDateFilter.getLongitude() == 0 ? -180 : mDateFilter.getLongitude();
        String locationName = mDateFilter.getLocationName();

        // For example, with ageFrom 25 and ageTo 0, the age range starts at 25 and keeps the
        // options' right value. Distance only has its right value replaced, by the radius.
        if (ageFrom != 0) {
            age.setLeftValue(ageFrom);
        }
        if (ageTo != 0) {
            age.setRightValue(ageTo);
        }
        if (heightFrom != 0) {
            height.setLeftValue(heightFrom);
        }
        if (heightTo != 0) {
            height.setRightValue(heightTo);
        }
        if (radius != 0) {
            distance.setRightValue(radius);
        }
        mView.showDateFilterList(latitude, longitude, locationName, orientation, preference, age, height, distance);
    }

    /**
     * For single-choice fields: null for a null or empty map, otherwise the key of the first entry
     * in iteration order. A map with one entry gives that entry's key.
     */
    private String hashMapToString(final HashMap<String, Boolean> selectionMap) {
        if (selectionMap == null || selectionMap.isEmpty()) {
            return null;
        }
        return selectionMap.entrySet().iterator().next().getKey();
    }

    /**
     * Collects every key whatever its Boolean value, in HashMap iteration order. For example,
     * {"a"=true, "b"=true} gives a list holding "a" and "b".
     */
    private List<String> hashMapToSelection(final HashMap<String, Boolean> selectionMap) {
        List<String> stringList = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : selectionMap.entrySet()) {
            stringList.add(entry.getKey());
        }
        return stringList;
    }

    /**
     * Wraps a single stored choice for a detail page. For example, "x" gives {"x"=true}; null or
     * "" gives null, meaning nothing is preselected.
     */
    private HashMap<String, Boolean> listToSelection(final String selection) {
        if (TextUtils.isEmpty(selection)) {
            return null;
        }
        HashMap<String, Boolean> selectionMap = new HashMap<>();
        selectionMap.put(selection, true);
        return selectionMap;
    }

    /**
     * Marks every listed value as selected. Duplicates collapse into one key, and a null or empty
     * list gives null.
     */
    private HashMap<String, Boolean> listToSelection(final List<String> selectionList) {
        if (selectionList == null || selectionList.isEmpty()) {
            return null;
        }
        HashMap<String, Boolean> productCategoryMap = new HashMap<>();
        for (String category : selectionList) {
            productCategoryMap.put(category, true);
        }
        return productCategoryMap;
    }

}
