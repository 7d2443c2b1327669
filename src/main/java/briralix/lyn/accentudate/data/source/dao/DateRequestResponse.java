/*
 * Reply holding only a numeric id, read from the capitalised JSON key "Id", with no status fields.
 */
package briralix.lyn.accentudate.data.source.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateRequestResponse {
    @Expose
    @SerializedName("Id")
    private long id;

    public long getId() {
        return id;
    }
}
