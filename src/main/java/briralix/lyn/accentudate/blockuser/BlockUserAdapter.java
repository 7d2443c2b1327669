/*
 * Shows blocked users in a RecyclerView. Each row displays a name and a profile image, and its
 * unblock button reports the row's current position to the adapter, which turns it into a user and
 * passes it to the callback. The list is held by reference, so removeUser changes the caller's
 * list, and when that leaves it empty the callback's onEmpty fires.
 */
package briralix.lyn.accentudate.blockuser;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.BaseUser;
import briralix.lyn.accentudate.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class BlockUserAdapter extends RecyclerView.Adapter<BlockUserAdapter.ViewHolder> {

    /**
     * Implemented by the host: onUnblockClicked receives the user of a tapped row, and onEmpty
     * fires after a removal leaves no users.
     */
    interface BlockUserAdapterCallback {
        void onUnblockClicked(BaseUser user);

        void onEmpty();
    }

    private List<BaseUser> users;
    private Fragment fragment;
    private RequestOptions requestOptions;
    private BlockUserAdapterCallback callback;

    BlockUserAdapter(Fragment fragment, BlockUserAdapterCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
        this.requestOptions = Utils.createProfileRequestOption();
    }

    interface OnViewHolderClickListener {
        void onUnblockClicked(int position);
    }

    public void setUsers(List<BaseUser> users) {
        this.users = users;
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.block_user_list_row, parent, false);
        return new ViewHolder(view, new OnViewHolderClickListener() {
            @Override
            public void onUnblockClicked(int position) {
                // getAdapterPosition gives NO_POSITION while the row is not tied to an item, for
                // instance right after its item was removed, so such a tap is dropped.
                if (position == RecyclerView.NO_POSITION) return;
                callback.onUnblockClicked(users.get(position));
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseUser baseUser = users.get(position);
        holder.fieldName.setText(baseUser.getName());
        Utils.showImage(fragment, requestOptions, holder.imgProfile, baseUser.getImgUrl());
    }

    @Override
    public int getItemCount() {
        // users stays null until setUsers is first called, so the list has no rows until then.
        return (users == null) ? 0 : users.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_profile)
        ImageView imgProfile;
        @BindView(R.id.field_name)
        TextView fieldName;

        @BindView(R.id.btn_unblock)
        View btnUnblock;

        public ViewHolder(View itemView, OnViewHolderClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            btnUnblock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUnblockClicked(getAdapterPosition());
                }
            });
        }
    }

    public void update(BaseUser user) {
        // indexOf matches by equals; if no entry matches, nothing changes and no row is redrawn.
        int i = users.indexOf(user);
        if (i != -1) {
            BaseUser replacement = users.get(i);
            replacement.update(user);
            users.set(i, replacement);
            super.notifyItemChanged(i);
        }
    }

    public void removeUser(BaseUser user) {
        // The index is taken before removal because notifyItemRemoved needs the removed row's old
        // position. For example, removing the only user gives index 0, notifies removal of row 0,
        // and then the empty list triggers onEmpty.
        int i = users.indexOf(user);
        if (i != -1) {
            users.remove(user);
            super.notifyItemRemoved(i);
        }

        if (users == null || users.isEmpty()) callback.onEmpty();
    }
}
