/*
 * Hosts the date filter screen: it passes its launch arguments to a DateFilterPresenter and then
 * shows what that presenter sends back. The orientation checkboxes, the three range bars, the
 * detail rows and the location field all report to the presenter or straight to the host activity.
 * For age, height, distance and orientation, each user change makes a round trip: the widget
 * callback calls the presenter, the presenter calls a View method here, and that method updates
 * the label and tells the host through OnDateFilterListener. The presenter must be created in
 * onCreate before onStart calls start(), and the host activity must implement
 * OnDateFilterListener.
 */
package briralix.lyn.accentudate.date.filter.filterlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.MaxMin;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;
import briralix.lyn.accentudate.util.LocationUtils;
import briralix.lyn.accentudate.util.Utils;
import briralix.lyn.accentudate.util.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appyvet.materialrangebar.RangeBar;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance listens for clicks on the detail rows, for check changes on every orientation
 * checkbox and for changes on all three range bars, so each callback tells its sources apart by
 * view id, by tag or by which bar it is.
 */
public class DateFilterFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        RangeBar.OnRangeBarChangeListener,
        DateFilterContract.View {

    /**
     * Bundle keys that getInstance writes and onCreate reads back; both sides must use the same
     * constants or the values come back null or zero.
     */
    private static final String ARG_LOCATION = "arg_location";
    private static final String ARG_LATITUDE = "arg_lat";
    private static final String ARG_LONGITUDE = "arg_lng";
    private static final String ARG_PREFERENCE = "arg_preference";
    private static final String ARG_ORIENTATION_SELECTION = "arg_preference_selection";
    private static final String ARG_AGE = "arg_age";
    private static final String ARG_HEIGHT = "arg_height";
    private static final String ARG_DISTANCE = "arg_distance";
    /**
     * Request codes passed to LocationUtils; onActivityResult branches on them, and the second one
     * carries a Play services status rather than a place.
     */
    private static final int REQ_PLACE_SUCCESS = 1001;
    private static final int REQ_PLAY_STORE_FAILURE = 1002;

    /* Listener for when details of a particular field is selected */
    private OnDateFilterListener mDateFilterListener;

    /* The presenter */
    private DateFilterContract.Presenter mPresenter;

    /**
     * Container that setupOrientation fills with one inflated row per orientation entry.
     */
    @BindView(R.id.group_preference)
    LinearLayout groupPreference;

    @BindView(R.id.age_range_bar)
    RangeBar ageRangeBar;

    @BindView(R.id.field_age)
    TextView fieldAge;

    @BindView(R.id.distance_range_bar)
    RangeBar distanceBar;

    @BindView(R.id.field_distance)
    TextView fieldDistance;

    @BindView(R.id.field_location)
    EditText fieldLocation;

    @BindView(R.id.height_range_bar)
    RangeBar heightBar;

    @BindView(R.id.field_height)
    TextView fieldHeight;

    /**
     * Detail rows; setClickListeners wires each one to onClick, which maps its id to a detail key
     * for the host.
     */
    @BindView(R.id.layout_gender)
    View btnGender;

    @BindView(R.id.layout_intention)
    View btnIntention;

    @BindView(R.id.layout_height)
    View btnHeight;

    @BindView(R.id.layout_ethnicity)
    View btnEthinicity;

    @BindView(R.id.layout_eye_color)
    View btnEyeColor;

    @BindView(R.id.layout_hair_color)
    View btnHairColor;

    @BindView(R.id.layout_body_type)
    View btnBodyType;

    @BindView(R.id.layout_interests)
    View btnInterests;

    @BindView(R.id.layout_school)
    View btnSchool;

    @BindView(R.id.layout_occupation)
    View btnOccupation;

    @BindView(R.id.layout_income)
    View btnIncome;

    @BindView(R.id.layout_children)
    View btnChildren;

    @BindView(R.id.layout_religion)
    View btnReligion;

    @BindView(R.id.layout_sign)
    View btnSign;

    @BindView(R.id.layout_smokes)
    View btnSmokes;

    @BindView(R.id.layout_drinks)
    View btnDrinks;

    /**
     * Puts every launch value into the argument bundle, so the values stay attached to the
     * fragment; the maps go in as Serializable and the MaxMin values as Parcelable.
     */
    public static DateFilterFragment getInstance(String location,
                                                 double latitude,
                                                 double longitude,
                                                 HashMap<String, String> orientationMap,
                                                 HashMap<String, Boolean> selections,
                                                 MaxMin ageMaxMin,
                                                 MaxMin heightMinMax,
                                                 MaxMin distanceMaxMin) {
        DateFilterFragment fragment = new DateFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_LOCATION, location);
        bundle.putDouble(ARG_LATITUDE, latitude);
        bundle.putDouble(ARG_LONGITUDE, longitude);
        bundle.putSerializable(ARG_PREFERENCE, orientationMap);
        bundle.putSerializable(ARG_ORIENTATION_SELECTION, selections);
        bundle.putParcelable(ARG_AGE, ageMaxMin);
        bundle.putParcelable(ARG_HEIGHT, heightMinMax);
        bundle.putParcelable(ARG_DISTANCE, distanceMaxMin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement OnDateFilterListener, because every selection is
            // forwarded to it; otherwise attaching fails with a message that names the host class.
            mDateFilterListener = (DateFilterFragment.OnDateFilterListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("The activity " + context.getClass().getName() + " should " +
                    "implement OnDateFilterListener");
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments there is nothing to build the presenter from, so creation stops here.
        if (bundle == null) {
            throw new IllegalArgumentException("DateFilterFragment must have argument bundle");
        }
        String location = bundle.getString(ARG_LOCATION);
        double latitude = bundle.getDouble(ARG_LATITUDE);
        double longitude = bundle.getDouble(ARG_LONGITUDE);
        //noinspection unchecked
        HashMap<String, String> preferenceMap = (HashMap<String, String>)
                bundle.getSerializable(ARG_PREFERENCE);
        //noinspection unchecked
        HashMap<String, Boolean> selection = (HashMap<String, Boolean>)
                bundle.getSerializable(ARG_ORIENTATION_SELECTION);
        MaxMin ageMaxMin = bundle.getParcelable(ARG_AGE);
        MaxMin heightMaxMin = bundle.getParcelable(ARG_HEIGHT);
        MaxMin distanceMaxMin = bundle.getParcelable(ARG_DISTANCE);
        // If the orientation map or any of the three limits is missing, the method returns without
        // building a presenter, and mPresenter stays unset.
        if (preferenceMap == null
                || ageMaxMin == null
                || heightMaxMin == null
                || distanceMaxMin == null) {
            return;
        }
        // A missing selection map is replaced with an empty one, so the presenter can add and
        // remove keys without null checks.
        if (selection == null) {
            selection = new HashMap<>();
        }
        UsersRemoteDataSource usersRemoteDataSource = UsersRemoteDataSource.getInstance();
        // The presenter registers itself with this view
        new DateFilterPresenter(location,
                latitude,
                longitude,
                usersRemoteDataSource,
                preferenceMap,
                selection,
                ageMaxMin,
                heightMaxMin,
                distanceMaxMin,
                this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dates_filter_list, container, false);
        // Binding has to happen before setClickListeners, because the detail row fields are null
        // until ButterKnife fills them.
        ButterKnife.bind(this, view);
        setClickListeners();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment handles all three bars; onRangeChangeListener compares the bar reference
        // to decide which presenter method to call.
        ageRangeBar.setOnRangeBarChangeListener(this);
        heightBar.setOnRangeBarChangeListener(this);
        distanceBar.setOnRangeBarChangeListener(this);
        ViewUtils.disableEditText(fieldLocation);
        // Taps go to the presenter, which answers by calling showLocationSearch to open place
        // autocomplete.
        fieldLocation.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.searchLocation();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter guards its setup with a flag, so on later starts this call does not add
        // the orientation rows or reset the bars again.
        mPresenter.start();
    }

    @Override
    public void setPresenter(DateFilterContract.Presenter presenter) {
        // Called from the DateFilterPresenter constructor during onCreate, before any other
        // presenter call can reach this view.
        mPresenter = presenter;
    }

    @Override
    public void showProgress(boolean show) {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showToastError(String error) {

    }

    @Override
    public void setupOrientation(final HashMap<String, String> preferences,
                                 HashMap<String, Boolean> selected) {
        // Rows are inflated with attachToRoot false and added to groupPreference by hand, after
        // their checkbox and tag are set up.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (Map.Entry<String, String> entry : preferences.entrySet()) {
            //noinspection ConstantConditions
            ViewGroup layout = (ViewGroup) layoutInflater
                    .inflate(R.layout.date_filter_detail_row, groupPreference, false);
            String key = entry.getKey();
            // Entries under KEY_INVALID get no row.
            if (key.equals(DateFilterPresenter.KEY_INVALID)) {
                continue;
            }
            TextView txtPreference = layout.findViewById(R.id.text);
            txtPreference.setText(entry.getValue());
            CheckBox checkBox = layout.findViewById(R.id.checkbox);
            // The listener is attached before setChecked, so each preselected row calls
            // handlePreferenceSelection(key, true) once during setup, and the host gets
            // onPreferenceSelectionUpdated. Rows that start unchecked fire nothing, because their
            // state does not change.
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setTag(key);
            boolean checked = selected != null && selected.containsKey(key);
            checkBox.setChecked(checked);
            // The row keeps a ViewHolder as its tag, so a tap anywhere on it can reach its
            // checkbox.
            layout.setTag(new ViewHolder(checkBox));
            layout.setOnClickListener(mPreferenceClickListener);
            groupPreference.addView(layout);
        }
    }

    @Override
    public void setAgeLimit(MaxMin maxMin) {
        // The tick range is set first so that the saved pins fall inside it; for example, with min
        // 18 and max 60, a saved selection of 25 and 35 places the pins at 25 and 35.
        ageRangeBar.setTickStart(maxMin.getMin());
        ageRangeBar.setTickEnd(maxMin.getMax());
        int left = maxMin.getLeftValue();
        int right = maxMin.getRightValue();
        // A left or right value of 0 counts as no saved selection, and the pins are left where the
        // bar puts them.
        if (left == 0 || right == 0) {
            return;
        }
        ageRangeBar.setRangePinsByValue(left, right);
    }

    @Override
    public void updateAgeSelection(String min, String max) {
        // For example, min "25" and max "35" show as "25-35", and the same raw strings go to the
        // host.
        String range = min + "-" + max;
        fieldAge.setText(range);
        mDateFilterListener.onAgeUpdated(min, max);
    }

    @Override
    public void setHeightLimit(MaxMin maxMin) {
        heightBar.setTickStart(maxMin.getMin());
        heightBar.setTickEnd(maxMin.getMax());
        int left = maxMin.getLeftValue();
        int right = maxMin.getRightValue();
        if (left == 0 || right == 0) {
            return;
        }
        heightBar.setRangePinsByValue(left, right);
    }

    @Override
    public void updateHeightSelection(String min, String max) {
        // For example, "150" and "180" show as "150cm - 180cm"; the host gets the bare numbers.
        String range = min + "cm - " + max + "cm";
        fieldHeight.setText(range);
        mDateFilterListener.onHeightUpdated(min, max);
    }

    @Override
    public void setDistanceLimit(MaxMin maxMin) {
        distanceBar.setTickStart(maxMin.getMin());
        distanceBar.setTickEnd(maxMin.getMax());
        // Distance is one value, so only the right value is used, as the single seek pin; 0 leaves
        // the pin where it is.
        int seek = maxMin.getRightValue();
        if (seek == 0) {
            return;
        }
        distanceBar.setSeekPinByValue(seek);
    }

    @Override
    public void onDistanceSelection(String distance) {
        // The unit string from resources is appended for display only; the host receives the
        // number without it.
        String distanceSelection = distance + getString(R.string.distance_unit);
        fieldDistance.setText(distanceSelection);
        mDateFilterListener.onDistanceUpdated(distance);
    }

    @Override
    public void onSelectionUpdated(HashMap<String, Boolean> selections) {
        // The presenter passes its own selection map on every change, so the host always sees the
        // complete current set.
        mDateFilterListener.onPreferenceSelectionUpdated(selections);
    }

    @Override
    public void showLocationSearch() {
        // The fragment is passed in so that the result arrives in this fragment's onActivityResult
        // under one of the two request codes.
        LocationUtils.getPlaceAutoComplete(getActivity(),
                this, REQ_PLACE_SUCCESS,
                REQ_PLAY_STORE_FAILURE);
    }

    @Override
    public void updateLocation(double latitude, double longitude, String address) {
        fieldLocation.setText(address);
        mDateFilterListener.onLocationUpdated(latitude, longitude, address);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detached fragment has no context to read the result with, so the result is dropped.
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (requestCode == REQ_PLACE_SUCCESS) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Only the coordinates are used; the presenter looks up the displayed name itself
            // through the remote source.
            Place place = PlaceAutocomplete.getPlace(context, data);
            if (place == null) {
                return;
            }
            double latitude = place.getLatLng().latitude;
            double longitude = place.getLatLng().longitude;
            mPresenter.updateLocation(latitude, longitude);
        } else if (requestCode == REQ_PLAY_STORE_FAILURE) {
            // This branch reads the Play services status from the returned intent and shows its
            // message to the user.
            Status status = PlaceAutocomplete.getStatus(context, data);
            Utils.showMessage(getActivity(),
                    status.getStatusMessage(),
                    false);
        }
    }

    /**
     * Each detail row shares the onClick handler below.
     */
    private void setClickListeners() {
        btnGender.setOnClickListener(this);
        btnIntention.setOnClickListener(this);
        btnHeight.setOnClickListener(this);
        btnEthinicity.setOnClickListener(this);
        btnEyeColor.setOnClickListener(this);
        btnHairColor.setOnClickListener(this);
        btnBodyType.setOnClickListener(this);
        btnInterests.setOnClickListener(this);
        btnSchool.setOnClickListener(this);
        btnOccupation.setOnClickListener(this);
        btnIncome.setOnClickListener(this);
        btnChildren.setOnClickListener(this);
        btnReligion.setOnClickListener(this);
        btnSign.setOnClickListener(this);
        btnSmokes.setOnClickListener(this);
        btnDrinks.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id with no case leaves detailKey null, and the isEmpty check below then drops the
        // click.
        String detailKey = null;
        switch (v.getId()) {
            case R.id.layout_gender:
                detailKey = "gender";
                break;
            case R.id.layout_intention:
                detailKey = "intention";
                break;
            case R.id.layout_height:
                detailKey = "height";
                break;
            case R.id.layout_ethnicity:
                detailKey = "ethinicity";
                break;
            case R.id.layout_eye_color:
                detailKey = "eye_color";
                break;
            case R.id.layout_hair_color:
                detailKey = "hair_color";
                break;
            case R.id.layout_body_type:
                detailKey = "body_type";
                break;
            case R.id.layout_school:
                detailKey = "school";
                break;
            case R.id.layout_occupation:
                detailKey = "occupation";
                break;
            case R.id.layout_income:
                detailKey = "income";
                break;
            case R.id.layout_religion:
                detailKey = "religion";
                break;
            case R.id.layout_sign:
                detailKey = "sign";
                break;
            case R.id.layout_smokes:
                detailKey = "smokes";
                break;
            case R.id.layout_drinks:
                detailKey = "drinks";
                break;
            case R.id.layout_children:
                detailKey = "children";
                break;
        }
        if (!TextUtils.isEmpty(detailKey)) {
            mDateFilterListener.onDetailClicked(detailKey);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag holds the orientation key set in setupOrientation, so the cast recovers which
        // preference changed.
        String key = (String) buttonView.getTag();
        mPresenter.handlePreferenceSelection(key, isChecked);
    }

    /**
     * Tapping a row flips its checkbox, and that flip fires onCheckedChanged, so a tap on the row
     * and a tap on the box take the same path to the presenter.
     */
    private View.OnClickListener mPreferenceClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            CheckBox checkBox = holder.checkBox;
            checkBox.setChecked(!checkBox.isChecked());
        }
    };

    @Override
    public void onRangeChangeListener(RangeBar rangeBar, int left, int right, String min, String max) {
        // The bars are told apart by reference, which only works because each bar is bound to its
        // own field.
        if (rangeBar == ageRangeBar) {
            mPresenter.onAgeChanged(min, max);
        } else if (rangeBar == heightBar) {
            mPresenter.onHeightChanged(min, max);
        } else if (rangeBar == distanceBar) {
            // Only max is forwarded for distance, matching the single value that setDistanceLimit
            // positions through the seek pin.
            mPresenter.onDistanceChanged(max);
        }
    }

    /**
     * Stored as each orientation row's tag, so the row click handler can reach the checkbox
     * without searching the row again.
     */
    private class ViewHolder {

        private CheckBox checkBox;

        private ViewHolder(CheckBox checkBox) {
            this.checkBox = checkBox;
        }
    }

    /**
     * Implemented by the host activity, as onAttach enforces; it receives every confirmed value
     * after the label on screen has been updated.
     */
    public interface OnDateFilterListener {
        void onPreferenceSelectionUpdated(HashMap<String, Boolean> selections);

        void onAgeUpdated(String min, String max);

        void onHeightUpdated(String min, String max);

        void onDetailClicked(String key);

        void onDistanceUpdated(String distance);

        void onLocationUpdated(double latitude, double longitude, String address);
    }
}
