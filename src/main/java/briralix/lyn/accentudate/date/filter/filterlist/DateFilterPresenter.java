/*
 * Holds the state of the filter screen and pushes it to the view: the orientation map, the shared
 * selection map, the age, height and distance limits, and the starting location. The constructor
 * registers itself with the view, and start() shows the initial state only on its first call.
 * After that, each range change is echoed back to the view, and orientation toggles change
 * mSelections in place before the whole map is sent to the view. Location changes go through
 * UsersRemoteDataSource, which turns coordinates into a city, state and country string.
 */
package briralix.lyn.accentudate.date.filter.filterlist;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.MaxMin;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;

import java.util.HashMap;

public class DateFilterPresenter implements DateFilterContract.Presenter {


    private final UsersRemoteDataSource mUsersRemoteDataSource;

    private final DateFilterContract.View mView;

    private final HashMap<String, String> mOrientations;

    /**
     * Only true values are stored; a key that is present means selected, which is what
     * setupOrientation checks with containsKey.
     */
    private final HashMap<String, Boolean> mSelections;

    private final MaxMin mAgeMaxMin;

    private final MaxMin mHeightMaxMin;

    private final MaxMin mDistanceMaxMin;

    private String location;

    private double latitude;

    private double longitude;

    /**
     * True from construction until the first start(), so the one-time setup runs only once per
     * presenter.
     */
    private boolean init;

    DateFilterPresenter(String location,
                        double latitude,
                        double longitude,
                        @NonNull UsersRemoteDataSource usersRemoteDataSource,
                        @NonNull HashMap<String, String> orientations,
                        @NonNull HashMap<String, Boolean> selections,
                        @NonNull MaxMin ageMaxMin,
                        @NonNull MaxMin heightMaxMin,
                        @NonNull MaxMin distanceMaxMin,
                        @NonNull DateFilterContract.View view) {
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        mUsersRemoteDataSource = usersRemoteDataSource;
        mOrientations = orientations;
        mSelections = selections;
        mAgeMaxMin = ageMaxMin;
        mHeightMaxMin = heightMaxMin;
        mDistanceMaxMin = distanceMaxMin;
        mView = view;
        // Registering here means the view has its presenter as soon as the constructor returns,
        // before the view's onStart calls start().
        mView.setPresenter(this);
        init = true;
    }

    @Override
    public void start() {
        // Without this guard, every onStart would inflate another full set of orientation rows
        // into the same container.
        if (init) {
            removeInvalidKeys();
            mView.setupOrientation(mOrientations, mSelections);
            mView.setAgeLimit(mAgeMaxMin);
            mView.setHeightLimit(mHeightMaxMin);
            mView.setDistanceLimit(mDistanceMaxMin);
            updateLocation(latitude, longitude, location);
            init = false;
        }
    }

    /**
     * Runs before setupOrientation, so the removed keys never get rows and cannot reach
     * mSelections through a checkbox.
     */
    private void removeInvalidKeys() {
        if (mOrientations != null) {
            mOrientations.remove(KEY_INVALID);
            mOrientations.remove(KEY_CASUAL);
        }
    }

    @Override
    public void onAgeChanged(String min, String max) {
        mView.updateAgeSelection(min, max);
    }

    @Override
    public void onHeightChanged(String min, String max) {
        mView.updateHeightSelection(min, max);
    }

    @Override
    public void onDistanceChanged(String distance) {
        mView.onDistanceSelection(distance);
    }

    @Override
    public void handlePreferenceSelection(String key, boolean selected) {
        // Unchecking removes the key, so the map holds only selected keys; every other case stores
        // true.
        if (!selected && mSelections.containsKey(key)) {
            mSelections.remove(key);
        } else {
            mSelections.put(key, true);
        }
        mView.onSelectionUpdated(mSelections);
    }

    @Override
    public void searchLocation() {
        mView.showLocationSearch();
    }

    @Override
    public void updateLocation(final double latitude, final double longitude) {
        // This is an asynchronous lookup; the view sees the new coordinates only once the lookup
        // succeeds, and a failure shows the error string as a toast without changing the field.
        mUsersRemoteDataSource.getLocation(latitude, longitude, new Callback.CallbackOne<Location>() {
            @Override
            public void onSuccess(Location data) {
                // The parts are joined with commas and no spaces, in the order city, state,
                // country.
                String address = data.getCity() + "," +
                        data.getState() + "," +
                        data.getCountry();
                mView.updateLocation(latitude, longitude, address);
            }

            @Override
            public void onFailure(String error) {
                mView.showToastError(error);
            }
        });
    }

    /**
     * Used only by start(): the starting location either arrives with a display name or still
     * needs one looked up.
     */
    private void updateLocation(double latitude, double longitude, String location) {
        // -180 marks a coordinate that has not been set
        if (latitude == -180.0 || longitude == -180.0) {
            return;
        }
        // With valid coordinates and no name, the remote lookup fills in the address; with a name,
        // it is shown as given and no network call is made.
        if (TextUtils.isEmpty(location)) {
            updateLocation(latitude, longitude);
            return;
        }
        mView.updateLocation(latitude, longitude, location);
    }
}
