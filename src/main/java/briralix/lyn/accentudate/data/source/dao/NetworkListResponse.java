/*
 * Reply whose "data" array is read into ToDateNetwork items, together with the error, msg and
 * success status fields from BaseResponse.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.ToDateNetwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetworkListResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private List<ToDateNetwork> dates;

    public List<ToDateNetwork> getDates() {
        return dates;
    }
}
