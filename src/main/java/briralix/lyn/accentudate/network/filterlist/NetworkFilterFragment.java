/*
 * Shows the filter screen for the network list and relays every filter change to the hosting
 * activity. getInstance packs the starting state into arguments, and onCreate unpacks them to
 * build the presenter, which hands itself back through setPresenter. onStart then calls start on
 * it, and the presenter drives the screen through the contract's View methods. Range bars,
 * checkboxes and the location field report input to the presenter, whose update calls refresh the
 * text fields and forward the values to the OnDateFilterListener host. Detail rows skip the
 * presenter and go straight to the host as string keys.
 */
package briralix.lyn.accentudate.network.filterlist;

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

public class NetworkFilterFragment extends Fragment implements NetworkFilterContract.View,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, RangeBar.OnRangeBarChangeListener {

    /**
     * Argument keys. The two maps go in as Serializable and the MaxMin values as Parcelable, and
     * onCreate reads each back under the same key.
     */
    private static final String ARG_LOCATION = "arg_location";
    private static final String ARG_LATITUDE = "arg_lat";
    private static final String ARG_LONGITUDE = "arg_lng";
    private static final String ARG_PREFERENCE = "arg_preference";
    private static final String ARG_ORIENTATION_SELECTION = "arg_preference_selection";
    private static final String ARG_AGE = "arg_age";
    private static final String ARG_DISTANCE = "arg_distance";
    private static final String ARG_HEIGHT = "arg_height";

    /**
     * Request codes handed to the place autocomplete launcher; onActivityResult uses them to tell
     * a picked place from a Play Store failure.
     */
    private static final int REQ_PLACE_SUCCESS = 1001;
    private static final int REQ_PLAY_STORE_FAILURE = 1002;

    /**
     * ButterKnife fills these fields in onCreateView, so they are null before the view exists.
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
     * Assigned through setPresenter while onCreate constructs the presenter, before onStart and
     * the click handlers use it.
     */
    private NetworkFilterContract.Presenter mPresenter;
    /**
     * The host context, cast in onAttach. Every selection, range, location and detail update
     * leaves the fragment through it.
     */
    private OnDateFilterListener mDateFilterListener;

    /**
     * Shared by every subject row. A tap anywhere on a row flips its checkbox, which then fires
     * onCheckedChanged exactly as a direct tap on the box would.
     */
    private View.OnClickListener mPreferenceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder vh = (ViewHolder) v.getTag();
            vh.checkBox.setChecked(!vh.checkBox.isChecked());
        }
    };

    /**
     * Must be implemented by whatever context the fragment is attached to; onAttach enforces this.
     */
    public interface OnDateFilterListener {

        void onPreferenceSelectionUpdated(HashMap<String, Boolean> selection);

        void onAgeUpdated(String leftValue, String rightValue);

        void onHeightUpdated(String leftValue, String rightValue);

        void onDistanceUpdated(String rightValue);

        void onLocationUpdated(double latitude, double longitude, String city);

        void onDetailClicked(String detailKey);
    }

    /**
     * Stored as the row view's tag so the shared row click listener can reach that row's checkbox
     * without searching the view tree.
     */
    private class ViewHolder {
        private CheckBox checkBox;

        private ViewHolder(CheckBox checkBox) {
            this.checkBox = checkBox;
        }
    }

    /**
     * The caller supplies all starting state. A null selection is allowed, because onCreate
     * replaces it with an empty map. A null subjectMap or any null MaxMin makes onCreate return
     * without creating a presenter.
     */
    public static NetworkFilterFragment getInstance(String userLocation, double latitude, double longitude,
                                                 HashMap<String, String> subjectMap,
                                                 HashMap<String, Boolean> selection,
                                                 MaxMin age, MaxMin height, MaxMin distance) {
        Bundle args = new Bundle();
        args.putString(ARG_LOCATION, userLocation);
        args.putDouble(ARG_LATITUDE, latitude);
        args.putDouble(ARG_LONGITUDE, longitude);
        args.putSerializable(ARG_PREFERENCE, subjectMap);
        args.putSerializable(ARG_ORIENTATION_SELECTION, selection);
        args.putParcelable(ARG_AGE, age);
        args.putParcelable(ARG_HEIGHT, height);
        args.putParcelable(ARG_DISTANCE, distance);

        NetworkFilterFragment fragment = new NetworkFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails as soon as the fragment is attached to a host that does not implement the
        // listener, with a message naming the host class.
        try {
            mDateFilterListener = (OnDateFilterListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("The activity " + context.getClass().getName()
                    + " should implement OnDateFilterListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are required because all presenter state comes from them; a fragment built
        // without getInstance fails here.
        if (args == null) {
            throw new IllegalArgumentException("NewFriendsFilterFragment must have argument bundle");
        }

        String location = args.getString(ARG_LOCATION);
        double latitude = args.getDouble(ARG_LATITUDE);
        double longitude = args.getDouble(ARG_LONGITUDE);
        HashMap<String, String> subjectMap = (HashMap<String, String>) args.getSerializable(ARG_PREFERENCE);
        HashMap<String, Boolean> orientationSelection = (HashMap<String, Boolean>) args.getSerializable(ARG_ORIENTATION_SELECTION);
        MaxMin age = args.getParcelable(ARG_AGE);
        MaxMin height = args.getParcelable(ARG_HEIGHT);
        MaxMin distance = args.getParcelable(ARG_DISTANCE);

        // Without these values no presenter is built, so mPresenter keeps whatever it held before.
        if (subjectMap == null || age == null || height == null || distance == null)
            return;

        // A missing selection map is treated as nothing selected.
        if(orientationSelection == null) {
            orientationSelection = new HashMap<>();
        }

        UsersRemoteDataSource repository = UsersRemoteDataSource.getInstance();
        // The presenter registers itself with this view
        new NetworkFilterPresenter(location, latitude, longitude, repository,
                subjectMap, orientationSelection,
                age, height, distance, this);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                          @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        android.view.View v = inflater.inflate(R.layout.newfriends_filter_list, container, false);
        ButterKnife.bind(this, v);
        setClickListeners();
        return v;
    }

    @Override
    public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One listener serves all three bars; onRangeChangeListener tells them apart by reference.
        ageRangeBar.setOnRangeBarChangeListener(this);
        heightBar.setOnRangeBarChangeListener(this);
        distanceBar.setOnRangeBarChangeListener(this);

        // The location field is passed to disableEditText, and a tap on it asks the presenter to
        // start a place search instead.
        ViewUtils.disableEditText(fieldLocation);
        fieldLocation.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mPresenter.searchLocation();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.start();
    }

    @Override
    public void setPresenter(NetworkFilterContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showProgress(boolean show) {

    }

    @Override
    public void setupOrientation(HashMap<String, String> subjectMap,
                            HashMap<String, Boolean> selectionMap) {
        android.view.View v;
        CheckBox checkBox;
        TextView textView;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Rows follow HashMap iteration order, which does not match the order in which entries
        // were inserted.
        for (Map.Entry<String, String> subject : subjectMap.entrySet()) {
            v = inflater.inflate(R.layout.date_filter_detail_row, groupPreference, false);

            // The entry keyed KEY_INVALID ("-1") is skipped and never added to groupPreference.
            if (subject.getKey().equals(NetworkFilterPresenter.KEY_INVALID))
                continue;

            textView = ((TextView) v.findViewById(R.id.text));
            textView.setText(subject.getValue());

            checkBox = ((CheckBox) v.findViewById(R.id.checkbox));
            checkBox.setOnCheckedChangeListener(this);
            // The subject key is kept as the checkbox tag so onCheckedChanged can tell which
            // subject changed.
            checkBox.setTag(subject.getKey());

            // A row starts checked whenever its key is present in selectionMap, whatever Boolean
            // it maps to. The listener was set just above, so checking a row here also reports it
            // to the presenter, while leaving a new box unchecked fires nothing.
            checkBox.setChecked(selectionMap
                    != null && selectionMap.containsKey(subject.getKey()));

            // Row tag and click listener feed mPreferenceClickListener, which toggles this
            // checkbox.
            v.setTag(new ViewHolder(checkBox));
            v.setOnClickListener(mPreferenceClickListener);

            groupPreference.addView(v);
        }
    }

    @Override
    public void setAgeLimit(MaxMin maxMin) {
        // Ticks span min to max. With min 18, max 60, left 25 and right 35, the pins land on 25
        // and 35. If either stored value is 0, the bar keeps its default pins.
        ageRangeBar.setTickStart(maxMin.getMin());
        ageRangeBar.setTickEnd(maxMin.getMax());
        int leftPin = maxMin.getLeftValue();
        int rightPin = maxMin.getRightValue();
        if(leftPin == 0 || rightPin == 0)
            return;
        ageRangeBar.setRangePinsByValue(leftPin, rightPin);
    }

    @Override
    public void setHeightLimit(MaxMin maxMin) {
        // Same rule as the age bar: a stored 0 on either side leaves the pins where the bar puts
        // them.
        heightBar.setTickStart(maxMin.getMin());
        heightBar.setTickEnd(maxMin.getMax());
        int leftPin = maxMin.getLeftValue();
        int rightPin = maxMin.getRightValue();
        if(leftPin == 0 || rightPin == 0)
            return;
        heightBar.setRangePinsByValue(leftPin, rightPin);
    }

    @Override
    public void setDistanceLimit(MaxMin maxMin) {
        distanceBar.setTickStart(maxMin.getMin());
        distanceBar.setTickEnd(maxMin.getMax());
        // Distance uses a single seek pin set from the right value only; a 0 leaves it at its
        // default.
        int rightPin = maxMin.getRightValue();
        if(rightPin == 0)
            return;
        distanceBar.setSeekPinByValue(rightPin);
    }

    @Override
    public void showError(String text) {

    }

    @Override
    public void showToastError(String s) {

    }

    @Override
    public void onSelectionUpdated(HashMap<String, Boolean> selection) {
        // The presenter's new selection goes straight to the host without changing any row here.
        mDateFilterListener.onPreferenceSelectionUpdated(selection);
    }

    @Override
    public void updateAgeSelection(String leftValue, String rightValue) {
        // Values "18" and "30" display as "18-30" before being forwarded unchanged.
        fieldAge.setText(leftValue + "-" + rightValue);
        mDateFilterListener.onAgeUpdated(leftValue, rightValue);
    }

    @Override
    public void updateHeightSelection(String leftValue, String rightValue) {
        // Values "150" and "180" display as "150cm - 180cm".
        fieldHeight.setText(leftValue + "cm - " + rightValue + "cm");
        mDateFilterListener.onHeightUpdated(leftValue, rightValue);
    }

    @Override
    public void onDistanceSelection(String val) {
        // The unit comes from the distance_unit string resource; the host receives the bare value.
        fieldDistance.setText(val + getString(R.string.distance_unit));
        mDateFilterListener.onDistanceUpdated(val);
    }

    @Override
    public void showLocationSearch() {
        // The outcome returns to onActivityResult under one of the two request codes.
        LocationUtils.getPlaceAutoComplete(getActivity(), this, REQ_PLACE_SUCCESS, REQ_PLAY_STORE_FAILURE);
    }

    @Override
    public void updateLocation(double latitude, double longitude, String city) {
        fieldLocation.setText(city);
        mDateFilterListener.onLocationUpdated(latitude, longitude, city);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // getContext is null once the fragment is detached, so a late result is ignored.
        Context context = getContext();
        if(context == null)
            return;

        if (requestCode == REQ_PLACE_SUCCESS) {
            // A cancelled or otherwise non-OK pick leaves the location unchanged.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Place place = PlaceAutocomplete.getPlace(context, data);
            if (place == null)
                return;

            // Only the coordinates go to the presenter; the field text changes when the presenter
            // calls updateLocation on this view.
            double latitude = place.getLatLng().latitude;
            double longitude = place.getLatLng().longitude;
            mPresenter.updateLocation(latitude, longitude);
        } else if (requestCode == REQ_PLAY_STORE_FAILURE) {
            // The failure request carries a Play Services status whose message is shown to the
            // user.
            Status status = PlaceAutocomplete.getStatus(context, data);
            Utils.showMessage(getActivity(), status.getStatusMessage(), false);
        }
    }

    private void setClickListeners() {
        // Each detail row routes to onClick, which maps its id to a detail key.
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
    public void onClick(android.view.View v) {
        // Any id without a case leaves detailKey null, and the isEmpty check below then sends
        // nothing.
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
            case R.id.layout_children:
                detailKey = "children";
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
        }

        if (!TextUtils.isEmpty(detailKey))
            mDateFilterListener.onDetailClicked(detailKey);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag holds the subject key set in setupOrientation, so each box reports its own
        // subject.
        String subjectId = (String) buttonView.getTag();
        mPresenter.handlePreferenceSelection(subjectId, isChecked);
    }

    @Override
    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                      int rightPinIndex, String leftPinValue, String rightPinValue) {
        // Bars are matched by reference. Age and height send both pin values, while distance sends
        // only the right value.
        if (rangeBar == ageRangeBar)
            mPresenter.onAgeChanged(leftPinValue, rightPinValue);
        else if (rangeBar == heightBar)
            mPresenter.onHeightChanged(leftPinValue, rightPinValue);
        else if (rangeBar == distanceBar)
            mPresenter.onDistanceChanged(rightPinValue);
    }
}
