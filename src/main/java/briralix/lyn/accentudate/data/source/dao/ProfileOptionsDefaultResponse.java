/*
 * Extends the options reply with a DefaultDateFilter read from the JSON key "default", so one
 * reply yields both the options and the filter defaults.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.DefaultDateFilter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileOptionsDefaultResponse extends ProfileOptionsResponse {
    @Expose
    @SerializedName("default")
    DefaultDateFilter defaultDateFilter;

    public DefaultDateFilter getDefaultDateFilter() {
        return defaultDateFilter;
    }
}
