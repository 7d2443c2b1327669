/*
 * Reply whose "data" object is a single NetworkRequest; the field is public, so callers can also
 * read it directly.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.NetworkRequest;

import com.google.gson.annotations.SerializedName;

public class NetworkUserDateResponse extends BaseResponse {
    @SerializedName("data")
    public NetworkRequest dateRequest;

    public NetworkRequest getDateRequest() {
        return dateRequest;
    }
}
