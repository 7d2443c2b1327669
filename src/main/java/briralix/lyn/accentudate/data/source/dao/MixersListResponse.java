/*
 * Reply whose "data" array maps to a list of Mixer; unlike most replies here it does not extend
 * BaseResponse.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.Mixer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MixersListResponse {
    @Expose
    @SerializedName("data")
    private List<Mixer> mixers;

    public List<Mixer> getMixers() {
        return mixers;
    }
}
