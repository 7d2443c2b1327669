/*
 * Shows the post filter as a bottom sheet dialog that holds no filter logic of its own. It unpacks
 * its arguments into a MixerPostFilterPresenter, forwards every tap and the attendee-picker result
 * to it, and renders the state the presenter pushes back. The presenter must exist before onStart,
 * because onStart asks it to push the current filter into the views. Each change ends in
 * applyFilter, which passes the filter to the host callback and closes the sheet.
 */
package briralix.lyn.accentudate.mixers.detail.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.Attendee;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.PostFilter;
import briralix.lyn.accentudate.mixers.attendees.MixersAttendeesActivity;
import briralix.lyn.accentudate.util.FragmentUtils;
import briralix.lyn.accentudate.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

public class MixerPostFilterFragment extends BottomSheetDialogFragment implements MixerPostFilterContract.View, View.OnClickListener {
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_IDENTIFIER = "user_identifier";
    private static final String ARG_MIXER = "mixer";
    private static final String ARG_FILTER = "filter";
    /**
     * Request code that ties the attendee picker's result back to onActivityResult.
     */
    private static final int REQ_SELECT_ATTENDEES = 1001;

    /**
     * Set in onAttach and used only by applyFilter to deliver the new filter to the host.
     */
    private MixerPostFilterFragmentCallback mCallback;
    /**
     * Assigned through setPresenter while the presenter's constructor runs in onCreate; null
     * before that.
     */
    private MixerPostFilterContract.Presenter mPresenter;

    @BindView(R.id.btn_username)
    TextView mFilterByUsername;
    @BindView(R.id.btn_remove_user_name)
    View mBtnRemoveUsernameFilter;
    @BindView(R.id.btn_men)
    TextView mFilterMen;
    @BindView(R.id.btn_remove_men)
    View mBtnRemoveMenFilter;
    @BindView(R.id.btn_women)
    TextView mFilterWomen;
    @BindView(R.id.btn_remove_women)
    View mBtnRemoveWomenFilter;
    @BindView(R.id.btn_photos)
    TextView mFilterPhotos;
    @BindView(R.id.btn_remove_photos)
    View mBtnRemovePhotosFilter;

    /**
     * Packs the caller identity, mixer and current filter into the arguments, so onCreate can
     * rebuild the presenter from them after the fragment is recreated.
     */
    public static MixerPostFilterFragment newInstance(String userId,
                String userIdentifier, Mixer mixer, PostFilter postFilter) {
        MixerPostFilterFragment fragment = new MixerPostFilterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_USER_IDENTIFIER, userIdentifier);
        args.putParcelable(ARG_MIXER, mixer);
        args.putParcelable(ARG_FILTER, postFilter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Resolves the attaching context as the host callback; applyFilter depends on it being
        // present.
        mCallback = FragmentUtils.castToCallback(getContext(), this,
                MixerPostFilterFragmentCallback.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = FragmentUtils.getNonNullArguments(this);
        String userId = args.getString(ARG_USER_ID, "");
        String userIdentifier = args.getString(ARG_USER_IDENTIFIER, "");
        Mixer mixer = args.getParcelable(ARG_MIXER);
        PostFilter postFilter = args.getParcelable(ARG_FILTER);
        // The presenter's constructor registers itself through setPresenter, so no reference is
        // kept here. Missing user strings become empty, but the mixer and filter must be present
        // because the presenter reads the filter in start and in every action.
        new MixerPostFilterPresenter(userId, userIdentifier, mixer, postFilter, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mixer_post_filter, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Routes all eight filter and remove views to onClick, which tells them apart by identity.
        mFilterByUsername.setOnClickListener(this);
        mFilterMen.setOnClickListener(this);
        mFilterWomen.setOnClickListener(this);
        mFilterPhotos.setOnClickListener(this);

        mBtnRemoveUsernameFilter.setOnClickListener(this);
        mBtnRemoveMenFilter.setOnClickListener(this);
        mBtnRemoveWomenFilter.setOnClickListener(this);
        mBtnRemovePhotosFilter.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pushes the stored filter into the check marks, the remove button and the username label
        // each time the sheet starts.
        mPresenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the attendee list changes the filter; a cancelled picker or
        // another request code leaves it as it was.
        if (requestCode == REQ_SELECT_ATTENDEES && resultCode == Activity.RESULT_OK) {
            Attendee attendee = MixersAttendeesActivity.resolveAttendee(data);
            mPresenter.filterPostsByUser(attendee);
        }
    }

    @Override
    public void setPresenter(MixerPostFilterContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // Compares against the bound fields by reference, so any view not listed here is ignored.
        if (view == mFilterByUsername) {
            mPresenter.presentUsersList();
        } else if (view == mFilterMen) {
            mPresenter.filterPostsByMen();
        } else if (view == mFilterWomen) {
            mPresenter.filterPostsByWomen();
        } else if (view == mFilterPhotos) {
            mPresenter.filterPostsByPhotos();
        } else if (view == mBtnRemoveUsernameFilter) {
            mPresenter.removeUsernameFilter();
        } else if (view == mBtnRemoveMenFilter) {
            mPresenter.removeMenFilter();
        } else if (view == mBtnRemoveWomenFilter) {
            mPresenter.removeWomenFilter();
        } else if (view == mBtnRemovePhotosFilter) {
            mPresenter.removePhotosFilter();
        }
    }

    @Override
    public void setUserFilterSelected(boolean selected) {
        // The username filter is shown by the visibility of its remove button, not by a check mark
        // like the other three.
        showRemoveButton(mBtnRemoveUsernameFilter, selected);
    }

    @Override
    public void setMaleFilterSelected(boolean selected) {
        setTextFieldChecked(mFilterMen, selected);
    }

    @Override
    public void setFemaleFilterSelected(boolean selected) {
        setTextFieldChecked(mFilterWomen, selected);
    }

    @Override
    public void setPhotoFilterSelected(boolean selected) {
        setTextFieldChecked(mFilterPhotos, selected);
    }

    @Override
    public void applyFilter(PostFilter newFilter) {
        // The host gets the filter first and then the sheet closes, so one action is applied per
        // opening.
        mCallback.onFilterApplied(newFilter);
        dismiss();
    }

    @Override
    public void showPostedUsersList(String userId, String userIdentifier, Mixer mixer, int listMode) {
        // Opens the attendee list with this fragment as the result target, so the pick arrives in
        // onActivityResult under REQ_SELECT_ATTENDEES.
        MixersAttendeesActivity.startActivity(getContext(), this,
                userId, userIdentifier, mixer, true,
                REQ_SELECT_ATTENDEES, listMode);
    }

    @Override
    public void setFilterName(@Nullable String name) {
        // A null or empty name shows the plain username label; otherwise the formatted string
        // carries the filtered name.
        if (TextUtils.isEmpty(name)) {
            mFilterByUsername.setText(R.string.username);
        } else {
            // The fixed offsets assume the username_filtered text starts with an 8-character label
            // and one separator. The title span then covers 0 to 8 and the content span runs from
            // 9 to the end, so changing that label's length needs new offsets here.
            String filterText = getString(R.string.username_filtered, name);
            SpannableString formattedName = new SpannableString(filterText);
            // Title style for the leading label, content style for the filtered name
            formattedName.setSpan(new TextAppearanceSpan(getContext(),
                    R.style.AppTheme_Text_Title_Dark), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            formattedName.setSpan(new TextAppearanceSpan(getContext(),
                    R.style.AppTheme_Text_Content), 9, filterText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mFilterByUsername.setText(formattedName);
        }
    }

    @Override
    public void showFilterSelected(int filterType) {
        String filterName;
        // Maps the filter code to a display name for the already-selected message; codes other
        // than women, men and photos leave the name empty.
        switch (filterType) {
            case FILTER_FEMALE:
                filterName = getString(R.string.women);
                break;
            case FILTER_MALE:
                filterName = getString(R.string.men);
                break;
            case FILTER_PHOTOS:
                filterName = getString(R.string.photos);
                break;
            default:
                filterName = "";
                break;
        }
        String msg = getString(R.string.msg_filter_already_selected, filterName);
        Utils.showPopupMessage(getActivity(), msg);
    }

    private void showRemoveButton(View removeButton, boolean show) {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        removeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setTextFieldChecked(TextView textView, boolean checked) {
        // A resource id of 0 clears the drawable; the check mark goes in the right-hand slot.
        int checkResource = checked ? R.drawable.ic_check_small : 0;
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, checkResource, 0);
    }

    /**
     * The attaching context is resolved to this in onAttach; it receives the updated filter just
     * before the sheet is dismissed.
     */
    public interface MixerPostFilterFragmentCallback {
        void onFilterApplied(PostFilter postFilter);
    }
}
