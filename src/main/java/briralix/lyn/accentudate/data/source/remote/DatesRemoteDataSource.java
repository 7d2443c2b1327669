/*
 * Implements DateDataSource by turning each operation into an asynchronous Retrofit call on
 * RestClient's shared API, always passing an action string first, then translating the reply into
 * the caller's onSuccess or onFailure. A missing response body becomes "Server error", and a
 * transport failure passes on the throwable's localized message. The two request-list queries
 * share the private getDates, and the two status-only operations share handleBaseResponse for
 * deciding success. One instance is reused through getInstance.
 */
package briralix.lyn.accentudate.data.source.remote;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.DateFilter;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.ToDate;
import briralix.lyn.accentudate.data.source.DateDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.dao.BaseResponse;
import briralix.lyn.accentudate.data.source.dao.DateListResponse;
import briralix.lyn.accentudate.data.source.dao.DateRequestListResponse;
import briralix.lyn.accentudate.data.source.dao.DateRequestResponse;
import briralix.lyn.accentudate.data.source.dao.UserDateResponse;
import briralix.lyn.accentudate.util.AppDateTimeFormatter;

import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class DatesRemoteDataSource implements DateDataSource {

    /**
     * Created lazily on the first getInstance call and reused afterwards; the private constructor
     * leaves getInstance as the only way to obtain it.
     */
    private static DatesRemoteDataSource instance;

    public static DatesRemoteDataSource getInstance() {
        if (instance == null) {
            instance = new DatesRemoteDataSource();
        }
        return instance;
    }

    private DatesRemoteDataSource() {
    }

    @Override
    public void getDates(int userId, DateFilter filter, final Callback.CallbackOne<List<ToDate>> callback) {
        // The filter supplies the query parameters; userid is put afterwards, so it replaces any
        // userid entry already in the filter's map.
        Map<String, String> map = filter.toHashMap(true);
        map.put("userid", String.valueOf(userId));
        Call<DateListResponse> call = RestClient.getInstance().getApi()
                .getFilteredDates("datingavailable", map);
        call.enqueue(new retrofit2.Callback<DateListResponse>() {
            @Override
            public void onResponse(@NonNull Call<DateListResponse> call, @NonNull Response<DateListResponse> response) {
                // Retrofit calls onResponse for any HTTP reply, and body() is null when the status
                // is not successful or nothing was parsed, so a null body is reported as a generic
                // server error.
                DateListResponse responseReady = response.body();
                if (responseReady == null) {
                    callback.onFailure("Server error");
                } else {
                    callback.onSuccess(responseReady.getDates());
                }
            }

            @Override
            public void onFailure(@NonNull Call<DateListResponse> call, @NonNull Throwable throwable) {
                // onFailure covers network or conversion failures where no response arrived; the
                // throwable's localized message is passed on as the error text.
                callback.onFailure(throwable.getLocalizedMessage());
            }
        });
    }

    @Override
    public void getPendingDates(int userId, boolean self, Callback.CallbackOne<List<DateRequest>> callback) {
        // Status 1 is sent for pending requests, and self becomes requestsFromMe in the private
        // getDates, choosing which direction flag is sent.
        getDates(userId, 1, self, callback);
    }

    @Override
    public void getConfirmedDates(int userId, Callback.CallbackOne<List<DateRequest>> callback) {
        // Status 2 matches the confirmed state used by updateDateRequest; requestsFromMe is fixed
        // at false, so the direction flag sent is always 1.
        getDates(userId, 2, false, callback);
    }

    @Override
    public void sendDateRequest(String token, int userId, int receiverId, Location location, Date date,
                                boolean isPrivate, final Callback.CallbackOne<Long> callback) {
        // The city is preferred as the address; when it is null or empty, the location name is
        // sent instead.
        String address = location.getCity();
        if (TextUtils.isEmpty(address)) {
            address = location.getLocationName();
        }
        // Date and time go to the server as separate strings from the same Date, the time on a
        // 24-hour clock with minutes only.
        String dateStr = AppDateTimeFormatter.getInstance().format("yyyy-MM-dd", date);
        String timeStr = AppDateTimeFormatter.getInstance().format("HH:mm", date);
        // Latitude and longitude come straight from the location, and the private flag is sent as
        // 1 or 0.
        Call<DateRequestResponse> call = RestClient.getInstance()
                .getApi()
                .sendRequest("datingrequest", token, userId, receiverId, location.getLatitude(),
                        location.getLongitude(), address, dateStr, timeStr, isPrivate ? 1 : 0);
        call.enqueue(new retrofit2.Callback<DateRequestResponse>() {
            @Override
            public void onResponse(@NonNull Call<DateRequestResponse> call, @NonNull Response<DateRequestResponse> response) {
                DateRequestResponse responseReady = response.body();
                // An id of 0 counts as failure even when a body arrives, so onSuccess only ever
                // receives a nonzero id.
                if (responseReady == null || responseReady.getId() == 0) {
                    callback.onFailure("Server error");
                } else {
                    callback.onSuccess(responseReady.getId());
                }
            }

            @Override
            public void onFailure(@NonNull Call<DateRequestResponse> call, @NonNull Throwable throwable) {
                callback.onFailure(throwable.getLocalizedMessage());
            }
        });
    }

    @Override
    public void ignoreDateRequest(long userId, long ignoredId, final Callback.CallbackOne<String> callback) {
        Call<BaseResponse> call = RestClient.getInstance().getApi()
                .ignoreUser("datinignore", userId, ignoredId);
        call.enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                // Success or failure is decided by the shared handleBaseResponse, exactly as in
                // updateDateRequest.
                handleBaseResponse(response, callback);
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable throwable) {
                callback.onFailure(throwable.getLocalizedMessage());
            }
        });
    }

    @Override
    public void updateDateRequest(String token, long userId, long requestId, boolean accept,
                                  final Callback.CallbackOne<String> callback) {
        // 2 = confirmed, 3 = declined
        int state = accept ? 2 : 3;
        // The chosen state is the only value that differs between accepting and declining; token,
        // user and request id are sent unchanged.
        Call<BaseResponse> call = RestClient.getInstance().getApi()
                .updateDateRequest("datingupdate", token, userId, requestId, state);
        call.enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                handleBaseResponse(response, callback);
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable throwable) {
                callback.onFailure(throwable.getLocalizedMessage());
            }
        });
    }

    @Override
    public void getDateByUser(String token, String userId, String otherUserId,
                              final Callback.CallbackOne<DateRequest> callback) {
        Call<UserDateResponse> call = RestClient.getInstance().getApi()
                .getDateByUserId("getdatebyuser", token, userId, otherUserId);
        call.enqueue(new retrofit2.Callback<UserDateResponse>() {
            @Override
            public void onResponse(Call<UserDateResponse> call, Response<UserDateResponse> response) {
                // Three outcomes follow: a null body gives the generic error, a body not flagged
                // as success gives its processed error text, and otherwise the dateRequest field
                // is handed to the caller.
                UserDateResponse responseReady = response.body();
                if (responseReady == null) {
                    callback.onFailure("Server error");
                } else if (!responseReady.isSuccess()) {
                    String errorMessage = responseReady.getProccessedError();
                    callback.onFailure(errorMessage);
                } else {
                    callback.onSuccess(responseReady.dateRequest);
                }

            }

            @Override
            public void onFailure(Call<UserDateResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Shared by getPendingDates and getConfirmedDates: status picks the request state, and
     * requestsFromMe is inverted into the flag, so true sends 0 and false sends 1.
     */
    private void getDates(int userId, int status, boolean requestsFromMe,
                          final Callback.CallbackOne<List<DateRequest>> callback) {
        Call<DateRequestListResponse> call = RestClient.getInstance().getApi()
                .getDateRequests("datingstatus", userId, status, requestsFromMe ? 0 : 1);
        call.enqueue(new retrofit2.Callback<DateRequestListResponse>() {
            @Override
            public void onResponse(@NonNull Call<DateRequestListResponse> call, @NonNull Response<DateRequestListResponse> response) {
                DateRequestListResponse responseReady = response.body();
                if (responseReady == null) {
                    callback.onFailure("Server error");
                    return;
                }
                // Failure here is signalled by a non-empty error string rather than a success
                // flag; a null or empty error means the list is delivered.
                String errorMessage = responseReady.getError();
                if (!TextUtils.isEmpty(errorMessage)) {
                    callback.onFailure(errorMessage);
                } else {
                    callback.onSuccess(responseReady.getDateRequests());
                }
            }

            @Override
            public void onFailure(@NonNull Call<DateRequestListResponse> call, @NonNull Throwable throwable) {
                callback.onFailure(throwable.getLocalizedMessage());
            }
        });
    }

    /**
     * Maps a BaseResponse to the String callback. On failure the reported text falls back from
     * error to message to the fixed "Server error"; for example, an empty error with message "Not
     * found" reports "Not found", and both empty reports "Server error". On success the caller
     * receives the response message.
     */
    private void handleBaseResponse(Response<BaseResponse> response, Callback.CallbackOne<String> callback) {
        BaseResponse responseReady = response.body();
        if (responseReady == null) {
            callback.onFailure("Server error");
        } else if (!responseReady.isSuccess()) {
            String error = responseReady.getError();
            if (TextUtils.isEmpty(error)) error = responseReady.getMessage();
            callback.onFailure(TextUtils.isEmpty(error) ? "Server error" : error);
        } else {
            callback.onSuccess(responseReady.getMessage());
        }
    }

}
