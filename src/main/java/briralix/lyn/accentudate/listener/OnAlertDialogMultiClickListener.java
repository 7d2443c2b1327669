/*
 * Callback for a multi-choice dialog's confirmation with the selected indices and tag.
 */
package briralix.lyn.accentudate.listener;

import java.util.ArrayList;

public interface OnAlertDialogMultiClickListener {

    void onPositiveClick(ArrayList<Integer> selected, int tag);
}
