package briralix.lyn.accentudate.mixers.info;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.util.AppDateTimeFormatter;
import briralix.lyn.accentudate.util.FragmentUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;

/**
 * Bottom sheet showing a mixer's title, host, date and address.
 */
public class MixerInfoFragment extends BottomSheetDialogFragment implements MixerInfoContract.View {

    private static final String ARG_MIXER = "mixer";

    @BindView(R.id.field_title)
    TextView fieldTitle;

    @BindView(R.id.field_hosted_by)
    TextView fieldHostedBy;

    @BindView(R.id.field_date)
    TextView fieldDate;

    @BindView(R.id.field_address)
    TextView fieldAddresss;

    private MixerInfoContract.Presenter mPresenter;

    private Mixer mMixer;

    public static MixerInfoFragment newInstance(Mixer mixer) {
        MixerInfoFragment fragment = new MixerInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MIXER, mixer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMixer = FragmentUtils.getNonNullArguments(this).getParcelable(ARG_MIXER);
        // The presenter registers itself through setPresenter.
        new MixerInfoPresenter(mMixer, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mixer_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The address is the mixer's place name, or its city when it has none.
        Location location = mMixer.getLocation();
        String address = "";
        if (location != null) {
            address = TextUtils.isEmpty(location.getLocationName()) ? location.getCity() : location.getLocationName();
        }
        fieldAddresss.setText(address);
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.start();
    }

    @Override
    public void setPresenter(MixerInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void update(String title, String hostedName, Date date) {
        fieldTitle.setText(title);
        fieldHostedBy.setText(TextUtils.isEmpty(hostedName) ? "" : getString(R.string.mixer_info_hosted_by, hostedName));
        fieldDate.setText(date == null ? "" : AppDateTimeFormatter.getInstance().getRowDateTime(date));
    }
}
