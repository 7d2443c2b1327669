/*
 * Fetches profile option lists, default date filters and profiles from the server through the
 * shared RestClient API, and delivers them through CallbackOne or CallbackTwo. Each fetch enqueues
 * one Retrofit call. A null body becomes "Server error", a transport failure forwards the
 * localized message, and otherwise the parsed parts are handed to the caller unchecked.
 * getProfileUrl works locally and makes no request.
 */
package briralix.lyn.accentudate.data.source.remote;

import android.support.annotation.NonNull;

import briralix.lyn.accentudate.data.DefaultDateFilter;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.data.ProfileOptions;
import briralix.lyn.accentudate.data.source.ProfileDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.dao.ProfileOptionsDefaultResponse;
import briralix.lyn.accentudate.data.source.dao.ProfileOptionsResponse;
import briralix.lyn.accentudate.data.source.dao.ProfileResponse;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileRemoteDataSource implements ProfileDataSource {

    private static ProfileRemoteDataSource sInstance;

    /**
     * The method is synchronized, so two threads making the first call together still end up
     * sharing one instance.
     */
    public static synchronized ProfileRemoteDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new ProfileRemoteDataSource();
        }
        return sInstance;
    }

    private ProfileRemoteDataSource() {
    }

    @Override
    public void saveOptions(ProfileOptions options, final Callback.CallbackOne<Boolean> callback) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public void getOptions(final Callback.CallbackOne<ProfileOptions> callback) {
        // Only the action name is sent. Whatever options object the body holds is passed on, with
        // no error field checked.
        RestClient.getInstance().getApi().getProfileOptions("getprofileoptions")
                .enqueue(new retrofit2.Callback<ProfileOptionsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ProfileOptionsResponse> call, @NonNull Response<ProfileOptionsResponse> response) {
                        ProfileOptionsResponse data = response.body();
                        if (data == null) {
                            callback.onFailure("Server error");
                            return;
                        }
                        callback.onSuccess(data.getOptions());
                    }

                    @Override
                    public void onFailure(@NonNull Call<ProfileOptionsResponse> call, @NonNull Throwable t) {
                        // The message comes from getLocalizedMessage and may be null if the
                        // throwable has none.
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }

    @Override
    public void saveOptionsWithDefault(DefaultDateFilter defaultDateFilter, ProfileOptions options, final Callback.CallbackOne<Boolean> callback) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public void getOptionsWithDefault(String uid, String ageFrom, final Callback.CallbackTwo<DefaultDateFilter, ProfileOptions> callback) {
        // The argument order differs from this method's signature: the API receives ageFrom before
        // uid.
        RestClient.getInstance().getApi().getProfileOptions("getprofileoptions", ageFrom, uid)
                .enqueue(new retrofit2.Callback<ProfileOptionsDefaultResponse>() {
                    @Override
                    public void onResponse(Call<ProfileOptionsDefaultResponse> call, Response<ProfileOptionsDefaultResponse> response) {
                        ProfileOptionsDefaultResponse result = response.body();
                        if (result == null) {
                            callback.onFailure("Server error");
                            return;
                        }
                        // Both parts come from the same response and are delivered in a single
                        // onSuccess call, default filter first and options second, matching
                        // CallbackTwo's order.
                        callback.onSuccess(result.getDefaultDateFilter(), result.getOptions());
                    }

                    @Override
                    public void onFailure(Call<ProfileOptionsDefaultResponse> call, Throwable t) {
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }

    @Override
    public String getProfileUrl(String profileId) {
        // The string is built without any network request. profileId is appended unchanged to the
        // end of a fixed address, so "42" makes the string end in "42".
        return "http://dating-app.example/profile_id.php?id=" + profileId;
    }


    @Override
    public void getProfile(String youruserid, String useridprofile, final Callback.CallbackOne<Profile> callback) {
        // youruserid and useridprofile are sent in that order, and the profile parsed from the
        // body is handed over as is.
        RestClient.getInstance().getApi().getProfile("getprofile", youruserid, useridprofile)
                .enqueue(new retrofit2.Callback<ProfileResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ProfileResponse> call, @NonNull Response<ProfileResponse> response) {
                        ProfileResponse result = response.body();
                        if (result == null) {
                            callback.onFailure("Server error");
                            return;
                        }
                        callback.onSuccess(result.getProfile());
                    }

                    @Override
                    public void onFailure(@NonNull Call<ProfileResponse> call, @NonNull Throwable t) {
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }
}
