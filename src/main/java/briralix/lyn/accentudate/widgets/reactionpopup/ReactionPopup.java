/*
 * Shows the rows of a ReactionAdapter in a popup window whose content is inflated from the popup
 * layout. The shorter constructors fall through to the full one. They default to wrap-content size
 * and a horizontal, non-reversed LinearLayoutManager. The full constructor finds the RecyclerView
 * in the inflated layout, then attaches the manager and the adapter. A click listener set here is
 * stored on the adapter, which invokes it.
 */
package briralix.lyn.accentudate.widgets.reactionpopup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import briralix.lyn.accentudate.R;

/**
 * Popup window listing the reactions of a {@link ReactionAdapter}
 */
public class ReactionPopup extends PopupWindow {

    private ReactionAdapter mAdapter;
    private Context mContext;
    private RecyclerView mRecyclerView;

    public ReactionPopup(@NonNull Context context, @NonNull ReactionAdapter adapter) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, adapter);
    }

    public ReactionPopup(@NonNull Context context, int width, int height, @NonNull ReactionAdapter adapter) {
        this(context, width, height, adapter, new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false));
    }

    public ReactionPopup(@NonNull Context context, int width, int height, @NonNull ReactionAdapter adapter, @NonNull RecyclerView.LayoutManager manager) {
        // The last argument, true, makes the popup window focusable.
        super(LayoutInflater.from(context).inflate(R.layout.popup, null, false), width, height, true);
        mContext = context;
        mAdapter = adapter;

        View layout = getContentView();
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(manager);
        // Turning off clipping lets a row drawn larger than its slot, such as a scaled-up row,
        // show past the list's edges.
        mRecyclerView.setClipChildren(false);
        mRecyclerView.setAdapter(mAdapter);
        this.setContentView(layout);
    }

    public int getRealHeight() {
        View contentView = getContentView();
        // Before the popup is shown the content is unmeasured and reports zero. measure(0, 0)
        // passes an unspecified spec on both axes, so the content takes its natural height.
        if (contentView.getMeasuredHeight() == 0) {
            contentView.measure(0, 0);
        }

        return contentView.getMeasuredHeight();
    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }

    public ReactionAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnReactionClickListener(ReactionAdapter.OnReactionClickListener onReactionClickListener) {
        mAdapter.setReactionClickListener(onReactionClickListener);
    }
}
