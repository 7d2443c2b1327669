/*
 * Presenter for a network filter screen. It holds an orientation map, a selection map and three
 * MaxMin ranges given by its caller, and on the first start() it pushes them into the view
 * together with a location. The view registers this presenter in the constructor, and user actions
 * come back as calls that are forwarded to the view. Selection changes are applied to the shared
 * selection map before they are forwarded. Location text is used as given or, when it is empty,
 * looked up from coordinates through the remote data source, whose callback hands a
 * city,state,country string to the view.
 */
package briralix.lyn.accentudate.network.filterlist;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.MaxMin;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;

import java.util.HashMap;

public class NetworkFilterPresenter implements NetworkFilterContract.Presenter {

    private final HashMap<String, String> mOrientations;
    /**
     * Shared with the caller because the constructor stores the reference.
     * handlePreferenceSelection adds and removes entries in place, so the caller's map sees the
     * same changes.
     */
    private final HashMap<String, Boolean> mSelections;
    private final NetworkFilterContract.View mView;
    private final MaxMin mAgeMaxMin;
    private final MaxMin mHeightMaxMin;
    private final MaxMin mDistanceMaxMin;
    private final UsersRemoteDataSource mUsersRemoteDataSource;
    private double latitude;
    private double longitude;
    private String location;
    /**
     * True from construction until the first start(), so the view setup runs only once even if
     * start() is called again.
     */
    private boolean init;

    NetworkFilterPresenter(String location, double latitude, double longitude,
                           @NonNull UsersRemoteDataSource datesRemoteDataSource,
                           @NonNull HashMap<String, String> dateOrientations,
                           @NonNull HashMap<String, Boolean> selections,
                           @NonNull MaxMin ageMaxMin,
                           @NonNull MaxMin heightMaxMin,
                           @NonNull MaxMin distanceMaxMin,
                           @NonNull NetworkFilterContract.View view) {

        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        mUsersRemoteDataSource = datesRemoteDataSource;
        mOrientations = dateOrientations;
        mSelections = selections;
        mAgeMaxMin = ageMaxMin;
        mHeightMaxMin = heightMaxMin;
        mDistanceMaxMin = distanceMaxMin;
        mView = view;

        mView.setPresenter(this);

        init = true;
    }

    @Override
    public void start() {
        if (init) {
            // The keys are pruned before the view sees the map, so the view never lists the
            // entries keyed "-1" and "4". The removal edits the caller's map.
            removeInvalidKeys();
            mView.setupOrientation(mOrientations, mSelections);
            mView.setAgeLimit(mAgeMaxMin);
            mView.setHeightLimit(mHeightMaxMin);
            mView.setDistanceLimit(mDistanceMaxMin);
            // This runs last, so the view already has its limits when the location arrives. A
            // lookup started here finishes later, inside the remote callback.
            updateLocation(latitude, longitude, location);
            init = false;
        }
    }

    private void removeInvalidKeys() {
        if (mOrientations != null) {
            mOrientations.remove(String.valueOf(-1));
            mOrientations.remove(String.valueOf(4));
        }
    }

    @Override
    public void handlePreferenceSelection(String key, boolean nowSelected) {
        // A key leaves the map only when it is deselected and the map already holds it. Every
        // other case stores true, so this method never stores false.
        if (!nowSelected && mSelections.containsKey(key)) {
            mSelections.remove(key);
        } else {
            mSelections.put(key, true);
        }

        mView.onSelectionUpdated(mSelections);
    }

    @Override
    public void onAgeChanged(String minAge, String maxAge) {
        mView.updateAgeSelection(minAge, maxAge);
    }

    @Override
    public void onHeightChanged(String minHeight, String maxHeight) {
        mView.updateHeightSelection(minHeight, maxHeight);
    }

    @Override
    public void onDistanceChanged(String distance) {
        mView.onDistanceSelection(distance);
    }

    @Override
    public void searchLocation() {
        mView.showLocationSearch();
    }

    @Override
    public void updateLocation(double latitude, double longitude) {
        // The result arrives through the callback. The coordinates captured here are passed back
        // unchanged; only the text comes from the lookup.
        mUsersRemoteDataSource.getLocation(latitude, longitude, new Callback.CallbackOne<Location>() {
            @Override
            public void onSuccess(Location data) {
                // The parts are joined with bare commas: city "Austin", state "TX" and country
                // "US" give "Austin,TX,US". A null part becomes the text "null" through string
                // concatenation.
                final String loc = data.getCity() +
                        "," + data.getState() +
                        "," + data.getCountry();
                mView.updateLocation(latitude, longitude, loc);
            }

            @Override
            public void onFailure(String message) {
                mView.showToastError(message);
            }
        });
    }

    private void updateLocation(double latitude, double longitude, String location) {
        // Either coordinate equal to -180 skips the update entirely, with no lookup and no view
        // call.
        if (latitude == -180 || longitude == -180) {
            return;
        }

        // An empty or null location triggers the remote lookup. Any other text goes to the view as
        // it is.
        if (TextUtils.isEmpty(location)) {
            updateLocation(latitude, longitude);
        } else {
            mView.updateLocation(latitude, longitude, location);
        }
    }
}
