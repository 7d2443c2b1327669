/*
 * Reply with the shared status fields and a "data" array of NewFriendsRequest items, exposed
 * through a getter named getDateRequests.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.NewFriendsRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewFriendsRequestListResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private List<NewFriendsRequest> dateRequests;

    public List<NewFriendsRequest> getDateRequests() {
        return dateRequests;
    }
}
