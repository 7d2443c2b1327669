/*
 * Sends user-related requests (Facebook and Google status, a location for coordinates, favorite
 * and block toggles, the blocked-user list) through the Retrofit API from RestClient, and turns
 * each asynchronous reply into one call on a Callback.CallbackOne. Every request passes an action
 * string as its first argument, and boolean toggles travel as 1 or 0. Replies follow one pattern.
 * A null body or a body whose success flag is false becomes onFailure with a message, a transport
 * failure forwards the throwable's localized message, and anything else becomes onSuccess.
 * favorite shares its request path with the private addConnection, while blockUser has its own
 * endpoint and error text.
 */
package briralix.lyn.accentudate.data.source.remote;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.SocialDetails;
import briralix.lyn.accentudate.data.source.UserDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.dao.BaseResponse;
import briralix.lyn.accentudate.data.source.dao.LocationResponse;
import briralix.lyn.accentudate.data.source.dao.MixerSuggestedUserResponse;
import briralix.lyn.accentudate.data.source.dao.SocialStatusResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UsersRemoteDataSource implements UserDataSource {
    /**
     * Single shared instance, created on the first call to getInstance; the class holds no other
     * state, so one instance serves all callers.
     */
    private static UsersRemoteDataSource sInstance;

    /**
     * Synchronized so that two threads calling this together cannot both see null and build
     * separate instances.
     */
    public static synchronized UsersRemoteDataSource getInstance() {
        if (sInstance == null)
            sInstance = new UsersRemoteDataSource();
        return sInstance;
    }

    /**
     * Private so that getInstance is the only way to obtain the data source.
     */
    private UsersRemoteDataSource() {
    }

    @Override
    public void getFbStatus(String identifier, final Callback.CallbackOne<SocialDetails> callback) {
        // enqueue returns at once and the callback below fires later, so callers must not expect a
        // result before this method returns.
        Call<SocialStatusResponse> call = RestClient.getInstance().getApi().getFbStatus("getfbstate", identifier);
        call.enqueue(new retrofit2.Callback<SocialStatusResponse>() {
            @Override
            public void onResponse(@NonNull Call<SocialStatusResponse> call, @NonNull Response<SocialStatusResponse> response) {
                SocialStatusResponse socialStatusResponse = response.body();
                // Retrofit leaves body() null for non-2xx HTTP responses, so that case and a reply
                // that reports failure both end in the same generic message, without the server's
                // error text.
                if (socialStatusResponse == null || !socialStatusResponse.isSuccess()) {
                    callback.onFailure("Server error");
                    return;
                }
                callback.onSuccess(socialStatusResponse.getSocialDetails());
            }

            @Override
            public void onFailure(@NonNull Call<SocialStatusResponse> call, @NonNull Throwable t) {
                // Covers network errors and reply parsing failures; the throwable's own message is
                // handed on unchanged.
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    @Override
    public void getGoogleStatus(String identifier, final Callback.CallbackOne<SocialDetails> callback) {
        // Same flow as getFbStatus, differing only in the action string and the API method.
        Call<SocialStatusResponse> call = RestClient.getInstance().getApi().getGoogleStatus("getgpstate", identifier);
        call.enqueue(new retrofit2.Callback<SocialStatusResponse>() {
            @Override
            public void onResponse(@NonNull Call<SocialStatusResponse> call, @NonNull Response<SocialStatusResponse> response) {
                SocialStatusResponse socialStatusResponse = response.body();
                if (socialStatusResponse == null || !socialStatusResponse.isSuccess()) {
                    callback.onFailure("Server error");
                    return;
                }
                callback.onSuccess(socialStatusResponse.getSocialDetails());
            }

            @Override
            public void onFailure(@NonNull Call<SocialStatusResponse> call, @NonNull Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    @Override
    public void getLocation(double lat, double lng, final Callback.CallbackOne<Location> callback) {
        Call<LocationResponse> call = RestClient.getInstance().getApi().getLocation("getlocation", lat, lng);
        call.enqueue(new retrofit2.Callback<LocationResponse>() {
            @Override
            public void onResponse(@NonNull Call<LocationResponse> call, @NonNull Response<LocationResponse> response) {
                LocationResponse locationResponse = response.body();
                if (locationResponse == null || !locationResponse.isSuccess()) {
                    callback.onFailure("Server error");
                    return;
                }
                // A reply can report success yet carry no location; then the server's error text
                // is preferred, and the fixed message is used only when that text is null or
                // empty.
                Location location = locationResponse.getLocation();
                if (location == null) {
                    String error = locationResponse.getError();
                    callback.onFailure(TextUtils.isEmpty(error) ? "Location not available" : error);
                } else
                    callback.onSuccess(location);
            }

            @Override
            public void onFailure(@NonNull Call<LocationResponse> call, @NonNull Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    @Override
    public void favorite(String userIdentifier, String name, String value, boolean state, Callback.CallbackOne<Boolean> callback) {
        // addConnection takes the name before the user identifier, so the first two arguments swap
        // places here; the event string also feeds its failure text.
        addConnection(name, userIdentifier, value, "favorite", state, callback);
    }

    @Override
    public void blockUser(String userIdentifier, String name, String value, boolean state, final Callback.CallbackOne<Boolean> callback) {
        // state maps to 1 for block and 0 for unblock.
        Call<BaseResponse> call = RestClient.getInstance().getApi().blockUser(
                "block_user", name, userIdentifier, value, state ? 1 : 0);
        call.enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                // Without a body the message is built from state, e.g. state false gives "Unable
                // to unblock".
                if (baseResponse == null) {
                    callback.onFailure("Unable to " + (state ? "block" : "unblock"));
                    return;
                }
                if (!baseResponse.isSuccess()) {
                    // A reply that reports failure surfaces the response's processed error text
                    // instead of a fixed message.
                    String error = baseResponse.getProccessedError();
                    callback.onFailure(error);
                    return;
                }
                // onSuccess always receives true; the outcome is carried by which callback fires,
                // not by the value.
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    @Override
    public void getBlockedUsers(String userIdentifier, String name, final Callback.CallbackOne<List<BaseUser>> callback) {
        Call<MixerSuggestedUserResponse> call = RestClient.getInstance().getApi().getBlockedUsers(
                "blockuser_list", userIdentifier, name);
        call.enqueue(new retrofit2.Callback<MixerSuggestedUserResponse>() {
            @Override
            public void onResponse(Call<MixerSuggestedUserResponse> call, Response<MixerSuggestedUserResponse> response) {
                MixerSuggestedUserResponse userResponse = response.body();
                // No success flag is checked here: any body with a non-null users list succeeds,
                // so an empty list reaches onSuccess as an empty result rather than a failure.
                if (userResponse == null || userResponse.getUsers() == null) {
                    callback.onFailure("Server error");
                    return;
                }
                callback.onSuccess(userResponse.getUsers());
            }

            @Override
            public void onFailure(Call<MixerSuggestedUserResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Posts a connection change of type event for the given user identifier, name and value;
     * favorite passes "favorite" as the event.
     */
    private void addConnection(String name, String userIdentifier, String value,
                               String event, boolean state, final Callback.CallbackOne<Boolean> callback) {
        Call<BaseResponse> call = RestClient.getInstance().getApi().addConnection(
                "addconnection", userIdentifier, name, value, event, state ? 1 : 0);
        call.enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                if (baseResponse == null || !baseResponse.isSuccess()) {
                    callback.onFailure("Server error");
                    return;
                }

                // Even after a successful flag, a non-empty error field turns the outcome into a
                // failure carrying that text; only a null or empty error reaches onSuccess.
                String error = baseResponse.getError();
                if (!TextUtils.isEmpty(error)) {
                    callback.onFailure(TextUtils.isEmpty(error) ? "Unable to " + (state ? event : "un" + event) : error);
                } else
                    callback.onSuccess(true);
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }
}
