package briralix.lyn.accentudate.adapter;

import android.support.v4.app.FragmentActivity;

/**
 * Adapter of everyone's feed. Its rows (feed_card), list operations and click events are those of
 * ProfileFeedAdapter, which renders the same FeedItems.
 */
public class FeedAdapter extends ProfileFeedAdapter {

    public FeedAdapter(FragmentActivity activity) {
        super(activity);
    }
}
