/*
 * Hosts a filter editing screen whose presenter owns the DateFilter. The filter arrives as an
 * intent extra or from saved state and is handed to a DateFilterContainerPresenter. It is written
 * back into the saved state and the result intent under one key. Callbacks from the list fragment
 * and the detail fragment are forwarded to the presenter, which then asks this activity to show
 * the list, a detail page, progress or an error. Every back or up press sets RESULT_OK with the
 * presenter's current filter, which callers read with resolveFilterIntent.
 */
package briralix.lyn.accentudate.date.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.DateFilter;
import briralix.lyn.accentudate.data.MaxMin;
import briralix.lyn.accentudate.data.source.ProfileRepository;
import briralix.lyn.accentudate.data.source.local.ProfileLocalDataSource;
import briralix.lyn.accentudate.data.source.remote.ProfileRemoteDataSource;
import briralix.lyn.accentudate.date.filter.filterdetail.FilterDetailFragment;
import briralix.lyn.accentudate.date.filter.filterlist.DateFilterFragment;
import briralix.lyn.accentudate.util.PreferenceHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.santalu.emptyview.EmptyView;

import java.util.HashMap;

public class DateFilterContainerActivity extends AppCompatActivity implements
        DateFilterContainerContract.View,
        DateFilterFragment.OnDateFilterListener,
        FilterDetailFragment.OnFilterSelectListener {

    /**
     * One key serves the launch extra, the saved state and the result intent, so all three carry
     * the same parcelable.
     */
    private static final String EXTRA_DATE_FILTER = "EXTRA_DATE_FILTER";

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    private DateFilterContainerContract.Presenter mPresenter;

    /**
     * Both starters launch for a result, so the caller gets the edited filter back under
     * requestCode.
     */
    public static void startActivity(Fragment fragment, DateFilter filter, int requestCode) {
        Intent starter = new Intent(fragment.getContext(), DateFilterContainerActivity.class);
        starter.putExtra(EXTRA_DATE_FILTER, filter);
        fragment.startActivityForResult(starter, requestCode);
    }

    public static void startActivity(Activity activity, DateFilter filter, int requestCode) {
        Intent starter = new Intent(activity, DateFilterContainerActivity.class);
        starter.putExtra(EXTRA_DATE_FILTER, filter);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_filter_container);
        ButterKnife.bind(this);

        ProfileLocalDataSource localDataSource = ProfileLocalDataSource.getInstance(PreferenceHelper.getInstance(this));
        ProfileRemoteDataSource remoteDataSource = ProfileRemoteDataSource.getInstance();

        // Saved state wins over the launch extra, so a recreated activity keeps the edits made
        // before it was destroyed instead of reverting to the filter it was opened with.
        DateFilter filter = savedInstanceState != null ?
                (DateFilter) savedInstanceState.getParcelable(EXTRA_DATE_FILTER) :
                (DateFilter) getIntent().getParcelableExtra(EXTRA_DATE_FILTER);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The presenter registers itself with this view through setPresenter
        new DateFilterContainerPresenter(filter, ProfileRepository.getInstance(localDataSource, remoteDataSource), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mPresenter is set only when the presenter constructor runs in onCreate, so this depends
        // on onCreate having completed first.
        mPresenter.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter's current filter is saved here, and onCreate reads it back under the same
        // key.
        outState.putParcelable(EXTRA_DATE_FILTER, mPresenter.getDateFilter());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is routed through onBackPressed so that it also sets the result; the event
                // still falls through to the superclass.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setTitle(R.string.filter);
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_DATE_FILTER, mPresenter.getDateFilter());
        // When a detail page is on the back stack, super.onBackPressed pops it instead of
        // finishing. The result is therefore set on every back press, and the one set just before
        // finishing is what the caller receives.
        setResult(Activity.RESULT_OK, resultIntent);
        super.onBackPressed();
    }

    /**
     * Reads the filter that onBackPressed put into the result; getParcelableExtra gives null if
     * the intent has no such extra.
     */
    public static DateFilter resolveFilterIntent(Intent data) {
        return data.getParcelableExtra(EXTRA_DATE_FILTER);
    }

    @Override
    public void setPresenter(DateFilterContainerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showError(String errorText) {
        mEmptyView.error().setErrorText(errorText);
        mEmptyView.showError();
        // Tapping the error view retries by starting the presenter again.
        mEmptyView.error().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.start();
            }
        });
    }

    @Override
    public void showProgress(boolean active) {
        if (active) {
            mEmptyView.showLoading();
        } else {
            mEmptyView.showContent();
        }
    }

    @Override
    public void showFilterDetailPage(String preference, boolean multiSelect, HashMap<String, String> options, HashMap<String, Boolean> mUserSelected) {
        Fragment fragment = FilterDetailFragment.newInstance(preference,
                getTitle(preference),
                options,
                multiSelect,
                mUserSelected);

        // The detail page is added over the list, which keeps its view (its rows and labels are
        // drawn once), and goes on the back stack so that back returns to the list. The list
        // itself replaces the container without history.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Maps a preference key to its label; any key not listed here, including "sign", yields an
     * empty title rather than an error.
     */
    private String getTitle(String preference) {
        int res;
        switch (preference) {
            case "intention":
                res = R.string.intention;
                break;
            case "body_type":
                res = R.string.body_type;
                break;
            case "children":
                res = R.string.children;
                break;
            case "ethinicity":
                res = R.string.ethnicity;
                break;
            case "gender":
                res = R.string.gender;
                break;
            case "eye_color":
                res = R.string.eye_color;
                break;
            case "hair_color":
                res = R.string.hair_color;
                break;
            case "income":
                res = R.string.income;
                break;
            case "religion":
                res = R.string.religion;
                break;
            case "school":
                res = R.string.school;
                break;
            case "smokes":
                res = R.string.smokes;
                break;
            case "drinks":
                res = R.string.drinks;
                break;
            default:
                res = -1;
        }
        return res != -1 ? getString(res) : "";
    }

    @Override
    public void showDateFilterList(double lat, double lng, String locationName, HashMap<String, String> options, HashMap<String, Boolean> userSelected, MaxMin age, MaxMin height, MaxMin distance) {
        // The title is reset to the filter label each time the list is shown.
        setTitle(R.string.filter);
        DateFilterFragment fragment = DateFilterFragment.getInstance(locationName,
                lat,
                lng,
                options,
                userSelected,
                age,
                height,
                distance);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onDetailClicked(String which) {

        // Keys must match exactly as spelled, the same spellings getTitle uses; an unknown key
        // matches no case and does nothing.
        switch (which) {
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
    public void onAgeUpdated(String min, String max) {
        // Age and height bounds arrive as strings and are passed on unparsed; the presenter
        // receives them as given.
        mPresenter.updateAgeFilter(min, max);
    }

    @Override
    public void onLocationUpdated(double lat, double lng, String shortName) {
        mPresenter.updateLocation(lat, lng, shortName);
    }

    @Override
    public void onHeightUpdated(String min, String max) {
        mPresenter.updateHeightFilter(min, max);
    }

    @Override
    public void onDistanceUpdated(String distance) {
        mPresenter.updateDistanceFilter(distance);
    }

    @Override
    public void onPreferenceSelectionUpdated(HashMap<String, Boolean> preference) {
        // The whole selection map goes under the fixed key "preference", whereas detail pages
        // report through onFilterSelected with their own key.
        mPresenter.updateDateFilter("preference", preference);
    }

    @Override
    public void onFilterSelected(String key, HashMap<String, Boolean> selections) {
        mPresenter.updateFilterSelection(key, selections);
    }
}
