/*
 * Holds the filter state the fragment hands in and drives its view. start pushes the orientation
 * rows, the three range limits and the initial location once. Later view events are echoed back to
 * the view, and location changes go through the remote data source for reverse geocoding. The
 * orientation and selection maps are the references the fragment passed in, and the presenter
 * edits them in place.
 */
package briralix.lyn.accentudate.newfriends.filterlist;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.MaxMin;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.UsersRemoteDataSource;

import java.util.HashMap;

public class NewFriendsFilterPresenter implements NewFriendsFilterContract.Presenter
{
    private final NewFriendsFilterContract.View mView;
    private final HashMap<String, String> mOrientations;
    private final HashMap<String, Boolean> mSelections;
    private final MaxMin mAgeMaxMin;
    private final MaxMin mHeightMaxMin;
    private final MaxMin mDistanceMaxMin;
    /**
     * True until the first start call; it stops the view from being set up again, with its rows
     * added again, each time the fragment restarts.
     */
    private boolean init;
    private String location;
    private double latitude;
    private double longitude;
    private final UsersRemoteDataSource mUsersRemoteDataSource;

    NewFriendsFilterPresenter(final String location,
                              double latitude,
                              double longitude,
                              @NonNull UsersRemoteDataSource dataSource,
                              @NonNull HashMap<String, String> orientations,
                              @NonNull HashMap<String, Boolean> selections,
                              @NonNull MaxMin ageMaxMin,
                              @NonNull MaxMin heightMaxMin,
                              @NonNull MaxMin distanceMaxMin,
                              @NonNull NewFriendsFilterContract.View view)
    {
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        mUsersRemoteDataSource = dataSource;
        mOrientations = orientations;
        mSelections = selections;
        mAgeMaxMin = ageMaxMin;
        mHeightMaxMin = heightMaxMin;
        mDistanceMaxMin = distanceMaxMin;
        mView = view;
        // Registering with the view here means the fragment needs no reference of its own; the
        // fragment builds this presenter and discards the result.
        mView.setPresenter(this);
        init = true;
    }

    @Override
    public void start()
    {
        if(init)
        {
            // Keys must be removed before setupOrientation so that the view never builds rows for
            // them.
            removeInvalidKeys();
            mView.setupOrientation(mOrientations, mSelections);
            mView.setAgeLimit(mAgeMaxMin);
            mView.setHeightLimit(mHeightMaxMin);
            mView.setDistanceLimit(mDistanceMaxMin);
            updateLocation(latitude, longitude, location);
            init = false;
        }
    }

    private void removeInvalidKeys()
    {
        if(mOrientations != null)
        {
            mOrientations.remove(KEY_INVALID);
            mOrientations.remove(KEY_CASUAL);
        }
    }

    @Override
    public void handlePreferenceSelection(String selection, boolean isChecked)
    {
        // Unchecking a present key removes it, and a checked key is stored as true. Presence marks
        // a selection, because the view tests it with containsKey rather than by reading the
        // value.
        if(!isChecked && mSelections.containsKey(selection))
        {
            mSelections.remove(selection);
        }else
        {
            mSelections.put(selection, true);
        }

        mView.onSelectionUpdated(mSelections);
    }

    @Override
    public void onAgeChanged(String left, String right)
    {
        mView.updateAgeSelection(left, right);
    }

    @Override
    public void onHeightChanged(String left, String right)
    {
        mView.updateHeightSelection(left, right);
    }

    @Override
    public void onDistanceChanged(String right)
    {
        mView.onDistanceSelection(right);
    }

    @Override
    public void searchLocation()
    {
        mView.showLocationSearch();
    }

    @Override
    public void updateLocation(final double latitude, final double longitude)
    {
        mUsersRemoteDataSource.getLocation(latitude, longitude, new Callback.CallbackOne<Location>()
        {
            @Override
            public void onSuccess(Location location)
            {
                // Joins the three parts with bare commas: city A, state B and country C give
                // "A,B,C". The coordinates sent are the ones requested, not any taken from the
                // result.
                String theLocation = location.getCity() + "," + location.getState() + "," + location.getCountry();
                mView.updateLocation(latitude, longitude, theLocation);
            }

            @Override
            public void onFailure(String message)
            {
                mView.showToastError(message);
            }
        });
    }

    private void updateLocation(double latitude, double longitude, String location)
    {
        // A latitude or longitude of exactly -180 skips the location step entirely. When the text
        // is empty, the coordinates are reverse-geocoded first; otherwise the given text is shown
        // as it is.
        if(latitude != -180 && longitude != -180)
        {
            if(TextUtils.isEmpty(location))
            {
                updateLocation(latitude, longitude);
                return;
            }

            mView.updateLocation(latitude, longitude, location);
        }
    }
}
