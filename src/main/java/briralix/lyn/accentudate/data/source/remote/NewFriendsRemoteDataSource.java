/*
 * Sends friend requests to the server and reads their state back, using the shared RestClient API,
 * and delivers each result through a CallbackOne. Every public method enqueues a single Retrofit
 * call and converts the reply. A missing body becomes "Server error", a transport failure forwards
 * the throwable's localized message, and a good reply passes its payload on. The pending and
 * confirmed lists both go through the private getDates, and the ignore and update replies are
 * interpreted by handleBaseResponse. Write and status calls end with the literal "1" where the
 * network-side class sends "2".
 */
package briralix.lyn.accentudate.data.source.remote;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.NewFriendsFilter;
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.ToDateNewFriends;
import briralix.lyn.accentudate.data.source.NewFriendsDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.dao.BaseResponse;
import briralix.lyn.accentudate.data.source.dao.NewFriendsListResponse;
import briralix.lyn.accentudate.data.source.dao.NewFriendsRequestListResponse;
import briralix.lyn.accentudate.data.source.dao.NewFriendsRequestResponse;
import briralix.lyn.accentudate.data.source.dao.NewFriendsUserDateResponse;
import briralix.lyn.accentudate.util.AppDateTimeFormatterNewFriends;

import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class NewFriendsRemoteDataSource implements NewFriendsDataSource {

    private static NewFriendsRemoteDataSource instance;

    /**
     * Builds the instance lazily on the first request and returns the same object on every later
     * call. The private constructor leaves this as the only way in.
     */
    public static NewFriendsRemoteDataSource getInstance() {
        if (instance == null) {
            instance = new NewFriendsRemoteDataSource();
        }
        return instance;
    }

    private NewFriendsRemoteDataSource() {
    }

    @Override
    public void getDates(int userId, NewFriendsFilter filter, final Callback.CallbackOne<List<ToDateNewFriends>> callback) {
        // The filter's map is taken first and then given the userid key, so a userid already
        // present in the filter map is overwritten.
        Map<String, String> options = filter.toHashMap(true);
        options.put("userid", String.valueOf(userId));

        // The call is enqueued rather than executed, so this method returns before the server
        // replies, and the result arrives only through the callback.
        RestClient.getInstance().getApi().getFilteredNewFriends("datingavailable", options)
                .enqueue(new retrofit2.Callback<NewFriendsListResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<NewFriendsListResponse> call, @NonNull Response<NewFriendsListResponse> response) {
                        // A non-success HTTP status or an empty reply leaves body() null. Both
                        // cases report "Server error" instead of delivering a null list.
                        NewFriendsListResponse result = response.body();
                        if (result == null) {
                            callback.onFailure("Server error");
                            return;
                        }
                        // No error field is consulted here, so any parsed body is a success and
                        // its list goes to the caller as it is.
                        callback.onSuccess(result.getDates());
                    }

                    @Override
                    public void onFailure(@NonNull Call<NewFriendsListResponse> call, @NonNull Throwable t) {
                        // The text comes from getLocalizedMessage and can be null when the failure
                        // carries no message.
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * The incoming flag goes straight to the private getDates, which sends 1 for true and 0 for
     * false.
     */
    @Override
    public void getPendingDates(int userId, boolean incoming, final Callback.CallbackOne<List<NewFriendsRequest>> callback) {
        // status 1: pending
        getDates(userId, 1, incoming, callback);
    }

    /**
     * Confirmed requests are always fetched with incoming false, so the query carries 0 for that
     * flag.
     */
    @Override
    public void getConfirmedDates(int userId, final Callback.CallbackOne<List<NewFriendsRequest>> callback) {
        // status 2: confirmed
        getDates(userId, 2, false, callback);
    }

    @Override
    public void sendDateRequest(String uid, int sender, int userId, Location location, Date date, boolean canChange, final Callback.CallbackOne<Long> callback) {
        // The city is used as the address when it has text. A null or empty city falls back to the
        // location name; for example, city null with name "Harbour Cafe" sends "Harbour Cafe".
        String address = location.getCity();
        if (TextUtils.isEmpty(address)) {
            address = location.getLocationName();
        }
        // Day and clock time are sent as two separate strings taken from the same Date, and the
        // time is in 24-hour form, such as "09:30".
        String dateStr = AppDateTimeFormatterNewFriends.getInstance().format("YYYY-MM-dd", date);
        String timeStr = AppDateTimeFormatterNewFriends.getInstance().format("HH:mm", date);
        // Coordinates go as separate latitude and longitude fields. The fixed 1 and the trailing
        // "1" are identical on every request this method makes.
        RestClient.getInstance().getApi()
                .sendRequestNewfriends("datingrequest", uid, sender, userId, location.getLatitude(),
                        location.getLongitude(), address, dateStr, timeStr, 1, "1")
                .enqueue(new retrofit2.Callback<NewFriendsRequestResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<NewFriendsRequestResponse> call, @NonNull Response<NewFriendsRequestResponse> response) {
                        NewFriendsRequestResponse result = response.body();
                        // A zero id fails the call just as a null body does, so a successful
                        // caller always receives a non-zero id.
                        if (result == null || result.getId() == 0) {
                            callback.onFailure("Server error");
                        } else {
                            callback.onSuccess(result.getId());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<NewFriendsRequestResponse> call, @NonNull Throwable t) {
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }

    @Override
    public void ignoreDateRequest(long sender, long userId, final Callback.CallbackOne<String> callback) {
        // Both ids go to the server unchanged, and handleBaseResponse decides between success and
        // failure.
        RestClient.getInstance().getApi()
                .ignoreUser_NewFriends("datinignore", sender, userId, "1")
                .enqueue(new retrofit2.Callback<BaseResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                        handleBaseResponse(response, callback);
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }

    @Override
    public void onDirectSendRequestClicked(long sender, long userId, final Callback.CallbackOne<String> callback) {

        // The first id is taken from Global.g_userIdentifier rather than from a parameter, so that
        // global has to be set before a request is sent from here.
        RestClient.getInstance().getApi()
                .sendRequestNewfriends("datingrequest", Global.g_userIdentifier, sender, userId, 1, "1")
                .enqueue(new retrofit2.Callback<NewFriendsRequestResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<NewFriendsRequestResponse> call, @NonNull Response<NewFriendsRequestResponse> response) {

                        NewFriendsRequestResponse result = response.body();

                        // A non-zero id counts as success, but the caller gets the fixed sentence
                        // "Friend request has been sent" instead of the id.
                        if (result == null || result.getId() == 0)
                            callback.onFailure("Server error");
                        else
                            callback.onSuccess("Friend request has been sent");
                    }

                    @Override
                    public void onFailure(@NonNull Call<NewFriendsRequestResponse> call, @NonNull Throwable t) {
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * The reply goes through handleBaseResponse, so the caller sees the same success and failure
     * text rules as for ignoreDateRequest.
     */
    @Override
    public void updateDateRequest(String uid, long sender, long newFriendsRequestId, boolean accept, final Callback.CallbackOne<String> callback) {
        // status 2: accepted, 3: declined
        RestClient.getInstance().getApi()
                .updateDateRequest_NewFriends("datingupdate", uid, sender, newFriendsRequestId, accept ? 2 :
                        3, "1")
                .enqueue(new retrofit2.Callback<BaseResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                        handleBaseResponse(response, callback);
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }

    @Override
    public void getDateByUser(String youruserid, String useridprofile, String date, final Callback.CallbackOne<NewFriendsRequest> callback) {
        // All three strings are sent as they are; date is not reformatted, so it must already be
        // in the form the server accepts.
        RestClient.getInstance().getApi().getDateByUserIdNewFriends("getdatebyuser", youruserid, useridprofile, date)
                .enqueue(new retrofit2.Callback<NewFriendsUserDateResponse>() {
                    @Override
                    public void onResponse(Call<NewFriendsUserDateResponse> call, Response<NewFriendsUserDateResponse> response) {
                        NewFriendsUserDateResponse result = response.body();

                        if (result == null) {
                            callback.onFailure("Server error");
                            return;
                        }

                        // Even a parsed body can carry a failure. Its processed error is forwarded
                        // unchanged, with no "Server error" substitute for empty text.
                        if (!result.isSuccess()) {
                            String error = result.getProccessedError();
                            callback.onFailure(error);
                            return;
                        }
                        // The date request is read straight from the public dateRequest field of
                        // the response.
                        callback.onSuccess(result.dateRequest);
                    }

                    @Override
                    public void onFailure(Call<NewFriendsUserDateResponse> call, Throwable t) {
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Common worker for the pending and confirmed lists. For example, getConfirmedDates(7, cb)
     * arrives here as action 2 with incoming false, and the query is sent with user 7, action 2,
     * flag 0 and "1".
     */
    private void getDates(int userId, int action, boolean incoming, final Callback.CallbackOne<List<NewFriendsRequest>> callback) {
        RestClient.getInstance().getApi()
                .getNewFriendsRequests("datingstatus", userId, action, incoming ? 1 : 0, "1")
                .enqueue(new retrofit2.Callback<NewFriendsRequestListResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<NewFriendsRequestListResponse> call, @NonNull Response<NewFriendsRequestListResponse> response) {
                        NewFriendsRequestListResponse result = response.body();
                        if (result == null) {
                            callback.onFailure("Server error");
                            return;
                        }
                        // Failure here is signalled only by a non-empty error string. Null or ""
                        // lets the request list through to onSuccess.
                        String error = result.getError();
                        if (!TextUtils.isEmpty(error)) {
                            callback.onFailure(error);
                            return;
                        }
                        callback.onSuccess(result.getDateRequests());
                    }

                    @Override
                    public void onFailure(@NonNull Call<NewFriendsRequestListResponse> call, @NonNull Throwable t) {
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Produces exactly one callback call. On failure the text falls back from error to message to
     * "Server error": an empty error with the message "Request not found" reports "Request not
     * found". On success the message is passed on, even when it is empty.
     */
    private void handleBaseResponse(Response<BaseResponse> response, Callback.CallbackOne<String> callback) {
        BaseResponse result = response.body();
        if (result == null) {
            callback.onFailure("Server error");
            return;
        }

        if (!result.isSuccess()) {
            String error = result.getError();
            if (TextUtils.isEmpty(error)) {
                error = result.getMessage();
            }
            if (TextUtils.isEmpty(error)) {
                error = "Server error";
            }
            callback.onFailure(error);
            return;
        }

        callback.onSuccess(result.getMessage());
    }
}
