/*
 * Holds a fixed pair of resource ids for an icon and a message, which the getters return as given.
 * The static helpers resolve an id against a Context, and the drawable helper uses that context's
 * theme.
 */
package briralix.lyn.accentudate.widgets.reactionpopup.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

public class Reaction implements IReaction {
    private int mIcon;
    private int mMessage;

    /**
     * The ids are stored without checks. A message of -1 makes ReactionAdapter hide the text.
     */
    public Reaction(int icon, int message) {
        mIcon= icon;
        mMessage = message;
    }

    @Override
    public int getIcon() {
        return mIcon;
    }

    @Override
    public int getMessage() {
        return mMessage;
    }

    private static Drawable getDrawable(Context context, int resId) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
    }

    private static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
