/*
 * Presents another user's networking profile. On start it sets up the date button from any pending
 * request, then loads the profile options, then the profile, then that user's mixers, each step
 * started from the previous step's success callback. The option maps turn the profile's keys into
 * display strings, so the profile is never shown before the options have arrived. The loaded
 * profile, its gallery images and the mixer list are shared state for the user-action methods. The
 * share, chat, send-request, favorite and gallery actions do nothing until the profile has loaded.
 */
package briralix.lyn.accentudate.network.profile;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.ProfileImage;
import briralix.lyn.accentudate.data.ProfileOptions;
import briralix.lyn.accentudate.data.ToDateNetwork;
import briralix.lyn.accentudate.data.source.ProfileDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.DatesRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.NetworkRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkProfilePresenter implements NetworkProfileContract.Presenter {
    private final String mIdentifier;
    private final String mUserId;
    private final String mOtherUserId;
    /**
     * When a date request exists, true makes the button edit it and false makes it accept it; both
     * setupButton and modifyDate branch on this.
     */
    private final boolean isSent;
    private final boolean fetchRelation;

    private final ProfileDataSource mProfileDataSource;
    private final UsersRemoteDataSource mUserRemoteDataSource;
    private final DatesRemoteDataSource mDatesRemoteDataSource;
    private final MixersRemoteDataSource mMixersRemoteDataSource;
    private final NetworkProfileContract.View mView;

    /**
     * Null means there is no request, so the button offers to send one; handleDateRequestModified
     * replaces it after the request screen returns.
     */
    @Nullable private NetworkRequest mDateRequest;
    @Nullable private Profile mProfile;
    @Nullable private ArrayList<ImageData> imageData;
    /**
     * Kept after the first successful fetch, so later reloads skip the options call and go
     * straight to the profile.
     */
    @Nullable private ProfileOptions mProfileOptions;
    /**
     * Null until the first mixer load succeeds; positions passed to presentMixer index into this
     * list.
     */
    private List<Mixer> mMixers;

    /**
     * Makes start run only once, so returning to the screen does not reload or reset the button.
     */
    private boolean initialized;

    public NetworkProfilePresenter(@NonNull String identifier, @NonNull String userId,
            @NonNull String otherUserId, @Nullable NetworkRequest dateRequest, boolean isSent,
            boolean fetchRelation, @NonNull ProfileDataSource profileDataSource,
            @NonNull UsersRemoteDataSource usersRemoteDataSource,
            @NonNull DatesRemoteDataSource datesRemoteDataSource,
            @NonNull MixersRemoteDataSource mixersRemoteDataSource,
            @NonNull NetworkProfileContract.View profileView) {
        mIdentifier = identifier;
        mUserId = userId;
        this.isSent = isSent;
        this.fetchRelation = fetchRelation;
        mOtherUserId = otherUserId;
        mProfileDataSource = profileDataSource;
        mUserRemoteDataSource = usersRemoteDataSource;
        mDatesRemoteDataSource = datesRemoteDataSource;
        mMixersRemoteDataSource = mixersRemoteDataSource;
        mDateRequest = dateRequest;
        mView = profileView;


        // Registering in the constructor lets the view call back into the presenter before start
        // runs.
        mView.setPresenter(this);
    }

    @Override public void start() {
        if (!initialized) {
            setupButton();

            reload();

            initialized = true;
        }
    }

    /**
     * Options are fetched at most once per presenter; loadProfile re-checks them anyway, so either
     * path ends with the profile loaded after the options.
     */
    @Override public void reload() {
        if (mProfileOptions == null)
            loadOptions();
        else
            loadProfile();
    }

    /**
     * Three cases: no request sends a new one, a request this user sent is edited, and a received
     * request is accepted over the network.
     */
    @Override public void modifyDate() {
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

    @Override public void presentShareProfile() {
        if (mProfile == null)
            return;

        mView.shareProfile(mProfile.getName(), mProfileDataSource.getProfileUrl(mOtherUserId));
    }

    @Override public void presentChat() {
        if (mProfile == null)
            return;

        mView.showChat(mOtherUserId, mProfile);
    }

    @Override public void presentSendDateRequest() {
        if (mProfile == null)
            return;

        // Passes a summary built from the loaded profile and no request; presentEditDateRequest
        // does the reverse, so the view gets exactly one of the two.
        mView.showSendDateRequest(mIdentifier, mUserId, toDatefrom(mProfile), null);
    }

    private void acceptDate() {
        if (mDateRequest == null)
            return;

        mView.showDateModifyProgress(true);

        // Long.valueOf throws NumberFormatException if the user id is not numeric. The true
        // argument marks acceptance, which the success callback reports to the view.
        NetworkRemoteDataSource.getInstance().updateDateRequest(mIdentifier, Long.valueOf(mUserId),
                mDateRequest.getNetworkingid(), true, new Callback.CallbackOne<String>() {
                    @Override public void onSuccess(String message) {
                        mView.updateDateRequestAccepted(mDateRequest);
                        mView.showDateModifyProgress(false);
                    }

                    @Override public void onFailure(String message) {
                        mView.showDateModifyProgress(false);
                        mView.showToastError(message);
                    }
                });
    }

    private void presentEditDateRequest() {
        if (mDateRequest == null)
            return;

        mView.showSendDateRequest(mIdentifier, mUserId, null, mDateRequest);
    }

    @Override public void favUser() {
        if (mProfile == null)
            return;

        // The new value is computed before the call, but the profile and the view change only on
        // success, so a failed request leaves the favorite state as it was.
        final boolean favorite = !mProfile.isFavorite();
        mUserRemoteDataSource.favorite(mIdentifier, mUserId, mOtherUserId, favorite,
                new Callback.CallbackOne<Boolean>() {
                    @Override public void onSuccess(Boolean response) {
                        mProfile.setFavorite(favorite);
                        mView.updateFav(favorite);
                        mView.showFavoriteSuccess(favorite);
                    }

                    @Override public void onFailure(String message) {
                        mView.showToastError(message);
                    }
                });
    }

    @Override public void openGallery(int pos) {
        if (imageData == null)
            return;

        // The position is passed through unchecked; the view receives the whole image list to page
        // through.
        mView.showGalleryItemAt(pos, imageData);
    }

    @Override public void handleDateRequestModified(boolean deleted, NetworkRequest request) {
        // Storing the request before setupButton means the next modifyDate takes the branch that
        // matches the button now shown.
        mDateRequest = request;

        setupButton();

        mView.updateDateRequestModified(deleted, request);
    }

    @Override public void presentMixer(int pos) {
        // Requires mixers to have loaded and pos to be within the list; positions match the
        // indexes given to addMixer.
        mView.showMixerPosts(mUserId, mIdentifier, mMixers.get(pos));
    }

    @Override public void reloadMixer() {
        loadMixers();
    }

    private void loadOptions() {
        // On failure the view gets a retry error, and reload restarts from options because they
        // are still null.
        mView.showProgress(true);
        mProfileDataSource.getOptions(new Callback.CallbackOne<ProfileOptions>() {
            @Override public void onSuccess(ProfileOptions response) {
                mProfileOptions = response;

                loadProfile();
            }

            @Override public void onFailure(String message) {
                mView.showRetryError(message);
            }
        });
    }

    private void loadProfile() {
        // Guards direct callers such as reload, so option lookups below never see null options.
        if (mProfileOptions == null) {
            loadOptions();
            return;
        }

        mView.showProgress(true);
        mProfileDataSource.getProfile(mIdentifier, mOtherUserId,
                new Callback.CallbackOne<Profile>() {
                    @Override public void onSuccess(Profile response) {
                        mProfile = response;
                        // Built here so openGallery works once the profile arrives, even before
                        // the view has drawn the gallery.
                        imageData = profileImagesToImageData(response);


                        final String name = response.getName();
                        // Each lookup uses a key from the profile; a key missing from its option
                        // map gives null, which is passed to the view as is.
                        final String gender = mProfileOptions.getGender().get(response.getGenderKey());
                        final String intention = mProfileOptions.getIntention().get(response.getIntentKey());
                        final String ethnicity = mProfileOptions.getEthinicity().get(response.getEthnicityKey());
                        final String eyeColor = mProfileOptions.getEyeColor().get(response.getEyeColorKey());
                        final String height = mProfileOptions.getHeight().get(response.getHeightKey());
                        final int age = response.getAge();

                        mView.updateProfile(name, age, gender, ethnicity, intention, eyeColor, height);

                        final String city = response.getCity();
                        final String state = response.getState();
                        final String country = response.getCountry();

                        final boolean cityIsEmpty = TextUtils.isEmpty(city);

                        // Without a city, show state and country instead of city and state
                        mView.updateLocation(cityIsEmpty ? state : city, cityIsEmpty ? country : state);

                        final int imagesCount = response.getImagesCount();

                        mView.showProfilePic(response.getProfilePicUrl());
                        mView.updateGallery(imagesCount);

                        mView.updateOnlineStatus(response.isOnline());
                        mView.updateFav(response.isFavorite());
                        mView.showProgress(false);

                        // Mixers load only after the profile succeeds, so a profile failure leaves
                        // the mixer section untouched.
                        loadMixers();
                    }

                    @Override public void onFailure(String message) {
                        mView.showRetryError(message);
                    }
                });
    }

    private void loadMixers() {
        mView.showMixerProgress(true);

        mMixersRemoteDataSource.getUserMixers(mUserId, mIdentifier, mOtherUserId, 8,
                new Callback.CallbackOne<List<Mixer>>() {
                    @Override public void onSuccess(List<Mixer> response) {
                        onMixerLoaded(response);
                    }

                    @Override public void onFailure(String message) {
                        // A mixer failure does not affect the profile already shown; reloadMixer
                        // retries only this step.
                        mView.showRetryMixerError(message);
                    }
                });
    }

    private void onMixerLoaded(List<Mixer> mixers) {
        // Stored before the empty check so the list is replaced even when the new result is empty.
        mMixers = mixers;

        if (mixers.isEmpty()) {
            mView.showMixerEmpty();

            return;
        }

        // The running index gives each title its slot; for three mixers the view gets addMixer at
        // 0, 1 and 2, the positions later sent to presentMixer.
        int i = 0;
        for (Mixer mixer : mixers) {
            mView.addMixer(i, mixer.getTitle());

            i++;
        }

        mView.showMixers();
    }

    /**
     * Called at start and after each request change; the three branches match modifyDate, so the
     * label and the action stay in step.
     */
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
     * With no image map the gallery gets one entry whose full and thumb URLs are both the profile
     * picture. Otherwise each non-null image becomes one entry, in the map's iteration order,
     * which HashMap does not define.
     */
    private ArrayList<ImageData> profileImagesToImageData(Profile profile) {
        ArrayList<ImageData> imageDataList = new ArrayList<>();

        HashMap<String, ProfileImage> imageMap = profile.getImages();

        if (imageMap == null) {
            ImageData imageData = new ImageData();

            imageData.imageUrl = imageData.thumbUrl = profile.getProfilePicUrl();

            imageDataList.add(imageData);
        } else {
            for (Map.Entry<String, ProfileImage> entry : imageMap.entrySet()) {
                // Null values are skipped, so the list can be shorter than the map.
                if (entry == null || entry.getValue() == null)
                    continue;

                ProfileImage profileImage = entry.getValue();
                ImageData imageData = new ImageData();

                imageData.imageID = entry.getKey();
                imageData.filename = profileImage.getFileName();
                imageData.mainImage = profileImage.getMainImage();

                imageData.imageUrl = profileImage.getLargeImageUrl();
                imageData.thumbUrl = profileImage.getThumbUrl();

                imageDataList.add(imageData);
            }
        }

        return imageDataList;
    }

    private ToDateNetwork toDatefrom(Profile profile) {
        ToDateNetwork todatenetwork = new ToDateNetwork();

        // Integer.parseInt throws NumberFormatException if the other user's id is not a number
        // within int range.
        todatenetwork.setId(Integer.parseInt(mOtherUserId));
        todatenetwork.setName(profile.getName());
        todatenetwork.setFavourite(profile.isFavorite());
        todatenetwork.setLocation(locationFrom(profile));
        todatenetwork.setAge(profile.getAge());
        // The options are non-null here because the profile, which this method needs, is loaded
        // only after the options.
        todatenetwork.setIntention(mProfileOptions.getIntention().get(profile.getIntentKey()));
        todatenetwork.setProfilePicUrl(profile.getProfilePicUrl());

        return todatenetwork;
    }

    private Location locationFrom(Profile profile) {
        // Copies the coordinates, city, state and country together, unlike the profile screen,
        // which shows only two of the three place names.
        Location location =
                new Location(profile.getLatitude(), profile.getLongitude(), profile.getCity());

        location.setState(profile.getState());
        location.setCountry(profile.getCountry());

        return location;
    }
}
