/*
 * Reply whose "data" array becomes a list of BaseUser; it has no error, msg or success fields of
 * its own.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.BaseUser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MixerSuggestedUserResponse {
    @Expose
    @SerializedName("data")
    private List<BaseUser> users;

    public List<BaseUser> getUsers() {
        return users;
    }
}
