/*
 * Reply giving the id of a created mixer, read as a string from the JSON key "id".
 */
package briralix.lyn.accentudate.data.source.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MixersCreateResponse extends BaseResponse {
    @Expose
    @SerializedName("id")
    private String mixersId;

    public String getMixersId() {
        return mixersId;
    }
}
