/*
 * Gives a reaction's icon as a drawable resource id and its message as a string resource id.
 */
package briralix.lyn.accentudate.widgets.reactionpopup.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public interface IReaction {

    @DrawableRes
    int getIcon();

    @StringRes
    int getMessage();
}
