/*
 * Gson-filled summary of a mixer's title, date string and location, with read-only getters and no
 * parsing.
 */
package briralix.lyn.accentudate.data;

import com.google.gson.annotations.Expose;

public class MixerInfo {
  @Expose
  private String title;
  @Expose
  private String date;
  @Expose
  private Location location;

  public String getTitle() {
    return title;
  }

  public String getDate() {
    return date;
  }

  public Location getLocation() {
    return location;
  }
}
