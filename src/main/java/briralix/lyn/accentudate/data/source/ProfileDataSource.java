/*
 * Contract for profile options, the default date filter and profile lookup. The paired
 * default-and-options load reports both values at once through Callback.CallbackTwo.
 */
package briralix.lyn.accentudate.data.source;

import briralix.lyn.accentudate.data.DefaultDateFilter;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.ProfileOptions;
import briralix.lyn.accentudate.data.source.callback.Callback;

public interface ProfileDataSource {
    void saveOptions(ProfileOptions options, Callback.CallbackOne<Boolean> callback);

    void getOptions(Callback.CallbackOne<ProfileOptions> callback);

    void saveOptionsWithDefault(DefaultDateFilter defaultDateFilter, ProfileOptions profileOptions, Callback.CallbackOne<Boolean> callback);

    /**
     * Both values arrive together in one onSuccess, so a caller never sees one without the other.
     */
    void getOptionsWithDefault(String userId, String token, Callback.CallbackTwo<DefaultDateFilter, ProfileOptions> callback);

    void getProfile(String userId, String token, Callback.CallbackOne<Profile> callback);

    /**
     * Returns a URL directly instead of through a callback.
     */
    String getProfileUrl(String userId);
}
