/*
 * Feeds a list of reactions to a RecyclerView. Each row is inflated from the layout id given at
 * construction and shows the reaction's icon. The row shows the message text only when the message
 * id is not -1. A click on a row looks up the item at the holder's current adapter position and
 * passes it to the listener, if one is set. The listener is read at click time rather than when
 * the row is made, so it can be set or replaced after rows already exist.
 */
package briralix.lyn.accentudate.widgets.reactionpopup;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.widgets.reactionpopup.model.IReaction;

import java.util.List;

/**
 * ReactionAdapter
 *
 * @param <T> An adapter instance containing a list of
 *            implementation of {@link IReaction}
 */
public class ReactionAdapter<T extends IReaction> extends RecyclerView.Adapter<ReactionAdapter.ReactionViewHolder> {

    private int mChildLayoutId;
    /**
     * Rows are read from this list by position on bind and on click, so it must hold at least
     * getItemCount entries at both moments.
     */
    public List<T> items;
    private OnReactionClickListener mReactionClickListener;

    public ReactionAdapter(int childLayoutId, List<T> items) {
        mChildLayoutId = childLayoutId;
        this.items = items;
    }

    public void setReactionClickListener(final OnReactionClickListener reactionClickListener) {
        mReactionClickListener = reactionClickListener;
    }

    @Override
    public ReactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(mChildLayoutId, parent, false);

        final ReactionViewHolder viewHolder = new ReactionViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReactionClickListener == null) {
                    return;
                }

                // The position is read on each click rather than captured at creation, because a
                // holder is reused for different positions as rows are recycled.
                mReactionClickListener.onReactionClicked(items.get(viewHolder.getAdapterPosition()));
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ReactionViewHolder holder, int position) {
        T reaction = items.get(position);

        // -1 marks a reaction with no message. GONE removes the text from the layout so it takes
        // no space. VISIBLE is set again in the other branch because a recycled holder may have
        // been hidden by an earlier item.
        if (reaction.getMessage() != -1) {
            holder.mMessageView.setText(reaction.getMessage());
            holder.mMessageView.setVisibility(View.VISIBLE);
        } else {
            holder.mMessageView.setVisibility(View.GONE);
        }

        holder.mIconView.setImageResource(reaction.getIcon());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ReactionViewHolder extends RecyclerView.ViewHolder {
        ImageView mIconView;
        View root;
        TextView mMessageView;

        ReactionViewHolder(View itemView) {
            super(itemView);
            mIconView = (ImageView) itemView.findViewById(R.id.reactionIcon);
            mMessageView = (TextView) itemView.findViewById(R.id.reactionMessage);
            root = itemView;
        }
    }

    public interface OnReactionClickListener<T extends IReaction> {

        void onReactionClicked(T reaction);
    }
}
