/*
 * Makes an EditText read-only by removing focus, cursor and key input, so it only shows text.
 */
package briralix.lyn.accentudate.util;

import android.widget.EditText;

/**
 * View-related helpers.
 */

public class ViewUtils {
    public static void disableEditText(EditText edt) {
        edt.setFocusable(false);
        edt.setCursorVisible(false);
        edt.setKeyListener(null);
        edt.setFocusableInTouchMode(false);
    }

}
