/*
 * Gson-filled holder for the single integer read from the "interested_in" JSON key.
 */
package briralix.lyn.accentudate.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DefaultDateFilter {
  @Expose
  @SerializedName("interested_in")
  private int interestedIn;

  public int getInterestedIn() {
    return interestedIn;
  }
}
