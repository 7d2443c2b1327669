/*
 * Acts as the view of the mixer create/edit screen. It turns clicks, picker results and
 * place-search results into presenter calls, and renders whatever the presenter requests. onCreate
 * checks that the host activity implements MixersCreateFragmentCallback, reads the ids and the
 * mixer from arguments or saved state, and builds the presenter, which arrives back through
 * setPresenter. onStart calls start() on that presenter. onSaveInstanceState stores the
 * presenter's current mixer so a recreated fragment resumes with it. Completion is forwarded to
 * the host activity through the callback, but only while the fragment is still attached.
 */
package briralix.lyn.accentudate.mixers.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.imagepicker.ImagePickerFragment;
import briralix.lyn.accentudate.util.AppDateTimeFormatter;
import briralix.lyn.accentudate.util.LocationUtils;
import briralix.lyn.accentudate.util.Utils;
import briralix.lyn.accentudate.util.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class MixersCreateFragment extends Fragment implements View.OnClickListener,
        ImagePickerFragment.ImagePickerCallBack, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, MixersCreateContract.View {

    /**
     * Request codes handed to LocationUtils.getPlaceAutoComplete; onActivityResult uses them to
     * tell a picked place from a place-search error.
     */
    private static final int REQ_LOCATION_SUCCESS = 1001;

    private static final int REQ_PLAY_STORE_ERROR = 1002;

    private static final String EXTRA_MIXER = "mixer";

    private static final String ARG_USER_ID = "user_id";

    private static final String ARG_USER_IDENTIFIER = "user_identifier";

    private static final String ARG_MIXER = "mixer";

    @BindView(R.id.field_title)
    protected EditText mFieldTitle;

    @BindView(R.id.field_address)
    protected EditText mFieldAddress;

    @BindView(R.id.field_city)
    protected EditText mFieldCity;

    @BindView(R.id.field_date_time)
    protected EditText mFieldDateTime;

    @BindView(R.id.layout_image)
    protected View mBtnImportImage;

    @BindView(R.id.img_mixer_cover)
    protected ImageView mImgMixerCover;

    @BindView(R.id.btn_create_mixer)
    protected View mBtnCreateMixer;

    /**
     * This icon and the label below are switched to the edit look by updateButtonToEdit.
     */
    @BindView(R.id.ic_create_mixer)
    ImageView mBtnImgCreateMixer;

    @BindView(R.id.lbl_btn_create_mixer)
    TextView mBtnLblCreateMixer;

    @BindView(R.id.btn_cancel)
    protected View mBtnCancel;

    /**
     * Center-crop options, used only when showing a locally picked image file.
     */
    private RequestOptions mBannerRequestOptions;

    private MixersCreateContract.Presenter mPresenter;

    /**
     * Set in onCreate from the host activity; every completion report goes through it.
     */
    private MixersCreateFragmentCallback mCallback;

    /**
     * mixer may be null, which is what the activity's starter without a mixer passes.
     */
    public static MixersCreateFragment newInstance(String userId, String userIdentifier, Mixer mixer) {
        MixersCreateFragment fragment = new MixersCreateFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_USER_ID, userId);
        bundle.putString(ARG_USER_IDENTIFIER, userIdentifier);
        bundle.putParcelable(ARG_MIXER, mixer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A host that doesn't implement the callback fails here, with a message naming its
            // class, instead of failing later when a mixer is saved.
            mCallback = (MixersCreateFragmentCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("The activity " + getActivity().getClass().getName() + " should " +
                    "implement MixersCreateFragmentCallback");
        }

        Bundle arguments = getArguments();
        // Arguments are required, so a fragment created without newInstance stops here.
        if (arguments == null) {
            throw new IllegalArgumentException("Pass on arguments to " + getClass().getName());
        }

        // Missing ids default to the empty string, not null.
        String userId = arguments.getString(ARG_USER_ID, "");
        String userIdentifier = arguments.getString(ARG_USER_IDENTIFIER, "");
        Mixer mixer;
        // Saved state takes priority because it holds what the presenter's getMixer returned at
        // save time, not the mixer originally passed in.
        if (savedInstanceState == null) mixer = arguments.getParcelable(ARG_MIXER);
        else mixer = savedInstanceState.getParcelable(ARG_MIXER);


        mBannerRequestOptions = new RequestOptions().centerCrop();
        // The instance is not kept here; mPresenter is assigned only in setPresenter, which
        // onStart, onClick and onSaveInstanceState all depend on.
        new MixersCreatePresenter(userId, userIdentifier, mixer,
                MixersRemoteDataSource.getInstance(), this);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mixer_create, container, false);

        ButterKnife.bind(this, view);

        // City and date/time are not typed in: they are disabled for input and open a picker on
        // click instead.
        ViewUtils.disableEditText(mFieldCity);
        ViewUtils.disableEditText(mFieldDateTime);

        mBtnImportImage.setOnClickListener(this);

        mFieldCity.setOnClickListener(this);
        mFieldDateTime.setOnClickListener(this);
        mBtnCreateMixer.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so start() is called again each time the fragment becomes visible
        // after being stopped.
        mPresenter.start();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable(ARG_MIXER, mPresenter.getMixer());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Context context = getContext();
        // A fragment without a context drops any result that arrives.
        if (context == null) return;

        switch (requestCode) {
            case REQ_LOCATION_SUCCESS:
                // A result other than RESULT_OK, or a null place, ends the handling.
                if (resultCode != Activity.RESULT_OK) return;
                Place place = PlaceAutocomplete.getPlace(context, data);
                if (place == null) return;

                double latitude = place.getLatLng().latitude;
                double longitude = place.getLatLng().longitude;
                // Falls back to the place name when the place has no address: a place whose
                // getAddress() is null sends its getName() text as the address.
                String address = place.getAddress() != null ? place.getAddress().toString() : place.getName().toString();

                mPresenter.updateLocation(latitude, longitude, address);

                break;

            case REQ_PLAY_STORE_ERROR:
                // Error path of the place search: the status message is shown to the user.
                Status status = PlaceAutocomplete.getStatus(context, data);
                Utils.showMessage(getActivity(), status.getStatusMessage(), false);
                break;
        }
    }


    @Override
    public void setPresenter(MixersCreateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_image:
                mPresenter.addMixerImage();
                break;

            case R.id.field_city:
                mPresenter.openCityList();
                break;

            case R.id.field_date_time:
                mPresenter.openDatePicker();
                break;

            case R.id.btn_create_mixer:
                // The raw CharSequence from both fields is passed on without trimming or checks.
                mPresenter.createMixer(mFieldTitle.getText(), mFieldAddress.getText());
                break;

            case R.id.btn_cancel:
                mPresenter.cancel();
                break;
        }
    }

    @Override
    public void goBack() {
        // Leaving goes through the activity's back handling; nothing happens when the fragment is
        // no longer attached.
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void showAddImagePopup() {
        // Shown through the child fragment manager, unlike the date and time dialogs, which use
        // the activity's fragment manager.
        ImagePickerFragment.newInstance().show(getChildFragmentManager(), "image_picker");
    }

    @Override
    public void displayMixerImage(File file) {
        Utils.showImage(this, mBannerRequestOptions, mImgMixerCover, file.getAbsolutePath());
    }

    @Override
    public void showDatePicker(Calendar minDate, Calendar dateTime) {
        // dateTime preselects the day, and minDate blocks any earlier day.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, dateTime);
        datePickerDialog.setMinDate(minDate);
        datePickerDialog.show(getActivity().getFragmentManager(), "tag_date_dialog");
    }

    @Override
    public void showTimePicker(Calendar dateTime) {
        // Opens at the hour and minute of dateTime, in 24-hour mode (the true argument).
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, dateTime.get(Calendar.HOUR_OF_DAY),
                dateTime.get(Calendar.MINUTE), true);
        timePickerDialog.show(getActivity().getFragmentManager(), "tag_time_dialog");
    }

    @Override
    public void updateDateTimeField(Date dateTime) {
        // Formatting goes through the shared AppDateTimeFormatter, so the field matches the app's
        // date style.
        mFieldDateTime.setText(AppDateTimeFormatter.getInstance().getAppDateTime(dateTime));
    }

    @Override
    public void showLocationPicker() {
        LocationUtils.getPlaceAutoComplete(getActivity(), this, REQ_LOCATION_SUCCESS, REQ_PLAY_STORE_ERROR, true);
    }

    @Override
    public void updateCity(String city) {
        mFieldCity.setText(city);
    }

    @Override
    public void updateAddress(String address) {
        mFieldAddress.setText(address);
    }

    @Override
    public void onMixerCreated() {
        // If completion arrives after the fragment is detached, the host is not told and the
        // activity is not finished.
        if (getActivity() == null || !isAdded()) return;

        mCallback.onMixerCreated();
    }

    @Override
    public void onMixerUpdated(Mixer mixer) {
        if (getActivity() == null || !isAdded()) return;

        mCallback.onMixerUpdated(mixer);
    }

    @Override
    public void setupMixer(String title, String imageUrl) {
        mFieldTitle.setText(title);

        // Loads the existing banner by URL without mBannerRequestOptions, unlike
        // displayMixerImage.
        Utils.showImage(this, mImgMixerCover, imageUrl);
    }

    @Override
    public void updateButtonToEdit() {
        mBtnLblCreateMixer.setText(R.string.edit_mixer);
        mBtnImgCreateMixer.setImageResource(R.drawable.ic_edit_white);
    }

    @Override
    public void showError(String error) {
        if (getActivity() == null || !isAdded()) return;


        Utils.showMessage(getActivity(), error, false);
    }

    @StringRes
    private int getFieldName(int field) {
        // Maps a field id to its name string; for example, ID_FIELD_CITY (2) gives R.string.city.
        int fieldName = -1;
        switch (field) {
            case ID_FIELD_TITLE:
                fieldName = R.string.mixer_title;
                break;

            case ID_FIELD_ADDRESS:
                fieldName = R.string.address;
                break;

            case ID_FIELD_CITY:
                fieldName = R.string.city;
                break;

            case ID_FIELD_DATE_TIME:
                fieldName = R.string.date_time;
                break;
        }

        return fieldName;
    }

    @Override
    public void showSelectError(int field) {
        // The field's name is inserted into the message; for example, ID_FIELD_DATE_TIME fills
        // msg_error_select_field with the date_time string.
        String message = getString(R.string.msg_error_select_field, getString(getFieldName(field)));
        Utils.showMessage(getActivity(), message, false);
    }

    @Override
    public void showFillError(int field) {
        String message = getString(R.string.msg_error_enter_field, getString(getFieldName(field)));
        Utils.showMessage(getActivity(), message, false);
    }

    @Override
    public void disableField(int fieldId) {
        // Only address, city and date/time can be disabled; ID_FIELD_TITLE matches no case. City
        // and date/time also lose their click listeners, so their pickers can no longer open.
        switch (fieldId) {
            case ID_FIELD_ADDRESS:
                ViewUtils.disableEditText(mFieldAddress);
                break;

            case ID_FIELD_CITY:
                ViewUtils.disableEditText(mFieldCity);
                mFieldCity.setOnClickListener(null);
                break;

            case ID_FIELD_DATE_TIME:
                ViewUtils.disableEditText(mFieldDateTime);
                mFieldDateTime.setOnClickListener(null);
                break;
        }
    }

    @Override
    public void onImageSelected(String imagePath) {
        mPresenter.selectImage(imagePath);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Forwards the picked date only; the time is chosen separately and arrives through
        // onTimeSet.
        mPresenter.onDateSet(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Seconds are dropped; only the hour and minute reach the presenter.
        mPresenter.onTimeSet(hourOfDay, minute);
    }

    @Override
    public void onError() {

    }

    /**
     * Implemented by the host activity and checked in onCreate; onMixerUpdated hands back the
     * edited mixer, while onMixerCreated carries nothing.
     */
    public interface MixersCreateFragmentCallback {

        void onMixerCreated();

        void onMixerUpdated(Mixer mixer);
    }
}
