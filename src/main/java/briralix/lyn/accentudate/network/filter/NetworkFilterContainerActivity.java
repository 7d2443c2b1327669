/*
 * Runs the filter-editing screen: it rebuilds the filter from saved state or the launching intent,
 * hands it to a new presenter, and swaps fragments as the presenter asks. The list fragment is the
 * root page; picking an attribute opens a detail page stacked over it. Callbacks from both
 * fragments go straight to presenter methods that edit the filter object in place. Each back press
 * puts the current filter into the result intent, and callers read it back with
 * resolveFilterIntent.
 */
package briralix.lyn.accentudate.network.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.MaxMin;
import briralix.lyn.accentudate.data.NetworkFilter;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.local.ProfileLocalDataSource;
import briralix.lyn.accentudate.data.source.remote.ProfileRemoteDataSource;
import briralix.lyn.accentudate.date.filter.filterdetail.FilterDetailFragment;
import briralix.lyn.accentudate.network.filterlist.NetworkFilterFragment;
import briralix.lyn.accentudate.util.PreferenceHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.santalu.emptyview.EmptyView;

import java.util.HashMap;

public class NetworkFilterContainerActivity extends AppCompatActivity implements NetworkFilterContainerContract.View, NetworkFilterFragment.OnDateFilterListener, FilterDetailFragment.OnFilterSelectListener {

    /**
     * One key serves the launch intent, the saved instance state and the result intent, so all
     * three hold the filter under the same name.
     */
    private final static String EXTRA_DATE_FILTER = "EXTRA_DATE_FILTER";
    /**
     * Bound in onCreate by ButterKnife. It switches between loading, error and content states
     * around the fragment container.
     */
    @BindView(R.id.empty_view) EmptyView mEmptyView;

    /**
     * Assigned by the presenter's constructor through setPresenter during onCreate, so it is set
     * before onStart runs.
     */
    private NetworkFilterContainerContract.Presenter mPresenter;

    /**
     * Launching from a fragment makes the result arrive in that fragment's onActivityResult with
     * the given request code.
     */
    public static void startActivity(@NonNull final Fragment fragment,
                                     @Nullable NetworkFilter networkFilter,
                                     final int requestCode) {
        Intent intent = new Intent(fragment.getContext(), NetworkFilterContainerActivity.class);
        intent.putExtra(EXTRA_DATE_FILTER, networkFilter);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the fragment variant, but the result is delivered to the launching activity.
     */
    public static void startActivity(@NonNull final Activity activity,
                                     @Nullable NetworkFilter networkFilter,
                                     final int requestCode) {
        Intent intent = new Intent(activity, NetworkFilterContainerActivity.class);
        intent.putExtra(EXTRA_DATE_FILTER, networkFilter);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_filter_container);
        ButterKnife.bind(this);

        ProfileLocalDataSource local = ProfileLocalDataSource.getInstance(PreferenceHelper.getInstance(this));
        ProfileRemoteDataSource remote = ProfileRemoteDataSource.getInstance();

        // Saved state is checked first, so edits made before a recreation survive instead of being
        // reset to the caller's original filter.
        NetworkFilter dateFilter = savedInstanceState != null ?
                savedInstanceState.getParcelable(EXTRA_DATE_FILTER) :
                getIntent().getParcelableExtra(EXTRA_DATE_FILTER);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The presenter registers itself with this view through setPresenter
        new NetworkFilterContainerPresenter(dateFilter,
                ProfileRepository.getInstance(local, remote), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start. The presenter only fetches options when it has none yet, so
        // returning to this screen does not reload or rebuild the list.
        mPresenter.start();
    }


    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // The presenter hands back the same filter object it edits, so this stores every change
        // made so far.
        outState.putParcelable(EXTRA_DATE_FILTER, mPresenter.getDateFilter());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Up is routed through onBackPressed so the result intent is filled exactly as with the
        // hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        setTitle(R.string.filter);
        // The result is set on every back press. With a detail page on the back stack, super only
        // pops that page and the activity stays open. A later press overwrites the result, so the
        // last filter set before finishing is what the caller gets.
        Intent data = new Intent();
        data.putExtra(EXTRA_DATE_FILTER, mPresenter.getDateFilter());
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * For the caller's onActivityResult; gives null when the intent carries no filter extra.
     */
    public static NetworkFilter resolveFilterIntent(@NonNull final Intent data) {
        return data.getParcelableExtra(EXTRA_DATE_FILTER);
    }

    @Override
    public void setPresenter(final NetworkFilterContainerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showError(final String message) {
        // The error view doubles as a retry button. A failed load leaves the presenter's options
        // unset, so start fetches them again.
        mEmptyView.error().setErrorText(message);
        mEmptyView.showError();
        mEmptyView.error().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.start();
            }
        });
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            mEmptyView.showLoading();
        } else {
            mEmptyView.showContent();
        }
    }

    /**
     * The detail page is added over the list, which keeps its view (its rows are drawn once), and
     * is added to the back stack, so back returns to the list instead of finishing.
     */
    @Override
    public void showFilterDetailPage(final String anchor,
                                     final boolean multipleSelection,
                                     final HashMap<String, String> list,
                                     final HashMap<String, Boolean> selectedMap) {
        // The anchor picks both the page title and, on return, which filter field the selection is
        // written to.
        FilterDetailFragment filterDetailFragment = FilterDetailFragment
                .newInstance(anchor, getTitle(anchor), list, multipleSelection, selectedMap);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, filterDetailFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Maps a detail anchor to its title resource; any anchor not listed gives an empty title. For
     * example, "eye_color" gives the string for R.string.eye_color.
     */
    private String getTitle(String anchor) {
        int title = -1;
        switch (anchor) {
            case "intention":
                title = R.string.intention;
                break;
            case "body_type":
                title = R.string.body_type;
                break;
            case "children":
                title = R.string.children;
                break;
            case "ethinicity":
                title = R.string.ethnicity;
                break;
            case "gender":
                title = R.string.gender;
                break;
            case "eye_color":
                title = R.string.eye_color;
                break;
            case "hair_color":
                title = R.string.hair_color;
                break;
            case "income":
                title = R.string.income;
                break;
            case "religion":
                title = R.string.religion;
                break;
            case "school":
                title = R.string.school;
                break;
            case "smokes":
                title = R.string.smokes;
                break;
            case "drinks":
                title = R.string.drinks;
                break;
        }
        // -1 means no case matched, so getString is skipped.
        return title != -1 ? getString(title) : "";
    }

    @Override
    public void showDateFilterList(final double latitude, final double longitude,
                                   final String locationName,
                                   final HashMap<String, String> orientation,
                                   final HashMap<String, Boolean> preference,
                                   final MaxMin age, final MaxMin height, final MaxMin distance) {

        // Resets the title, because detail pages shown before may have changed it.
        setTitle(R.string.filter);
        NetworkFilterFragment filter = NetworkFilterFragment
                .getInstance(locationName, latitude, longitude, orientation, preference, age, height, distance);
        // Replaced without a back stack entry, so the list is the root page and back from it
        // finishes the activity with the result.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, filter)
                .commit();
    }

    @Override
    public void goBack() {
        // Going through onBackPressed refreshes the result intent and pops the detail page that
        // made the selection.
        onBackPressed();
    }

    @Override
    public void onDetailClicked(final String anchor) {
        // These anchors must match the ones the presenter passes to showFilterDetailPage. An
        // anchor not listed here is ignored.
        switch (anchor) {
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
    public void onAgeUpdated(final String from, final String to) {
        // The values arrive as strings and are parsed to integers by the presenter.
        mPresenter.updateAgeFilter(from, to);
    }

    @Override
    public void onLocationUpdated(final double latitude, final double longitude, final String locationName) {
        mPresenter.updateLocation(latitude, longitude, locationName);
    }

    @Override
    public void onHeightUpdated(final String from, final String to) {
        mPresenter.updateHeightFilter(from, to);
    }

    @Override
    public void onDistanceUpdated(final String distance) {
        mPresenter.updateDistanceFilter(distance);
    }

    @Override
    public void onPreferenceSelectionUpdated(final HashMap<String, Boolean> selectionMap) {
        // Uses updateDateFilter, not updateFilterSelection, so the preference change is stored
        // while the list stays on screen.
        mPresenter.updateDateFilter("preference", selectionMap);
    }

    @Override
    public void onFilterSelected(final String anchor, final HashMap<String, Boolean> selectionMap) {
        // The detail page's final choice: the presenter stores it and then calls goBack to close
        // the page.
        mPresenter.updateFilterSelection(anchor, selectionMap);
    }

}
