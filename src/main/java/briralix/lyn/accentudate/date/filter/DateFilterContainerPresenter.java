/*
 * Presenter for the date-filter list screen. On start it loads profile options once from the
 * repository, then sends the current filter's ranges, location and preference choices to the view.
 * Each present method opens a detail page for one attribute, pairing that attribute's option map
 * from the loaded options with the filter's current choice as a key-to-true map, plus a single- or
 * multi-check flag. Choices come back through updateFilterSelection or updateDateFilter and are
 * written into the same DateFilter object that getDateFilter returns. The present methods read
 * mProfileOptions, so the options load must have succeeded before any of them is called.
 */
package briralix.lyn.accentudate.date.filter;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.DateFilter;
import briralix.lyn.accentudate.data.MaxMin;
import briralix.lyn.accentudate.data.ProfileOptions;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateFilterContainerPresenter implements DateFilterContainerContract.Presenter {

    private final DateFilterContainerContract.View mView;
    private final ProfileRepository mProfileRepository;
    /**
     * The filter is edited in place, and every update and present method dereferences it, so those
     * calls need a non-null filter even though the constructor accepts null.
     */
    private final DateFilter mDateFilter;
    /**
     * This stays null until the first successful getOptions callback and is never replaced
     * afterwards, so later start calls skip the load.
     */
    private ProfileOptions mProfileOptions;

    DateFilterContainerPresenter(@Nullable DateFilter dateFilter, @NonNull ProfileRepository repository,
                                 @NonNull DateFilterContainerContract.View view) {
        mProfileRepository = repository;
        mDateFilter = dateFilter;
        mView = view;
        // The presenter registers itself with the view as the constructor's last step, so the view
        // holds a fully set-up presenter from then on.
        mView.setPresenter(this);
    }
    @Override
    public void start() {
        loadOptions();
    }

    private void loadOptions() {
        // When options are already loaded this returns at once, so coming back to the screen
        // neither refetches nor redraws the list.
        if (mProfileOptions != null) {
            return;
        }

        mView.showProgress(true);
        mProfileRepository.getOptions(new Callback.CallbackOne<ProfileOptions>() {
            @Override
            public void onSuccess(ProfileOptions profileOptions) {
                // The options are stored before showDateFilterList runs, because that method reads
                // them for the orientation map and the three ranges.
                mProfileOptions = profileOptions;
                showDateFilterList();
                mView.showProgress(false);
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure mProfileOptions stays null, so the next start call tries the load
                // again.
                mView.showError(errorMsg);
                mView.showProgress(false);
            }
        });
    }
    @Override
    public Parcelable getDateFilter() {
        return mDateFilter;
    }

    @Override
    public void presentIntention() {
        // The true flag makes the detail page multi-check. The filter's intention list becomes the
        // preselected keys, or null when the list is empty.
        mView.showFilterDetailPage(FilterType.TAG_INTENTION, true,
                mProfileOptions.getIntention(), listToSelection(mDateFilter.getIntention()));
    }

    @Override
    public void presentBodyType() {
        mView.showFilterDetailPage(FilterType.TAG_BODY_TYPE, true,
                mProfileOptions.getBody(), listToSelection(mDateFilter.getBodyType()));
    }

    @Override
    public void updateFilterSelection(String type, HashMap<String, Boolean> selection) {
        // The choice is written first, and then the view is asked to go back from the detail page
        // to the list.
        updateDateFilter(type, selection);
        mView.goBack();
    }

    @Override
    public void updateDateFilter(String type, HashMap<String, Boolean> selection) {
        // Single-choice types (children, drinks, smokes, income, gender) keep one string through
        // hashMapToString. The others keep a list of all keys through hashMapToSelection. A type
        // not named here leaves the filter unchanged.
        switch (type) {
            case FilterType.TAG_INTENTION:
                List<String> intentionList = hashMapToSelection(selection);
                mDateFilter.setIntention(intentionList);
                break;
            case FilterType.TAG_BODY_TYPE:
                mDateFilter.setBodyType(hashMapToSelection(selection));
                break;
            case FilterType.TAG_SCHOOL:
                mDateFilter.setSchool(hashMapToSelection(selection));
                break;
            case FilterType.TAG_CHILDREN:
                mDateFilter.setChildren(hashMapToString(selection));
                break;
            case FilterType.TAG_DRINKS:
                mDateFilter.setDrinks(hashMapToString(selection));
                break;
            case FilterType.TAG_SMOKES:
                mDateFilter.setSmoke(hashMapToString(selection));
                break;
            case FilterType.TAG_HAIR_COLOR:
                mDateFilter.setHairColor(hashMapToSelection(selection));
                break;
            case FilterType.TAG_EYE_COLOR:
                List<String> eyeList = hashMapToSelection(selection);
                mDateFilter.setEyeColor(eyeList);
                break;
            case FilterType.TAG_RELIGION:
                mDateFilter.setReligion(hashMapToSelection(selection));
                break;
            case FilterType.TAG_INCOME:
                mDateFilter.setIncome(hashMapToString(selection));
                break;
            case FilterType.TAG_ETHINICITY:
                List<String> ethnicityList = hashMapToSelection(selection);
                mDateFilter.setEthnicity(ethnicityList);
                break;
            case FilterType.TAG_SIGN:
                mDateFilter.setSign(hashMapToSelection(selection));
                break;
            case FilterType.TAG_PREFERENCE:
                mDateFilter.setPreference(hashMapToSelection(selection));
                break;
            case FilterType.TAG_GENDER:
                mDateFilter.setGender(hashMapToString(selection));
                break;
        }
    }

    /**
     * Returns the key of the first entry the map's iterator yields, or null for a null or empty
     * map. For example, {"2"=true} gives "2"; when the map holds several keys, which one is
     * returned depends on HashMap order.
     */
    private String hashMapToString(HashMap<String, Boolean> selection) {
        String str = null;
        if (selection != null && !selection.isEmpty()) {
            Map.Entry<String, Boolean> entry = selection.entrySet().iterator().next();
            str = entry.getKey();
        }
        return str;
    }

    /**
     * Collects every key whatever its Boolean value, so a key stored with false is still included.
     * The selection passed in must be non-null, since its entrySet is read directly.
     */
    private List<String> hashMapToSelection(HashMap<String, Boolean> selection) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : selection.entrySet()) {
            list.add(entry.getKey());
        }
        return list;
    }

    private HashMap<String, Boolean> listToSelection(String selectedItem) {
        // A null or empty single value yields null rather than an empty map, so the detail page is
        // created without a selection argument.
        if(TextUtils.isEmpty(selectedItem)) return null;
        HashMap<String, Boolean> selection = new HashMap<>();
        selection.put(selectedItem, true);
        return selection;
    }

    private HashMap<String, Boolean> listToSelection(List<String> selectionList) {
        // Follows the same null-for-empty rule as the single-value overload; for example,
        // ["a","b"] becomes {a=true, b=true}.
        if(selectionList == null || selectionList.isEmpty()) return null;
        HashMap<String, Boolean> selection = new HashMap<>();
        for (String item : selectionList) {
            selection.put(item, true);
        }
        return selection;
    }

    @Override
    public void presentDrinks() {
        // Drinks, smoke, children, school, income and gender pass false, so they open single-check
        // pages.
        mView.showFilterDetailPage(FilterType.TAG_DRINKS, false,
                mProfileOptions.getDrink(), listToSelection(mDateFilter.getDrinks()));
    }

    @Override
    public void presentSmoke() {
        mView.showFilterDetailPage(FilterType.TAG_SMOKES, false,
                mProfileOptions.getSmoke(), listToSelection(mDateFilter.getSmoke()));
    }

    @Override
    public void presentChildren() {
        mView.showFilterDetailPage(FilterType.TAG_CHILDREN, false,
                mProfileOptions.getHaveChildren(), listToSelection(mDateFilter.getChildren()));
    }

    @Override
    public void presentSchool() {
        mView.showFilterDetailPage(FilterType.TAG_SCHOOL, false,
                mProfileOptions.getEducation(), listToSelection(mDateFilter.getSchool()));
    }

    @Override
    public void presentHairColor() {
        mView.showFilterDetailPage(FilterType.TAG_HAIR_COLOR, true,
                mProfileOptions.getHairColor(), listToSelection(mDateFilter.getHairColor()));
    }

    @Override
    public void presentEyeColor() {
        mView.showFilterDetailPage(FilterType.TAG_EYE_COLOR, true,
                mProfileOptions.getEyeColor(), listToSelection(mDateFilter.getEyeColor()));
    }

    @Override
    public void presentReligion() {
        mView.showFilterDetailPage(FilterType.TAG_RELIGION, true,
                mProfileOptions.getReligion(), listToSelection(mDateFilter.getReligion()));
    }

    @Override
    public void presentIncome() {
        mView.showFilterDetailPage(FilterType.TAG_INCOME, false,
                mProfileOptions.getIncome(), listToSelection(mDateFilter.getIncome()));
    }

    @Override
    public void presentEthnicity() {
        mView.showFilterDetailPage(FilterType.TAG_ETHINICITY, true,
                mProfileOptions.getEthinicity(), listToSelection(mDateFilter.getEthnicity()));
    }

    @Override
    public void presentSign() {
        mView.showFilterDetailPage(FilterType.TAG_SIGN, true,
                mProfileOptions.getSign(), listToSelection(mDateFilter.getSign()));
    }

    @Override
    public void presentInterests() {

    }

    @Override
    public void updateAgeFilter(String ageFrom, String ageTo) {
        // Integer.parseInt throws NumberFormatException for text that is not a plain integer, such
        // as "" or "25.5". If ageTo fails to parse, ageFrom has already been stored.
        mDateFilter.setAgeFrom(Integer.parseInt(ageFrom));
        mDateFilter.setAgeTo(Integer.parseInt(ageTo));
    }

    @Override
    public void updateHeightFilter(String heightFrom, String heightTo) {
        mDateFilter.setHeightFrom(Integer.parseInt(heightFrom));
        mDateFilter.setHeightTo(Integer.parseInt(heightTo));
    }

    @Override
    public void updateDistanceFilter(String kilometers) {
        // The radius is stored as the parsed whole number; for example, "50" becomes 50.
        mDateFilter.setRadius(Integer.parseInt(kilometers));
    }

    @Override
    public void updateLocation(double latitude, double longitude, String address) {
        // Values are stored as given, and showDateFilterList later treats a stored 0 coordinate as
        // unset.
        mDateFilter.setLatitude(latitude);
        mDateFilter.setLongitude(longitude);
        mDateFilter.setLocationName(address);
    }

    @Override
    public void presentGender() {
        mView.showFilterDetailPage(FilterType.TAG_GENDER, false,
                mProfileOptions.getGender(), listToSelection(mDateFilter.getGender()));
    }

    private void showDateFilterList() {
        // These MaxMin objects belong to mProfileOptions, which is loaded only once, so values set
        // on them below persist across later calls.
        HashMap<String, String> orientationData = mProfileOptions.getOrientation();
        MaxMin ageMaxMin = mProfileOptions.getAgeMaxMin();
        MaxMin heightMaxMin = mProfileOptions.getHeightMaxMin();
        MaxMin distanceMaxMin = mProfileOptions.getDistanceMaxMin();

        // The filter's preference list as a key-to-true map, or null when nothing is chosen.
        HashMap<String, Boolean> orientationSelectedList = listToSelection(mDateFilter.getPreference());

        int ageFrom = mDateFilter.getAgeFrom();
        int ageTo = mDateFilter.getAgeTo();
        int heightFrom = mDateFilter.getHeightFrom();
        int heightTo = mDateFilter.getHeightTo();
        int distance = mDateFilter.getRadius();
        // -180 marks an unset coordinate
        double latitude = mDateFilter.getLatitude() == 0D ? -180D : mDateFilter.getLatitude();
        double longitude = mDateFilter.getLongitude() == 0D ? -180D : mDateFilter.getLongitude();
        String address = mDateFilter.getLocationName();

        // A stored 0 means no bound was chosen, so the option's default is kept. For example,
        // ageFrom 25 with ageTo 0 moves only the left value, to 25.
        if (ageFrom != 0) {
            ageMaxMin.setLeftValue(ageFrom);
        }
        if (ageTo != 0) {
            ageMaxMin.setRightValue(ageTo);
        }
        if (heightFrom != 0) {
            heightMaxMin.setLeftValue(heightFrom);
        }
        if (heightTo != 0) {
            heightMaxMin.setRightValue(heightTo);
        }
        // Distance sets only the right value; its left value stays as the options supplied it.
        if (distance != 0) {
            distanceMaxMin.setRightValue(distance);
        }

        // A latitude or longitude of exactly 0 reaches the view as -180.
        mView.showDateFilterList(latitude, longitude, address, orientationData,
                orientationSelectedList, ageMaxMin, heightMaxMin, distanceMaxMin);
    }
}
