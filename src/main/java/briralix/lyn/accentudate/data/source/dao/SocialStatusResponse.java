package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.SocialDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of getfbstate / getgpstate.
 */
public class SocialStatusResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private SocialDetails socialDetails;

    public SocialDetails getSocialDetails() {
        return socialDetails;
    }
}
