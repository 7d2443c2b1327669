/*
 * Reply carrying the shared status fields plus a "data" array mapped to DateRequest items; the
 * list stays null when the key is absent.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.DateRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DateRequestListResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private List<DateRequest> dateRequests;

    public List<DateRequest> getDateRequests() {
        return dateRequests;
    }
}
