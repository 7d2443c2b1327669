package briralix.lyn.accentudate.network.confirm;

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
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.ToDateNetwork;
import briralix.lyn.accentudate.data.source.remote.NetworkRemoteDataSource;
import briralix.lyn.accentudate.util.AppDateTimeFormatterNetwork;
import briralix.lyn.accentudate.util.LocationUtils;
import briralix.lyn.accentudate.util.Utils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * Form of the network request: location, date and time. Clicks and picker results go to the
 * presenter, which decides what the screen shows.
 */
public class NetworkConfirmFragment extends Fragment implements NetworkConfirmContract.View,
        View.OnClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private static final String ARG_USER_IDENTIFIER = "user_identifier";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_NETWORK = "network";
    private static final String ARG_NETWORK_REQUEST = "network_request";

    private static final String DATE_FORMAT = "dd-MM-YYYY";
    private static final String TIME_FORMAT = "HH:mm";

    // Request codes of the place picker, matched again in onActivityResult.
    private static final int REQ_LOCATION_SUCCESS = 1001;
    private static final int REQ_PLAY_STORE_ERROR = 1002;

    private NetworkConfirmContract.Presenter mPresenter;
    private RequestOptions mRequestOptions;
    private DateConfirmListener mDateConfirmListener;

    private TextView mLabelMeet;
    private TextView mFieldLocation;
    private TextView mFieldDate;
    private TextView mFieldDateTitle;
    private TextView mFieldTime;
    private View mBtnSendRequest;
    private ImageView mProfileImageView;
    private View mBtnAddCustomLocation;

    public NetworkConfirmFragment() {
    }

    /**
     * Either network (new request) or networkRequest (edit) must be non-null.
     */
    public static NetworkConfirmFragment newInstance(String userIdentifier, int userId, ToDateNetwork network, NetworkRequest networkRequest) {
        NetworkConfirmFragment fragment = new NetworkConfirmFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_IDENTIFIER, userIdentifier);
        args.putInt(ARG_USER_ID, userId);
        args.putParcelable(ARG_NETWORK, network);
        args.putParcelable(ARG_NETWORK_REQUEST, networkRequest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mDateConfirmListener = (DateConfirmListener) context;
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
        if (args == null) {
            throw new IllegalArgumentException(NetworkConfirmFragment.class.getName() + " should have bundle arguments set");
        }

        mRequestOptions = Utils.createProfileRequestOption();

        // The presenter sets itself on this view.
        new NetworkConfirmPresenter(args.getString(ARG_USER_IDENTIFIER), args.getInt(ARG_USER_ID),
                (ToDateNetwork) args.getParcelable(ARG_NETWORK), (NetworkRequest) args.getParcelable(ARG_NETWORK_REQUEST),
                NetworkRemoteDataSource.getInstance(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.date_confirm, container, false);
        mLabelMeet = root.findViewById(R.id.label_meet);
        mFieldLocation = root.findViewById(R.id.field_location);
        mFieldDate = root.findViewById(R.id.field_date);
        mFieldDateTitle = root.findViewById(R.id.field_date_title);
        mFieldTime = root.findViewById(R.id.field_time);
        mBtnSendRequest = root.findViewById(R.id.btn_send_request);
        mProfileImageView = root.findViewById(R.id.profile_photo);
        mBtnAddCustomLocation = root.findViewById(R.id.btn_add_custom_location);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFieldLocation.setOnClickListener(this);
        mFieldDate.setOnClickListener(this);
        mFieldTime.setOnClickListener(this);
        mBtnSendRequest.setOnClickListener(this);
        mBtnAddCustomLocation.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.start();
    }

    @Override
    public void setPresenter(NetworkConfirmContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showDatePicker(@NonNull Calendar calendar) {
        DatePickerDialog.newInstance(this, calendar).show(getActivity().getFragmentManager(), "tag_date_dialog");
    }

    @Override
    public void showTimePicker(@NonNull Calendar calendar) {
        // 24-hour mode, matching TIME_FORMAT.
        TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true)
                .show(getActivity().getFragmentManager(), "tag_time_dialog");
    }

    @Override
    public void showLocationPicker() {
        LocationUtils.getPlaceAutoComplete(getActivity(), this, REQ_LOCATION_SUCCESS, REQ_PLAY_STORE_ERROR);
    }

    @Override
    public void showAddCustomLocationDialog() {
        // Free-text location; the presenter keeps it with -180 for both coordinates.
        new MaterialDialog.Builder(getContext())
                .title(R.string.add_custom_location)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(R.string.custom_location, 0, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        mPresenter.updateLocation(-180, -180, input.toString());
                    }
                })
                .show();
    }

    @Override
    public void showToastError(String error) {
        Utils.showMessage(getActivity(), error, false);
    }

    @Override
    public void requestSendSuccess(boolean isEdit, NetworkRequest networkRequest) {
        mDateConfirmListener.onDateRequestSend(isEdit, networkRequest);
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
        mFieldTime.setText(time == null ? "" : AppDateTimeFormatterNetwork.getInstance().format(TIME_FORMAT, time));
    }

    @Override
    public void updateDate(Date date) {
        mFieldDate.setText(date == null ? "" : AppDateTimeFormatterNetwork.getInstance().format(DATE_FORMAT, date));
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
        mFieldDateTitle.setText(getString(R.string.send_a_network_request, userFirstName));
        mLabelMeet.setText(getString(R.string.msg_notify_date, userFirstName));
    }

    @Override
    public void showProgress(boolean show) {
        // No second send while one is under way.
        mBtnSendRequest.setEnabled(!show);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Context context = getContext();
        if (context == null) return;

        if (requestCode == REQ_LOCATION_SUCCESS) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            Place place = PlaceAutocomplete.getPlace(context, data);
            if (place == null) {
                return;
            }
            mPresenter.updateLocation(place.getLatLng().latitude, place.getLatLng().longitude,
                    place.getName() + "," + place.getAddress());
        } else if (requestCode == REQ_PLAY_STORE_ERROR) {
            Status status = PlaceAutocomplete.getStatus(context, data);
            Utils.showMessage(getActivity(), status.getStatusMessage(), false);
        }
    }

    @Override
    public void onClick(View v) {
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
        mPresenter.dateSet(year, monthOfYear, dayOfMonth);
    }

    /**
     * Implemented by the host activity, which gets the sent request once the backend accepted it.
     */
    interface DateConfirmListener {
        void onDateRequestSend(boolean isEdit, NetworkRequest networkRequest);
    }
}
