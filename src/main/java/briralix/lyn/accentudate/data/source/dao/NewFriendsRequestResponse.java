/*
 * Reply holding only a numeric id, read from the JSON key "Id" with capital I.
 */
package briralix.lyn.accentudate.data.source.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewFriendsRequestResponse {
    @Expose
    @SerializedName("Id")
    private long id;

    public long getId() {
        return id;
    }
}
