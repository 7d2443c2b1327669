/*
 * Shows one user's profile and lets the viewer message, wink at or favorite them. onCreate reads
 * the path and form fields from the arguments and decides from "user_id" whether the profile
 * belongs to the signed-in user. onCreateView binds the views, wires the buttons, adds a banner ad
 * and starts LoadProfileTask, which fetches the profile JSON off the main thread. showProfile
 * parses that JSON twice, into a Profile for typed fields and into mValues for raw ones, which
 * text and label read to fill each row while empty rows are hidden. Wink and favorite go through
 * addConnection and change the screen only once the backend confirms.
 */
package briralix.lyn.accentudate.profile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.ProfileImage;
import briralix.lyn.accentudate.dialogs.ProfileTimelineDialogFragment;
import briralix.lyn.accentudate.events.ShowNewMessageEvent;
import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.util.JsonHelper;
import briralix.lyn.accentudate.util.ProfileDataFields;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * A user's profile screen: name and online status, headline, the photo strip, message / wink /
 * favorite buttons, the timeline link, about text and the details. It loads the profile from the backend
 * call named by the path and post params (profile_functions getprofile, with "user_id" the profile
 * shown). The signed-in user's own profile shows "manage photos" and the birthday instead of the
 * buttons.
 */
public class ProfileScrollViewFragment extends Fragment {

    private static final String ARG_PATH = "ARG_PATH";
    private static final String ARG_PARAMS = "ARG_PARAMS";

    /**
     * These fields are bound by ButterKnife.bind in onCreateView; unbind in onDestroyView sets
     * them back to null, which is how the async callbacks tell that the view is gone.
     */
    TextView mHeaderView;
    TextView mHeaderViewStatus;
    HListView mHListView;
    LinearLayout mFavorite;
    ImageView mFavoriteIcon;
    TextView mFavoriteText;
    View mSendMsg;
    LinearLayout mSendWink;
    ImageView mSendWinkIcon;
    TextView mSendWinkText;
    /**
     * Holds the message, wink and favorite buttons; hidden on the user's own profile.
     */
    LinearLayout mButtonLayout;
    TextView mLocationHeaderText;
    TextView mLocationText;
    RelativeLayout mLocationLayout;
    TextView mStatusHeading;
    TextView mMaritalText;
    /**
     * Despite its name, showProfile puts the "here for" label into this view, next to the marital
     * status.
     */
    TextView mIntentionHeading;
    RelativeLayout mStatusLayout;
    TextView mSexualityHeading;
    TextView mSexualityText;
    RelativeLayout mSexualityLayout;
    TextView mInterestedHeading;
    TextView mInterestedText;
    RelativeLayout mInterestedLayout;
    TextView mAppearanceHeading;
    TextView mAppearanceText;
    RelativeLayout mAppearanceLayout;
    TextView mEthnicityHeading;
    TextView mEthnicityText;
    RelativeLayout mEthnicityLayout;
    TextView mSmokeHeading;
    TextView mSmokeText;
    RelativeLayout mSmokeLayout;
    TextView mDrinkHeading;
    TextView mDrinkText;
    RelativeLayout mDrinkLayout;
    TextView mTattoosHeading;
    TextView mTattoosText;
    RelativeLayout mTattoosLayout;
    TextView mEducationHeading;
    TextView mEducationText;
    RelativeLayout mEducationLayout;
    TextView mOccupationHeading;
    TextView mOccupationText;
    RelativeLayout mOccupationLayout;
    TextView mReligionHeading;
    TextView mReligionText;
    RelativeLayout mReligionLayout;
    TextView mChildrenHeading;
    TextView mChildrenText;
    RelativeLayout mChildrenLayout;
    TextView mDetailsHeaderView;
    TextView mSignHeading;
    TextView mSignText;
    TextView mJoinedHeading;
    TextView mJoinedText;
    TextView mViewsHeading;
    TextView mViewsText;
    TextView mAboutHeaderView;
    TextView mAboutMeText;
    /**
     * The content area that showProgress swaps with the spinner; its being null is also the check
     * that the view still exists.
     */
    LinearLayout mLinearLayout;
    View mProgressView;
    LinearLayout mTimelineLayout;
    Button mViewTimeline;
    RelativeLayout mManagePhotosLayout;
    Button mManagePhotosButton;
    LinearLayout mAdProfileLayout;
    RelativeLayout mBirthdateLayout;
    TextView mBirthday;

    private Unbinder mUnbinder;
    /**
     * Kept so onDestroyView can destroy the banner.
     */
    private AdView mAdView;

    private String mPath;
    private HashMap<String, String> mParams;
    /**
     * The shown profile's id, from the "user_id" form field; it is also sent as "id" in
     * addConnection and passed to the timeline.
     */
    private String mUserId;
    private boolean mIsMine;

    /**
     * Null until a load succeeds; the click handlers check it, so taps before then do nothing.
     */
    private Profile mProfile;
    /**
     * Every field of the "profile" object as parsed by JsonHelper, read through text and label.
     */
    private HashMap<String, Object> mValues;
    /**
     * Read from "winked" on load and only ever set to true here; once true, taps on the wink
     * button are ignored.
     */
    private boolean mWinked;
    /** The profile's photos, as PhotoManageFragment takes them. */
    private ArrayList<ImageData> mImages = new ArrayList<>();
    /** The photos that have a URL, shown in the strip. */
    private ArrayList<ImageData> mStripImages = new ArrayList<>();

    /**
     * @param path the backend file, such as "/functions/profile_functions.php"
     * @param postParams the form fields, "f" among them; "user_id" is the profile shown
     */
    public static ProfileScrollViewFragment newInstance(String path, HashMap<String, String> postParams) {
        ProfileScrollViewFragment fragment = new ProfileScrollViewFragment();
        // Goes through setArgs, so both ways of making the fragment build the same bundle.
        fragment.setArgs(path, postParams);
        return fragment;
    }

    /**
     * Same as newInstance, on a fragment made with the empty constructor; call before it is added.
     */
    public void setArgs(String path, HashMap<String, String> postParams) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putSerializable(ARG_PARAMS, postParams);
        setArguments(args);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPath = args.getString(ARG_PATH);
            mParams = (HashMap<String, String>) args.getSerializable(ARG_PARAMS);
        }
        // Missing arguments leave an empty map, so mParams is never null in the task or here.
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        // Null when the fields lack "user_id", in which case mIsMine is false.
        mUserId = mParams.get("user_id");
        // Global.g_strMySessionID is the value addConnection sends as the viewer's "user_id", so a
        // match means the profile is the signed-in user's own.
        mIsMine = mUserId != null && mUserId.equals(Global.g_strMySessionID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_scroll_view, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        mLocationHeaderText.setText(R.string.prof_location);
        mStatusHeading.setText(R.string.prof_relationship);
        mSexualityHeading.setText(R.string.prof_orientation);
        mInterestedHeading.setText(R.string.prof_interested_in);
        mAppearanceHeading.setText(R.string.prof_appearance);
        mEthnicityHeading.setText(R.string.ethnicity);
        mSmokeHeading.setText(R.string.smokes);
        mDrinkHeading.setText(R.string.drinks);
        mTattoosHeading.setText(R.string.prof_tattoos);
        mEducationHeading.setText(R.string.prof_education);
        mOccupationHeading.setText(R.string.prof_occupation);
        mReligionHeading.setText(R.string.religion);
        mChildrenHeading.setText(R.string.children);
        mSignHeading.setText(R.string.prof_sign);
        mJoinedHeading.setText(R.string.prof_joined);
        mViewsHeading.setText(R.string.prof_views);
        mDetailsHeaderView.setText(R.string.prof_details);
        ((TextView) view.findViewById(R.id.birthdayHeading)).setText(R.string.prof_birthday);

        // The user's own profile gets "manage photos" instead of the message, wink and favorite
        // buttons.
        mButtonLayout.setVisibility(mIsMine ? View.GONE : View.VISIBLE);
        mManagePhotosLayout.setVisibility(mIsMine ? View.VISIBLE : View.GONE);
        // Hidden until showProfile fills it, which it does only for the user's own profile.
        mBirthdateLayout.setVisibility(View.GONE);

        mSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProfile != null) {
                    BusProvider.getInstance().post(new ShowNewMessageEvent(mUserId, mProfile));
                }
            }
        });
        mSendWink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProfile != null && !mWinked) {
                    sendWink();
                }
            }
        });
        mFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProfile != null) {
                    // Asks for the opposite of the current state; the icon flips only after the
                    // backend confirms, in setFavorite.
                    setFavorite(!mProfile.isFavorite());
                }
            }
        });
        mViewTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ResponsiveUIActivity) getActivity()).switchContent(ProfileTimelineDialogFragment.newInstance(mUserId), true);
            }
        });
        mManagePhotosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PhotoManageAdapter turns a last entry without filename into its upload cell, so
                // a profile without photos hands it one empty entry.
                ArrayList<ImageData> items = new ArrayList<>(mImages);
                if (items.isEmpty()) {
                    items.add(new ImageData());
                }
                ((ResponsiveUIActivity) getActivity()).switchContent(PhotoManageFragment.newInstance(items), true);
            }
        });

        addAdBanner();

        // The spinner hides the content until showProfile or showLoadError swaps them back.
        showProgress(true);
        // Ion and ProfileDataFields inside the task get the application context rather than the
        // activity.
        new LoadProfileTask(getActivity().getApplicationContext()).execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner is destroyed before the views are unbound, and the field cleared so a later
        // view gets a fresh banner.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        // After this the bound fields are null, which the null checks in onPostExecute and
        // addConnection rely on.
        mUnbinder.unbind();
    }

    private void addAdBanner() {
        AdView adView = mAdView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mAdProfileLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void showProgress(boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mLinearLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the option labels first when they are not loaded yet (the profile holds option codes),
     * then the profile.
     */
    private class LoadProfileTask extends AsyncTask<Void, Void, JsonObject> {
        private final Context mContext;

        LoadProfileTask(Context context) {
            mContext = context;
        }

        @Override
        protected JsonObject doInBackground(Void... params) {
            // The new instance is discarded; label reads option labels from
            // Global.profileDataFields and falls back to the raw code while that is still null.
            if (Global.profileDataFields == null) {
                new ProfileDataFields(mContext);
            }
            // Every form field, "f" and "user_id" included, is posted to the site URL joined with
            // the path.
            Builders.Any.B request = Ion.with(mContext).load(Global.SITE_URL + mPath);
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                request.setBodyParameter(param.getKey(), param.getValue());
            }
            try {
                // get() blocks until the reply arrives, which is acceptable only because
                // doInBackground runs off the main thread.
                return request.asJsonObject().get();
            } catch (InterruptedException | ExecutionException e) {
                // Interruption or a failed request yields null, which showProfile turns into the
                // load error.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JsonObject json) {
            // The view is gone when the user left before the answer came.
            if (mLinearLayout != null) {
                showProfile(json);
            }
        }
    }

    /**
     * Reads {"profile": {...}}: the fields of data.Profile (username, age, city, state, online,
     * last_online, favorite, profile_images …) and the detail fields by their registration names.
     */
    private void showProfile(JsonObject json) {
        // A null reply, or one whose "profile" is missing or not an object, ends in the error
        // banner with no fields filled.
        JsonElement profileJson = json != null ? json.get("profile") : null;
        if (profileJson == null || !profileJson.isJsonObject()) {
            showLoadError();
            return;
        }
        try {
            // Gson fills the typed fields of Profile; a value of the wrong shape throws
            // JsonParseException and is treated as a load failure.
            mProfile = new Gson().fromJson(profileJson, Profile.class);
        } catch (JsonParseException e) {
            showLoadError();
            return;
        }
        // The same object is also flattened into a map so text and label can read fields that
        // Profile does not declare.
        mValues = JsonHelper.parseJson(profileJson.getAsJsonObject());

        mHeaderView.setText(getString(R.string.format_username, mProfile.getName(), String.valueOf(mProfile.getAge())));
        if (mProfile.isOnline()) {
            mHeaderViewStatus.setText(R.string.prof_online);
            mHeaderViewStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_online, 0, 0, 0);
        } else {
            String lastOnline = mProfile.getLastOnline();
            // Offline with no known last-online time shows blank status text with the offline
            // icon.
            mHeaderViewStatus.setText(TextUtils.isEmpty(lastOnline) ? "" : getString(R.string.prof_last_online, lastOnline));
            mHeaderViewStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_offline, 0, 0, 0);
        }

        // The headline serves as both row and text, so it disappears entirely when empty.
        TextView headline = (TextView) getView().findViewById(R.id.headlineText);
        showRow(headline, headline, text("headline"));
        showPhotos();

        // "winked" counts as true only for "true" or "1"; anything else, including a missing
        // value, means not yet winked.
        mWinked = isTrue(text("winked"));
        updateFavorite();
        updateWink();

        String about = text("aboutme");
        mAboutHeaderView.setText(getString(R.string.prof_about, mProfile.getName()));
        // The about text is rendered as HTML, while its visibility is decided on the raw string.
        mAboutMeText.setText(Html.fromHtml(about));
        mAboutHeaderView.setVisibility(about.isEmpty() ? View.GONE : View.VISIBLE);
        mAboutMeText.setVisibility(about.isEmpty() ? View.GONE : View.VISIBLE);

        // Empty parts are skipped, so city "Austin", state "" and country "US" show as "Austin,
        // US".
        showRow(mLocationLayout, mLocationText, join(text("city"), text("state"), text("country")));
        String marital = label("status", "status");
        String intention = label("intent", "here_for");
        mMaritalText.setText(marital);
        mIntentionHeading.setText(intention);
        mMaritalText.setVisibility(marital.isEmpty() ? View.GONE : View.VISIBLE);
        mIntentionHeading.setVisibility(intention.isEmpty() ? View.GONE : View.VISIBLE);
        // The status row stays visible when either the marital status or the intention is set.
        mStatusLayout.setVisibility(marital.isEmpty() && intention.isEmpty() ? View.GONE : View.VISIBLE);
        showRow(mSexualityLayout, mSexualityText, label("orientation", "orientation"));
        showRow(mInterestedLayout, mInterestedText, label("seeking", "seeking"));
        // Height, hair, eye colour and body type are each turned into labels, then joined into one
        // line.
        showRow(mAppearanceLayout, mAppearanceText, join(label("height", "height"), label("hair_color", "hair_color"),
                label("eye_color", "eye_color"), label("body", "body")));
        showRow(mEthnicityLayout, mEthnicityText, label("ethnicity", "ethnicity"));
        showRow(mSmokeLayout, mSmokeText, label("smoke", "smoke"));
        showRow(mDrinkLayout, mDrinkText, label("drink", "drink"));
        showRow(mTattoosLayout, mTattoosText, label("tattoos", "tattoos"));
        showRow(mEducationLayout, mEducationText, label("education", "education"));
        showRow(mOccupationLayout, mOccupationText, text("occupation"));
        showRow(mReligionLayout, mReligionText, label("religion", "religion"));
        showRow(mChildrenLayout, mChildrenText, label("have_children", "have_children"));
        // The sign, joined and views rows have no bound layout field, so each text view's parent
        // is hidden or shown instead.
        showRow((View) mSignText.getParent(), mSignText, text("sign"));
        showRow((View) mJoinedText.getParent(), mJoinedText, text("joined"));
        showRow((View) mViewsText.getParent(), mViewsText, text("views"));
        // Only the user's own profile shows the birthday; for others the row stays hidden from
        // onCreateView.
        if (mIsMine) {
            showRow(mBirthdateLayout, mBirthday, text("birthday"));
        }

        // The content is revealed only after every row has been filled.
        showProgress(false);
    }

    private void showLoadError() {
        showProgress(false);
        // The content area is shown even after a failure, alongside the error banner.
        Crouton.makeText(getActivity(), getString(R.string.prof_load_failed), ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
    }

    /**
     * The photos of "profile_images" ({id: {lurl, filename, thumb_url, main}}); without any, the
     * profile picture alone, without id or filename.
     */
    private void showPhotos() {
        // Both lists are rebuilt on each load, so manage photos always receives the latest set.
        mImages = new ArrayList<>();
        HashMap<String, ProfileImage> profileImages = mProfile.getImages();
        if (profileImages != null) {
            // Photos appear in the map's iteration order, which for a HashMap is not the order the
            // server sent.
            for (Map.Entry<String, ProfileImage> entry : profileImages.entrySet()) {
                ProfileImage profileImage = entry.getValue();
                // Null entries in the map are skipped.
                if (profileImage == null) {
                    continue;
                }
                ImageData image = new ImageData();
                image.imageID = entry.getKey();
                image.filename = profileImage.getFileName();
                image.mainImage = profileImage.getMainImage();
                image.imageUrl = profileImage.getLargeImageUrl();
                image.thumbUrl = profileImage.getThumbUrl();
                image.userID = mUserId;
                mImages.add(image);
            }
        }
        // A profile without a photo map still gets its profile picture, as one entry with no id or
        // filename whose thumbnail is the full image.
        if (mImages.isEmpty() && mProfile.getProfilePicUrl() != null) {
            ImageData image = new ImageData();
            image.imageUrl = mProfile.getProfilePicUrl();
            image.thumbUrl = image.imageUrl;
            mImages.add(image);
        }

        mStripImages = new ArrayList<>();
        for (ImageData image : mImages) {
            // Entries without a full image URL stay in mImages for photo management but are left
            // out of the strip.
            if (image.imageUrl != null) {
                mStripImages.add(image);
            }
        }
        mHListView.setAdapter(new PhotoStripAdapter());
        // The strip is hidden when no photo has a URL.
        mHListView.setVisibility(mStripImages.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void updateFavorite() {
        boolean favorite = mProfile.isFavorite();
        // Button text and icon both follow the current favorite state.
        mFavoriteText.setText(favorite ? R.string.unfav : R.string.fav);
        mFavoriteIcon.setImageResource(favorite ? R.drawable.ic_like_new_selected : R.drawable.ic_like_new);
    }

    private void updateWink() {
        mSendWinkText.setText(mWinked ? R.string.prof_winked : R.string.prof_wink);
        mSendWinkIcon.setImageResource(mWinked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    private void setFavorite(final boolean favorite) {
        // The favorite value is sent as "1" to add and "0" to remove.
        addConnection("favorite", favorite ? "1" : "0", new Runnable() {
            @Override
            public void run() {
                // Local state and the button change only inside this callback, after the backend
                // reports success.
                mProfile.setFavorite(favorite);
                updateFavorite();
                Crouton.makeText(getActivity(), getString(favorite ? R.string.user_added_to_fav : R.string.user_removed_fav),
                        ResponsiveUIActivity.CROUTON_SUCCESS_STYLE).show();
            }
        });
    }

    private void sendWink() {
        // A wink is always sent with value "1"; there is no way to undo it from here.
        addConnection("wink", "1", new Runnable() {
            @Override
            public void run() {
                mWinked = true;
                updateWink();
                Crouton.makeText(getActivity(), getString(R.string.prof_wink_sent), ResponsiveUIActivity.CROUTON_SUCCESS_STYLE).show();
            }
        });
    }

    /**
     * social_functions addconnection from the signed-in user to this profile; onSuccess runs when
     * the answer's "success" is true, otherwise its "error" is shown.
     */
    private void addConnection(String event, String value, final Runnable onSuccess) {
        // The request names the viewer with "user_id" and "identifier", and the shown profile with
        // "id".
        Ion.with(getActivity())
                .load(Global.SITE_URL + "/functions/social_functions.php")
                .setBodyParameter("f", "addconnection")
                .setBodyParameter("identifier", Global.g_userIdentifier)
                .setBodyParameter("user_id", Global.g_strMySessionID)
                .setBodyParameter("id", mUserId)
                .setBodyParameter("event", event)
                .setBodyParameter("value", value)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The view is gone, so the reply is dropped without touching any views.
                        if (mLinearLayout == null) {
                            return;
                        }
                        JsonElement success = result != null ? result.get("success") : null;
                        // The value is compared as a string, so both JSON true and "true" count as
                        // success.
                        if (success != null && success.getAsString().equals("true")) {
                            onSuccess.run();
                        } else {
                            JsonElement error = result != null ? result.get("error") : null;
                            // The server's "error" text is shown when it is present and non-empty;
                            // otherwise a generic failure message.
                            String message = error != null && !error.isJsonNull() && !error.getAsString().isEmpty()
                                    ? error.getAsString() : getString(R.string.prof_request_failed);
                            Crouton.makeText(getActivity(), message, ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
                        }
                    }
                });
    }

    /**
     * An empty value hides the whole row, heading included.
     */
    private void showRow(View row, TextView textView, String value) {
        textView.setText(value);
        row.setVisibility(value.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The profile's value under key, "" when absent or null.
     */
    private String text(String key) {
        Object value = mValues.get(key);
        // Values that are not Strings, and the String "empty", both count as absent and give "";
        // any other text is trimmed, so "  Austin " gives "Austin".
        if (value instanceof String && !"empty".equals(value)) {
            return ((String) value).trim();
        }
        return "";
    }

    /**
     * The label of the option code under key, from the option list optionsKey of
     * getprofileoptions; the value itself when that list does not name it.
     */
    private String label(String key, String optionsKey) {
        // For example code "2" with an option list {"2": "Never"} gives "Never", while code "9"
        // missing from the list gives "9".
        String code = text(key);
        if (code.isEmpty() || Global.profileDataFields == null) {
            return code;
        }
        Object options = Global.profileDataFields.get(optionsKey);
        // Raw Map casts, since the option lists' types are not known here; a label that is not a
        // String is ignored.
        if (options instanceof Map && ((Map) options).get(code) instanceof String) {
            return (String) ((Map) options).get(code);
        }
        return code;
    }

    /**
     * Joins the non-empty parts with ", "; all parts empty gives "".
     */
    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    private static boolean isTrue(String value) {
        // Only the exact strings "true" and "1" count as true.
        return value.equals("true") || value.equals("1");
    }

    /**
     * The photo strip: one ProfileImageView per photo.
     */
    private class PhotoStripAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The strip counts only photos with a URL, which is the same list handed to each item
            // view.
            return mStripImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mStripImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is already a ProfileImageView.
            ProfileImageView view = convertView instanceof ProfileImageView
                    ? (ProfileImageView) convertView : new ProfileImageView(getActivity());
            // Each item gets the whole strip list and its own index, so a tap opens the
            // full-screen pager over all strip photos at this one.
            view.setImage(mStripImages, position);
            return view;
        }
    }
}
