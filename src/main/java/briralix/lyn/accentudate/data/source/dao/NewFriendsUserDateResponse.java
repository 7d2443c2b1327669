/*
 * Reply whose "data" object is a single NewFriendsRequest; the field is public, so callers can
 * also read it directly.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.NewFriendsRequest;

import com.google.gson.annotations.SerializedName;

public class NewFriendsUserDateResponse extends BaseResponse {
    @SerializedName("data")
    public NewFriendsRequest dateRequest;

    public NewFriendsRequest getDateRequest() {
        return dateRequest;
    }
}
