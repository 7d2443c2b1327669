/*
 * Reply whose JSON "components" object is read into a Location, next to the shared status fields
 * inherited from BaseResponse.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationResponse extends BaseResponse {
    @Expose
    @SerializedName("components")
    private Location location;

    public Location getLocation() {
        return location;
    }
}
