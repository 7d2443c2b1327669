/*
 * Reply carrying a Profile object plus the error, msg and success fields inherited from
 * BaseResponse.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.Profile;

import com.google.gson.annotations.Expose;

public class ProfileResponse extends BaseResponse{
    @Expose
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }
}
