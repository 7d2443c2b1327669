/*
 * Reply with two Attendee lists, "data" for attendees and "banned_users" for banned ones, plus the
 * shared status fields.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.Attendee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MixerAttendeesResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private List<Attendee> attendees;

    @Expose
    @SerializedName("banned_users")
    private List<Attendee> bannedAttendees;

    public List<Attendee> getAttendees() {
        return attendees;
    }

    /**
     * Never returns null: a missing banned_users key yields a fresh empty list, so anything added
     * to it is not kept in this response.
     */
    public List<Attendee> getBannedAttendees() {
        return bannedAttendees == null ? new ArrayList<Attendee>() : bannedAttendees;
    }
}
