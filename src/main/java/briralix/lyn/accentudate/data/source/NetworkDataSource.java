/*
 * Contract for network date offers and requests, parallel to the other date sources but typed with
 * NetworkFilter, NetworkRequest and ToDateNetwork. Every call is asynchronous through
 * Callback.CallbackOne.
 */
package briralix.lyn.accentudate.data.source;

import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.NetworkFilter;
import briralix.lyn.accentudate.data.NetworkRequest;
import briralix.lyn.accentudate.data.ToDateNetwork;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.util.Date;
import java.util.List;

public interface NetworkDataSource {
    /**
     * The status pair and the type pair share the value 2, so the two kinds of code must be kept
     * apart by context.
     */
    int STATUS_CONFIRM = 2;
    int STATUS_CANCEL = 3;

    int TYPE_PENDING = 1;
    int TYPE_CONFIRMED = 2;
    void getDates(int page, NetworkFilter filter, Callback.CallbackOne<List<ToDateNetwork>> callback);
    void getPendingDates(int page, boolean refresh, Callback.CallbackOne<List<NetworkRequest>> callback);

    void getConfirmedDates(int page, Callback.CallbackOne<List<NetworkRequest>> callback);

    /**
     * The third id is named groupMixerId here, where DateDataSource has optionId in the same
     * place.
     */
    void sendDateRequest(String userId, int dateId, int groupMixerId, Location location, Date date, boolean filterByGender, Callback.CallbackOne<Long> callback);

    void updateDateRequest(String userId, long dateId, long requestId, boolean confirm, Callback.CallbackOne<String> callback);

    void ignoreDateRequest(long dateId, long requestId, Callback.CallbackOne<String> callback);

    void getDateByUser(String date, String userId, String dateId, Callback.CallbackOne<NetworkRequest> callback);

    /**
     * Addressed by date id and request id, like ignoreDateRequest, and it reports a String result.
     */
    void onDirectSend_Network_RequestClicked(long dateId, long requestId, Callback.CallbackOne<String> callback);
}
