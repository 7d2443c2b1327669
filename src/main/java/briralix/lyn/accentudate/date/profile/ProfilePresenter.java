/*
 * Drives a screen that shows another user's profile and lets the viewer favorite, share, chat
 * with, or send, edit or accept a date request. Loading is a chain of callbacks: the option tables
 * load first, then the profile, whose keys are resolved through those tables, and then the user's
 * mixers. State shared across calls is cached as it arrives: `mProfileOptions`, `mProfile`,
 * `imageData` and `mMixers`. Most user actions return early until a profile has loaded. The date
 * button's mode, and what `modifyDate` does, are both chosen from whether `mDateRequest` is set
 * and from `isSent`.
 */
package briralix.lyn.accentudate.date.profile;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.ProfileImage;
import briralix.lyn.accentudate.data.ProfileOptions;
import briralix.lyn.accentudate.data.ToDate;
import briralix.lyn.accentudate.data.source.ProfileDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.DatesRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProfilePresenter implements ProfileContract.Presenter {

    /**
     * Passed as the first argument to every data-source call that takes it, alongside the viewer
     * id `mUserId`.
     */
    private final String mIdentifier;
    private final String mOtherUserId;
    private final String mUserId;
    private final boolean fetchRelation;
    /**
     * Fixed for this presenter's life. Together with whether `mDateRequest` is null, it picks one
     * of three date-button modes.
     */
    private final boolean isSent;
    private final ProfileDataSource mProfileDataSource;
    private final UsersRemoteDataSource mUserRemoteDataSource;
    private final DatesRemoteDataSource mDatesRemoteDataSource;
    private final MixersRemoteDataSource mMixersRemoteDataSource;
    private final ProfileContract.View mView;
    /**
     * Set only by a successful mixer load; its indexes are the positions handed to `addMixer` and
     * later used by `presentMixer`.
     */
    private List<Mixer> mMixers;
    @Nullable
    private Profile mProfile;
    @Nullable
    private ProfileOptions mProfileOptions;
    @Nullable
    private DateRequest mDateRequest;

    /**
     * Makes `start` one-shot, so later `start` calls neither re-set up the button nor reload;
     * `reload` remains callable directly for retries.
     */
    private boolean initialized;

    @Nullable
    private ArrayList<ImageData> imageData;

    public ProfilePresenter(@NonNull String identifier,
                            @NonNull String userId,
                            @NonNull String otherUserId,
                            @Nullable DateRequest dateRequest,
                            boolean isSent,
                            boolean fetchRelation,
                            @NonNull ProfileDataSource profileDataSource,
                            @NonNull UsersRemoteDataSource userRemoteDataSource,
                            @NonNull DatesRemoteDataSource datesRemoteDataSource,
                            @NonNull MixersRemoteDataSource mixersRemoteDataSource,
                            @NonNull ProfileContract.View profileView) {
        mIdentifier = identifier;
        mUserId = userId;
        this.isSent = isSent;
        this.fetchRelation = fetchRelation;
        mOtherUserId = otherUserId;
        mProfileDataSource = profileDataSource;
        mUserRemoteDataSource = userRemoteDataSource;
        mDatesRemoteDataSource = datesRemoteDataSource;
        mMixersRemoteDataSource = mixersRemoteDataSource;
        mDateRequest = dateRequest;
        mView = profileView;
        // Registers with the view during construction, so the view already has its presenter
        // before `start` is called.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        if (!initialized) {
            setupButton();
            reload();
            initialized = true;
        }
    }

    @Override
    public void reload() {
        // Option tables are fetched only until one fetch succeeds. After that, a retry refetches
        // just the profile.
        if (mProfileOptions == null) {
            loadOptions();
        } else {
            loadProfile();
        }
    }

    /**
     * Mirrors `setupButton` so a click does what the button was set up to show. An existing
     * request the viewer sent opens the edit screen, an existing request they received is
     * accepted, and with no request a new one is started.
     */
    @Override
    public void modifyDate() {
        if (mDateRequest != null) {
            if (isSent) {
                presentEditDateRequest();
            } else {
                acceptDate();
            }
        } else {
            presentSendDateRequest();
        }
    }

    @Override
    public void presentShareProfile() {
        // Does nothing until `loadProfile` has succeeded, since the shared name comes from the
        // loaded profile.
        if (mProfile == null) {
            return;
        }
        String name = mProfile.getName();
        String url = mProfileDataSource.getProfileUrl(mOtherUserId);
        mView.shareProfile(url, name);
    }


    @Override
    public void presentChat() {
        if (mProfile == null) {
            return;
        }
        mView.showChat(mOtherUserId, mProfile);
    }

    @Override
    public void presentSendDateRequest() {
        if (mProfile == null) {
            return;
        }
        // Passing the target profile with a null request opens the form for a new request, whereas
        // `presentEditDateRequest` passes a null target with the existing request.
        mView.showSendDateRequest(mIdentifier, mUserId, toDatefrom(mProfile), null);
    }

    private void acceptDate() {
        if (mDateRequest == null) {
            return;
        }
        mView.showDateModifyProgress(true);
        // `Long.valueOf` throws `NumberFormatException` if `mUserId` is not a decimal number.
        // `true` accepts the request, and the progress indicator is turned off on both success and
        // failure.
        mDatesRemoteDataSource.updateDateRequest(mIdentifier, Long.valueOf(mUserId), mDateRequest.getDateId(), true, new Callback.CallbackOne<String>() {
            @Override
            public void onSuccess(String result) {
                mView.updateDateRequestAccepted(mDateRequest);
                mView.showDateModifyProgress(false);
            }

            @Override
            public void onFailure(String error) {
                mView.showDateModifyProgress(false);
                mView.showToastError(error);
            }
        });
    }

    private void presentEditDateRequest() {
        if (mDateRequest == null) {
            return;
        }
        mView.showSendDateRequest(mIdentifier, mUserId, null, mDateRequest);
    }

    @Override
    public void favUser() {
        if (mProfile == null) {
            return;
        }
        // Toggles the current state, but `mProfile` and the view are changed only on success, so a
        // failed call leaves the displayed state as it was.
        final boolean favorite = !mProfile.isFavorite();
        mUserRemoteDataSource.favorite(mIdentifier, mUserId, mOtherUserId, favorite, new Callback.CallbackOne<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                mProfile.setFavorite(favorite);
                mView.updateFav(favorite);
                mView.showFavoriteSuccess(favorite);
            }

            @Override
            public void onFailure(String error) {
                mView.showToastError(error);
            }
        });
    }

    @Override
    public void openGallery(int pos) {
        if (imageData == null) {
            return;
        }
        // `pos` is handed through unchecked; it is meant to index `imageData`, which is built from
        // the last loaded profile.
        mView.showGalleryItemAt(pos, imageData);
    }

    @Override
    public void handleDateRequestModified(boolean send, DateRequest dateRequest) {
        // Replacing the request and re-running `setupButton` switches the button mode. For
        // example, with `isSent` true, a presenter that started with no request moves from the
        // send button to the edit button once a request comes back.
        mDateRequest = dateRequest;
        setupButton();
        mView.updateDateRequestModified(send, dateRequest);
    }

    @Override
    public void presentMixer(int position) {
        // `position` must be an index given to `addMixer` during the most recent successful mixer
        // load.
        mView.showMixerPosts(mUserId, mIdentifier, mMixers.get(position));
    }

    @Override
    public void reloadMixer() {
        loadMixers();
    }


    private void loadOptions() {
        mView.showProgress(true);
        mProfileDataSource.getOptions(new Callback.CallbackOne<ProfileOptions>() {
            @Override
            public void onSuccess(ProfileOptions result) {
                mProfileOptions = result;
                loadProfile();
            }

            @Override
            public void onFailure(String error) {
                mView.showRetryError(error);
            }
        });
    }

    private void loadProfile() {
        // Only `reload` reaches here after options have loaded; the guard keeps the profile lookup
        // from running without the option tables.
        if (mProfileOptions == null) {
            loadOptions();
            return;
        }
        mView.showProgress(true);
        mProfileDataSource.getProfile(mIdentifier, mOtherUserId, new Callback.CallbackOne<Profile>() {
            @Override
            public void onSuccess(Profile result) {
                mProfile = result;

                // Rebuilt on every successful load, so `openGallery` always works with the images
                // of the latest profile.
                imageData = profileImagesToImageData(result);

                String name = result.getName();
                // Each profile attribute is stored as a key and is turned into display text
                // through the option tables fetched earlier, which is why options must load first.
                String gender = (String) mProfileOptions.getGender().get(result.getGenderKey());
                String intention = (String) mProfileOptions.getIntention().get(result.getIntentKey());
                String ethnicity = (String) mProfileOptions.getEthinicity().get(result.getEthnicityKey());
                String eyeColor = (String) mProfileOptions.getEyeColor().get(result.getEyeColorKey());
                String height = (String) mProfileOptions.getHeight().get(result.getHeightKey());
                int age = result.getAge();

                mView.updateProfile(name, age, gender, ethnicity, intention, eyeColor, height);

                String city = result.getCity();
                String state = result.getState();
                String country = result.getCountry();

                // `TextUtils.isEmpty` counts both null and "" as empty, and when the city is
                // missing every part shifts up one level. For example, city "Austin", state "TX",
                // country "US" gives ("Austin", "TX"), while an empty city gives ("TX", "US").
                boolean cityEmpty = TextUtils.isEmpty(city);
                String loc = cityEmpty ? state : city;
                String region = cityEmpty ? country : state;
                mView.updateLocation(loc, region);

                int imagesCount = result.getImagesCount();

                mView.showProfilePic(result.getProfilePicUrl());
                mView.updateGallery(imagesCount);
                mView.updateOnlineStatus(result.isOnline());
                mView.updateFav(result.isFavorite());

                // The main progress indicator is cleared before mixers load because they have
                // their own progress indicator and error state.
                mView.showProgress(false);

                // Mixers are fetched only after a successful profile load, or on demand through
                // `reloadMixer`.
                loadMixers();
            }

            @Override
            public void onFailure(String error) {
                mView.showRetryError(error);
            }
        });
    }

    private ToDate toDatefrom(Profile profile) {
        ToDate toDate = new ToDate();
        // `Integer.parseInt` requires `mOtherUserId` to be a decimal number that fits in an int,
        // otherwise it throws.
        toDate.setId(Integer.parseInt(mOtherUserId));
        toDate.setName(profile.getName());
        toDate.setFavourite(profile.isFavorite());
        toDate.setLocation(locationFrom(profile));
        toDate.setAge(profile.getAge());
        // Callers reach this only after `mProfile` is set, which happens only once
        // `mProfileOptions` has loaded, so the table lookup here has its options.
        toDate.setIntention((String) mProfileOptions.getIntention().get(profile.getIntentKey()));
        toDate.setProfilePicUrl(profile.getProfilePicUrl());
        return toDate;
    }

    private Location locationFrom(Profile profile) {
        Location location = new Location(profile.getLatitude(), profile.getLongitude(), profile.getCity());
        location.setState(profile.getState());
        location.setCountry(profile.getCountry());
        return location;
    }

    private void loadMixers() {
        mView.showMixerProgress(true);
        mMixersRemoteDataSource.getUserMixers(mUserId, mIdentifier, mOtherUserId, 8, new Callback.CallbackOne<List<Mixer>>() {
            @Override
            public void onSuccess(List<Mixer> result) {
                onMixerLoaded(result);
            }

            @Override
            public void onFailure(String error) {
                mView.showRetryMixerError(error);
            }
        });
    }

    private void onMixerLoaded(List<Mixer> list) {
        mMixers = list;
        // An empty list shows the empty state and skips `showMixers`. Otherwise each title is
        // added at its list index, which is the same index `presentMixer` later uses.
        if (mMixers.isEmpty()) {
            mView.showMixerEmpty();
            return;
        }
        final int size = mMixers.size();
        for (int i = 0; i < size; i++) {
            Mixer mixer = mMixers.get(i);
            mView.addMixer(i, mixer.getTitle());
        }
        mView.showMixers();
    }

    private void setupButton() {
        if (mDateRequest != null) {
            if (isSent) {
                mView.setupEditDateRequestButton();
            } else {
                mView.setupAcceptDateButton();
            }
        } else {
            mView.setupDateRequestButton();
        }
    }

    /**
     * With a null image map, the result is a single entry that uses the profile picture URL as
     * both the full image and the thumbnail. Otherwise it holds one entry per non-null map value,
     * keyed by the map key as `imageID`, in the HashMap's unspecified iteration order. For
     * example, a map of three entries with one null value yields two entries. An empty map yields
     * an empty list.
     */
    private ArrayList<ImageData> profileImagesToImageData(Profile profile) {

        ArrayList<ImageData> data = new ArrayList<>();

        HashMap<String, ProfileImage> profileImages = profile.getImages();

        if (profileImages == null) {
            ImageData imageData1 = new ImageData();
            String profilePicUrl = profile.getProfilePicUrl();
            imageData1.imageUrl = profilePicUrl;
            imageData1.thumbUrl = profilePicUrl;
            data.add(imageData1);
        } else {
            Set<Map.Entry<String, ProfileImage>> entries = profileImages.entrySet();
            for (Map.Entry<String, ProfileImage> entry : entries) {
                if (entry == null || entry.getValue() == null) {
                    continue;
                }
                ProfileImage profileImage = entry.getValue();

                ImageData imageData = new ImageData();
                imageData.imageID = entry.getKey();
                imageData.filename = profileImage.getFileName();
                imageData.mainImage = profileImage.getMainImage();
                imageData.imageUrl = profileImage.getLargeImageUrl();
                imageData.thumbUrl = profileImage.getThumbUrl();

                data.add(imageData);
            }
        }
        return data;
    }
}
