/*
 * Callback after a profile save finishes, carrying an error message for the outcome.
 */
package briralix.lyn.accentudate.listener;

public interface OnProfileSavedListener {

    void onSaveComplete(String errorMessage);
}
