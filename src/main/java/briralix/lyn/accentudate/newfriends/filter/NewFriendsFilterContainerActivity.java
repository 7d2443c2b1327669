/*
 * Hosts the new-friends filter screen: it takes a NewFriendsFilter from saved state or the
 * launching intent, gives it to a NewFriendsFilterContainerPresenter, and returns the edited
 * filter as an OK result when the user goes back. The presenter loads profile options on onStart
 * and then drives the view, which shows a list fragment or, for one filter type, a detail fragment
 * stacked over that list. Callbacks from both fragments go to the presenter, which edits the
 * filter it holds. The activity reads that filter back when saving state and when building the
 * result. mPresenter must be set before onStart, and the presenter's constructor does this through
 * setPresenter.
 */
package briralix.lyn.accentudate.newfriends.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.MaxMin;
import briralix.lyn.accentudate.data.NewFriendsFilter;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.local.ProfileLocalDataSource;
import briralix.lyn.accentudate.data.source.remote.ProfileRemoteDataSource;
import briralix.lyn.accentudate.date.filter.filterdetail.FilterDetailFragment;
import briralix.lyn.accentudate.newfriends.filterlist.NewFrindsFilterFragment;
import briralix.lyn.accentudate.util.PreferenceHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.santalu.emptyview.EmptyView;

import java.util.HashMap;

public class NewFriendsFilterContainerActivity extends AppCompatActivity implements NewFriendsFilterContainerContract.View,
        NewFrindsFilterFragment.OnDateFilterListener, FilterDetailFragment.OnFilterSelectListener {

    /**
     * Shows the loading, error and content states around the fragment container; ButterKnife.bind
     * in onCreate fills it.
     */
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    /**
     * One key serves the launch intent, the saved-state bundle and the result intent.
     */
    private static final String EXTRA_DATE_FILTER = "EXTRA_DATE_FILTER";
    /**
     * Set by the presenter's constructor through setPresenter, not assigned directly in onCreate.
     */
    private NewFriendsFilterContainerContract.Presenter mPresenter;

    /**
     * Launches from a fragment, so the result with requestCode is delivered to that fragment's
     * onActivityResult.
     */
    public static void startActivity(Fragment fragment, NewFriendsFilter filter, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), NewFriendsFilterContainerActivity.class);
        intent.putExtra(EXTRA_DATE_FILTER, filter);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch from an activity; the result arrives in that activity's onActivityResult.
     */
    public static void startActivity(Activity context, NewFriendsFilter filter, int requestCode) {
        Intent intent = new Intent(context, NewFriendsFilterContainerActivity.class);
        intent.putExtra(EXTRA_DATE_FILTER, filter);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_filter_container);
        ButterKnife.bind(this);
        ProfileLocalDataSource localDataSource = ProfileLocalDataSource.getInstance(PreferenceHelper
                .getInstance(this));
        ProfileRemoteDataSource remoteDataSource = ProfileRemoteDataSource.getInstance();
        // Saved state is checked before the intent, so edits made before a recreation are kept
        // instead of the filter the screen was opened with.
        NewFriendsFilter filter = savedInstanceState != null ? savedInstanceState.getParcelable
                (EXTRA_DATE_FILTER) : (NewFriendsFilter) getIntent().getParcelableExtra(EXTRA_DATE_FILTER);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The instance is not kept here: its constructor calls setPresenter on this view, which
        // stores it in mPresenter.
        new NewFriendsFilterContainerPresenter(filter, ProfileRepository.getInstance(localDataSource,
                remoteDataSource), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the options load; once options are held the presenter skips the load, so
        // returning to the screen does not fetch them again.
        mPresenter.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current, possibly edited filter; onCreate reads it back under the same key.
        outState.putParcelable(EXTRA_DATE_FILTER, mPresenter.getDateFilter());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routes the toolbar up button through onBackPressed, so it also returns the
                // filter as a result or pops an open detail page.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets RESULT_OK with the current filter on every back press, including goBack after a detail
     * selection. When a detail page is on the back stack, super only pops it, and the result is
     * delivered once the activity finishes.
     */
    @Override
    public void onBackPressed() {
        setTitle(R.string.filter);
        Intent data = new Intent();
        data.putExtra(EXTRA_DATE_FILTER, mPresenter.getDateFilter());
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * Reads the filter that onBackPressed put into the result intent; returns null if that extra
     * is absent.
     */
    public static NewFriendsFilter resolveFilterIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_DATE_FILTER);
    }

    @Override
    public void setPresenter(NewFriendsFilterContainerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showError(String errorMessage) {
        // Retry: a click on the error view calls start again. A failed load leaves the options
        // unset, so the presenter fetches them anew.
        mEmptyView.error().setErrorText(errorMessage);
        mEmptyView.showError();
        mEmptyView.error().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.start();
            }
        });
    }

    @Override
    public void showProgress(boolean show) {
        // true switches to the loading state and false switches to the content.
        if (show) {
            mEmptyView.showLoading();
        } else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void showFilterDetailPage(String type, boolean isMulti, HashMap<String, String> filterOptions,
                                     HashMap<String, Boolean> filterSelections) {
        // The page title comes from getTitle, so a type it does not list gets an empty title.
        Fragment fragment = FilterDetailFragment.newInstance(type, getTitle(type), filterOptions,
                isMulti, filterSelections);
        // The detail page is added over the list, which keeps its view (its rows and labels are
        // drawn once), and to the back stack, so back or goBack returns to the list instead of
        // leaving the activity.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Maps a filter type key to its string resource. -1 marks no match, so an unknown key returns
     * an empty string instead of calling getString with an invalid id.
     */
    private String getTitle(String key) {
        String title = "";
        int titleID = -1;
        switch (key) {
            case "intention":
                titleID = R.string.intention;
                break;
            case "body_type":
                titleID = R.string.body_type;
                break;
            case "children":
                titleID = R.string.children;
                break;
            case "ethinicity":
                titleID = R.string.ethnicity;
                break;
            case "gender":
                titleID = R.string.gender;
                break;
            case "eye_color":
                titleID = R.string.eye_color;
                break;
            case "hair_color":
                titleID = R.string.hair_color;
                break;
            case "income":
                titleID = R.string.income;
                break;
            case "religion":
                titleID = R.string.religion;
                break;
            case "school":
                titleID = R.string.school;
                break;
            case "smokes":
                titleID = R.string.smokes;
                break;
            case "drinks":
                titleID = R.string.drinks;
                break;
        }
        if (titleID != -1) {
            title = getString(titleID);
        }
        return title;
    }

    @Override
    public void showDateFilterList(double latitude, double longitude, String locationName, HashMap<String, String>
            orientations, HashMap<String, Boolean> selection, MaxMin age, MaxMin height, MaxMin maxDistance) {
        setTitle(R.string.filter);
        Fragment fragment = NewFrindsFilterFragment.getInstance(locationName, latitude, longitude, orientations,
                selection, age, height, maxDistance);
        // replace, not add: whatever is already in the container is swapped out and no back-stack
        // entry is made, so back from the list leaves the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void goBack() {
        // Called by the presenter after a detail selection; with the detail page on the back
        // stack, this pops it and returns to the list.
        onBackPressed();
    }

    @Override
    public void onDetailClicked(String type) {
        // Routes a row tap on the list to the presenter method for that type, and each of those
        // methods opens a detail page through showFilterDetailPage. Keys not listed are ignored.
        switch (type) {
            case "intention":
                mPresenter.presentIntention();
                break;
            case "body_type":
                mPresenter.presentBodyType();
                break;
            case "drinks":
                mPresenter.presentDrinks();
                break;
            case "smokes":
                mPresenter.presentSmoke();
                break;
            case "children":
                mPresenter.presentChildren();
                break;
            case "school":
                mPresenter.presentSchool();
                break;
            case "hair_color":
                mPresenter.presentHairColor();
                break;
            case "eye_color":
                mPresenter.presentEyeColor();
                break;
            case "religion":
                mPresenter.presentReligion();
                break;
            case "sign":
                mPresenter.presentSign();
                break;
            case "income":
                mPresenter.presentIncome();
                break;
            case "ethinicity":
                mPresenter.presentEthnicity();
                break;
            case "gender":
                mPresenter.presentGender();
                break;
        }
    }

    @Override
    public void onAgeUpdated(String from, String to) {
        // Values arrive as strings; the presenter parses them with Integer.parseInt, so they must
        // be plain decimal integers.
        mPresenter.updateAgeFilter(from, to);
    }

    @Override
    public void onLocationUpdated(double latitude, double longitude, String locationName) {
        mPresenter.updateLocation(latitude, longitude, locationName);
    }

    @Override
    public void onHeightUpdated(String from, String to) {
        mPresenter.updateHeightFilter(from, to);
    }

    @Override
    public void onDistanceUpdated(String distance) {
        mPresenter.updateDistanceFilter(distance);
    }

    @Override
    public void onPreferenceSelectionUpdated(HashMap<String, Boolean> selection) {
        // Stored under the preference key through updateDateFilter, which does not call goBack,
        // unlike updateFilterSelection, so the list stays open.
        mPresenter.updateDateFilter("preference", selection);
    }

    @Override
    public void onFilterSelected(String type, HashMap<String, Boolean> filterSelections) {
        // Goes through updateFilterSelection, which saves the selection and then calls goBack to
        // close the detail page.
        mPresenter.updateFilterSelection(type, filterSelections);
    }
}
