/*
 * Contract for listing and acting on date offers and date requests. Every operation is
 * asynchronous and reports through a Callback.CallbackOne instead of returning a value.
 */
package briralix.lyn.accentudate.data.source;

import briralix.lyn.accentudate.data.DateFilter;
import briralix.lyn.accentudate.data.DateRequest;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.ToDate;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.util.Date;
import java.util.List;

public interface DateDataSource {
    /**
     * The status pair and the type pair both use the value 2, so a status code and a type code
     * cannot be told apart by value alone.
     */
    int STATUS_CONFIRM = 2;
    int STATUS_CANCEL = 3;

    int TYPE_PENDING = 1;
    int TYPE_CONFIRMED = 2;

    /**
     * Pages are numbered by the caller; the filter narrows which offers come back.
     */
    void getDates(int page, DateFilter filter, Callback.CallbackOne<List<ToDate>> callback);
    void getPendingDates(int page, boolean firstLoad, Callback.CallbackOne<List<DateRequest>> callback);

    void getConfirmedDates(int page, Callback.CallbackOne<List<DateRequest>> callback);

    void sendDateRequest(String userId, int dateId, int optionId, Location location, Date date, boolean filterByGender, Callback.CallbackOne<Long> callback);

    /**
     * A request is addressed by both its date id and its own request id, and accept picks between
     * the two outcomes.
     */
    void updateDateRequest(String userId, long dateId, long requestId, boolean accept, Callback.CallbackOne<String> callback);

    void ignoreDateRequest(long dateId, long requestId, Callback.CallbackOne<String> callback);

    void getDateByUser(String url, String userId, String dateId, Callback.CallbackOne<DateRequest> callback);
}
