/*
 * Loads and shows another user's profile and lets this user favourite that person, share or chat,
 * send, edit or accept a request, and browse their mixers. Loading is a chain. loadOptions fetches
 * the option tables first, then loadProfile fetches the profile and maps its keys to labels
 * through those tables, then loadMixers fetches the mixers. The request button and the action
 * behind modifyDate are chosen from two inputs: whether a request exists and whether it was sent
 * by this user. mProfile, mProfileOptions, imageData and mMixers stay null until their calls
 * succeed. The actions that need them return early or rely on that order.
 */
package briralix.lyn.accentudate.newfriends.profile;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.ProfileImage;
import briralix.lyn.accentudate.data.ProfileOptions;
import briralix.lyn.accentudate.data.ToDateNewFriends;
import briralix.lyn.accentudate.data.source.ProfileDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.DatesRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.NewFriendsRemoteDataSource;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendProfilePresenter implements NewFriendsProfileContract.Presenter {
    private final String mIdentifier;
    private final String mUserId;
    private final String mOtherUserId;
    private final boolean isSent;
    private final boolean fetchRelation;

    private final ProfileDataSource mProfileDataSource;
    private final UsersRemoteDataSource mUserRemoteDataSource;
    private final DatesRemoteDataSource mDatesRemoteDataSource;
    private final MixersRemoteDataSource mMixersRemoteDataSource;
    private final NewFriendsProfileContract.View mView;

    @Nullable
    private ProfileOptions mProfileOptions;
    @Nullable
    private Profile mProfile;
    @Nullable
    private ArrayList<ImageData> imageData;
    @Nullable
    private NewFriendsRequest mDateRequest;
    /**
     * Null until the first successful mixer load; after that it holds the list in the order shown,
     * which presentMixer indexes into.
     */
    private List<Mixer> mMixers;
    /**
     * Guards start so the button setup and first load run once per presenter.
     */
    private boolean initialized;

    public NewFriendProfilePresenter(@NonNull String identifier, @NonNull String userId,
                                     @NonNull String otherUserId,
                                     @Nullable NewFriendsRequest dateRequest, boolean isSent, boolean fetchRelation,
                                     @NonNull ProfileDataSource profileDataSource,
                                     @NonNull UsersRemoteDataSource userRemoteDataSource,
                                     @NonNull DatesRemoteDataSource datesRemoteDataSource,
                                     @NonNull MixersRemoteDataSource mixersRemoteDataSource,
                                     @NonNull NewFriendsProfileContract.View view) {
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
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        if(!initialized){
            setupButton();
            reload();
            initialized = true;
        }
    }

    @Override
    public void reload() {
        // Option labels must be loaded before a profile can be shown, so a reload after an options
        // failure starts again from the options step.
        if(mProfileOptions == null){
            loadOptions();
        }else{
            loadProfile();
        }
    }

    @Override
    public void modifyDate() {
        // Three cases. With a request this user sent, the edit form opens. With a request this
        // user received, it is accepted through the network. With no request, the send form opens.
        if(mDateRequest != null){
            if(isSent){
                presentEditDateRequest();
            }else{
                acceptDate();
            }
        }else{
            presentSendDateRequest();
        }
    }

    @Override
    public void presentShareProfile() {
        // The share, chat and send actions do nothing until a profile has loaded.
        if(mProfile == null) return;
        mView.shareProfile(mProfile.getName(), mProfileDataSource.getProfileUrl(mOtherUserId));
    }

    @Override
    public void presentChat() {
        if(mProfile == null) return;
        mView.showChat(mOtherUserId, mProfile);
    }

    @Override
    public void presentSendDateRequest() {
        if(mProfile == null) return;
        // A new request is built from the loaded profile, and the existing-request argument is
        // null. presentEditDateRequest does the reverse.
        mView.showSendDateRequest(mIdentifier, mUserId, toDatefrom(mProfile), null);
    }

    private void acceptDate(){
        if(mDateRequest == null) return;
        mView.showDateModifyProgress(true);
        // Long.valueOf throws NumberFormatException if mUserId is not a decimal number.
        // The new-friends call (type 1, by the meetme id), as the request list's accept sends it.
        NewFriendsRemoteDataSource.getInstance().updateDateRequest(mIdentifier, Long.valueOf(mUserId), mDateRequest.getMeetmeId(), true, new Callback.CallbackOne<String>() {
            @Override
            public void onSuccess(String data) {
                // The view is told the current request was accepted before the progress indicator
                // is hidden; a failure hides it and shows the message instead.
                mView.updateDateRequestAccepted(mDateRequest);
                mView.showDateModifyProgress(false);
            }

            @Override
            public void onFailure(String message) {
                mView.showDateModifyProgress(false);
                mView.showToastError(message);
            }
        });
    }

    private void presentEditDateRequest(){
        if(mDateRequest == null) return;
        // Editing passes no profile entry, only the existing request.
        mView.showSendDateRequest(mIdentifier, mUserId, null, mDateRequest);
    }

    @Override
    public void favUser() {
        if(mProfile == null) return;
        // Inverts the loaded flag, e.g. false is sent as true. mProfile is updated only after the
        // server confirms, so a failure leaves both the profile and the view unchanged.
        final boolean favorite = !mProfile.isFavorite();

        mUserRemoteDataSource.favorite(mIdentifier, mUserId, mOtherUserId, favorite,
                new Callback.CallbackOne<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        mProfile.setFavorite(favorite);
                        mView.updateFav(favorite);
                        mView.showFavoriteSuccess(favorite);
                    }

                    @Override
                    public void onFailure(String message) {
                        mView.showToastError(message);
                    }
                });
    }

    @Override
    public void openGallery(int position) {
        // imageData is filled only by a successful profile load, so a tap before that is ignored.
        if(imageData == null) return;
        mView.showGalleryItemAt(position, imageData);
    }

    @Override
    public void handleDateRequestModified(boolean isEdited, NewFriendsRequest request) {
        // The new request replaces the stored one, and setupButton is run again so the button
        // matches it. For example, after a first request is sent with isSent true, the button
        // becomes the edit button.
        mDateRequest = request;
        setupButton();
        mView.updateDateRequestModified(isEdited, request);
    }

    @Override
    public void presentMixer(int position) {
        // position is taken as an index into mMixers; onMixerLoaded adds mixers to the view with
        // the same indices.
        mView.showMixerPosts(mUserId, mIdentifier, mMixers.get(position));
    }

    @Override
    public void reloadMixer() {
        loadMixers();
    }

    private void loadOptions(){
        mView.showProgress(true);
        // Only success continues the chain to the profile load; a failure shows a retry error, and
        // reload then starts again here because mProfileOptions is still null.
        mProfileDataSource.getOptions(new Callback.CallbackOne<ProfileOptions>() {
            @Override
            public void onSuccess(ProfileOptions options) {
                mProfileOptions = options;
                loadProfile();
            }

            @Override
            public void onFailure(String message) {
                mView.showRetryError(message);
            }
        });
    }

    private void loadProfile(){
        // Keeps the options-first order even when called directly, as reloadMixer's sibling paths
        // and reload may do.
        if(mProfileOptions == null){
            loadOptions();
            return;
        }

        mView.showProgress(true);
        mProfileDataSource.getProfile(mIdentifier, mOtherUserId, new Callback.CallbackOne<Profile>() {
            @Override
            public void onSuccess(Profile profile) {
                mProfile = profile;
                imageData = profileImagesToImageData(profile);

                String name = profile.getName();
                // Each label is looked up in the matching options table by the profile's key for
                // that field; the age is passed as the raw number.
                String gender = mProfileOptions.getGender().get(profile.getGenderKey());
                String intent = mProfileOptions.getIntention().get(profile.getIntentKey());
                String ethnic = mProfileOptions.getEthinicity().get(profile.getEthnicityKey());
                String eyeColor = mProfileOptions.getEyeColor().get(profile.getEyeColorKey());
                String height = mProfileOptions.getHeight().get(profile.getHeightKey());
                int age = profile.getAge();

                mView.updateProfile(name, age, gender, ethnic, intent, eyeColor, height);

                String city = profile.getCity();
                String state = profile.getState();
                String country = profile.getCountry();

                // When the city is empty, the location shows state and country; otherwise it shows
                // city and state. For example, an empty city with state "CA" and country "US"
                // shows "CA", "US".
                boolean smallLoc = TextUtils.isEmpty(city);
                mView.updateLocation(smallLoc ? state : city, smallLoc ? country : state);

                int imageCount = profile.getImagesCount();

                mView.showProfilePic(profile.getProfilePicUrl());
                mView.updateGallery(imageCount);

                mView.updateOnlineStatus(profile.isOnline());
                mView.updateFav(profile.isFavorite());

                // The profile progress stops here, before the mixers load with their own progress
                // and error, so a mixer failure does not affect the shown profile.
                mView.showProgress(false);

                loadMixers();
            }

            @Override
            public void onFailure(String message) {
                mView.showRetryError(message);
            }
        });
    }

    private void loadMixers(){
        mView.showMixerProgress(true);
        mMixersRemoteDataSource.getUserMixers(mUserId, mIdentifier, mOtherUserId, 8, new Callback.CallbackOne<List<Mixer>>() {
            @Override
            public void onSuccess(List<Mixer> mixers) {
                onMixerLoaded(mixers);
            }

            @Override
            public void onFailure(String message) {
                mView.showRetryMixerError(message);
            }
        });
    }

    private void onMixerLoaded(List<Mixer> mixers){
        mMixers = mixers;
        // An empty list is still stored in mMixers, and the view shows its empty state instead of
        // the mixer list.
        if(mixers.isEmpty()){
            mView.showMixerEmpty();
            return;
        }

        // i counts from 0 in list order, so the positions the view reports back match
        // mMixers.get(position).
        int i = 0;
        for(Mixer m : mixers){
            mView.addMixer(i, m.getTitle());
            i++;
        }
        mView.showMixers();
    }

    private void setupButton(){
        if(mDateRequest != null){
            if(isSent){
                mView.setupEditDateRequestButton();
            }else{
                mView.setupAcceptDateButton();
            }
        }else{
            mView.setupDateRequestButton();
        }
    }

    private ArrayList<ImageData> profileImagesToImageData(Profile profile){
        ArrayList<ImageData> images = new ArrayList<ImageData>();

        HashMap<String, ProfileImage> profileImageHashMap = profile.getImages();
        // With no images map, the gallery has a single entry that uses the profile picture URL as
        // both the full image and the thumbnail.
        if(profileImageHashMap == null){
            ImageData data = new ImageData();
            data.imageUrl = data.thumbUrl = profile.getProfilePicUrl();
            images.add(data);
            return images;
        }

        // HashMap iteration order is unspecified, so gallery order is not guaranteed to match
        // upload order; entries with a null value are skipped.
        for(Map.Entry<String, ProfileImage> dataEntry : profileImageHashMap.entrySet()){
            if(dataEntry != null && dataEntry.getValue() != null){
                ProfileImage image = dataEntry.getValue();
                ImageData data = new ImageData();

                data.imageID = dataEntry.getKey();
                data.filename = image.getFileName();
                data.mainImage = image.getMainImage();
                data.imageUrl = image.getLargeImageUrl();
                data.thumbUrl = image.getThumbUrl();

                images.add(data);
            }
        }
        return images;
    }

    private ToDateNewFriends toDatefrom(Profile profile) {
        ToDateNewFriends toDate = new ToDateNewFriends();
        // Integer.parseInt throws NumberFormatException if the other user's id is not a decimal
        // int.
        toDate.setId(Integer.parseInt(mOtherUserId));
        toDate.setName(profile.getName());
        toDate.setFavourite(profile.isFavorite());
        toDate.setLocation(locationFrom(profile));
        toDate.setAge(profile.getAge());
        // mProfileOptions is non-null here because mProfile, which callers check first, is set
        // only in loadProfile after the options check.
        toDate.setIntention(mProfileOptions.getIntention().get(profile.getIntentKey()));
        toDate.setProfilePicUrl(profile.getProfilePicUrl());

        return toDate;
    }

    private Location locationFrom(Profile profile) {
        // Coordinates and city go through the constructor; state and country are set afterwards.
        Location loc = new Location(profile.getLatitude(), profile.getLongitude(),
                profile.getCity());
        loc.setState(profile.getState());
        loc.setCountry(profile.getCountry());

        return loc;
    }

}
