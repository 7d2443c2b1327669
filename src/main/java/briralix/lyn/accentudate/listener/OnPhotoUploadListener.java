/*
 * Callback receiving an uploaded photo's image data together with its key.
 */
package briralix.lyn.accentudate.listener;

import briralix.lyn.accentudate.common.ImageData;

public interface OnPhotoUploadListener {

    void onPhotoUploaded(ImageData photoURL, String key);
}
