/*
 * Shows the request form for one user: place, day and time fields, a send button and a button for
 * typing a custom place. Clicks and picker callbacks go to the presenter, which keeps the picked
 * values and calls the View methods here to refresh fields, open pickers or show messages. The
 * presenter is built in onCreate from the fragment arguments and registers itself through
 * setPresenter; as the fragment is retained, this happens once and the picks survive a rotation. A
 * successful send goes to the host activity, which must implement DateConfirmListener.
 */
package briralix.lyn.accentudate.newfriends.confirm;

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
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.ToDateNewFriends;
import briralix.lyn.accentudate.data.source.remote.NewFriendsRemoteDataSource;
import briralix.lyn.accentudate.util.AppDateTimeFormatterNewFriends;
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

public class NewFriendsConfirmFragment extends Fragment implements NewFriendsConfirmContract.View,
        View.OnClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private static final String ARG_USER_IDENTIFIER = "user_identifier";
    private static final String ARG_DATE = "date";
    private static final String ARG_DATE_REQUEST = "date_request";
    private static final String ARG_USER_ID = "user_id";
    /**
     * Patterns passed to AppDateTimeFormatterNewFriends; the time uses a 24-hour clock, as the
     * time picker does.
     */
    private static final String DATE_FORMAT = "dd-MM-YYYY";
    private static final String TIME_FORMAT = "HH:mm";

    /**
     * Set by the presenter's constructor during onCreate, so it is non-null by onViewCreated and
     * onStart.
     */
    private NewFriendsConfirmContract.Presenter mPresenter;
    private RequestOptions mRequestOptions;

    @BindView(R.id.label_meet) TextView mLabelMeet;
    @BindView(R.id.field_location) TextView mFieldLocation;
    @BindView(R.id.field_date) TextView mFieldDate;
    @BindView(R.id.field_date_title) TextView mFieldDateTitle;
    @BindView(R.id.field_time) TextView mFieldTime;
    @BindView(R.id.btn_send_request) View mBtnSendRequest;
    @BindView(R.id.profile_photo) ImageView mProfileImageView;
    @BindView(R.id.btn_add_custom_location) View mBtnAddCustomLocation;

    /**
     * Request codes handed to LocationUtils and matched again in onActivityResult.
     */
    private static final int REQ_LOCATION_SUCCESS = 1001;
    private static final int REQ_PLAY_STORE_ERROR = 1002;

    /**
     * Set in onAttach to the host activity; requestSendSuccess forwards to it.
     */
    private DateConfirmListener dateConfirmListener;

    public NewFriendsConfirmFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the values onCreate reads back; date or dateRequest may be null, but the presenter
     * needs at least one of them in start.
     */
    public static NewFriendsConfirmFragment newInstance(String userFullName, int userId, ToDateNewFriends date, NewFriendsRequest dateRequest) {
        NewFriendsConfirmFragment fragment = new NewFriendsConfirmFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_USER_ID, userId);
        args.putParcelable(ARG_DATE, date);
        args.putString(ARG_USER_IDENTIFIER, userFullName);
        args.putParcelable(ARG_DATE_REQUEST, dateRequest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Runs on every attach, including after a rotation of this retained fragment, so the
            // listener always points at the current host; a host without the interface fails here
            // with a clear message.
            dateConfirmListener = (DateConfirmListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getClass().getName() + " should implement DateConfirmListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across a rotation, so the presenter keeps the place, day and time picked.
        setRetainInstance(true);
        Bundle args = getArguments();
        if(args == null){
            throw new IllegalArgumentException(NewFriendsConfirmFragment.class.getName()+" should have bundle arguments set");
        }

        // Built once and reused by setProfilePic for every image load.
        mRequestOptions = Utils.createProfileRequestOption();

        String userIdentifier = args.getString(ARG_USER_IDENTIFIER);
        int userId = args.getInt(ARG_USER_ID);
        ToDateNewFriends date = args.getParcelable(ARG_DATE);
        NewFriendsRequest dateRequest = args.getParcelable(ARG_DATE_REQUEST);
        // The presenter's constructor calls setPresenter on this fragment, so the reference is
        // kept only through mPresenter.
        new NewFriendsConfirmPresenter(userIdentifier, userId, date, dateRequest, NewFriendsRemoteDataSource.getInstance(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.date_confirm, container, false);
        // Binds the annotated fields to the new view tree; on a retained fragment this runs again
        // each time the view is recreated.
        ButterKnife.bind(this, parent);
        return parent;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All five route to onClick, which maps the view id to a presenter call.
        mFieldLocation.setOnClickListener(this);
        mFieldDate.setOnClickListener(this);
        mFieldTime.setOnClickListener(this);
        mBtnSendRequest.setOnClickListener(this);
        mBtnAddCustomLocation.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // start() runs on every onStart; in edit mode a field takes the request's value only until
        // one is picked.
        super.onStart();
        mPresenter.start();
    }

    @Override
    public void setPresenter(NewFriendsConfirmContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showDatePicker(@Nullable Calendar calendar) {
        // The calendar sets the day first shown: the picked date, or the current date when none is
        // set.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar);
        datePickerDialog.show(getActivity().getFragmentManager(), "tag_date_dialog");
    }

    @Override
    public void showTimePicker(@NonNull Calendar calendar) {
        // Opens at the calendar's hour and minute in 24-hour mode; onTimeSet receives the result.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, calendar
                .get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.show(getActivity().getFragmentManager(), "tag_time_dialog");
    }

    @Override
    public void showLocationPicker() {
        // onActivityResult handles both request codes passed here.
        LocationUtils.getPlaceAutoComplete(getActivity(), this, REQ_LOCATION_SUCCESS, REQ_PLAY_STORE_ERROR);
    }

    @Override
    public void showToastError(String error) {
        Utils.showMessage(getActivity(), error, false);
    }

    @Override
    public void requestSendSuccess(boolean isEdit,NewFriendsRequest dateRequest) {
        // Hands the sent request to the host, which returns it as the activity result and closes.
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
        // A null time clears the field instead of being formatted.
        if(time == null){
            mFieldTime.setText("");
            return;
        }
        String timeStr = AppDateTimeFormatterNewFriends.getInstance().format(TIME_FORMAT, time);
        mFieldTime.setText(timeStr);
    }

    @Override
    public void updateDate(Date date) {
        // A null date clears the field instead of being formatted.
        if(date == null){
            mFieldDate.setText("");
            return;
        }
        String dateStr = AppDateTimeFormatterNewFriends.getInstance().format(DATE_FORMAT, date);
        mFieldDate.setText(dateStr);
    }

    @Override
    public void updateLocation(String location) {
        mFieldLocation.setText(location);
    }

    @Override
    public void setProfilePic(String profilePicUrl) {
        Utils.showImage(this, mRequestOptions, mProfileImageView, profilePicUrl);
    }

    @Override
    public void updateUserNameLabels(String userFirstName) {
        // The first name fills the placeholder in both string resources.
        mFieldDateTitle.setText(getString(R.string.send_a_friend_request, userFirstName));
        mLabelMeet.setText(getString(R.string.msg_notify_date, userFirstName));
    }

    @Override
    public void showAddCustomLocationDialog() {
        new MaterialDialog.Builder(getContext())
            .title(R.string.add_custom_location)
            .inputType(InputType.TYPE_CLASS_TEXT)
            .input(R.string.custom_location, 0, new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    // The dialog yields only a name, so both coordinates are given the fixed value
                    // -180 and the typed text becomes the place label.
                    mPresenter.updateLocation(-180, -180, input.toString());
                }
            })
            .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Context context = getContext();
        // A result can arrive after the fragment has detached; with no context nothing is updated.
        if(context == null) return;

        if (requestCode == REQ_LOCATION_SUCCESS) {
            // A cancelled pick or a missing place leaves the current location unchanged.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Place place = PlaceAutocomplete.getPlace(context, data);
            if (place == null) {
                return;
            }
            double latitude = place.getLatLng().latitude;
            double longitude = place.getLatLng().longitude;
            // A place named A at address B becomes the label "A,B", which the presenter stores and
            // shows.
            String address = place.getName()+","+place.getAddress();
            mPresenter.updateLocation(latitude, longitude, address);
        } else if (requestCode == REQ_PLAY_STORE_ERROR) {
            // Shows the status message the places API gives for the failed request.
            Status status = PlaceAutocomplete.getStatus(context, data);
            Utils.showMessage(getActivity(), status.getStatusMessage(), false);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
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
        // Seconds are dropped; the presenter keeps only hour and minute.
        mPresenter.timeSet(hourOfDay, minute);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The month goes unchanged to the presenter, which sets it as Calendar.MONTH, where zero
        // is the first month.
        mPresenter.dateSet(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void showProgress(boolean show) {

    }

    /**
     * Implemented by the host activity; onAttach enforces this.
     */
    interface DateConfirmListener {
        void onDateRequestSend(boolean isEdit,NewFriendsRequest dateRequest);
    }
}
