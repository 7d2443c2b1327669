/*
 * Gives the base adapter a fixed row layout, simplereaction, and passes the caller's list through
 * unchanged.
 */
package briralix.lyn.accentudate.widgets.reactionpopup;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.widgets.reactionpopup.model.IReaction;

import java.util.List;

public class LinearReactionAdapter<T extends IReaction> extends ReactionAdapter<T> {
    public LinearReactionAdapter(List<T> items) {
        super(R.layout.simplereaction, items);
    }
}
