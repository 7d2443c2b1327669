/*
 * Callbacks for tapping a photo at a position, with a scrolling hint, or modifying one.
 */
package briralix.lyn.accentudate.listener;

import briralix.lyn.accentudate.common.ImageData;

public interface OnPhotoClickedListener {

    void onPhotoClicked(int position, boolean requiresScrolling);

    void onPhotoModify(ImageData photoURL);
}
