/*
 * Reply with the shared status fields and a "data" array of NetworkRequest items, exposed through
 * a getter named getDateRequests.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.NetworkRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetworkRequestListResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private List<NetworkRequest> dateRequests;

    public List<NetworkRequest> getDateRequests() {
        return dateRequests;
    }
}
