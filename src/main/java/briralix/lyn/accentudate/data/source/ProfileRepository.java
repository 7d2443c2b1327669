/*
 * Singleton that joins a remote and a local ProfileDataSource, keeping the last good options and
 * default filter in memory. Reads go remote first; a remote result is saved locally and cached
 * only when that save succeeds. If the remote fails or the local save fails, the local copy is
 * read, and a null local result turns into a failure with the earlier error. Saves and profile
 * lookups go to a single source without touching the cache.
 */
package briralix.lyn.accentudate.data.source;

import briralix.lyn.accentudate.data.DefaultDateFilter;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.ProfileOptions;
import briralix.lyn.accentudate.data.source.callback.Callback;

public class ProfileRepository implements ProfileDataSource {
    private ProfileDataSource mLocalDataSource;
    private ProfileDataSource mRemoteDataSource;
    /**
     * Set only after a successful local save, so it never holds options the local store rejected.
     */
    private ProfileOptions mCachedProfileOptions;

    /**
     * Set together with the options in getOptionsWithDefaultAfterSaveToLocal, and read only when
     * both are non-null.
     */
    private DefaultDateFilter mCachedDefaultDateFilter;

    private static ProfileRepository instance;

    /**
     * The sources given on the first call are kept for good; arguments on later calls are ignored.
     * The check is unsynchronized, so two first calls on different threads could each build an
     * instance.
     */
    public static ProfileRepository getInstance(ProfileDataSource localDataSource,
                                                ProfileDataSource remoteDataSource) {
        if (instance == null) {
            instance = new ProfileRepository(localDataSource, remoteDataSource);
        }
        return instance;
    }

    private ProfileRepository(ProfileDataSource localDataSource, ProfileDataSource remoteDataSource) {
        mLocalDataSource = localDataSource;
        mRemoteDataSource = remoteDataSource;
    }

    @Override
    public void saveOptions(ProfileOptions options, Callback.CallbackOne<Boolean> callback) {
        // Writes only to local storage and leaves mCachedProfileOptions as it was, so a following
        // getOptions still returns the older cached value.
        mLocalDataSource.saveOptions(options, callback);
    }

    @Override
    public void getOptions(final Callback.CallbackOne<ProfileOptions> callback) {
        // A cached value short-circuits the remote call entirely, so once set the options are not
        // refetched.
        if (mCachedProfileOptions != null) {
            callback.onSuccess(mCachedProfileOptions);
            return;
        }

        // On success the options are saved locally before the caller hears back; on failure the
        // local copy is tried, carrying the remote error.
        mRemoteDataSource.getOptions(new Callback.CallbackOne<ProfileOptions>() {
            @Override
            public void onSuccess(ProfileOptions profileOptions) {
                getOptionsAfterSaveToLocal(profileOptions, callback);
            }

            @Override
            public void onFailure(String error) {
                getOptionsFromLocal(error, callback);
            }
        });
    }

    @Override
    public void saveOptionsWithDefault(DefaultDateFilter defaultDateFilter, ProfileOptions profileOptions, Callback.CallbackOne<Boolean> callback) {
        mLocalDataSource.saveOptionsWithDefault(defaultDateFilter, profileOptions, callback);
    }

    /**
     * Unlike getOptions, the remote is always asked first; the cache serves only as a fallback
     * here.
     */
    @Override
    public void getOptionsWithDefault(String url, String userId, final Callback.CallbackTwo<DefaultDateFilter, ProfileOptions> callback) {
        mRemoteDataSource.getOptionsWithDefault(url, userId, new Callback.CallbackTwo<DefaultDateFilter, ProfileOptions>() {
            @Override
            public void onSuccess(DefaultDateFilter defaultDateFilter, ProfileOptions profileOptions) {
                getOptionsWithDefaultAfterSaveToLocal(defaultDateFilter, profileOptions, callback);
            }

            @Override
            public void onFailure(String error) {
                // The cache is used only when both halves are present; otherwise the local store
                // is read.
                if (mCachedDefaultDateFilter != null && mCachedProfileOptions != null) {
                    callback.onSuccess(mCachedDefaultDateFilter, mCachedProfileOptions);
                    return;
                }
                getOptionsWithDefaultFromLocal(error, callback);
            }
        });
    }

    /**
     * The caller gets the remote values only after the local save succeeds; if the save fails, the
     * local copy is returned instead.
     */
    private void getOptionsWithDefaultAfterSaveToLocal(final DefaultDateFilter defaultDateFilter, final ProfileOptions profileOptions, final Callback.CallbackTwo<DefaultDateFilter, ProfileOptions> callback) {
        mLocalDataSource.saveOptionsWithDefault(defaultDateFilter,
                profileOptions, new Callback.CallbackOne<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        mCachedProfileOptions = profileOptions;
                        mCachedDefaultDateFilter = defaultDateFilter;
                        callback.onSuccess(defaultDateFilter, profileOptions);
                    }

                    @Override
                    public void onFailure(String error) {
                        getOptionsWithDefaultFromLocal(error, callback);
                    }
                });
    }

    private void getOptionsWithDefaultFromLocal(final String error, final Callback.CallbackTwo<DefaultDateFilter, ProfileOptions> callback) {
        // The local source is called with null url and user id, so it must look up its stored copy
        // without them.
        mLocalDataSource.getOptionsWithDefault(null, null,
                new Callback.CallbackTwo<DefaultDateFilter, ProfileOptions>() {
            @Override
            public void onSuccess(DefaultDateFilter defaultDateFilter, ProfileOptions profileOptions) {
                // A missing half counts as failure, and the caller gets the earlier error instead
                // of a partial result.
                if(defaultDateFilter == null || profileOptions == null) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(defaultDateFilter, profileOptions);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // The local source's own error replaces the earlier one.
                callback.onFailure(errorMessage);
            }
        });
    }

    @Override
    public void getProfile(String url, String userId, Callback.CallbackOne<Profile> callback) {
        // Passes straight to the remote source with no caching or local fallback.
        mRemoteDataSource.getProfile(url, userId, callback);
    }

    @Override
    public String getProfileUrl(String userId) {
        return mRemoteDataSource.getProfileUrl(userId);
    }

    private void getOptionsAfterSaveToLocal(final ProfileOptions profileOptions,
                                            final Callback.CallbackOne<ProfileOptions> callback) {
        // Same save-then-cache order as the paired load: the cache and the caller are updated only
        // after the local write reports success.
        mLocalDataSource.saveOptions(profileOptions, new Callback.CallbackOne<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                mCachedProfileOptions = profileOptions;
                callback.onSuccess(profileOptions);
            }

            @Override
            public void onFailure(String error) {
                getOptionsFromLocal(error, callback);
            }
        });
    }

    private void getOptionsFromLocal(final String error, final Callback.CallbackOne<ProfileOptions> callback) {
        mLocalDataSource.getOptions(new Callback.CallbackOne<ProfileOptions>() {
            @Override
            public void onSuccess(ProfileOptions profileOptions) {
                // A null local result is reported with the earlier error, so the caller learns why
                // the first attempt failed.
                if (profileOptions == null) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(profileOptions);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                callback.onFailure(errorMessage);
            }
        });
    }
}
