/*
 * Shows the users who can be invited to a mixer as rows with a name and a profile image. Each
 * row's invite button and profile image report the row's current position through
 * OnViewHolderClickListener. The adapter turns that position into the BaseUser at that index and
 * hands it to MixersInviteAdapterCallback. The list from setAttendees is held by reference, and
 * update and removeUser edit it in place, notifying only the affected row.
 */
package briralix.lyn.accentudate.mixers.invite;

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

public class MixersInviteAdapter extends RecyclerView.Adapter<MixersInviteAdapter.ViewHolder> {

	private Fragment fragment;

	private MixersInviteAdapterCallback callback;

	private RequestOptions requestOptions;

	private List<BaseUser> users;

	MixersInviteAdapter(Fragment fragment, MixersInviteAdapterCallback callback) {

		this.fragment = fragment;
		this.callback = callback;
		// Built once here and reused for every row's profile image load.
		this.requestOptions = Utils.createProfileRequestOption();
	}

	public void setAttendees(List<BaseUser> users) {
		// The list is stored as given, not copied, so removeUser also changes the caller's list.
		this.users = users;
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public MixersInviteAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int  position) {

		final View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.mixer_invite_list_row, parent, false);

		return new ViewHolder(itemView, new MixersInviteAdapter.OnViewHolderClickListener() {

			@Override
			public void onInviteClicked(int position) {

				// getAdapterPosition gives NO_POSITION when the row no longer maps to an item, for
				// example right after removal; such taps are dropped instead of indexing the list.
				if (position == RecyclerView.NO_POSITION) return;
				callback.onInviteClicked(users.get(position));
			}

			@Override
			public void onProfileClicked(int position) {

				if (position == RecyclerView.NO_POSITION) return;
				callback.onProfileClicked(users.get(position));
			}
		});
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		final BaseUser user = users.get(position);
		holder.fieldName.setText(user.getName());
		// The online indicator is hidden on every row.
		holder.icStatusOnline.setVisibility(View.GONE);
		Utils.showImage(fragment, requestOptions, holder.imgProfile, user.getImgUrl());
	}

	@Override
	public int getItemCount() {

		// Until setAttendees is called the list is null, so the count is 0 and no rows are bound.
		return users == null ? 0 : users.size();
	}

	public void update(BaseUser user) {

		// indexOf relies on BaseUser equality, so the new object must compare equal to the stored
		// one; a user not in the list is ignored.
		final int position = users.indexOf(user);

		if (position != -1) {

			users.set(position, user);
			notifyItemChanged(position);
		}
	}

	public void removeUser(BaseUser user) {
		final int position = users.indexOf(user);
		if (position != -1) {
			// For example, removing the user at index 2 of five shifts the later users down and
			// notifies only row 2.
			users.remove(user);
			notifyItemRemoved(position);
		}
	}

	interface OnViewHolderClickListener {

		void onInviteClicked(int position);

		void onProfileClicked(int position);
	}

	interface MixersInviteAdapterCallback {

		void onInviteClicked(BaseUser user);

		void onProfileClicked(BaseUser user);
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.field_name) TextView fieldName;

		@BindView(R.id.status_online) ImageView icStatusOnline;

		@BindView(R.id.img_profile) ImageView imgProfile;

		@BindView(R.id.btn_invite) View btnInvite;

		public ViewHolder(View itemView, final MixersInviteAdapter.OnViewHolderClickListener clickListener) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			btnInvite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onInviteClicked(getAdapterPosition());
				}
			});
			imgProfile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onProfileClicked(getAdapterPosition());
				}
			});
		}
	}
}
