/*
 * Callback fired when the entry for adding a new photo is tapped.
 */
package briralix.lyn.accentudate.listener;

public interface OnNewPhotoUploadListener {

    void onPhotoClicked();
}
