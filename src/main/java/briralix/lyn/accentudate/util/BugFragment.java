package briralix.lyn.accentudate.util;

import android.support.v4.app.Fragment;

/**
 * Support library base of the older screens that pick and upload photos (PhotoManageFragment):
 * they use the support fragment manager for their dialogs and get picker results through
 * startActivityForResult / onActivityResult.
 */
public class BugFragment extends Fragment {
}
