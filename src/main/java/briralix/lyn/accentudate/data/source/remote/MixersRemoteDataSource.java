/*
 * Turns each MixersDataSource operation into an asynchronous REST call through
 * RestClient.getInstance().getApi(), tagging the request with a fixed action string, and reports
 * the outcome through the caller's Callback.CallbackOne. Every call is enqueued, so the method
 * returns at once and the result arrives later in a Retrofit callback. Most handlers follow one
 * pattern: a null body becomes "Server error", a body whose isSuccess() is false becomes its
 * processed error text, and a transport failure becomes the throwable's localized message. The two
 * upload calls, createMixer and createMixerPost, build multipart parts with the createStringBody
 * helpers at the bottom and Utils.createFilePart.
 */
package briralix.lyn.accentudate.data.source.remote;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import briralix.lyn.accentudate.data.Attendee;
import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.MixerFilter;
import briralix.lyn.accentudate.data.Post;
import briralix.lyn.accentudate.data.PostFilter;
import briralix.lyn.accentudate.data.source.MixersDataSource;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.dao.BaseResponse;
import briralix.lyn.accentudate.data.source.dao.MixerAttendeesResponse;
import briralix.lyn.accentudate.data.source.dao.MixerSuggestedUserResponse;
import briralix.lyn.accentudate.data.source.dao.MixersCreateResponse;
import briralix.lyn.accentudate.data.source.dao.MixersListResponse;
import briralix.lyn.accentudate.data.source.dao.PostListResponse;
import briralix.lyn.accentudate.util.AppDateTimeFormatter;

import java.io.File;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds no per-request state; the only field is the shared instance, so calls may be issued in any
 * order and overlap freely.
 */
public class MixersRemoteDataSource implements MixersDataSource {

    /**
     * Lazily created by getInstance and then reused for the life of the process.
     */
    private static MixersRemoteDataSource INSTANCE;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static MixersRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MixersRemoteDataSource();
        }
        return INSTANCE;
    }

    // Prevent direct instantiation.
    private MixersRemoteDataSource() {

    }

    /**
     * Creates a mixer when mixerId is null or empty and edits the existing one otherwise, sending
     * everything as multipart parts; on success the callback receives the mixer id that the server
     * returns.
     */
    @Override
    public void createMixer(String userId, String token, @Nullable String mixerId, @Nullable File banner, String details, Location address, final Date date, final Callback.CallbackOne<String> callback) {
        // The server gets the date as text with a 24-hour clock, year first and seconds included,
        // in the form year-month-day hour:minute:second, not as a millisecond value.
        String machineReadableDate = AppDateTimeFormatter.getInstance()
                .format("yyyy-MM-dd HH:mm:ss", date);
        // A null and an empty id both count as new, so mixerId "" selects "create_mixer" while
        // "42" selects "edit_mixer".
        boolean isNew = TextUtils.isEmpty(mixerId);
        String action = isNew ? "create_mixer" : "edit_mixer";
        // The arguments are positional, so keep them in the order of the getApi().createMixer
        // parameters. createStringBody returns null for an empty mixerId or details, so no body is
        // built for those values, and the banner part comes from Utils.createFilePart even when
        // banner is null.
        RestClient.getInstance().getApi().createMixer(
                createStringBody(action),
                createStringBody(userId),
                createStringBody(token),
                createStringBody(mixerId),
                createStringBody(details),
                createStringBody(address.getLocationName()),
                createStringBody(address.getCity()),
                createStringBody(address.getLatitude()),
                createStringBody(address.getLongitude()),
                Utils.createFilePart("banner", banner),
                createStringBody(machineReadableDate)
        ).enqueue(new retrofit2.Callback<MixersCreateResponse>() {
            @Override
            public void onResponse(Call<MixersCreateResponse> call, Response<MixersCreateResponse> response) {
                MixersCreateResponse result = response.body();
                // Retrofit leaves body() null when the HTTP status is not successful or the body
                // is empty, so both cases surface as the same generic message.
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                // The HTTP call can succeed while the server still rejects the request, so the
                // success flag in the body has to be checked as well.
                if (!result.isSuccess()) {
                    callback.onFailure(result.getProccessedError());
                    return;
                }
                String newMixerId = result.getMixersId();
                // A success response without an id is treated as a failure, because callers need
                // the id for the mixer they just created or edited.
                if (TextUtils.isEmpty(newMixerId)) {
                    callback.onFailure("No mixer id found");
                    return;
                }
                callback.onSuccess(newMixerId);
            }

            @Override
            public void onFailure(Call<MixersCreateResponse> call, Throwable t) {
                // Called for network errors or a body that cannot be converted, not for
                // server-side rejections, which arrive in onResponse.
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Searches mixers using every field of the filter and returns the matching list; the nearby
     * flag goes out as 1 or 0.
     */
    @Override
    public void exploreMixers(String userId, String token, MixerFilter filter, final Callback.CallbackOne<List<Mixer>> callback) {
        // Sends this filter as plain arguments, not multipart bodies, and passes latitude,
        // longitude and radius through unchanged whether or not nearby is set.
        RestClient.getInstance().getApi().exploreMixers(
                "mixer_explore",
                userId, token,
                filter.getType(),
                filter.isNearBy() ? 1 : 0,
                filter.getLat(),
                filter.getLng(),
                filter.getRadius(),
                filter.getName()
        ).enqueue(new retrofit2.Callback<MixersListResponse>() {
            @Override
            public void onResponse(Call<MixersListResponse> call, Response<MixersListResponse> response) {
                MixersListResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                // The success flag is not checked here, so the list is passed on exactly as parsed
                // and can be null or empty when the server reports an error.
                callback.onSuccess(result.getMixers());
            }

            @Override
            public void onFailure(Call<MixersListResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Lists mixers of the given numeric type for the current user and hands the parsed list to the
     * callback unchecked, as exploreMixers does.
     */
    @Override
    public void getMixers(String userId, String token, int type, final Callback.CallbackOne<List<Mixer>> callback) {
        RestClient.getInstance().getApi().getMixers(
                "mixer_list",
                userId, token,
                type
        ).enqueue(new retrofit2.Callback<MixersListResponse>() {
            @Override
            public void onResponse(Call<MixersListResponse> call, Response<MixersListResponse> response) {
                MixersListResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                callback.onSuccess(result.getMixers());
            }

            @Override
            public void onFailure(Call<MixersListResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Lists the mixers of targetUserId under the "top_mixer" action, with the caller's own
     * credentials authenticating the request.
     */
    @Override
    public void getUserMixers(String userId, String token, String targetUserId, int type, final Callback.CallbackOne<List<Mixer>> callback) {
        RestClient.getInstance().getApi().getUserMixers(
                "top_mixer",
                userId, token,
                targetUserId,
                type
        ).enqueue(new retrofit2.Callback<MixersListResponse>() {
            @Override
            public void onResponse(Call<MixersListResponse> call, Response<MixersListResponse> response) {
                MixersListResponse result = response.body();
                // Unlike the other list calls, a missing mixers list also counts as a failure, so
                // onSuccess here never receives null.
                if (result == null || result.getMixers() == null) {
                    callback.onFailure("Server error");
                    return;
                }
                callback.onSuccess(result.getMixers());
            }

            @Override
            public void onFailure(Call<MixersListResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Joins the mixer when type is true and sends 0 when it is false; the callback only ever
     * receives true, and any problem is reported through onFailure.
     */
    @Override
    public void joinMixer(String userId, String token, String mixerId, boolean type, final Callback.CallbackOne<Boolean> callback) {
        RestClient.getInstance().getApi().joinMixer(
                "mixer_join",
                userId, token,
                mixerId,
                type ? 1 : 0
        ).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                if (!result.isSuccess()) {
                    callback.onFailure(result.getProccessedError());
                    return;
                }
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Follows or unfollows a mixer, with type mapped to 1 or 0; it returns the same
     * true-or-failure result as joinMixer.
     */
    @Override
    public void followMixer(String userId, String token, String mixerId, boolean type, final Callback.CallbackOne<Boolean> callback) {
        RestClient.getInstance().getApi().followMixer(
                "follow_mixer",
                userId, token,
                mixerId,
                type ? 1 : 0
        ).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                if (!result.isSuccess()) {
                    callback.onFailure(result.getProccessedError());
                    return;
                }
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Publishes a post to a mixer as a multipart request with an optional attachment and reports
     * plain success.
     */
    @Override
    public void createMixerPost(String userId, String token, String mixerId, @Nullable File attachment, int type, String caption, final Callback.CallbackOne<Boolean> callback) {
        // type goes through the int overload of createStringBody, so a value of 0 becomes the text
        // "0" and is still sent; only the String fields can turn into null bodies.
        RestClient.getInstance().getApi().createPost(
                createStringBody("create_post"),
                createStringBody(userId),
                createStringBody(token),
                createStringBody(mixerId),
                Utils.createFilePart("attachment", attachment),
                createStringBody(type),
                createStringBody(caption)
        ).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                if (!result.isSuccess()) {
                    callback.onFailure(result.getProccessedError());
                    return;
                }
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Deletes a single post from a mixer; the outcome follows the shared pattern of null body,
     * success flag, then transport failure.
     */
    @Override
    public void removeMixerPost(String userId, String token, String mixerId, String postId, final Callback.CallbackOne<Boolean> callback) {
        RestClient.getInstance().getApi().removePost(
                "delete_post",
                userId, token,
                mixerId,
                postId
        ).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                if (!result.isSuccess()) {
                    callback.onFailure(result.getProccessedError());
                    return;
                }
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Loads a mixer's posts narrowed by the post filter and passes the parsed list through without
     * checking the success flag.
     */
    @Override
    public void getMixersPost(String userId, String token, String mixerId, PostFilter filter, final Callback.CallbackOne<List<Post>> callback) {
        // PostFilter supplies its flags already as ints through getFemaleOnlyAsInt and
        // getWithPhotosAsInt, so no boolean-to-int mapping is done here.
        RestClient.getInstance().getApi().getPosts(
                "get_posts",
                userId, token,
                mixerId,
                filter.getName(),
                filter.getFemaleOnlyAsInt(),
                filter.getWithPhotosAsInt()
        ).enqueue(new retrofit2.Callback<PostListResponse>() {
            @Override
            public void onResponse(Call<PostListResponse> call, Response<PostListResponse> response) {
                PostListResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                callback.onSuccess(result.getPosts());
            }

            @Override
            public void onFailure(Call<PostListResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Likes the post when isLike is true and sends 0 when it is false, which lets the one call set
     * or clear a like.
     */
    @Override
    public void likeMixerPost(String userId, String token, String mixerId, String postId, boolean isLike, final Callback.CallbackOne<Boolean> callback) {
        RestClient.getInstance().getApi().likePost(
                "like_post",
                userId, token,
                mixerId,
                postId,
                isLike ? 1 : 0
        ).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                if (!result.isSuccess()) {
                    callback.onFailure(result.getProccessedError());
                    return;
                }
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Reports a post with a caller-chosen category string and free-text message, both forwarded
     * unchanged.
     */
    @Override
    public void reportMixerPost(String userId, String token, String mixerId, String postId, String type, String message, final Callback.CallbackOne<Boolean> callback) {
        RestClient.getInstance().getApi().reportMixerPost(
                "report_post",
                userId, token,
                mixerId,
                postId,
                type,
                message
        ).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                if (!result.isSuccess()) {
                    callback.onFailure(result.getProccessedError());
                    return;
                }
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Picks the request by numeric type; any type other than 0, 1 or 2 matches no case, so no
     * request is made and the callback is never called.
     */
    @Override
    public void getMixerAttendees(String userId, String token, String mixerId, boolean isOwner, int type, Callback.CallbackOne<List<Attendee>> callback) {
        // Types 0 and 1 are attendee lists, type 2 is the invitee list.
        switch (type) {
            // The invitee request takes no owner flag, so isOwner is ignored for this type.
            case 2:
                getMixerInvitees(userId, token, mixerId, callback);
                break;
            case 0:
            case 1:
                // Turns the numeric type into a flag: 0 gives false and 1 gives true, which the
                // private overload then sends as 0 or 1.
                getMixerAttendees(userId, token, mixerId, isOwner, type == 1, callback);
                break;
        }
    }

    /**
     * Fetches attendees, with the owner flag and the list-kind flag each sent as 1 or 0.
     */
    private void getMixerAttendees(String userId, String token, String mixerId, boolean isOwner, boolean isSecondType, final Callback.CallbackOne<List<Attendee>> callback) {
        RestClient.getInstance().getApi().getAttendees(
                "get_attendees",
                userId, token,
                mixerId,
                isOwner ? 1 : 0,
                isSecondType ? 1 : 0
        ).enqueue(new retrofit2.Callback<MixerAttendeesResponse>() {
            @Override
            public void onResponse(Call<MixerAttendeesResponse> call, Response<MixerAttendeesResponse> response) {
                MixerAttendeesResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                // A missing list is read as a server-side rejection and reported with the
                // processed error text, because the success flag is not examined here.
                if (result.getAttendees() == null) {
                    callback.onFailure(result.getProccessedError());
                    return;
                }
                callback.onSuccess(result.getAttendees());
            }

            @Override
            public void onFailure(Call<MixerAttendeesResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Fetches the users invited to a mixer, passing the list on unchecked, which can be null when
     * the body holds none.
     */
    @Override
    public void getMixerInvitees(String userId, String token, String mixerId, final Callback.CallbackOne<List<Attendee>> callback) {
        RestClient.getInstance().getApi().getInvitees(
                "get_inviteuser",
                userId, token,
                mixerId
        ).enqueue(new retrofit2.Callback<MixerAttendeesResponse>() {
            @Override
            public void onResponse(Call<MixerAttendeesResponse> call, Response<MixerAttendeesResponse> response) {
                MixerAttendeesResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                callback.onSuccess(result.getAttendees());
            }

            @Override
            public void onFailure(Call<MixerAttendeesResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Asks the server for users who could be invited to the mixer and hands the parsed list on
     * without checking the success flag.
     */
    @Override
    public void getMixerUsers(String userId, String token, String mixerId, final Callback.CallbackOne<List<BaseUser>> callback) {
        RestClient.getInstance().getApi().getSuggestedUsers(
                "getinviteusers",
                userId, token,
                mixerId
        ).enqueue(new retrofit2.Callback<MixerSuggestedUserResponse>() {
            @Override
            public void onResponse(Call<MixerSuggestedUserResponse> call, Response<MixerSuggestedUserResponse> response) {
                MixerSuggestedUserResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                callback.onSuccess(result.getUsers());
            }

            @Override
            public void onFailure(Call<MixerSuggestedUserResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Reports another user within a mixer, with type as the category string, and gives true or a
     * failure message.
     */
    @Override
    public void reportMixerUser(String userId, String token, String mixerId, String targetUserId, String type, final Callback.CallbackOne<Boolean> callback) {
        RestClient.getInstance().getApi().reportMixerUser(
                "report_user",
                userId, token,
                mixerId,
                targetUserId,
                type
        ).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                if (!result.isSuccess()) {
                    callback.onFailure(result.getProccessedError());
                    return;
                }
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Sends an invitation to targetUserId for the given mixer and gives true or a failure message.
     */
    @Override
    public void inviteMixerUser(String userId, String token, String mixerId, String targetUserId, final Callback.CallbackOne<Boolean> callback) {
        RestClient.getInstance().getApi().inviteMixerUser(
                "invite_user",
                userId, token,
                mixerId,
                targetUserId
        ).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                if (!result.isSuccess()) {
                    callback.onFailure(result.getProccessedError());
                    return;
                }
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Bans the target user from the mixer when isBanned is true and sends 0 when it is false.
     */
    @Override
    public void banUser(String userId, String token, String mixerId, String targetUserId, boolean isBanned, final Callback.CallbackOne<Boolean> callback) {
        // targetUserId comes before mixerId here, the reverse of the method signature, and this
        // order has to match the getApi().banMixerUser parameters.
        RestClient.getInstance().getApi().banMixerUser(
                "ban_mixer_user",
                userId, token,
                targetUserId,
                mixerId,
                isBanned ? 1 : 0
        ).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                if (!result.isSuccess()) {
                    callback.onFailure(result.getProccessedError());
                    return;
                }
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Removes a user from a mixer; as in banUser, the target id is sent ahead of the mixer id.
     */
    @Override
    public void kickOutUser(String userId, String token, String mixerId, String targetUserId, final Callback.CallbackOne<Boolean> callback) {
        RestClient.getInstance().getApi().kickOutUser(
                "kick_out_user",
                userId, token,
                targetUserId,
                mixerId
        ).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse result = response.body();
                if (result == null) {
                    callback.onFailure("Server error");
                    return;
                }
                if (!result.isSuccess()) {
                    callback.onFailure(result.getProccessedError());
                    return;
                }
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Builds the mixer's web address by appending the id to a fixed base; the id is not
     * URL-encoded, and a null id becomes the text "null".
     */
    @Override
    public String getMixerUrl(String id) {
        return "http://app.example/mixer.php?id=" + id;
    }

    /**
     * String.valueOf never gives an empty string for a double, so this overload always produces a
     * body; 0.0 is sent as "0.0".
     */
    private RequestBody createStringBody(double value) {
        return createStringBody(String.valueOf(value));
    }

    /**
     * Always produces a body, because String.valueOf of an int is never empty; for example, -1 is
     * sent as "-1".
     */
    private RequestBody createStringBody(int value) {
        return createStringBody(String.valueOf(value));
    }

    /**
     * Wraps text as a form-data part body, or returns null so that empty fields produce no body at
     * all.
     */
    @Nullable
    private RequestBody createStringBody(String value) {
        // TextUtils.isEmpty treats null and "" the same way, so both give null rather than an
        // empty part.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // MultipartBody.FORM sets the media type to multipart/form-data, and the string is encoded
        // as UTF-8 because that type declares no charset.
        return RequestBody.create(MultipartBody.FORM, value);
    }
}
