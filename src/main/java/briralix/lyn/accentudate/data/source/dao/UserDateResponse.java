/*
 * Reply whose "data" object is a single DateRequest, next to the status fields inherited from
 * BaseResponse.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.DateRequest;

import com.google.gson.annotations.SerializedName;

public class UserDateResponse extends BaseResponse {
    @SerializedName("data")
    public DateRequest dateRequest;

    public DateRequest getDateRequest() {
        return dateRequest;
    }
}
