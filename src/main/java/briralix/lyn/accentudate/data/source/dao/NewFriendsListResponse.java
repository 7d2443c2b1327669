/*
 * Reply that maps its "data" array to a list of ToDateNewFriends, beside the shared status fields
 * inherited from BaseResponse.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.ToDateNewFriends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewFriendsListResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private List<ToDateNewFriends> dates;

    public List<ToDateNewFriends> getDates() {
        return dates;
    }

}
