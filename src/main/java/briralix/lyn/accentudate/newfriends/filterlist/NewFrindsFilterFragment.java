/*
 * Shows the new-friends filter screen: orientation checkboxes, range bars for age, height and
 * distance, a location field and a set of detail rows. onCreate unpacks the arguments into a
 * presenter, which registers itself back, and onStart triggers the presenter's one-time setup of
 * rows, limits and location. Checkbox and range changes go from the view to the presenter and back
 * to the view, which then reports the result to the host activity through OnDateFilterListener;
 * detail-row taps go straight to the host. Location search runs through the places autocomplete
 * screen and returns in onActivityResult.
 */
package briralix.lyn.accentudate.newfriends.filterlist;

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
 * Serves at once as the View, the click and checkbox listener and the range bar listener, so each
 * handler below first works out which widget called it.
 */
public class NewFrindsFilterFragment extends Fragment implements NewFriendsFilterContract.View, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RangeBar.OnRangeBarChangeListener
{
    /**
     * Bundle keys written in getInstance and read back in onCreate; both sides must use the same
     * constant for each value.
     */
    private static final String ARG_PREFERENCE = "arg_preference";
    private static final String ARG_PREFERENCE_SELECTION = "arg_preference_selection";
    private static final String ARG_AGE = "arg_age";
    private static final String ARG_HEIGHT = "arg_height";
    private static final String ARG_DISTANCE = "arg_distance";
    private static final String ARG_LOCATION = "arg_location";
    private static final String ARG_LATITUDE = "arg_lat";
    private static final String ARG_LONGITUDE = "arg_lng";
    /**
     * Request codes passed to LocationUtils.getPlaceAutoComplete and matched in onActivityResult,
     * to tell a picked place apart from a status to show.
     */
    private static final int REQ_PLACE_SUCCESS = 1001;
    private static final int REQ_PLAY_STORE_FAILURE = 1002;

    @BindView(R.id.distance_range_bar)
    RangeBar distanceBar;
    @BindView(R.id.height_range_bar)
    RangeBar heightBar;
    @BindView(R.id.age_range_bar)
    RangeBar ageRangeBar;
    @BindView(R.id.group_preference)
    LinearLayout groupPreference;
    @BindView(R.id.field_height)
    TextView fieldHeight;
    @BindView(R.id.field_age)
    TextView fieldAge;
    @BindView(R.id.field_distance)
    TextView fieldDistance;
    @BindView(R.id.field_location)
    EditText fieldLocation;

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
     * Set through setPresenter when onCreate builds the presenter.
     */
    private NewFriendsFilterContract.Presenter mPresenter;
    /**
     * The host activity, cast in onAttach; each change the view echoes is also reported here.
     */
    private OnDateFilterListener mDateFilterListener;
    /**
     * Packs the filter state into the arguments bundle, the maps as Serializable and the limits as
     * Parcelable, so that it is kept with the fragment; onCreate reads the same keys back.
     */
    public static NewFrindsFilterFragment getInstance(String location,
                                                      double latitude,
                                                      double longitude,
                                                      HashMap<String, String> orientations,
                                                      HashMap<String, Boolean> selections,
                                                      MaxMin ageMaxMin,
                                                      MaxMin heightMaxMin,
                                                      MaxMin distanceMaxMin)
    {
        NewFrindsFilterFragment fragment = new NewFrindsFilterFragment();
        Bundle b = new Bundle();
        b.putString(ARG_LOCATION, location);
        b.putDouble(ARG_LATITUDE, latitude);
        b.putDouble(ARG_LONGITUDE, longitude);
        b.putSerializable(ARG_PREFERENCE, orientations);
        b.putSerializable(ARG_PREFERENCE_SELECTION, selections);
        b.putParcelable(ARG_AGE, ageMaxMin);
        b.putParcelable(ARG_HEIGHT, heightMaxMin);
        b.putParcelable(ARG_DISTANCE, distanceMaxMin);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The cast checks that the host implements OnDateFilterListener; a failure is rethrown
        // with the host's class name, so the error shows at attach time.
        try
        {
            mDateFilterListener = (OnDateFilterListener)context;
        }catch(ClassCastException cce)
        {
            throw new ClassCastException("The activity " + context.getClass().getName() + " should implement OnDateFilterListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();

        if(b == null)
        {
            throw new IllegalArgumentException("NewFriendsFilterFragment must have argument bundle");
        }

        String location = b.getString(ARG_LOCATION);
        double latitude = b.getDouble(ARG_LATITUDE);
        double longitude = b.getDouble(ARG_LONGITUDE);
        // The unchecked casts assume that getInstance stored HashMaps under these keys.
        @SuppressWarnings("unchecked") HashMap<String, String> orientations = (HashMap<String, String>)b.getSerializable(ARG_PREFERENCE);
        @SuppressWarnings("unchecked") HashMap<String, Boolean> selections = (HashMap<String, Boolean>)b.getSerializable(ARG_PREFERENCE_SELECTION);
        MaxMin ageMaxMin = b.getParcelable(ARG_AGE);
        MaxMin heightMaxMin = b.getParcelable(ARG_HEIGHT);
        MaxMin distanceMaxMin = b.getParcelable(ARG_DISTANCE);

        // Without the orientations or any of the three limits, no presenter is built. A missing
        // selection map is replaced by an empty one, which means nothing is checked.
        if(orientations == null || ageMaxMin == null || heightMaxMin == null || distanceMaxMin == null)
        {
            return;
        }

        if(selections == null)
        {
            selections = new HashMap<>();
        }

        UsersRemoteDataSource dataSource = UsersRemoteDataSource.getInstance();

        // The presenter registers itself with this view in its constructor
        new NewFriendsFilterPresenter(location, latitude, longitude, dataSource, orientations, selections, ageMaxMin, heightMaxMin, distanceMaxMin, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.newfriends_filter_list, container, false);
        // Binding must happen before setClickListeners and onViewCreated, which both use the bound
        // fields.
        ButterKnife.bind(this, view);
        setClickListeners();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // These are registered after binding, and onRangeChangeListener tells the three bars
        // apart.
        ageRangeBar.setOnRangeBarChangeListener(this);
        heightBar.setOnRangeBarChangeListener(this);
        distanceBar.setOnRangeBarChangeListener(this);
        // The location field is not typed into; a tap asks the presenter, which opens the place
        // search.
        ViewUtils.disableEditText(fieldLocation);
        fieldLocation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPresenter.searchLocation();
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Called on every start, but the presenter sets up the view only on its first start.
        mPresenter.start();
    }

    @Override
    public void showError(String error)
    {

    }

    @Override
    public void showProgress(boolean active)
    {

    }

    @Override
    public void showToastError(String message)
    {

    }

    @Override
    public void setPresenter(NewFriendsFilterContract.Presenter presenter)
    {
        mPresenter = presenter;
    }

    @Override
    public void setupOrientation(HashMap<String, String> orientations, HashMap<String, Boolean> selections)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Builds one row per remaining orientation. The label shows the value, the checkbox
        // carries the key as its tag for onCheckedChanged, and the row carries a ViewHolder so
        // that a tap anywhere on it toggles the box.
        for(Map.Entry<String, String> entry : orientations.entrySet())
        {
            ViewGroup itemView = (ViewGroup)inflater.inflate(R.layout.date_filter_detail_row, groupPreference, false);
            String key = entry.getKey();

            if(key.equals(NewFriendsFilterContract.Presenter.KEY_INVALID))
            {
                continue;
            }

            TextView textView = (TextView)itemView.findViewById(R.id.text);
            textView.setText(entry.getValue());

            CheckBox checkBox = (CheckBox)itemView.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setTag(key);

            boolean checked = selections != null && selections.containsKey(key);

            // The listener is already attached, so checking a preselected key here runs
            // onCheckedChanged: the presenter stores the key again and the host receives the
            // selection map during setup. Unselected boxes start unchecked and fire nothing.
            checkBox.setChecked(checked);
            itemView.setTag(new ViewHolder(checkBox));
            itemView.setOnClickListener(mPreferenceClickListener);
            groupPreference.addView(itemView);
        }
    }

    @Override
    public void setAgeLimit(MaxMin ageMaxMin)
    {
        // Ticks run from min to max, and the stored left and right values then place the pins. For
        // example, min 18, max 60, left 25 and right 35 put the pins at 25 and 35. A 0 on either
        // side leaves the pins where the bar puts them.
        ageRangeBar.setTickStart(ageMaxMin.getMin());
        ageRangeBar.setTickEnd(ageMaxMin.getMax());
        int leftIndex = ageMaxMin.getLeftValue();
        int rightIndex = ageMaxMin.getRightValue();

        if(leftIndex == 0 || rightIndex == 0)
            return;

        ageRangeBar.setRangePinsByValue(leftIndex, rightIndex);
    }

    @Override
    public void setHeightLimit(MaxMin heightMaxMin)
    {
        heightBar.setTickStart(heightMaxMin.getMin());
        heightBar.setTickEnd(heightMaxMin.getMax());
        int leftIndex = heightMaxMin.getLeftValue();
        int rightIndex = heightMaxMin.getRightValue();

        // Same rule as for age: a 0 on either side leaves the pins untouched.
        if(leftIndex == 0 || rightIndex == 0)
            return;

        heightBar.setRangePinsByValue(leftIndex, rightIndex);
    }

    @Override
    public void setDistanceLimit(MaxMin distanceMaxMin)
    {
        distanceBar.setTickStart(distanceMaxMin.getMin());
        distanceBar.setTickEnd(distanceMaxMin.getMax());
        // Distance uses a single seek pin, so only the right value counts; a 0 leaves the pin
        // where the bar puts it.
        int rightIndex = distanceMaxMin.getRightValue();

        if(rightIndex == 0)
            return;

        distanceBar.setSeekPinByValue(rightIndex);
    }

    @Override
    public void onSelectionUpdated(HashMap<String, Boolean> selection)
    {
        mDateFilterListener.onPreferenceSelectionUpdated(selection);
    }

    @Override
    public void updateAgeSelection(String left, String right)
    {
        // Shows the bounds joined by a hyphen, so 25 and 35 give "25-35", then passes the raw
        // strings to the host.
        String ageSelection = left + "-" + right;
        fieldAge.setText(ageSelection);
        mDateFilterListener.onAgeUpdated(left, right);
    }

    @Override
    public void updateHeightSelection(String left, String right)
    {
        // For example, 160 and 185 give "160cm - 185cm".
        String ageSelection = left + "cm - " + right + "cm";
        fieldHeight.setText(ageSelection);
        mDateFilterListener.onHeightUpdated(left, right);
    }

    @Override
    public void onDistanceSelection(String right)
    {
        // Appends the distance_unit string resource to the right pin value before display.
        String distanceSelection = right + getString(R.string.distance_unit);
        fieldDistance.setText(distanceSelection);
        mDateFilterListener.onDistanceUpdated(right);
    }

    @Override
    public void showLocationSearch()
    {
        // The request codes handed over here are the ones onActivityResult matches.
        LocationUtils.getPlaceAutoComplete(getActivity(), this, REQ_PLACE_SUCCESS, REQ_PLAY_STORE_FAILURE);
    }

    @Override
    public void updateLocation(double latitude, double longitude, String location)
    {
        fieldLocation.setText(location);
        // Both the reverse-geocoded path and the initial text from start end here, so the host
        // hears of every location shown in the field.
        mDateFilterListener.onLocationUpdated(latitude, longitude, location);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Context context = getContext();
        // Returns early when the fragment has no context, since both branches need one to read the
        // result.
        if(context == null)
            return;

        if(requestCode == REQ_PLACE_SUCCESS)
        {
            // A cancelled pick, missing data or no place leaves the current location as it is. A
            // picked place sends only its coordinates to the presenter, which looks up the display
            // text again.
            if(resultCode != Activity.RESULT_OK || data == null)
            {
                return;
            }
            Place place = PlaceAutocomplete.getPlace(context, data);
            if(place == null)
            {
                return;
            }

            double latitude = place.getLatLng().latitude;
            double longitude = place.getLatLng().longitude;
            mPresenter.updateLocation(latitude, longitude);
        }else if(requestCode == REQ_PLAY_STORE_FAILURE)
        {
            // Shows the status message read from the returned intent; this branch makes no
            // result-code check.
            Status status = PlaceAutocomplete.getStatus(context, data);
            Utils.showMessage(getActivity(), status.getStatusMessage(), false);
        }
    }

    private void setClickListeners()
    {
        // Each detail row reports to onClick, which turns the row's id into a tag for the host.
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

    /**
     * Tapping a row flips its checkbox, which in turn fires onCheckedChanged, so rows and boxes
     * share one path to the presenter.
     */
    private View.OnClickListener mPreferenceClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ViewHolder holder = (ViewHolder)v.getTag();
            CheckBox checkBox = holder.checkBox;
            checkBox.setChecked(!checkBox.isChecked());
        }
    };

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        String tag = null;
        // Maps each detail row id to the tag string the host receives. An id with no case here,
        // such as layout_interests, leaves tag null, and nothing is sent.
        switch (id)
        {
            case R.id.layout_gender:
                tag = "gender";
                break;
            case R.id.layout_intention:
                tag = "intention";
                break;
            case R.id.layout_height:
                tag = "height";
                break;
            case R.id.layout_ethnicity:
                tag = "ethinicity";
                break;
            case R.id.layout_eye_color:
                tag = "eye_color";
                break;
            case R.id.layout_hair_color:
                tag = "hair_color";
                break;
            case R.id.layout_body_type:
                tag = "body_type";
                break;
            case R.id.layout_school:
                tag = "school";
                break;
            case R.id.layout_occupation:
                tag = "occupation";
                break;
            case R.id.layout_income:
                tag = "income";
                break;
            case R.id.layout_children:
                tag = "children";
                break;
            case R.id.layout_religion:
                tag = "religion";
                break;
            case R.id.layout_sign:
                tag = "sign";
                break;
            case R.id.layout_smokes:
                tag = "smokes";
                break;
            case R.id.layout_drinks:
                tag = "drinks";
                break;
        }

        if(!TextUtils.isEmpty(tag))
        {
            mDateFilterListener.onDetailClicked(tag);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The tag is the orientation key set in setupOrientation.
        String key = (String)buttonView.getTag();
        mPresenter.handlePreferenceSelection(key, isChecked);
    }

    @Override
    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue)
    {
        // The bars are told apart by reference, and the distance bar reports only its right pin
        // value.
        if(rangeBar == ageRangeBar)
        {
            mPresenter.onAgeChanged(leftPinValue, rightPinValue);
        }else if(rangeBar == heightBar)
        {
            mPresenter.onHeightChanged(leftPinValue, rightPinValue);
        }else if(rangeBar == distanceBar)
        {
            mPresenter.onDistanceChanged(rightPinValue);
        }
    }

    /**
     * Callbacks the host activity must implement; each one carries the value as the view shows it,
     * with ranges as the raw pin strings.
     */
    public interface OnDateFilterListener
    {
        void onPreferenceSelectionUpdated(HashMap<String, Boolean> selection);
        void onDetailClicked(String tag);
        void onAgeUpdated(String left, String right);
        void onHeightUpdated(String left, String right);
        void onDistanceUpdated(String right);
        void onLocationUpdated(double latitude, double longitude, String location);
    }

    /**
     * Kept as the row's tag so that the row click listener reaches the checkbox without a lookup.
     */
    private class ViewHolder
    {
        private CheckBox checkBox;
        private ViewHolder(CheckBox box)
        {
            checkBox = box;
        }
    }
}
