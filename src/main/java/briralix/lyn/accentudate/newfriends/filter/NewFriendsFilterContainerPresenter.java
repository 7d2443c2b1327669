/*
 * Holds a NewFriendsFilter and edits it in place as the view reports changes, after loading
 * profile options once from ProfileRepository. start triggers the load. On success the list page
 * is built from the options' ranges merged with the filter's saved values. Each present method
 * opens a detail page that pairs one options map with the filter's current choice. Selections come
 * back as maps whose keys are the chosen values, and they become a list or a single string
 * depending on the type.
 */
package briralix.lyn.accentudate.newfriends.filter;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.MaxMin;
import briralix.lyn.accentudate.data.NewFriendsFilter;
import briralix.lyn.accentudate.data.ProfileOptions;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewFriendsFilterContainerPresenter implements NewFriendsFilterContainerContract.Presenter {

    /**
     * The filter passed in; it is never replaced, only changed through its setters, and
     * getDateFilter hands it back.
     */
    private final NewFriendsFilter mDateFilter;
    private final NewFriendsFilterContainerContract.View mView;
    private final ProfileRepository mProfileRepository;
    /**
     * Null until the first successful load; loadOptions also uses it as the loaded flag.
     */
    private ProfileOptions mProfileOptions;

    NewFriendsFilterContainerPresenter(@Nullable NewFriendsFilter dateFilter,
                                    @NonNull ProfileRepository profileRepository, @NonNull NewFriendsFilterContainerContract.View mView) {
        this.mProfileRepository = profileRepository;
        this.mDateFilter = dateFilter;
        this.mView = mView;
        // Registers with the view here, so the view has its presenter as soon as construction
        // ends.
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        loadOptions();
    }

    private void loadOptions() {
        // Already loaded: returns without showing anything and leaves the current page as it is.
        if (mProfileOptions != null){
            return;
        }
        mView.showProgress(true);
        mProfileRepository.getOptions(new Callback.CallbackOne<ProfileOptions>() {
            @Override
            public void onSuccess(ProfileOptions result) {
                // Options are stored before the list is built, because showDateFilterList reads
                // them; progress is hidden afterwards.
                mProfileOptions = result;
                showDateFilterList();
                mView.showProgress(false);
            }

            @Override
            public void onFailure(String errorMessage) {
                // mProfileOptions stays null, so a later start, such as the error view's retry,
                // tries the load again.
                mView.showError(errorMessage);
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
        mView.showFilterDetailPage("intention", true, mProfileOptions.getIntention(),
                listToSelection(mDateFilter.getIntention()));
    }

    @Override
    public void presentBodyType() {
        mView.showFilterDetailPage("body_type", true, mProfileOptions.getBody(),
                listToSelection(mDateFilter.getBodyType()));
    }

    @Override
    public void updateFilterSelection(String type, HashMap<String, Boolean> selection) {
        // Order matters: the filter is updated before goBack, because the back press reads it to
        // build the result.
        updateDateFilter(type, selection);
        mView.goBack();
    }

    @Override
    public void updateDateFilter(String key, HashMap<String, Boolean> selection) {
        List<String> stringList = null;
        // Multi-choice keys store every key of the map as a list; income, gender, smokes, drinks
        // and children store one key as a string. Unknown keys change nothing. Example: {a=true,
        // b=true} under religion becomes the list a, b, while under drinks it becomes whichever
        // key the HashMap yields first.
        switch (key) {
            case "intention":
                stringList = hashMapToSelection(selection);
                mDateFilter.setIntention(stringList);
                break;
            case "body_type":
                mDateFilter.setBodyType(hashMapToSelection(selection));
                break;
            case "ethinicity":
                stringList = hashMapToSelection(selection);
                mDateFilter.setEthnicity(stringList);
                break;
            case "eye_color":
                stringList = hashMapToSelection(selection);
                mDateFilter.setEyeColor(stringList);
                break;
            case "hair_color":
                mDateFilter.setHairColor(hashMapToSelection(selection));
                break;
            case "sign":
                mDateFilter.setSign(hashMapToSelection(selection));
                break;
            case "school":
                mDateFilter.setSchool(hashMapToSelection(selection));
                break;
            case "religion":
                mDateFilter.setReligion(hashMapToSelection(selection));
                break;
            case "income":
                mDateFilter.setIncome(hashMapToString(selection));
                break;
            case "gender":
                mDateFilter.setGender(hashMapToString(selection));
                break;
            case "smokes":
                mDateFilter.setSmoke(hashMapToString(selection));
                break;
            case "drinks":
                mDateFilter.setDrinks(hashMapToString(selection));
                break;
            case "children":
                mDateFilter.setChildren(hashMapToString(selection));
                break;
            case "preference":
                mDateFilter.setPreference(hashMapToSelection(selection));
                break;
        }
    }

    @Override
    public void presentDrinks() {
        // false: a single choice, which updateDateFilter stores as one string.
        mView.showFilterDetailPage("drinks", false, mProfileOptions.getDrink(),
                listToSelection(mDateFilter.getDrinks()));
    }

    @Override
    public void presentSmoke() {
        mView.showFilterDetailPage("smokes", false , mProfileOptions.getSmoke(),
                listToSelection(mDateFilter.getSmoke()));
    }

    @Override
    public void presentChildren() {
        mView.showFilterDetailPage("children", false , mProfileOptions.getHaveChildren(),
                listToSelection(mDateFilter.getChildren()));
    }

    @Override
    public void presentSchool() {
        mView.showFilterDetailPage("school", false , mProfileOptions.getEducation(),
                listToSelection(mDateFilter.getSchool()));
    }

    @Override
    public void presentHairColor() {
        mView.showFilterDetailPage("hair_color", true , mProfileOptions.getHairColor(),
                listToSelection(mDateFilter.getHairColor()));
    }

    @Override
    public void presentEyeColor() {
        mView.showFilterDetailPage("eye_color", true , mProfileOptions.getEyeColor(),
                listToSelection(mDateFilter.getEyeColor()));
    }

    @Override
    public void presentReligion() {
        mView.showFilterDetailPage("religion", true , mProfileOptions.getReligion(),
                listToSelection(mDateFilter.getReligion()));
    }

    @Override
    public void presentIncome() {
        mView.showFilterDetailPage("income", false , mProfileOptions.getIncome(),
                listToSelection(mDateFilter.getIncome()));

    }

    @Override
    public void presentEthnicity() {
        mView.showFilterDetailPage("ethinicity", true , mProfileOptions.getEthinicity(),
                listToSelection(mDateFilter.getEthnicity()));

    }

    @Override
    public void presentSign() {
        mView.showFilterDetailPage("sign", true , mProfileOptions.getSign(),
                listToSelection(mDateFilter.getSign()));

    }

    @Override
    public void updateAgeFilter(String fromAge, String toAgeString) {
        // parseInt throws NumberFormatException on empty or non-numeric text. The from value is
        // set first, so a failure on toAgeString leaves ageFrom already changed.
        mDateFilter.setAgeFrom(Integer.parseInt(fromAge));
        mDateFilter.setAgeTo(Integer.parseInt(toAgeString));
    }

    @Override
    public void updateHeightFilter(String fromHeight, String toHeight) {
        mDateFilter.setHeightFrom(Integer.parseInt(fromHeight));
        mDateFilter.setHeightTo(Integer.parseInt(toHeight));
    }

    @Override
    public void updateDistanceFilter(String measureString) {
        // Stored as the radius, which showDateFilterList later applies as the right value of the
        // distance range.
        mDateFilter.setRadius(Integer.parseInt(measureString));
    }

    @Override
    public void updateLocation(double latitude, double longitude, String locationName) {
        // The three values are replaced together; showDateFilterList treats a latitude or
        // longitude of exactly 0 as unset.
        mDateFilter.setLatitude(latitude);
        mDateFilter.setLongitude(longitude);
        mDateFilter.setLocationName(locationName);
    }

    @Override
    public void presentGender() {
        mView.showFilterDetailPage("gender", false , mProfileOptions.getGender(),
                listToSelection(mDateFilter.getGender()));
    }


    @Override
    public void presentInterests() {

    }

    /**
     * Merges saved filter values into the option ranges: a 0 in the filter means unset and leaves
     * the range's value from the options in place. Example: ageFrom 0 and ageTo 35 keep the
     * options' left age value and set the right one to 35.
     */
    private void showDateFilterList() {
        HashMap<String, String>  orientation = mProfileOptions.getOrientation();
        MaxMin age = mProfileOptions.getAgeMaxMin();
        MaxMin height = mProfileOptions.getHeightMaxMin();
        MaxMin maxDistance = mProfileOptions.getDistanceMaxMin();
        // The preference list becomes a map of chosen keys, or null when it is empty.
        HashMap<String, Boolean> selections = listToSelection(mDateFilter.getPreference());
        int fromAge = mDateFilter.getAgeFrom();
        int toAge = mDateFilter.getAgeTo();
        int minHeight = mDateFilter.getHeightFrom();
        int maxHeight = mDateFilter.getHeightTo();
        int distance = mDateFilter.getRadius();
        // -180 marks a location that has not been set
        double latitude = mDateFilter.getLatitude() == 0 ? -180 : mDateFilter.getLatitude();
        double longitude = mDateFilter.getLongitude() == 0 ? -180 : mDateFilter.getLongitude();
        String locationName = mDateFilter.getLocationName();
        if (fromAge != 0) {
            age.setLeftValue(fromAge);
        }
        if (toAge != 0) {
            age.setRightValue(toAge);
        }
        if (minHeight != 0) {
            height.setLeftValue(minHeight);
        }
        if (maxHeight != 0) {
            height.setRightValue(maxHeight);
        }
        if (distance != 0) {
            // Only the right side of the distance range is taken from the filter; its left value
            // always comes from the options.
            maxDistance.setRightValue(distance);
        }
        mView.showDateFilterList(latitude, longitude, locationName, orientation, selections, age, height,
                maxDistance);
    }


    /**
     * Returns null for a null or empty map, and otherwise the first key the HashMap iterator
     * yields. For a one-entry map that is the only choice; for a larger map, HashMap does not
     * define which key comes first.
     */
    private String hashMapToString(HashMap<String, Boolean> selection) {
        if (selection == null || selection.isEmpty()) {
            return null;
        }
        Iterator it = selection.entrySet().iterator();
        return (String) ((Map.Entry) it.next()).getKey();
    }

    /**
     * Keeps every key and does not read the Boolean values. The map must be non-null, because the
     * loop dereferences it.
     */
    private List<String> hashMapToSelection(HashMap<String, Boolean> filterSelections) {
        List<String> selection = new ArrayList<>();
        for (Map.Entry entry : filterSelections.entrySet()) {
            selection.add(((String)entry.getKey()));
        }
        return selection;
    }

    /**
     * Wraps a single stored value as a one-entry map marked true; null or empty text becomes null,
     * which the detail page receives as its selection.
     */
    private HashMap<String, Boolean> listToSelection(String selection) {
        if (TextUtils.isEmpty(selection)) {
            return null;
        } else {
            HashMap<String, Boolean> selectionMap = new HashMap<>();
            selectionMap.put(selection, true);
            return selectionMap;
        }
    }

    /**
     * List form: each value becomes a key marked true, and duplicates collapse into one entry. A
     * null or empty list gives null, not an empty map.
     */
    private HashMap<String, Boolean> listToSelection(List<String> selection) {
        if (selection == null || selection.isEmpty()) {
            return null;
        } else {
            HashMap<String, Boolean> selectionMap = new HashMap<>();
            for (String sel : selection) {
                selectionMap.put(sel, true);
            }
            return selectionMap;
        }
    }
}
