/*
 * Fragment helpers that fetch a fragment's required argument bundle and find the object a fragment
 * reports back to, checking the host context first and then the parent fragment.
 */
package briralix.lyn.accentudate.util;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public class FragmentUtils {
    @NonNull
    public static Bundle getNonNullArguments(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException(fragment.getClass().getName() + " should have arguments");
        }
        return args;
    }

    /**
     * If the context does not implement the type, the parent fragment is tried. The thrown message
     * names the activity when there is no parent fragment, and the parent fragment when it does
     * not implement the type either.
     */
    public static <T> T castToCallback(Context context, Fragment fragment, Class<T> callbackClass) {
        try {
            return callbackClass.cast(context);
        } catch (ClassCastException e) {
            Fragment parentfragment = fragment.getParentFragment();
            if (parentfragment == null) {
                throw new ClassCastException("The activity " + context.getClass().getName() + " should implement " + callbackClass.getName());
            }
            try {
                return callbackClass.cast(parentfragment);
            } catch (ClassCastException ee) {
                throw new ClassCastException("The fragment " + parentfragment.getClass().getName() + " should implement " + callbackClass.getName());
            }
        }
    }
}
