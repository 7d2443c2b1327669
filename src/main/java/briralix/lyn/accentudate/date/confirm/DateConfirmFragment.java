/*
 * Shows the form for a date request, where the user picks a place, a day and a time and then sends
 * it. onCreate builds a DateConfirmPresenter from the fragment arguments; the presenter is kept
 * only through setPresenter and is started in each onStart. Clicks, picker results and place
 * results are forwarded to the presenter, which writes the chosen values back through the update
 * methods. A successful send is handed to the host activity through DateConfirmListener.
 */
package briralix.lyn.accentudate.date.confirm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.ToDate;
import briralix.lyn.accentudate.data.source.remote.DatesRemoteDataSource;
import briralix.lyn.accentudate.util.AppDateTimeFormatter;
import briralix.lyn.accentudate.util.LocationUtils;
import briralix.lyn.accentudate.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class DateConfirmFragment extends Fragment implements DateConfirmContract.View,
    View.OnClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private static final String ARG_USER_IDENTIFIER = "user_identifier";

    private static final String ARG_USER_ID = "user_id";

    private static final String ARG_DATE = "date";

    private static final String ARG_DATE_REQUEST = "date_request";

    /**
     * Request codes used to tell apart, in onActivityResult, a place picker result from a Play
     * services error result.
     */
    private static final int REQ_LOCATION_SUCCESS = 1001;

    private static final int REQ_PLAY_STORE_ERROR = 1002;

    /**
     * Pattern passed to AppDateTimeFormatter for the date field.
     */
    private static final String DATE_FORMAT = "dd-MM-YYYY";

    private static final String TIME_FORMAT = "HH:mm";

    @BindView(R.id.field_location)
    TextView mFieldLocation;

    @BindView(R.id.field_date)
    TextView mFieldDate;

    @BindView(R.id.field_time)
    TextView mFieldTime;

    @BindView(R.id.btn_send_request)
    View mBtnSendRequest;

    @BindView(R.id.profile_photo)
    ImageView mProfileImageView;

    @BindView(R.id.label_meet)
    TextView mLabelMeet;

    @BindView(R.id.field_date_title)
    TextView mFieldDateTitle;

    @BindView(R.id.btn_add_custom_location)
    View mBtnAddCustomLocation;

    /**
     * The host activity, set in onAttach.
     */
    private DateConfirmListener dateConfirmListener;

    private DateConfirmContract.Presenter mPresenter;

    /**
     * Built once in onCreate and reused for every profile image load.
     */
    private RequestOptions mRequestOptions;

    /**
     * Depending on the launch path, either toDate or dateRequest is null; both are stored as they
     * are.
     */
    public static DateConfirmFragment newInstance(String userIdentifier, int userId, ToDate toDate, DateRequest dateRequest) {
        DateConfirmFragment fragment = new DateConfirmFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_USER_ID, userId);
        args.putParcelable(ARG_DATE, toDate);
        args.putString(ARG_USER_IDENTIFIER, userIdentifier);
        args.putParcelable(ARG_DATE_REQUEST, dateRequest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Rethrown with a message naming the host class when it does not implement the
            // listener.
            dateConfirmListener = (DateConfirmListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getClass().getName() +
                " should implement DateConfirmListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across a rotation, so the presenter keeps the place, day and time picked.
        setRetainInstance(true);
        final Bundle args = getArguments();
        // Without arguments there is nothing to build the presenter from, so creation fails at
        // once.
        if (args == null) {
            throw new IllegalArgumentException(DateConfirmFragment.class.getName() +
                " should have bundle arguments set");
        }
        mRequestOptions = Utils.createProfileRequestOption();
        String userIdentifier = args.getString(ARG_USER_IDENTIFIER);
        int userId = args.getInt(ARG_USER_ID);
        ToDate toDate = args.getParcelable(ARG_DATE);
        DateRequest dateRequest = args.getParcelable(ARG_DATE_REQUEST);

        //noinspection ConstantConditions
        new DateConfirmPresenter(userIdentifier, userId, toDate, dateRequest,
            DatesRemoteDataSource.getInstance(),
            this);

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.date_confirm, container, false);
        // Fills the @BindView fields through the generated DateConfirmFragment_ViewBinding.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All five views share this fragment as listener; onClick tells them apart by id.
        mFieldLocation.setOnClickListener(this);
        mFieldDate.setOnClickListener(this);
        mFieldTime.setOnClickListener(this);
        mBtnSendRequest.setOnClickListener(this);
        mBtnAddCustomLocation.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the place picker.
        mPresenter.start();
    }

    @Override
    public void setPresenter(DateConfirmContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showDatePicker(@Nullable Calendar calendar) {
        // The dialog opens at the given calendar day, is shown through the activity's framework
        // fragment manager under a fixed tag, and reports back to onDateSet.
        DatePickerDialog.newInstance(DateConfirmFragment.this, calendar).show(getActivity().getFragmentManager(), "tag_date_dialog");
    }

    @Override
    public void showTimePicker(@NonNull Calendar calendar) {
        // Opens at the calendar's hour and minute; true requests 24-hour mode, and the result
        // arrives in onTimeSet.
        TimePickerDialog.newInstance(
            DateConfirmFragment.this,
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            true
        ).show(getActivity().getFragmentManager(), "tag_time_dialog");
    }

    @Override
    public void showLocationPicker() {
        // The picker's outcome comes back to onActivityResult with one of the two request codes.
        LocationUtils.getPlaceAutoComplete(getActivity(), this, REQ_LOCATION_SUCCESS, REQ_PLAY_STORE_ERROR);
    }

    @Override
    public void showToastError(String error) {
        Utils.showMessage(getActivity(), error, false);
    }

    @Override
    public void requestSendSuccess(boolean isEdit, DateRequest dateRequest) {
        // The host activity returns the request to its caller and finishes.
        dateConfirmListener.onDateRequestSend(isEdit, dateRequest);
    }

    @Override
    public void showSelectLocation() {
        Utils.showMessage(getActivity(), getString(R.string.select_location), false);
    }

    @Override
    public void showSelectDate() {
        Utils.showMessage(getActivity(), getString(R.string.select_date), false);
    }

    @Override
    public void showSelectTime() {
        Utils.showMessage(getActivity(), getString(R.string.select_time), false);
    }

    @Override
    public void updateTime(Date time) {
        // With the HH:mm pattern a time of five past two in the afternoon reads 14:05.
        final String timeStr = AppDateTimeFormatter.getInstance().format(TIME_FORMAT, time);
        mFieldTime.setText(timeStr);
    }

    @Override
    public void updateDate(Date date) {
        final String timeStr = AppDateTimeFormatter.getInstance().format(DATE_FORMAT, date);
        mFieldDate.setText(timeStr);
    }

    @Override
    public void updateLocation(String locationName) {
        mFieldLocation.setText(locationName);
    }

    @Override
    public void setProfilePic(String url) {
        Utils.showImage(this, mRequestOptions, mProfileImageView, url);
    }

    @Override
    public void updateUserNameLabels(String name) {
        // The name fills the placeholder in both string resources.
        mFieldDateTitle.setText(getString(R.string.send_a_dating_request, name));
        mLabelMeet.setText(getString(R.string.msg_notify_date, name));
    }

    @Override
    public void showAddCustomLocationDialog() {
        // A one-line text dialog; the typed text becomes the location name.
        new MaterialDialog.Builder(getContext())
            .title(R.string.add_custom_location)
            .inputType(InputType.TYPE_CLASS_TEXT)
            .input(R.string.custom_location, 0, new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    // -180 marks a custom location without coordinates
                    mPresenter.updateLocation(-180, -180, input.toString());
                }
            }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context context = getContext();
        // The result can arrive after the fragment has been detached, when there is no context to
        // read it with.
        if (context == null) {
            return;
        }
        if (requestCode == REQ_LOCATION_SUCCESS && resultCode == Activity.RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(context, data);
            // A null place is ignored, leaving the previous location unchanged.
            if (place == null) {
                return;
            }
            double lat = place.getLatLng().latitude;
            double lng = place.getLatLng().longitude;
            // Name and address are joined with a comma and no space, e.g. "Cafe,Main St".
            String locationName = place.getName() + "," + place.getAddress();
            mPresenter.updateLocation(lat, lng, locationName);
        } else if (requestCode == REQ_PLAY_STORE_ERROR) {
            Status status = PlaceAutocomplete.getStatus(context, data);
            Utils.showMessage(getActivity(), status.getStatusMessage(), false);
        }
    }
    @Override
    public void onClick(View v) {
        // Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.field_location:
                mPresenter.selectLocation();
                break;

            case R.id.field_date:
                mPresenter.selectDate();
                break;

            case R.id.field_time:
                mPresenter.selectTime();
                break;

            case R.id.btn_send_request:
                mPresenter.sendRequest();
                break;

            case R.id.btn_add_custom_location:
                mPresenter.openAddCustomLocationDialog();
                break;
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        mPresenter.timeSet(hourOfDay, minute);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The values from the picker are passed on unchanged.
        mPresenter.dateSet(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void showProgress(boolean show) {
    }

    /**
     * Must be implemented by the hosting activity; onAttach checks this.
     */
    interface DateConfirmListener {

        void onDateRequestSend(boolean isEdit, DateRequest dateRequest);
    }

}
