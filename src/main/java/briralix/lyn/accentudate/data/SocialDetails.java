package briralix.lyn.accentudate.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether a Facebook or Google account is registered here, and as which user.
 */
public class SocialDetails {
    @Expose
    private boolean registered;
    @Expose
    private boolean restricted;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    private String identifier;

    public boolean isRegistered() {
        return registered;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public String getUserId() {
        return userId;
    }

    public String getIdentifier() {
        return identifier;
    }
}
