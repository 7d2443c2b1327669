/*
 * Contract for mixers, their posts and their members, all reached asynchronously through
 * Callback.CallbackOne except getMixerUrl, which returns at once. Most calls carry a user id and a
 * token alongside the mixer or post ids, and list calls take a page or a filter to bound the
 * result.
 */
package briralix.lyn.accentudate.data.source;

import android.support.annotation.Nullable;

import briralix.lyn.accentudate.data.Attendee;
import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.MixerFilter;
import briralix.lyn.accentudate.data.Post;
import briralix.lyn.accentudate.data.PostFilter;
import briralix.lyn.accentudate.data.source.callback.Callback;

import java.io.File;
import java.util.Date;
import java.util.List;

public interface MixersDataSource {
    /**
     * Codes for the member lists a mixer keeps: attendees, banned attendees and invitees.
     */
    int TYPE_ATTENDEE = 0;
    int TYPE_BANNED_ATTENDEE = 1;
    int TYPE_INVITEE = 2;

    /**
     * Lists take an integer page here, while exploreMixers takes its paging and narrowing from the
     * filter.
     */
    void getMixers(String userId, String token, int page, Callback.CallbackOne<List<Mixer>> callback);

    void exploreMixers(String userId, String token, MixerFilter filter, Callback.CallbackOne<List<Mixer>> callback);

    /**
     * Description and image may be null; name, privacy, location and date are passed as given.
     */
    void createMixer(String userId, String name, @Nullable String description, @Nullable File image, String privacy, Location location, Date date, Callback.CallbackOne<String> callback);

    void getMixersPost(String userId, String mixerId, String token, PostFilter filter, Callback.CallbackOne<List<Post>> callback);

    void followMixer(String userId, String mixerId, String token, boolean follow, Callback.CallbackOne<Boolean> callback);

    /**
     * isBanned chooses between the ordinary and the banned attendee list for the same mixer.
     */
    void getMixerAttendees(String mixerId, String token, String userId, boolean isBanned, int page, Callback.CallbackOne<List<Attendee>> callback);

    /**
     * The callback parameter is named data here, but it plays the same role as callback elsewhere.
     */
    void getUserMixers(String url, String userId, String token, int page, Callback.CallbackOne<List<Mixer>> data);

    /**
     * showBlocked is an int rather than a boolean, unlike isShowBlocked in banUser.
     */
    void createMixerPost(String userId, String mixerId, String text, @Nullable File image, int showBlocked, String token, Callback.CallbackOne<Boolean> callback);

    void getMixerUsers(String mixerId, String token, String userId, Callback.CallbackOne<List<BaseUser>> callback);

    void reportMixerPost(String mixerId, String mixerPostId, String reason, String message, String token, String userId, Callback.CallbackOne<Boolean> callback);

    void removeMixerPost(String mixerId, String mixerPostId, String token, String userId, Callback.CallbackOne<Boolean> callback);

    /**
     * liked sets the target state of the like instead of toggling it, and the url takes the place
     * of a token.
     */
    void likeMixerPost(String mixerId, String mixerPostId, String url, String userId, boolean liked, Callback.CallbackOne<Boolean> data);

    void banUser(String mixerId, String token, String userId, String reason, boolean isShowBlocked, Callback.CallbackOne<Boolean> callback);

    /**
     * Here the page is a String, unlike the integer pages of the list calls.
     */
    void inviteMixerUser(String mixerId, String page, String url, String userId, Callback.CallbackOne<Boolean> callback);

    void getMixerInvitees(String mixerId, String token, String userId, Callback.CallbackOne<List<Attendee>> callback);

    /**
     * The owner and the invitee are separate ids, so the caller acting is not the one removed.
     */
    void kickOutUser(String ownerId, String mixerId, String token, String inviteeId, Callback.CallbackOne<Boolean> callback);

    void reportMixerUser(String ownerId, String mixerId, String token, String reason, String message, Callback.CallbackOne<Boolean> callback);

    void joinMixer(String ownerId, String mixerId, String token, boolean isPublic, Callback.CallbackOne<Boolean> callback);

    /**
     * Synchronous, unlike every other member, so it can be called without a callback.
     */
    String getMixerUrl(String mixerId);
}
