/*
 * Common envelope fields (error, msg, success) that the other response classes inherit when a JSON
 * reply is mapped into them.
 */
package briralix.lyn.accentudate.data.source.dao;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @Expose
    private String error;

    @Expose
    @SerializedName("msg")
    private String message;

    @Expose
    private boolean success;

    public String getError() {
        return error;
    }

    /**
     * Prefers error, then message, else the fixed text "Server Error"; null and empty both count
     * as missing, so error "" with msg "Timeout" yields "Timeout".
     */
    public String getProccessedError() {
        return !TextUtils.isEmpty(error) ? error : !TextUtils.isEmpty(message) ? message : "Server Error";
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
