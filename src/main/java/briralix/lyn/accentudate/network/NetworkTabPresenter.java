/*
 * Holds the filter and user identity for the network tab and decides what the view loads. Loading
 * needs a location and a gender on the filter. Without a location it asks the view to get one.
 * Without a gender it first fetches the user's default from the repository. With both it has the
 * view rebuild the nearby, pending and confirmed lists. The init flag makes start load on its
 * first call and afterwards only while no location is set.
 */
package briralix.lyn.accentudate.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.DefaultDateFilter;
import briralix.lyn.accentudate.data.NetworkFilter;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.ProfileOptions;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class NetworkTabPresenter implements NetworkTabContract.Presenter {

    private final String mUserIdentifier;
    private final int mUserId;
    private final ProfileRepository mProfileRepository;
    private final NetworkTabContract.View mView;
    private NetworkFilter mDateFilter;
    /**
     * True from construction until the first start. start and beforeGetLocation both read it.
     */
    private boolean  init;

    NetworkTabPresenter(String userIdentifier, int userId, @NonNull NetworkFilter dateFilter, @NonNull ProfileRepository profileRepository, @NonNull NetworkTabContract.View view) {
        this.mUserIdentifier = userIdentifier;
        this.mUserId = userId;
        this.mProfileRepository = profileRepository;
        this.mView = view;
        // Registers with the view before any other work, so the view's mPresenter is set during
        // the view's onCreate.
        mView.setPresenter(this);
        this.mDateFilter = dateFilter;
        // These values are written on every construction, so they overwrite whatever a restored
        // filter carried.
        mDateFilter.setType("2");
        List<String> intentions = new ArrayList<>();
        intentions.add("3");
        mDateFilter.setIntention(intentions);

        init =true;
    }

    @Override
    public void start() {
        // First call: init is true, so it loads and clears init. Later calls load only if the
        // location is still missing, for example after the user left without granting it.
        if(init || !mDateFilter.isLocationSet()) {
            load();
            init = false;
        }
    }

    @Override
    public void reload() {
        load();
    }

    @Override
    public NetworkFilter getDateFilter() {
        return mDateFilter;
    }

    @Override
    public void openFilters() {
        mView.showFilters();
    }

    @Override
    public void openNearByDates() {
        mView.showNearBy();
    }

    @Override
    public void openPendingDates() {
        mView.showPending();
    }

    @Override
    public void openConfirmedDates() {
        mView.showConfirmed();
    }

    @Override
    public void filterDates(NetworkFilter dateFilter) {
        // Replaces the filter, so getDateFilter and the saved state return the new one from now
        // on.
        mDateFilter = dateFilter;
         mView.populateFilteredDates(mUserIdentifier, mUserId, dateFilter);
    }

    @Override
    public void updateLocation(double latitude, double longitude) {
        mDateFilter.setLatitude(latitude);
        mDateFilter.setLongitude(longitude);
        // This start call does not load unless init is still set or the location is missing. The
        // fragment's reload after it performs the actual load.
        mView.showProgress(false);
        start();
    }

    @Override
    public boolean beforeGetLocation() {
        // Shows progress only before the first start has run, and returns the same flag.
        if (init)
            mView.showProgress(true);
        return init;
    }

    @Override
    public void handleDateRequestSent(boolean dateSent, NetworkRequest dateRequest) {
        mView.updateDateRequest(dateSent, dateRequest);
    }

    @Override
    public void handleDateAccepted(NetworkRequest dateRequest) {
        mView.updateDateAccepted(dateRequest);
    }

    @Override
    public void onLocationSettingsUnhandled() {
        mView.showGoToFilterAlert();
    }

    @Override
    public void openLocationSettings() {
        mView.showLocationSettings();
    }

    @Override
    public void onLocationPermissionDenied() {
        mView.showGoToFilterOrPermissionAlert();
    }

    private void load() {
        // Location first, then gender. Only with both does it rebuild the lists.
        if(mDateFilter.isLocationSet()) {
            if (TextUtils.isEmpty(mDateFilter.getGender())) {
                populateUserGender();
            } else {
                filterDates(mDateFilter);
                mView.populatePendingDates(mUserIdentifier, mUserId);
                mView.populateConfirmedDates(mUserIdentifier, mUserId);
            }
        } else {
            mView.getLocation();
        }
    }

    private void populateUserGender() {

        mView.showGettingUserPreference(true);
        // get user preference
        mProfileRepository.getOptionsWithDefault(mUserIdentifier, String.valueOf(mUserId), new Callback.CallbackTwo<DefaultDateFilter, ProfileOptions>() {
            @Override public void onSuccess(DefaultDateFilter defaultDateFilter, ProfileOptions options) {
                int gender = defaultDateFilter.getInterestedIn();
                mDateFilter.setGender(gender);
                mView.showGettingUserPreference(false);
                // Loads again now that the fetched gender is stored on the filter.
                load();
            }

            @Override public void onFailure(String object) {
                // The error string goes to the view, which acts only on the permission code.
                // Progress is hidden either way.
                mView.showRetryFilterError(object);
                mView.showGettingUserPreference(false);
            }
        });
    }
}
