/*
 * Runs the main signed-in screen: a navigation drawer whose thirteen entries each put a different
 * fragment into one content frame. onCreate takes the session id, identifier and launch type from
 * saved state or the launching intent and copies the first two into Global. It then fetches the
 * user's stats into the static userStats map and builds the drawer items, with unread counts taken
 * from that map. selectItem refreshes those counts, builds the fragment for the chosen position
 * and passes it to switchContent. Bus events are received only between onResume and onPause. The
 * options menu drives the notification badge, settings, licences and logoff.
 */
package briralix.lyn.accentudate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import briralix.lyn.accentudate.adapter.NavDrawerListAdapter;
import briralix.lyn.accentudate.chat.MessageGridFragment;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.date.DatesTabFragment;
import briralix.lyn.accentudate.dialogs.SendMessageDialog;
import briralix.lyn.accentudate.events.ShowNewMessageEvent;
import briralix.lyn.accentudate.events.UserSelectedEvent;
import briralix.lyn.accentudate.mixers.MixersTabFragment;
import briralix.lyn.accentudate.network.NetworkTabFragment;
import briralix.lyn.accentudate.newfriends.NewFriendsTabFragment;
import briralix.lyn.accentudate.profile.ProfileGridFragment;
import briralix.lyn.accentudate.profile.ProfileScrollViewFragment;
import briralix.lyn.accentudate.tabs.FavoritesTabView;
import briralix.lyn.accentudate.tabs.MeetMeTabView;
import briralix.lyn.accentudate.tabs.ViewsTabView;
import briralix.lyn.accentudate.tabs.WinksTabView;
import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.util.GoogleSignInHelper;
import briralix.lyn.accentudate.util.JsonHelper;
import briralix.lyn.accentudate.views.ActivityFeedFragment;
import briralix.lyn.accentudate.views.NotificationViewFragment;
import briralix.lyn.accentudate.views.SearchViewFragment;
import briralix.lyn.accentudate.views.SettingsFragment;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.psdev.licensesdialog.LicensesDialogFragment;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class ResponsiveUIActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Keys in the account preferences. The feed launch count decides when the rating prompt
     * appears. Either flag, once saved as true, stops the count from growing.
     */
    private static final String FEEDLAUNCHCOUNT = "feedLaunchCount";
    private static final String RATINGSELECTED = "ratingSelected";
    private static final String RATINGDISMISSED = "ratingDismissed";

    private NavDrawerListAdapter adapter;
    /**
     * These values match the order in which onCreate adds drawer items, which is also the order of
     * the cases in selectItem. Renumbering one of them means changing the other two places as
     * well.
     */
    private static final int FEED_FRAGMENT = 0;
    private static final int INBOX_FRAGMENT = 1;
    private static final int MEETME_FRAGMENT = 2;
    private static final int CONNECTIONS_FRAGMENT = 3;
    private static final int VIEWS_FRAGMENT = 4;
    private static final int WINKS_FRAGMENT = 5;
    private static final int DATES_FRAGMENT = 6;
    private static final int NEW_FRIENDS = 7;
    private static final int NETWORK_FRAGMENT = 8;
    private static final int MIXERS_FRAGMENT = 9;
    private static final int FAVORITES_FRAGMENT = 10;
    private static final int SEARCH_FRAGMENT = 11;
    private static final int PROFILE_FRAGMENT = 12;
    /**
     * The same keys name the intent extras and the saved-state entries. onSaveInstanceState never
     * writes EXTRA_TYPE, so after the activity is recreated the launch type reads as null.
     */
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_IDENTIFIER = "identifier";
    private static final String EXTRA_TYPE = "type";
    /**
     * Updated by every call to setTitle(CharSequence), saved across recreation, and shown again
     * each time the options menu is built.
     */
    private CharSequence mTitle;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private SharedPreferences.Editor ed;
    private static final String EXTRA_TITLE = "title";
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private String[] mLeftViews;
    /**
     * Static, so it is shared by every instance. loadCounters replaces it as a whole, and readers
     * cast its values to String.
     */
    public static HashMap<String, Object> userStats;
    /**
     * Stays null until onCreateOptionsMenu inflates the badge view. Until then updateNotification
     * returns without doing anything.
     */
    private TextView notificationAlert = null;
    private boolean ratingSelected = false;
    private boolean ratingDismissed = false;
    private SharedPreferences prefs;
    private int feedLaunchCount;
    private static final int CROUTON_ERROR_COLOR = R.color.crouton_error;
    private static final int CROUTON_SUCCESS_COLOR = R.color.crouton_success;
    private static final int CROUTON_INFO_COLOR = R.color.crouton_info;
    private GoogleSignInHelper mGoogleSignInHelper;
    private static final int RESULT_GOOGLE_PLAY_SERVICES = 1001;

    /**
     * These styles are shared and built once when the class loads. Each one pairs a colour
     * resource with 13 as the text size.
     */
    public static Style CROUTON_SUCCESS_STYLE = new Style.Builder()
            .setBackgroundColor(CROUTON_SUCCESS_COLOR).setTextSize(13)
            .build();
    public static Style CROUTON_ERROR_STYLE = new Style.Builder()
            .setBackgroundColor(CROUTON_ERROR_COLOR).setTextSize(13)
            .build();
    public static Style CROUTON_INFO_STYLE = new Style.Builder()
            .setBackgroundColor(CROUTON_INFO_COLOR).setTextSize(13)
            .build();

    /**
     * Passes null for all three extras. onCreate then keeps the existing Global values and opens
     * the feed.
     */
    public static void startActivity(Context context) {
        startActivity(context, null, null, null);
    }

    public static void startActivity(Context context, String user_id, String
            identifier, String type) {
        context.startActivity(createIntent(context, user_id, identifier,
                type));
    }

    public static Intent createIntent(Context context) {
        return createIntent(context, null, null, null);
    }

    /**
     * All three extras are put even when they are null. getStringExtra then returns null for them,
     * which onCreate treats as absent.
     */
    public static Intent createIntent(Context context, String user_id, String identifier, String type) {
        Intent intent = new Intent(context, ResponsiveUIActivity.class);
        intent.putExtra(EXTRA_USER_ID, user_id);
        intent.putExtra(EXTRA_IDENTIFIER, identifier);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before anything else in onCreate, so logoff and onConnectionFailed can rely on it.
        // The activity is passed for both arguments.
        mGoogleSignInHelper = new GoogleSignInHelper(this, this);

        String userId;
        String identifier;
        String type;
        // Saved state takes priority over the intent, so a recreated activity restores the ids and
        // title it last saved rather than the ones it was launched with.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString(EXTRA_USER_ID);
            identifier = savedInstanceState.getString(EXTRA_IDENTIFIER);
            type = savedInstanceState.getString(EXTRA_TYPE);
            mTitle = savedInstanceState.getCharSequence(EXTRA_TITLE);
        } else {
            Intent intent = getIntent();
            userId = intent.getStringExtra(EXTRA_USER_ID);
            identifier = intent.getStringExtra(EXTRA_IDENTIFIER);
            type = intent.getStringExtra(EXTRA_TYPE);
            mTitle = getTitle();
        }

        // A null value leaves the earlier Global value unchanged instead of clearing it.
        if(userId != null) {
            Global.g_strMySessionID = userId;
        }

        if(identifier != null) {
            Global.g_userIdentifier = identifier;
        }
        /** GOOGLE TRACKER **/
        Tracker globalTracker =
                AccentudateApplication.getTracker(AccentudateApplication
                        .TrackerName.APP_TRACKER, getApplication());
        globalTracker.setScreenName("/ResponsiveUIActivity");
        globalTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The guard stops Crashlytics from being set up a second time when the activity is
        // recreated within the same process.
        if(!Fabric.isInitialized()) {
            Fabric.with(this, new Crashlytics());
        }

        // The layout has to be set before any findViewById call below can find the drawer views.
        setContentView(R.layout.responsive_content_frame);

        setTitle(mTitle);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        // These three arrays are read in parallel at indexes 0 through 12, so each needs at least
        // thirteen entries.
        mLeftViews = getResources().getStringArray(R.array.views);
        String[] navMenuSubtitles = getResources().getStringArray(
                R.array.sub_titles);
        TypedArray navMenuIcons = getResources().obtainTypedArray(
                R.array.nav_drawer_icons);

        // Blocks until the stats request succeeds or fails five times. It must run before the
        // counts below read userStats.
        loadCounters();
        // Mode 0 is MODE_PRIVATE. logoff opens the same file again under that named constant.
        prefs = getSharedPreferences("Accentudate_My_Account",
                0);
        feedLaunchCount = prefs.getInt(FEEDLAUNCHCOUNT, 0);
        ratingSelected = prefs.getBoolean(RATINGSELECTED, false);
        ratingDismissed = prefs.getBoolean(RATINGDISMISSED, false);

        // If stats are missing or a key is absent, the count stays an empty string.
        String profile_new_message = "";
        String profile_views_new = "";
        String profile_winks_new = "";
        String profile_connections = "";
        if (userStats != null) {

            if (userStats.containsKey("profile_new_messages")) {
                profile_new_message = ((String) userStats
                        .get("profile_new_messages"));
            }

            if (userStats.containsKey("profile_views_new")) {
                profile_views_new = ((String) userStats.get("profile_views_new"));
            }

            if (userStats.containsKey("profile_winks_new")) {
                profile_winks_new = ((String) userStats.get("profile_winks_new"));
            }

            if (userStats.containsKey("profile_connections")) {
                profile_connections = ((String) userStats
                        .get("profile_connections"));
            }

        }

        // The order of these calls fixes each drawer position. Only positions 1, 3, 4 and 5 take
        // live counts, and updateCounters writes back to those same indexes. Every other entry is
        // given the literal "0".
        navDrawerItems = new ArrayList<NavDrawerItem>();
        navDrawerItems.add(new NavDrawerItem(mLeftViews[0],
                navMenuSubtitles[0], navMenuIcons.getResourceId(0, -1), "0")); // Feed
        navDrawerItems.add(new NavDrawerItem(mLeftViews[1],
                navMenuSubtitles[1], navMenuIcons.getResourceId(1, -1),
                profile_new_message)); // Inbox
        navDrawerItems
                .add(new NavDrawerItem(mLeftViews[2], navMenuSubtitles[2],
                        navMenuIcons.getResourceId(2, -1), "0")); // Meet Me
        navDrawerItems.add(new NavDrawerItem(mLeftViews[3],
                navMenuSubtitles[3], navMenuIcons.getResourceId(3, -1),
                profile_connections)); // Connections
        navDrawerItems.add(new NavDrawerItem(mLeftViews[4],
                navMenuSubtitles[4], navMenuIcons.getResourceId(4, -1),
                profile_views_new)); // Views
        navDrawerItems.add(new NavDrawerItem(mLeftViews[5],
                navMenuSubtitles[5], navMenuIcons.getResourceId(5, -1),
                profile_winks_new)); // Winks
        navDrawerItems
                .add(new NavDrawerItem(mLeftViews[6], navMenuSubtitles[6],
                        navMenuIcons.getResourceId(6, -1), "0")); // Dates
        navDrawerItems.add(new NavDrawerItem(mLeftViews[7],
                navMenuSubtitles[7], navMenuIcons.getResourceId(7, -1), "0")); // New
        // Friends
        navDrawerItems.add(new NavDrawerItem(mLeftViews[8],
                navMenuSubtitles[8], navMenuIcons.getResourceId(8, -1), "0")); // Network
        navDrawerItems
                .add(new NavDrawerItem(mLeftViews[9], navMenuSubtitles[9],
                        navMenuIcons.getResourceId(9, -1), "0")); // Mixers
        navDrawerItems.add(new NavDrawerItem(mLeftViews[10],
                navMenuSubtitles[10], navMenuIcons.getResourceId(10, -1),
                "0")); // Favorites
        navDrawerItems.add(new NavDrawerItem(mLeftViews[11],
                navMenuSubtitles[11], navMenuIcons.getResourceId(11, -1), "0"));// Advanced
        // Search
        navDrawerItems.add(new NavDrawerItem(mLeftViews[12],
                navMenuSubtitles[12], navMenuIcons.getResourceId(12, -1), "0"));// My
        // Profile

        adapter = new NavDrawerListAdapter(getApplicationContext(),
                navDrawerItems);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // The toggle links the drawer's open state to the action bar's home icon. onPostCreate and
        // onConfigurationChanged keep the two in step.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close);

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Enabling the home button is what lets taps on the drawer icon reach
        // onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // A type of "message" opens the Inbox at position 1, and any other non-empty type opens
        // the feed. With no type, the feed is selected only on a fresh start. On recreation the
        // fragment manager restores the previous fragment, so selecting again would stack a second
        // copy on top of it.
        if (type != null && type.length() > 0) {
            switch (type) {
                case "message":
                    selectItem(1);
                    break;
                default:
                    selectItem(0);
                    break;
            }
        } else {
            if(savedInstanceState != null) {
            } else {
                selectItem(0);
            }
        }
        // Recycled only after the last getResourceId call, because the typed array cannot be read
        // once it is recycled.
        navMenuIcons.recycle();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means bus events reach the
        // subscribers below only while the activity is in the foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        super.setTitle(titleId);
    }

    /**
     * The search item's action view is replaced with the notification layout, so the badge
     * TextView comes from that inflated view.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_stream, menu);

        MenuItem mi = (MenuItem) menu.findItem(R.id.action_search);
        MenuItemCompat.setActionView(mi, R.layout.action_notification);
        View notificationView = MenuItemCompat.getActionView(mi);

        notificationAlert = (TextView) notificationView
                .findViewById(R.id.alert_notification);
        setTitle(mTitle);

        // For a stats value of "3", the badge shows 3 and a click listener is attached. For a
        // value such as "x", parseInt throws before the listener is set, so the badge is hidden
        // and clicks do nothing.
        if (userStats != null
                && userStats.containsKey("profile_new_notifications")) {

            Object newNotifications = userStats.get("profile_new_notifications");
            if (newNotifications != null && newNotifications instanceof String) {
                try {
                    updateNotification(Integer.parseInt((String) newNotifications));
                    notificationView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NotificationViewFragment notificationViewFragment = NotificationViewFragment
                                    .newInstance();

                            // Added to the back stack, so pressing Back returns to the previous
                            // fragment.
                            switchContent(notificationViewFragment, true);
                        }

                    });

                } catch (Exception e) {
                    System.out.println("Found null value");
                    updateNotification(0);// value could not be parsed, so hide the alert
                }
            } else {
                updateNotification(0);// value missing or not a string, so hide the alert
            }
        } else {

            updateNotification(0);// new notifications not found so set to zero
        }

            return super.onCreateOptionsMenu(menu);
    }

    /**
     * Posts the change to the UI thread, so it can be called from any thread. A value of 0 makes
     * the badge INVISIBLE, which keeps its layout space. Any other value, negative ones included,
     * is shown as decimal text, so 12 becomes "12".
     */
    public void updateNotification(final int setAlert) {

        if (null == notificationAlert) {

            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (setAlert == 0) {
                    notificationAlert.setVisibility(View.INVISIBLE);
                } else {

                    notificationAlert.setVisibility(View.VISIBLE);
                    String format = String.format(Locale.getDefault(), "%d", setAlert);
                    notificationAlert.setText(format);
                }
            }
        });
    }

    /**
     * The first fragment selected in onCreate is added to the back stack, so just after launch the
     * count is 1. Pressing Back at that point asks for confirmation instead of popping the feed
     * and leaving the frame empty. A count of 2 or more pops normally.
     */
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {

            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
            confirmDialog.setTitle(R.string.on_back_button_title);
            confirmDialog.setMessage(R.string.on_back_button_message);
            confirmDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            confirmDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        // Choosing "No" only closes the dialog, and the activity stays open.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            confirmDialog.show();
        }
    }

    /**
     * The prompt uses an infinite duration, so it stays until the close icon or the text is
     * tapped. Each tap saves its own flag, but the in-memory fields are read again only in
     * onCreate. The prompt still shows just once, because selectItem shows it only when the count
     * equals exactly 4.
     */
    void showRateMessage() {
        de.keyboardsurfer.android.widget.crouton.Configuration croutonConfiguration = new de.keyboardsurfer.android.widget.crouton.Configuration.Builder()
                .setDuration(de.keyboardsurfer.android.widget.crouton.Configuration.DURATION_INFINITE).build();
        View createLayout = getLayoutInflater().inflate(
                R.layout.custom_crouton_rating, null);
        TextView croutonText = (TextView) createLayout
                .findViewById(R.id.croutonRatingText);
        ImageView croutonClose = (ImageView) createLayout
                .findViewById(R.id.croutonRatingClose);
        final Crouton infiniteCrouton = Crouton.make(this, createLayout);
        infiniteCrouton.setConfiguration(croutonConfiguration);
        croutonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Crouton.hide(infiniteCrouton);
                ed = prefs.edit();
                ed.putBoolean(RATINGDISMISSED, true);
                ed.apply();
            }
        });
        croutonText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Crouton.hide(infiniteCrouton);
                ed = prefs.edit();
                ed.putBoolean(RATINGSELECTED, true);
                ed.apply();
                // The market scheme with the package id opens this app's listing in the store app.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + getPackageName())));
            }
        });
        infiniteCrouton.show();
    }

    /**
     * Fetches stats again with the same blocking call as onCreate, then rewrites the four live
     * counts. A key missing from the new stats sets its count to an empty string.
     */
    void updateCounters() {

        loadCounters();
        String profile_new_messages = "";
        String profile_connections = "";
        String profile_views_new = "";
        String profile_winks_new = "";
        if (userStats != null) {
            if (userStats.containsKey("profile_new_messages")) {
                profile_new_messages = (String) userStats.get("profile_new_messages");
            }

            if (userStats.containsKey("profile_connections")) {
                profile_connections = (String) userStats.get("profile_connections");
            }
            if (userStats.containsKey("profile_views_new")) {
                profile_views_new = (String) userStats.get("profile_views_new");
            }
            if (userStats.containsKey("profile_winks_new")) {
                profile_winks_new = (String) userStats.get("profile_winks_new");
            }
        }

        // These indexes must match the Inbox, Connections, Views and Winks positions that onCreate
        // builds.
        navDrawerItems.get(1).setCount(profile_new_messages);
        navDrawerItems.get(3).setCount(profile_connections);
        navDrawerItems.get(4).setCount(profile_views_new);
        navDrawerItems.get(5).setCount(profile_winks_new);

        // Without this call the drawer list keeps drawing the old counts until it next redraws for
        // some other reason.
        adapter.notifyDataSetChanged();
    }

    /**
     * The drawer toggle handles home-button taps first. For the settings, logoff and licences
     * items, the action runs and then the superclass result is still returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else {
            int itemId = item.getItemId();
            if (itemId == R.id.action_settings) {
                switchContent(new SettingsFragment(), true);
            } else if (itemId == R.id.logoff) {
                logoff();
            } else if (itemId == R.id.showLicense) {
                new LicensesDialogFragment.Builder(
                        ResponsiveUIActivity.this)
                        .setNotices(R.raw.notices).build()
                        .show(getSupportFragmentManager(), null);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Points the prefs field at the same account file as onCreate, this time using the named
     * MODE_PRIVATE constant.
     */
    private void logoff() {
        prefs = ResponsiveUIActivity.this.getSharedPreferences("Accentudate_My_Account",
                MODE_PRIVATE);
        // When a social sign-out starts, its callback finishes the activity, so the plain logout
        // runs only for accounts with neither flag set.
        if (!logoffSocialMedia(prefs)) {
            logoutToHomeScreen(prefs);
        }
    }

    private void logoutToHomeScreen(SharedPreferences prefs) {
        turnOffAutoLogin(prefs);
        goToHome();
    }

    /**
     * Only the AutoLogin flag changes; every other account preference is kept.
     */
    private void turnOffAutoLogin(SharedPreferences prefs) {
        // update auto login
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("AutoLogin", false);
        editor.apply();
    }

    /**
     * Only finishes this activity, so the user returns to whatever activity sits below it in the
     * task.
     */
    private void goToHome() {
        ResponsiveUIActivity.this.finish();

    }

    /**
     * Google is checked before Facebook, so if both flags are set only the Google sign-out runs.
     * Returns true whenever an asynchronous sign-out has taken over the finishing step.
     */
    private boolean logoffSocialMedia(SharedPreferences prefs) {
        if (prefs.getBoolean("Google", false)) {
            logoutFromGoogle(prefs);
        } else if (prefs.getBoolean("Facebook", false)) {
            logoutFromFacebook(prefs);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The progress indicator stays up until the helper reports a result. On failure the reason is
     * shown and the activity stays open with auto login unchanged.
     */
    private void logoutFromGoogle(final SharedPreferences prefs) {
        showProgress();
        mGoogleSignInHelper.signOut(new GoogleSignInHelper.OnGoogleSignOutListener() {

            @Override
            public void onSignOutSucces() {
                dismissProgress();
                logoutToHomeScreen(prefs);
            }

            @Override
            public void onSignOutFailure(String failureReason) {
                dismissProgress();
                showMessage(failureReason, false);
            }
        });
    }

    /**
     * When no Facebook token exists, auto login is cleared and the activity finishes at once. The permission revoke request runs
     * asynchronously, and the logout and finish steps happen only in its callback, whatever the
     * response.
     */
    private void logoutFromFacebook(final SharedPreferences prefs) {
        if (AccessToken.getCurrentAccessToken() == null) {
            logoutToHomeScreen(prefs);
            return; // already logged out
        }
        showProgress();
        // A DELETE on the permissions edge revokes the app's permissions for the current token.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/",
                null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                dismissProgress();
                // The response is never checked, so the local token is cleared and the activity
                // finishes even if the revoke failed.
                LoginManager.getInstance().logOut();
                logoutToHomeScreen(prefs);
            }
        }).executeAsync();
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Saves the Global values rather than the values read at creation, so any changes made while
     * running carry through to the recreated activity.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_USER_ID, Global.g_strMySessionID);
        outState.putString(EXTRA_IDENTIFIER, Global.g_userIdentifier);
        outState.putCharSequence(EXTRA_TITLE, mTitle);
    }

    /** Used internally to update our counters */
    private void loadCounters() {
        // Tries up to five times, and each get() blocks until the request completes. On success
        // the loop exits at once. If all five fail, userStats keeps its earlier value, which is
        // null on first use. Only interruption and execution failures are caught.
        int retry = 0;
        while(retry < 5) {
            try {
                JsonObject json = Ion.with(getApplicationContext())
                        .load(Global.SITE_URL + "/functions/profile_functions.php")
                        .setBodyParameter("f", "getmystats")
                        .setBodyParameter("user_id", Global.g_strMySessionID)
                        .setBodyParameter("identifier", Global.g_userIdentifier)
                        .asJsonObject().get();
                // Replaces the shared map as a whole, so readers see either the old stats or the
                // new ones, never a mix.
                userStats = JsonHelper.parseJson(json);
                break;
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                retry++;
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The helper gets the first chance to resolve the failure. If it cannot, the error text is
        // shown, and an empty or null text falls back to the update-Play-services message.
        if (!mGoogleSignInHelper.resolvePlayServices(connectionResult)) {
            final String errorMessage = connectionResult.getErrorMessage();
            final String messageToShow = TextUtils.isEmpty(errorMessage) ? getString(R.string.msg_update_play_services) : errorMessage;
            showMessage(messageToShow, false);
        }
    }

    /** if addToBack is true, then the replace operation will be added to the
     * back stack Otherwise it can be done by calling FragmentManager.popBackStack
     */
    public void switchContent(Fragment fragment, boolean addToBack) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Replace removes whatever fragment is in the frame. When addToBack is true, that removal
        // is recorded under a null name and can be undone with Back. The commit runs
        // asynchronously.
        transaction.replace(R.id.content_frame, fragment);
        if (addToBack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Pops the top entry asynchronously, restoring the fragment it replaced.
     */
    public void popStack() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Forwards the tapped row's position unchanged, so row order and selectItem's cases must
     * agree.
     */
    private class DrawerItemClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                                long id) {
            selectItem(position);

        }
    }

    /**
     * Counters are refreshed on every selection, which blocks until the stats request finishes.
     * The title and checked row are then set from the same position. Any position outside 0 to 12
     * builds no fragment, but the title is still read from mLeftViews at that index.
     */
    private void selectItem(int position) {

        updateCounters();
        HashMap<String, String> postParams;
        Fragment newFragment = null;
        // Meet Me is the only entry that replaces content without adding a back-stack entry.
        boolean addToStack = true;
        switch (position) {
            case 0:
                // While neither flag is set, each feed selection raises the count and saves it.
                // The counts 1, 2 and 3 show nothing, 4 shows the prompt, and 5 or more show
                // nothing again.
                if (!ratingSelected && !ratingDismissed) {
                    feedLaunchCount++;
                    if (feedLaunchCount == 4) {
                        showRateMessage();
                    }
                    // save new value to prefs
                    ed = prefs.edit();
                    ed.putInt(FEEDLAUNCHCOUNT, feedLaunchCount);
                    ed.apply();
                }
                newFragment = new ActivityFeedFragment();
                break;
            case 1:
                // These parameters are sent to the given endpoint path. The "f" value chooses the
                // server function, and the id and identifier come from the current session.
                postParams = new HashMap<>();
                postParams.put("user_id", Global.g_strMySessionID);
                postParams.put("f", "getalluserswhosentmessage");
                postParams.put("identifier", Global.g_userIdentifier);
                newFragment = MessageGridFragment.newInstance("/functions/message_functions.php", postParams);
                break;
            case 2:
                newFragment = new MeetMeTabView();
                addToStack = false;
                break;
            case 3:
                postParams = new HashMap<>();
                postParams.put("user_id", Global.g_strMySessionID);
                postParams.put("identifier", Global.g_userIdentifier);
                postParams.put("f", "getmyconnections");
                newFragment = ProfileGridFragment.newInstance("/functions/profile_functions.php", postParams, "connections");
                break;
            case 4:
                newFragment = new ViewsTabView();
                break;
            case 5:
                newFragment = new WinksTabView();
                break;
            case 6:
                newFragment = DatesTabFragment.newInstance(Global.g_strMySessionID, Global.g_userIdentifier);
                break;
            case 7:
                newFragment = NewFriendsTabFragment.newInstance(Global.g_strMySessionID, Global.g_userIdentifier);
                break;
            case 8:
                newFragment = NetworkTabFragment.newInstance(Global.g_strMySessionID, Global.g_userIdentifier);
                break;
            case 9:
                newFragment = MixersTabFragment.newInstance(Global.g_strMySessionID, Global.g_userIdentifier);
                break;
            case 10:
                newFragment = new FavoritesTabView();
                break;
            case 11:
                newFragment = new SearchViewFragment();
                break;
            case 12:
                postParams = new HashMap<>();
                postParams.put("user_id", Global.g_strMySessionID);
                postParams.put("identifier", Global.g_userIdentifier);
                postParams.put("f", "getprofile");
                newFragment = ProfileScrollViewFragment.newInstance("/functions/profile_functions.php", postParams);
                break;
            default: {
            }
        }

        if (newFragment != null) {
            switchContent(newFragment, addToStack);
        }
        setTitle(mLeftViews[position]);
        mDrawerList.setItemChecked(position, true);
        // The drawer is closed after the content switches, so the user sees the new fragment
        // straight away.
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void setTitle(CharSequence title) {
        // mTitle is set on both paths, with or without an action bar. That way onSaveInstanceState
        // and onCreateOptionsMenu reuse whatever title was last shown.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("");
            ab.setTitle(title);
        } else {
            super.setTitle(title);
        }
        mTitle = title;
    }

    /**
     * Falls back to the app name string when no title has been set yet.
     */
    public CharSequence getmTitle() {
        if (mTitle == null) {
            return getString(R.string.app_name);
        }
        return mTitle;
    }


    // notification that a user has been selected
    @Subscribe
    public void onUserSelectedEvent(UserSelectedEvent event) {
        // Unlike drawer position 12, user_id here holds the selected user's id, and profile_id
        // holds the session id from Global. The profile is added to the back stack.
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("user_id", event.getUserID());
        postParams.put("identifier", Global.g_userIdentifier);
        postParams.put("f", "getprofile");
        postParams.put("profile_id", Global.g_strMySessionID);
        Fragment newFragment = ProfileScrollViewFragment.newInstance("/functions/profile_functions.php", postParams);
        switchContent(newFragment, true);
    }

    @Subscribe
    public void onShowNewMessageEvent(ShowNewMessageEvent event) {
        final String title = getString(R.string.send_message);
        final Profile profile = event.getProfile();
        // The last-online text is passed only when the profile reports being online; otherwise an
        // empty string is sent. The location joins city and state with a comma, so "Austin" and
        // "TX" give "Austin, TX".
        final String lastOnline = profile.isOnline() ? profile.getLastOnline() : "";
        final String name = profile.getName();
        final String age = String.valueOf(profile.getAge());
        final String location = profile.getCity() + ", "+profile.getState();
        final String userId = event.getUserId();
        DialogFragment frag = SendMessageDialog.newInstance(title, profile.getProfilePicUrl(), name, age, location, lastOnline, userId);
        // The dialog is shown under a fixed tag through the support fragment manager.
        frag.show(getSupportFragmentManager(), "send_message_dialog");
    }
}
