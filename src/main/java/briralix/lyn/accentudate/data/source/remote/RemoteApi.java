/*
 * Declares the Retrofit requests the app sends to PHP scripts under the client's base URL. Each
 * method posts a single form-encoded or multipart request and returns an unexecuted Call, whose
 * JSON body Gson turns into the named response type. Methods that post to the same script are told
 * apart only by the f value the caller passes, since the interface never fixes it. Implementations
 * come from RestClient, and the caller must execute or enqueue each Call. A Call runs only once,
 * so a retry needs clone().
 */
package briralix.lyn.accentudate.data.source.remote;

import briralix.lyn.accentudate.data.source.dao.BaseResponse;
import briralix.lyn.accentudate.data.source.dao.DateListResponse;
import briralix.lyn.accentudate.data.source.dao.DateRequestListResponse;
import briralix.lyn.accentudate.data.source.dao.DateRequestResponse;
import briralix.lyn.accentudate.data.source.dao.LocationResponse;
import briralix.lyn.accentudate.data.source.dao.MixerAttendeesResponse;
import briralix.lyn.accentudate.data.source.dao.MixerSuggestedUserResponse;
import briralix.lyn.accentudate.data.source.dao.MixersCreateResponse;
import briralix.lyn.accentudate.data.source.dao.MixersListResponse;
import briralix.lyn.accentudate.data.source.dao.NetworkListResponse;
import briralix.lyn.accentudate.data.source.dao.NetworkRequestListResponse;
import briralix.lyn.accentudate.data.source.dao.NetworkRequestResponse;
import briralix.lyn.accentudate.data.source.dao.NetworkUserDateResponse;
import briralix.lyn.accentudate.data.source.dao.NewFriendsListResponse;
import briralix.lyn.accentudate.data.source.dao.NewFriendsRequestListResponse;
import briralix.lyn.accentudate.data.source.dao.NewFriendsRequestResponse;
import briralix.lyn.accentudate.data.source.dao.NewFriendsUserDateResponse;
import briralix.lyn.accentudate.data.source.dao.PostListResponse;
import briralix.lyn.accentudate.data.source.dao.ProfileOptionsDefaultResponse;
import briralix.lyn.accentudate.data.source.dao.ProfileOptionsResponse;
import briralix.lyn.accentudate.data.source.dao.ProfileResponse;
import briralix.lyn.accentudate.data.source.dao.SocialStatusResponse;
import briralix.lyn.accentudate.data.source.dao.UserDateResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Relative paths such as "register_functions.php" resolve against the base URL ending in
 * "/functions/", so no path here starts with a slash.
 */
public interface RemoteApi {
    /**
     * Doubles go out as Double.toString text, so 12.5 is sent as "12.5" but 0.0001 is sent as
     * "1.0E-4".
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("register_functions.php")
    Call<LocationResponse> getLocation(@Field("f") String functionName, @Field("lat") double lat, @Field("lng") double lng);

    /**
     * Posts the same script as getLocation and getGoogleStatus; only the f value and the id key
     * ("fb_id" here) differ.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("register_functions.php")
    Call<SocialStatusResponse> getFbStatus(@Field("f") String functionName, @Field("fb_id") String fbId);

    /**
     * Parses into the same SocialStatusResponse as getFbStatus but sends the id under "gp_id".
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("register_functions.php")
    Call<SocialStatusResponse> getGoogleStatus(@Field("f") String functionName, @Field("gp_id") String gpId);


    /**
     * Key names are literal: the profile, social and mixer scripts read "user_id", while the
     * dating script methods below send "userid".
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("profile_functions.php")
    Call<ProfileResponse> getProfile(@Field("f") String functionName, @Field("identifier") String identifier, @Field("user_id") String user_id);

    /**
     * Overloaded with the three-argument getProfileOptions; the two share a script but parse into
     * different response types, so the argument list picks the parser.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("profile_functions.php")
    Call<ProfileOptionsResponse> getProfileOptions(@Field("f") String functionName);

    /**
     * Posts to the social script yet parses the body into MixerSuggestedUserResponse, the same
     * type getSuggestedUsers uses.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("social_functions.php")
    Call<MixerSuggestedUserResponse> getBlockedUsers(@Field("f") String functionName,
                                                     @Field("user_id") String userId,
                                                     @Field("identifier") String identifier);

    /**
     * Adds user and identifier keys to the request and expects ProfileOptionsDefaultResponse
     * instead of ProfileOptionsResponse.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("profile_functions.php")
    Call<ProfileOptionsDefaultResponse> getProfileOptions(@Field("f") String functionName,
                                                          @Field("user_id") String userId,
                                                          @Field("identifier") String identifier);


    /**
     * Each map entry becomes one more form field after f; a null key or value makes Retrofit
     * throw, and an "f" entry in the map is sent alongside the f argument, not in its place.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<DateListResponse> getFilteredDates(@Field("f") String f, @FieldMap Map<String, String> query);

    /**
     * Sends the same request shape as getFilteredDates and differs only in the type the body is
     * parsed into.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<NetworkListResponse> getFilteredNewtwork(@Field("f") String f, @FieldMap Map<String, String> query);

    /**
     * Same request shape again, parsed as NewFriendsListResponse.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<NewFriendsListResponse> getFilteredNewFriends(@Field("f") String f, @FieldMap Map<String, String> query);

    /**
     * Sends f, user_id, identifier and mixer_id as text fields.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<MixerSuggestedUserResponse> getSuggestedUsers(@Field("f") String functionName,
                                                       @Field("user_id") String userId, @Field("identifier") String identifier,
                                                       @Field("mixer_id") String mixerId);

    /**
     * The int type goes out as its decimal text, for example 2 as "2".
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<MixersListResponse> getMixers(@Field("f") String functionName,
                                       @Field("user_id") String userId, @Field("identifier") String identifier,
                                       @Field("type") int type);


    /**
     * lat and lng are boxed Doubles, so passing null leaves those keys out of the body, while the
     * primitive nearby and radius are always sent; keyword goes under "m_name" and is also left
     * out when null.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<MixersListResponse> exploreMixers(@Field("f") String functionName,
                                           @Field("user_id") String userId, @Field("identifier") String identifier,
                                           @Field("type") int type,
                                           @Field("nearby") int nearBy,
                                           @Field("lat") Double lat,
                                           @Field("lng") Double lng,
                                           @Field("radius") int radius,
                                           @Field("m_name") String keyword);

    /**
     * The parameter named type is sent under the key "listno", and the other user under
     * "otheruserid".
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<MixersListResponse> getUserMixers(@Field("f") String functionName,
                                           @Field("user_id") String userId, @Field("identifier") String identifier,
                                           @Field("otheruserid") String otheruserid,
                                           @Field("listno") int type);

    /**
     * Maps type to "with_post" and banType to "with_ban"; both ints are always present in the
     * body.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<MixerAttendeesResponse> getAttendees(@Field("f") String functionName,
                                              @Field("user_id") String userId, @Field("identifier") String identifier,
                                              @Field("mixer_id") String mixerId, @Field("with_post") int type,
                                              @Field("with_ban") int banType);

    /**
     * Sends the int argument under "follow", answered with a plain BaseResponse.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<BaseResponse> followMixer(@Field("f") String functionName,
                                   @Field("user_id") String userId, @Field("identifier") String identifier,
                                   @Field("mixer_id") String mixerId, @Field("follow") int type);

    /**
     * Same shape as followMixer with the int under "join".
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<BaseResponse> joinMixer(@Field("f") String functionName,
                                 @Field("user_id") String userId, @Field("identifier") String identifier,
                                 @Field("mixer_id") String mixerId, @Field("join") int type);

    /**
     * The acting user goes under "user_id" and the target under "otheruserid", followed by
     * mixer_id.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<BaseResponse> kickOutUser(@Field("f") String functionName,
                                   @Field("user_id") String userId, @Field("identifier") String identifier,
                                   @Field("otheruserid") String otherUserId, @Field("mixer_id") String mixerId);

    /**
     * Extends the kickOutUser fields with an int "ban".
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<BaseResponse> banMixerUser(@Field("f") String functionName,
                                    @Field("user_id") String userId, @Field("identifier") String identifier,
                                    @Field("otheruserid") String otherUserId, @Field("mixer_id") String mixerId,
                                    @Field("ban") int type);

    /**
     * Identifies the post by both mixer_id and post_id, with the int under "is_liked".
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<BaseResponse> likePost(@Field("f") String functionName,
                                @Field("user_id") String userId, @Field("identifier") String identifier,
                                @Field("mixer_id") String mixerId, @Field("post_id") String postId,
                                @Field("is_liked") int likeStatus);

    /**
     * The invited user is sent as "invited_userid", a different key from the "otheruserid" used by
     * kickOutUser and banMixerUser.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<BaseResponse> inviteMixerUser(@Field("f") String functionName,
                                       @Field("user_id") String userId, @Field("identifier") String identifier,
                                       @Field("invited_userid") String invitedUserId, @Field("mixer_id") String mixerId);

    /**
     * Sends identifier before user_id; form fields keep parameter order, though keys, not order,
     * name each value.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("social_functions.php")
    Call<BaseResponse> blockUser(@Field("f") String functionName,
                                 @Field("identifier") String identifier, @Field("user_id") String userId,
                                 @Field("block_user") String blockUserId, @Field("is_blocked") int blockStatus);

    /**
     * connectedUserId is sent under the bare key "id", along with a free-text event and an int
     * value.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("social_functions.php")
    Call<BaseResponse> addConnection(@Field("f") String functionName,
                                     @Field("identifier") String identifier, @Field("user_id") String userId,
                                     @Field("id") String connectedUserId, @Field("event") String event, @Field("value") int value);

    /**
     * Ids are longs here and lat/lng are primitive doubles, so every key, including the date and
     * time strings, is present unless a String argument is null.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<DateRequestResponse> sendRequest(@Field("f") String functionName,
                                          @Field("identifier") String identifier, @Field("userid") long userId,
                                          @Field("requserId") long requUserId, @Field("lat") double requUserLat,
                                          @Field("lng") double requUserLng, @Field("locationname") String locationName,
                                          @Field("datingdate") String requDate, @Field("datingtime") String requTime,
                                          @Field("interested") int type);

    /**
     * Sends only f, userid and requserId; unlike sendRequest it carries no identifier.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<BaseResponse> ignoreUser(@Field("f") String functionName,
                                  @Field("userid") long userId,
                                  @Field("requserId") long requUserId);

    /**
     * Takes both ids as Strings, while the sendRequest and ignoreUser methods on the same script
     * take longs.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<UserDateResponse> getDateByUserId(@Field("f") String functionName,
                                           @Field("userid") String userId, @Field("identifier") String identifier,
                                           @Field("requserId") String requUserId);

    /**
     * The parameter named requUserId is sent as "dateid", so callers pass the date's id there,
     * along with an int "statustype".
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<BaseResponse> updateDateRequest(@Field("f") String functionName,
                                         @Field("identifier") String identifier, @Field("userid") long userId,
                                         @Field("dateid") long requUserId, @Field("statustype") int status);


    /**
     * Same fields as getSuggestedUsers but parsed as MixerAttendeesResponse, like getAttendees.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<MixerAttendeesResponse> getInvitees(@Field("f") String functionName,
                                             @Field("user_id") String userId, @Field("identifier") String identifier,
                                             @Field("mixer_id") String mixerId);


    @FormUrlEncoded
    @POST("mixers_functions.php")
    Call<BaseResponse> removePost(@Field("f") String functionName,
                                  @Field("user_id") String userId, @Field("identifier") String identifier,
                                  @Field("mixer_id") String mixerId, @Field("post_id") String postId);


    /**
     * The reported user goes under "report_user", and the reason is free text.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<BaseResponse> reportMixerUser(@Field("f") String functionName,
                                       @Field("user_id") String userId, @Field("identifier") String identifier,
                                       @Field("report_user") String reportUserId, @Field("mixer_id") String mixerId,
                                       @Field("reason") String reason);


    /**
     * Reuses the "report_user" key and adds post_id before the reason.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<BaseResponse> reportMixerPost(@Field("f") String functionName,
                                       @Field("user_id") String userId, @Field("identifier") String identifier,
                                       @Field("report_user") String reportUserId, @Field("mixer_id") String mixerId,
                                       @Field("post_id") String postId, @Field("reason") String reason);

    /**
     * female and photos are boxed Integers, so null leaves out that filter key, and a null name
     * leaves out "name".
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("mixers_functions.php")
    Call<PostListResponse> getPosts(@Field("f") String functionName,
                                    @Field("user_id") String userId, @Field("identifier") String identifier,
                                    @Field("mixer_id") String mixerId, @Field("name") String name,
                                    @Field("female") Integer female, @Field("photos") Integer photos);

    /**
     * Here userid is an int, unlike the long or String ids other dating-script methods send under
     * the same key.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<DateRequestListResponse> getDateRequests(@Field("f") String functionName,
                                                  @Field("userid") int userId, @Field("statustype") int statusType,
                                                  @Field("requesttype") int requestType);

    /**
     * Adds a String "type" field to the getDateRequests fields and parses the reply as a network
     * request list.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<NetworkRequestListResponse> getNewtworkRequests(@Field("f") String functionName,
                                                         @Field("userid") int userId, @Field("statustype") int statusType,
                                                         @Field("requesttype") int requestType, @Field("type") String type);

    /**
     * Same request shape as getNewtworkRequests, parsed as NewFriendsRequestListResponse.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<NewFriendsRequestListResponse> getNewFriendsRequests(@Field("f") String functionName,
                                                              @Field("userid") int userId, @Field("statustype") int statusType,
                                                              @Field("requesttype") int requestType, @Field("type") String type);


    /**
     * updateDateRequest plus a String "type"; requUserId again goes out as "dateid".
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<BaseResponse> updateDateRequest_Network(@Field("f") String functionName,
                                                 @Field("identifier") String identifier, @Field("userid") long userId,
                                                 @Field("dateid") long requUserId, @Field("statustype") int status,
                                                 @Field("type") String type);

    /**
     * Identical request shape to updateDateRequest_Network; the caller's type value is what
     * distinguishes it.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<BaseResponse> updateDateRequest_NewFriends(@Field("f") String functionName,
                                                    @Field("identifier") String identifier, @Field("userid") long userId,
                                                    @Field("dateid") long requUserId, @Field("statustype") int status,
                                                    @Field("type") String type);

    /**
     * Same fields as getDateByUserId, parsed into NetworkUserDateResponse.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<NetworkUserDateResponse> getDateByUserIdNetwork(@Field("f") String functionName,
                                                         @Field("userid") String userId,
                                                         @Field("identifier") String identifier,
                                                         @Field("requserId") String requUserId);

    /**
     * Same fields as getDateByUserId, parsed into NewFriendsUserDateResponse.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<NewFriendsUserDateResponse> getDateByUserIdNewFriends(@Field("f") String functionName,
                                                               @Field("userid") String userId,
                                                               @Field("identifier") String identifier,
                                                               @Field("requserId") String requUserId);


    /**
     * The sendRequest fields plus a String "type"; the int argument goes under "interested" and
     * requestType under "type".
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<NetworkRequestResponse> sendRequestNetwork(@Field("f") String functionName,
                                                    @Field("identifier") String identifier, @Field("userid") long userId,
                                                    @Field("requserId") long requUserId, @Field("lat") double requUserLat,
                                                    @Field("lng") double requUserLng, @Field("locationname") String locationName,
                                                    @Field("datingdate") String requDate, @Field("datingtime") String requTime,
                                                    @Field("interested") int type, @Field("type") String requestType);

    /**
     * The short overload sends no lat, lng, locationname, datingdate or datingtime keys at all,
     * not even empty ones.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<NewFriendsRequestResponse> sendRequestNewfriends(@Field("f") String functionName,
                                                          @Field("identifier") String identifier, @Field("userid") long userId,
                                                          @Field("requserId") long requUserId,
                                                          @Field("interested") int type, @Field("type") String requestType);

    /**
     * The full overload sends every field that sendRequestNetwork does but parses into
     * NewFriendsRequestResponse.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<NewFriendsRequestResponse> sendRequestNewfriends(@Field("f") String functionName,
                                                          @Field("identifier") String identifier, @Field("userid") long userId,
                                                          @Field("requserId") long requUserId, @Field("lat") double requUserLat,
                                                          @Field("lng") double requUserLng, @Field("locationname") String locationName,
                                                          @Field("datingdate") String requDate, @Field("datingtime") String requTime,
                                                          @Field("interested") int type, @Field("type") String requestType);


    /**
     * ignoreUser plus a "type" field; still no identifier.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<BaseResponse> ignoreUser_Newtwork(@Field("f") String functionName,
                                           @Field("userid") long userId,
                                           @Field("requserId") long requUserId,
                                           @Field("type") String requestType

    );

    /**
     * Same fields as ignoreUser_Newtwork; only the caller's f and type values tell the two apart.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("dating_function.php")
    Call<BaseResponse> ignoreUser_NewFriends(@Field("f") String functionName,
                                             @Field("userid") long userId,
                                             @Field("requserId") long requUserId,
                                             @Field("type") String requestType
    );

    /**
     * Multipart parts are written in parameter order, and the unnamed MultipartBody.Part supplies
     * its own form name and filename. A null attachment or null RequestBody is skipped rather than
     * sent empty.
     */
    @Multipart
    @POST("mixers_functions.php")
    Call<BaseResponse> createPost(@Part("f") RequestBody functionName,
                                  @Part("user_id") RequestBody user_id,
                                  @Part("identifier") RequestBody identifier,
                                  @Part("mixer_id") RequestBody mixer_id,
                                  @Part MultipartBody.Part attachment,
                                  @Part("att_type") RequestBody attachmentType,
                                  @Part("caption") RequestBody caption
    );

    /**
     * Numbers travel as RequestBody text here, so callers format lat and lng themselves; the
     * parameter lnt is sent under the part name "lng".
     */
    @Multipart
    @POST("mixers_functions.php")
    Call<MixersCreateResponse> createMixer(@Part("f") RequestBody functionName,
                                           @Part("user_id") RequestBody user_id,
                                           @Part("identifier") RequestBody identifier,
                                           @Part("mixer_id") RequestBody mixer_id,
                                           @Part("title") RequestBody title,
                                           @Part("address") RequestBody address,
                                           @Part("city") RequestBody city,
                                           @Part("lat") RequestBody lat,
                                           @Part("lng") RequestBody lnt,
                                           @Part MultipartBody.Part filePart,
                                           @Part("date") RequestBody date
    );
}
