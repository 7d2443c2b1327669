/*
 * Reply whose JSON "data" array becomes a list of ToDate, alongside the error, msg and success
 * fields inherited from BaseResponse.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.ToDate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DateListResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private List<ToDate> dates;

    public List<ToDate> getDates() {
        return dates;
    }
}
