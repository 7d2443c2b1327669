package briralix.lyn.accentudate.listener;

import android.widget.AbsListView;

/**
 * Calls onLoadMore when the list is scrolled to within visibleThreshold rows of its end. No
 * further call is made until the list has grown, so a load that brings no rows ends the paging.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold;
    /** Number of loads that have added rows so far. */
    private int loadedPages = 0;
    private int previousTotalItemCount = 0;
    /** True while a load is awaited; the first page is loaded by the list's owner. */
    private boolean loading = true;

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list was emptied (a refresh): start over and wait for its first page.
        if (totalItemCount < previousTotalItemCount) {
            loadedPages = 0;
            previousTotalItemCount = totalItemCount;
            loading = true;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            loadedPages++;
        }
        if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            loading = true;
            onLoadMore(loadedPages, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * @param offset          the number of pages loaded so far
     * @param totalItemsCount the number of rows in the list
     */
    public abstract void onLoadMore(int offset, int totalItemsCount);
}
