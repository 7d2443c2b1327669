/*
 * Keeps profile options and the default date filter in preferences through one shared
 * PreferenceHelper, answering the ProfileDataSource calls synchronously, so each callback runs
 * before the method returns. Options and the filter live under two separate keys: saveOptions
 * writes only the options, saveOptionsWithDefault writes both, and getOptionsWithDefault fails
 * unless both have been stored.
 */
package briralix.lyn.accentudate.data.source.local;

import briralix.lyn.accentudate.data.DefaultDateFilter;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.ProfileOptions;
import briralix.lyn.accentudate.data.source.ProfileDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.util.PreferenceHelper;

public class ProfileLocalDataSource implements ProfileDataSource {
    private static ProfileLocalDataSource instance;

    private PreferenceHelper mPreferenceHelper;

    /**
     * The class's simple name prefixes each key, giving entries such as
     * ProfileLocalDataSource_profile_options and ProfileLocalDataSource_default_options.
     */
    private static final String KEY_PROFILE_OPTIONS = ProfileLocalDataSource.class.getSimpleName() + "_profile_options";
    private static final String KEY_DEFAULT_OPTIONS = ProfileLocalDataSource.class.getSimpleName() + "_default_options";

    /**
     * Lazily creates the single instance; only the first call's PreferenceHelper is used, and
     * helpers passed on later calls are ignored.
     */
    public static synchronized ProfileLocalDataSource getInstance(PreferenceHelper preferenceHelper) {
        if (instance == null) {
            instance = new ProfileLocalDataSource(preferenceHelper);
        }
        return instance;
    }

    private ProfileLocalDataSource(PreferenceHelper preferenceHelper) {
        mPreferenceHelper = preferenceHelper;
    }

    @Override
    public void saveOptions(ProfileOptions options, Callback.CallbackOne<Boolean> callback) {
        mPreferenceHelper.saveObject(KEY_PROFILE_OPTIONS, options);
        // Reports true as soon as saveObject returns.
        callback.onSuccess(true);
    }

    @Override
    public void getOptions(Callback.CallbackOne<ProfileOptions> callback) {
        // Whatever getObject returns for the key is passed on as success, with no null check here,
        // unlike getOptionsWithDefault.
        callback.onSuccess(mPreferenceHelper.getObject(KEY_PROFILE_OPTIONS, ProfileOptions.class));
    }

    @Override
    public void saveOptionsWithDefault(DefaultDateFilter defaultDateFilter, ProfileOptions options, Callback.CallbackOne<Boolean> callback) {
        // Writes the filter before the options; once both keys hold values, getOptionsWithDefault
        // can succeed.
        mPreferenceHelper.saveObject(KEY_DEFAULT_OPTIONS, defaultDateFilter);
        mPreferenceHelper.saveObject(KEY_PROFILE_OPTIONS, options);
        callback.onSuccess(true);
    }

    @Override
    public void getOptionsWithDefault(String language, String placeId, Callback.CallbackTwo<DefaultDateFilter,
            ProfileOptions> callback) {
        ProfileOptions  profileOptions = mPreferenceHelper.getObject(KEY_PROFILE_OPTIONS, ProfileOptions.class);
        DefaultDateFilter defaultDateFilter = mPreferenceHelper.getObject(KEY_DEFAULT_OPTIONS, DefaultDateFilter.class);

        // Options are checked first, so when neither value is stored the failure message names the
        // profile options.
        if (profileOptions == null) {
            callback.onFailure("Cannot get profile options");
            return;
        }
        if (defaultDateFilter == null) {
            callback.onFailure("Cannot get default value of dates filter");
            return;
        }

        callback.onSuccess(defaultDateFilter, profileOptions);
    }

    @Override
    public void getProfile(String filePath, String userEmail, Callback.CallbackOne<Profile> callback) {
        throw new UnsupportedOperationException("Method not implemented");
    }

    @Override
    public String getProfileUrl(String userEmail) {
        throw new UnsupportedOperationException("Method not implemented");
    }
}
