/*
 * Contract for new-friends offers and requests, with the same call shapes as the network source
 * but typed with NewFriendsFilter, NewFriendsRequest and ToDateNewFriends. Results arrive
 * asynchronously through Callback.CallbackOne.
 */
package briralix.lyn.accentudate.data.source;

import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.NewFriendsFilter;
import briralix.lyn.accentudate.data.NewFriendsRequest;
import briralix.lyn.accentudate.data.ToDateNewFriends;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.util.Date;
import java.util.List;

public interface NewFriendsDataSource {
    /**
     * A status and a type can both be 2, so comparing across the two pairs gives false matches.
     */
    int STATUS_CONFIRM = 2;
    int STATUS_CANCEL = 3;

    int TYPE_PENDING = 1;
    int TYPE_CONFIRMED = 2;
    void getDates(int page, NewFriendsFilter filter, Callback.CallbackOne<List<ToDateNewFriends>> callback);
    /**
     * refresh stands where DateDataSource has firstLoad in the same place.
     */
    void getPendingDates(int page, boolean refresh, Callback.CallbackOne<List<NewFriendsRequest>> callback);

    void getConfirmedDates(int page, Callback.CallbackOne<List<NewFriendsRequest>> callback);

    void sendDateRequest(String userId, int dateId, int groupMixerId, Location location, Date date, boolean filterByGender, Callback.CallbackOne<Long> callback);

    void updateDateRequest(String userId, long dateId, long requestId, boolean confirm, Callback.CallbackOne<String> callback);

    void ignoreDateRequest(long dateId, long requestId, Callback.CallbackOne<String> callback);

    void getDateByUser(String date, String userId, String dateId, Callback.CallbackOne<NewFriendsRequest> callback);

    /**
     * Takes the same date id and request id pair as ignoreDateRequest and reports a String.
     */
    void onDirectSendRequestClicked(long dateId, long requestId, Callback.CallbackOne<String> callback);
}
