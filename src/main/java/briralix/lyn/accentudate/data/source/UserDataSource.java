/*
 * Contract for user-level lookups and actions: reverse location lookup, social link status,
 * favourites and blocking. Every call is asynchronous through a Callback.CallbackOne.
 */
package briralix.lyn.accentudate.data.source;

import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.SocialDetails;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.util.List;

public interface UserDataSource {
    void getLocation(double latitude, double longitude, Callback.CallbackOne<Location> callback);

    void getFbStatus(String userId, Callback.CallbackOne<SocialDetails> callback);

    void getGoogleStatus(String userId, Callback.CallbackOne<SocialDetails> callback);

    /**
     * isFavorite sets the target state, so one call both adds and removes a favourite.
     */
    void favorite(String userId, String token, String targetUserId, boolean isFavorite, Callback.CallbackOne<Boolean> callback);

    /**
     * isBlock works the same way for blocking and unblocking.
     */
    void blockUser(String userId, String token, String targetUserId, boolean isBlock, Callback.CallbackOne<Boolean> callback);

    /**
     * Returns the blocked users as BaseUser entries for the given user and token.
     */
    void getBlockedUsers(String userId, String token, Callback.CallbackOne<List<BaseUser>> callback);
}
