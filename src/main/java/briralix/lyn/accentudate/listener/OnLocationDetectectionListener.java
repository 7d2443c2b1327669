/*
 * Callback reporting a detected device location, or that location permission is missing.
 */
package briralix.lyn.accentudate.listener;

import android.location.Location;

public interface OnLocationDetectectionListener {

    void onLocationDetected(Location location);

    void onNoPermissionGiven();
}
