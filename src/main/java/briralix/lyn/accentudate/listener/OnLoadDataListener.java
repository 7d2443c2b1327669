/*
 * Callback that receives the profile data once its loading has finished.
 */
package briralix.lyn.accentudate.listener;

import briralix.lyn.accentudate.common.ProfileArrayListData;

public interface OnLoadDataListener {

    void onLoadComplete(ProfileArrayListData data);
}
