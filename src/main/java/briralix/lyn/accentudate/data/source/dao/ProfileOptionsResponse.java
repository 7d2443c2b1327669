/*
 * Reply holding one ProfileOptions object, with no error, msg or success fields of its own.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.ProfileOptions;

import com.google.gson.annotations.Expose;

public class ProfileOptionsResponse {
    @Expose
    private ProfileOptions options;

    public ProfileOptions getOptions() {
        return options;
    }
}
