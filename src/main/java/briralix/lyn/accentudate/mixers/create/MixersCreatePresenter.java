/*
 * Drives the create/edit mixer screen. The view forwards user actions here, and the presenter
 * keeps the chosen location, date-time and cover file, pushing results back to the view. A
 * non-null mixer passed at construction switches it to edit mode, where start fills the view from
 * that mixer and locks every field but the title. createMixer checks the inputs in field order,
 * then hands them to the data source. Its callback reports either a new mixer or the updated one.
 */
package briralix.lyn.accentudate.mixers.create;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.source.MixersDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class MixersCreatePresenter implements MixersCreateContract.Presenter {

  private final MixersDataSource mMixersDataSource;
  private final MixersCreateContract.View mView;
  private final Mixer mMixer;
  private final String mUserId;
  private final String mUserIdentifier;

  private static final int REQ_PLACE_SUCCESS = 1001;
  private static final int REQ_PLAY_STORE_FAILURE = 1002;


  /**
   * Set by start from an edited mixer or by the date and time pickers. While it is null,
   * createMixer reports a select error on field 3.
   */
  private Date mDateTime;
  private Location mLocation;
  private File mImgMixerCoverFile;
  private boolean imageChanged;

  MixersCreatePresenter(@NonNull String userId, @NonNull String userIdentifier, @Nullable Mixer mixer,
                        @NonNull MixersDataSource mixersDataSource,
                        @NonNull MixersCreateContract.View createView) {
    mUserId = userId;
    mUserIdentifier = userIdentifier;
    mMixer = mixer;
    mMixersDataSource = mixersDataSource;
    mView = createView;

    // Registers with the view at construction, so the view can reach this presenter as soon as it
    // exists.
    mView.setPresenter(this);
  }

  @Override
  public void start() {

    // Only in edit mode. For a new mixer, location and date stay null and the view keeps its empty
    // fields.
    if (isEditable()) {

      mLocation = mMixer.getLocation();
      mDateTime = mMixer.getDate();

      mView.setupMixer(mMixer.getTitle(), mMixer.getCoverUrl());

      if (mLocation != null) {
        mView.updateCity(mLocation.getCity());
        mView.updateAddress(mLocation.getLocationName());
      }
      
      if (mDateTime != null) {
        mView.updateDateTimeField(mDateTime);
      }
      
      // field indices: 0 title, 1 address, 2 city, 3 date/time
      mView.disableField(1);
      // Address, city and date/time are locked while editing. createMixer still checks them,
      // relying on the values loaded just above.
      mView.disableField(2);
      mView.disableField(3);
      mView.updateButtonToEdit();

    }

  }

  @Override
  public void addMixerImage() {
    mView.showAddImagePopup();
  }

  @Override
  public void selectImage(String filePath) {
    mImgMixerCoverFile = new File(filePath);
    
    // In edit mode the mixer's cover URL points at the local file path right away, before any save
    // has succeeded.
    if (isEditable()) {
      mMixer.setCoverUrl(filePath);
    }
    
    mView.displayMixerImage(mImgMixerCoverFile);
  }

  @Override
  public void openCityList() {
    mView.showLocationPicker();
  }

  @Override
  public void openDatePicker() {
    // currentDate is always now. startDate falls back to now only when no date-time has been
    // picked yet.
    Calendar currentDate = Calendar.getInstance();
    Calendar startDate = Calendar.getInstance();
    if (mDateTime != null) {
      startDate.setTime(mDateTime);
    }

    mView.showDatePicker(currentDate, startDate);
  }

  @Override
  public void onDateSet(int year, int month, int day) {
    Calendar calendar = Calendar.getInstance();
    // Starting from the stored value keeps the earlier hour and minute, since set(year, month,
    // day) changes only the date fields. month is taken as Calendar's zero-based month, so 0 means
    // January.
    if (mDateTime != null) {
      calendar.setTime(mDateTime);
    }
    calendar.set(year, month, day);
    mDateTime = calendar.getTime();
    mView.updateDateTimeField(mDateTime);
    
    // The time picker is chained after the date picker and seeded with the combined calendar.
    mView.showTimePicker(calendar);
  }

  @Override
  public void onTimeSet(int hourOfDay, int minute) {
    Calendar calendar = Calendar.getInstance();
    if (mDateTime != null) {
      calendar.setTime(mDateTime);
    }

    // The stored date is kept and seconds are zeroed. Milliseconds stay as they were, for example
    // those of Calendar.getInstance when nothing was stored yet.
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    calendar.set(Calendar.MINUTE, minute);
    calendar.set(Calendar.SECOND, 0);

    mDateTime = calendar.getTime();

    mView.updateDateTimeField(calendar.getTime());
  }

  @Override
  public void updateLocation(double latitude, double longitude, String cityName) {
    // Replaces any earlier location. Its location name is filled in later by createMixer from the
    // address text.
    mLocation = new Location(latitude, longitude, cityName);
    mView.updateCity(cityName);
  }

  @Override
  public void createMixer(@Nullable final CharSequence title, @Nullable CharSequence address) {
    // Checks run in field order 0 to 3 and return at the first failure, so only one error shows at
    // a time.
    if (TextUtils.isEmpty(title)) {
      mView.showFillError(0);
      return;
    }

    if (TextUtils.isEmpty(address)) {
      mView.showFillError(1);
      return;
    }

    if (mLocation == null || TextUtils.isEmpty(mLocation.getCity())) {
      mView.showSelectError(2);
      return;
    }

    if (mDateTime == null) {
      mView.showSelectError(3);
      return;
    }

    // Both title and address are known non-empty here, so neither toString runs on null.
    mLocation.setLocationName(address.toString());

    // Passes the edited mixer's id in edit mode and null for a new mixer.
    String mixerId = isEditable() ? mMixer.getId() : null;

    mMixersDataSource.createMixer(mUserId, mUserIdentifier, mixerId, mImgMixerCoverFile, title.toString(), mLocation, mDateTime, new Callback.CallbackOne<String>() {
      @Override
      public void onSuccess(String mixerId) {
        // Only on success is the local mixer updated with the new title and, if a file was picked,
        // its path, before it goes back to the view.
        if (isEditable()) {
          mMixer.setTitle(title.toString());

          if (mImgMixerCoverFile != null) {
            mMixer.setCoverUrl(mImgMixerCoverFile.getAbsolutePath());
          }

          mView.onMixerUpdated(mMixer);
        } else {
          mView.onMixerCreated();
        }
      }

      @Override
      public void onFailure(String message) {
        mView.showError(message);
      }
    });

  }

  @Override
  public void cancel() {
    mView.goBack();
  }

  /**
   * Edit mode depends only on whether the constructor received a mixer.
   */
  private boolean isEditable() {
    return mMixer != null;
  }

  @Override
  public Mixer getMixer() {
    return mMixer;
  }

}
