/*
 * Callback for a dialog's positive button, passing a tag, cause and position.
 */
package briralix.lyn.accentudate.listener;

public interface OnAlertDialogClickListener {

    void onPositiveClick(int tag, String cause, int position);
}
