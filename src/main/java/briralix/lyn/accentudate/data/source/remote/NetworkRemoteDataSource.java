/*
 * Sends date and connection requests for the "network" side of the app to the server, using the
 * shared RestClient API, and reports each result through a CallbackOne. Every public method builds
 * one Retrofit call, enqueues it and converts the outcome. A null body becomes "Server error", a
 * transport failure passes on the throwable's localized message, and otherwise the parsed payload
 * goes to onSuccess. The pending and confirmed lists share the private getDates, while the ignore
 * and update calls share handleBaseResponse. The single instance keeps no state of its own, so the
 * methods can be called in any order.
 */
package briralix.lyn.accentudate.data.source.remote;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.NetworkFilter;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.ToDateNetwork;
import briralix.lyn.accentudate.data.source.NetworkDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.dao.BaseResponse;
import briralix.lyn.accentudate.data.source.dao.NetworkListResponse;
import briralix.lyn.accentudate.data.source.dao.NetworkRequestListResponse;
import briralix.lyn.accentudate.data.source.dao.NetworkRequestResponse;
import briralix.lyn.accentudate.data.source.dao.NetworkUserDateResponse;
import briralix.lyn.accentudate.data.source.dao.NewFriendsRequestResponse;
import briralix.lyn.accentudate.util.AppDateTimeFormatterNetwork;

import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class NetworkRemoteDataSource implements NetworkDataSource {

    private static NetworkRemoteDataSource instance;

    /**
     * Creates the instance on the first call and hands back that same object afterwards. Because
     * the constructor is private, this is the only way to get one.
     */
    public static NetworkRemoteDataSource getInstance() {
        if (instance == null) {
            instance = new NetworkRemoteDataSource();
        }
        return instance;
    }

    private NetworkRemoteDataSource() {}

    @Override
    public void getDates(int userId, NetworkFilter filter, final Callback.CallbackOne<List<ToDateNetwork>> callback) {
        // The filter supplies the query options first. The userid entry is put afterwards, so it
        // replaces any userid key the filter map already holds.
        Map<String, String> options = filter.toHashMap(true);
        options.put("userid", String.valueOf(userId));

        // The request runs asynchronously: getDates returns at once, and the callback fires later
        // from Retrofit.
        RestClient.getInstance().getApi().getFilteredNewtwork("datingavailable", options)
                .enqueue(new retrofit2.Callback<NetworkListResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<NetworkListResponse> call, @NonNull Response<NetworkListResponse> response) {
                        // Retrofit gives a null body when the HTTP status is not a success code or
                        // the reply has no content. Such replies therefore reach the caller as
                        // "Server error" rather than as a null list.
                        NetworkListResponse result = response.body();
                        if (result == null) {
                            callback.onFailure("Server error");
                            return;
                        }
                        // No error field is checked on this response, so any non-null body counts
                        // as success and its list is passed on as it is.
                        callback.onSuccess(result.getDates());
                    }

                    @Override
                    public void onFailure(@NonNull Call<NetworkListResponse> call, @NonNull Throwable t) {
                        // Network and conversion failures arrive here. getLocalizedMessage can be
                        // null when the throwable carries no message, and the caller then receives
                        // null as the text.
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * The incoming flag is forwarded untouched; the private getDates sends it as 1 when true and 0
     * when false.
     */
    @Override
    public void getPendingDates(int userId, boolean incoming, final Callback.CallbackOne<List<NetworkRequest>> callback) {
        // status 1: pending
        getDates(userId, 1, incoming, callback);
    }

    /**
     * Confirmed lists are always requested with incoming false, which means the flag 0 is sent.
     */
    @Override
    public void getConfirmedDates(int userId, final Callback.CallbackOne<List<NetworkRequest>> callback) {
        // status 2: confirmed
        getDates(userId, 2, false, callback);
    }

    @Override
    public void sendDateRequest(String uid, int userId, int profileId, Location location, Date date, boolean canChange, final Callback.CallbackOne<Long> callback) {
        // The city is preferred as the address text. TextUtils.isEmpty treats null and "" alike,
        // so with a city of "" and a location name of "Central Park", the request sends "Central
        // Park".
        String address = location.getCity();
        if (TextUtils.isEmpty(address)) {
            address = location.getLocationName();
        }
        // The one Date is formatted twice, into a day string and a 24-hour clock string. For
        // example, 18:05 on that day gives a timeStr of "18:05".
        String dateStr = AppDateTimeFormatterNetwork.getInstance().format("YYYY-MM-dd", date);
        String timeStr = AppDateTimeFormatterNetwork.getInstance().format("HH:mm", date);
        // Latitude and longitude travel as separate fields beside the address text. The constant 1
        // and the trailing "2" are the same on every request this method sends.
        RestClient.getInstance().getApi()
                .sendRequestNetwork("datingrequest", uid, userId, profileId, location.getLatitude(),
                        location.getLongitude(), address, dateStr, timeStr, 1, "2")
                .enqueue(new retrofit2.Callback<NetworkRequestResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<NetworkRequestResponse> call, @NonNull Response<NetworkRequestResponse> response) {
                        NetworkRequestResponse result = response.body();
                        // An id of 0 is treated as a failure, just like a missing body. As a
                        // result, onSuccess only ever receives the non-zero id that the server
                        // returned.
                        if (result == null || result.getId() == 0)
                            callback.onFailure("Server error");
                        else
                            callback.onSuccess(result.getId());
                    }

                    @Override
                    public void onFailure(@NonNull Call<NetworkRequestResponse> call, @NonNull Throwable t) {
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }

    @Override
    public void onDirectSend_Network_RequestClicked(long userId, long profileId, final Callback.CallbackOne<String> callback) {

        // The first id comes from Global.g_userIdentifier, not from a parameter, so that global
        // must be set before this is called. The userId and profileId parameters fill the next two
        // fields.
        RestClient.getInstance().getApi()
                .sendRequestNewfriends("datingrequest", Global.g_userIdentifier, userId, profileId, 1, "2")
                .enqueue(new retrofit2.Callback<NewFriendsRequestResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<NewFriendsRequestResponse> call, @NonNull Response<NewFriendsRequestResponse> response) {

                        NewFriendsRequestResponse result = response.body();

                        // The same non-zero id rule applies as in sendDateRequest, but here the id
                        // is dropped and the caller receives a fixed confirmation text instead.
                        if (result == null || result.getId() == 0)
                            callback.onFailure("Server error");
                        else
                            callback.onSuccess("Connection request has been sent");
                    }

                    @Override
                    public void onFailure(@NonNull Call<NewFriendsRequestResponse> call, @NonNull Throwable t) {
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }


    @Override
    public void ignoreDateRequest(long senderId, long userId, final Callback.CallbackOne<String> callback) {
        // Both ids are passed straight through. The reply is judged by handleBaseResponse, so on
        // success the caller receives the server's message.
        RestClient.getInstance().getApi()
                .ignoreUser_Newtwork("datinignore", senderId, userId, "2")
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

    /**
     * The outcome goes through handleBaseResponse, so accepting or declining reports the same
     * kinds of success and error text as ignoreDateRequest.
     */
    @Override
    public void updateDateRequest(String uid, long userId, long networkRequestId, boolean accept, final Callback.CallbackOne<String> callback) {
        // status 2: accepted, 3: declined
        RestClient.getInstance().getApi()
                .updateDateRequest_Network("datingupdate", uid, userId, networkRequestId, accept ? 2 : 3, "2")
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
    public void getDateByUser(String youruserid, String useridprofile, String date, final Callback.CallbackOne<NetworkRequest> callback) {
        // The three strings go to the server unchanged. No formatting happens here, so date must
        // already be in the form the server reads.
        RestClient.getInstance().getApi().getDateByUserIdNetwork("getdatebyuser", youruserid, useridprofile, date)
                .enqueue(new retrofit2.Callback<NetworkUserDateResponse>() {
                    @Override
                    public void onResponse(Call<NetworkUserDateResponse> call, Response<NetworkUserDateResponse> response) {
                        NetworkUserDateResponse result = response.body();
                        if (result == null) {
                            callback.onFailure("Server error");
                            return;
                        }

                        // A parsed body can still report failure. In that case the text from
                        // getProccessedError is passed on as it is, with no "Server error"
                        // fallback like the one handleBaseResponse applies.
                        if (!result.isSuccess()) {
                            String error = result.getProccessedError();
                            callback.onFailure(error);
                            return;
                        }
                        // The request object is read directly from the response's dateRequest
                        // field, not through a getter.
                        callback.onSuccess(result.dateRequest);
                    }

                    @Override
                    public void onFailure(Call<NetworkUserDateResponse> call, Throwable t) {
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }


    /**
     * Shared by getPendingDates and getConfirmedDates. The action parameter carries the status
     * number, and incoming becomes 1 or 0. For example, getPendingDates(5, true, cb) requests user
     * 5 with action 1 and flag 1.
     */
    private void getDates(int userId, int action, boolean incoming, final Callback.CallbackOne<List<NetworkRequest>> callback) {
        RestClient.getInstance().getApi()
                .getNewtworkRequests("datingstatus", userId, action, incoming ? 1 : 0, "2")
                .enqueue(new retrofit2.Callback<NetworkRequestListResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<NetworkRequestListResponse> call, @NonNull Response<NetworkRequestListResponse> response) {
                        NetworkRequestListResponse result = response.body();
                        if (result == null) {
                            callback.onFailure("Server error");
                            return;
                        }
                        // This response signals trouble with an error string rather than a success
                        // flag. Any non-empty text fails the call, and only a null or empty error
                        // lets the list through.
                        String error = result.getError();
                        if (!TextUtils.isEmpty(error)) {
                            callback.onFailure(error);
                            return;
                        }
                        callback.onSuccess(result.getDateRequests());
                    }

                    @Override
                    public void onFailure(@NonNull Call<NetworkRequestListResponse> call, @NonNull Throwable t) {
                        callback.onFailure(t.getLocalizedMessage());
                    }
                });
    }


    /**
     * Turns a BaseResponse into exactly one callback call. On failure the text is chosen in order:
     * error, then message, then "Server error". An empty error with the message "Already handled"
     * reports "Already handled", and when both are empty the caller gets "Server error". On
     * success the message is passed on even if it is empty.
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
