package briralix.lyn.accentudate.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

/**
 * A preference holding a whole number from 0 to android:max (100 if not given), edited with a
 * SeekBar shown beside its value. The value is persisted as an int.
 */
public class SeekBarPreference extends Preference {

    private final int mMax;
    private int mCurrentValue;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        mMax = a.getInt(0, 100);
        a.recycle();
        setLayoutResource(R.layout.seekbar_preference);
    }

    /** Sets, persists and shows the value. */
    public void setCurrentValue(int value) {
        mCurrentValue = value;
        persistInt(value);
        notifyChanged();
    }

    /** The value given as whole-number text, e.g. "50". */
    public void setDefaultValue(String value) {
        super.setDefaultValue(Integer.parseInt(value));
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        setCurrentValue(restorePersistedValue ? getPersistedInt(mCurrentValue) : (Integer) defaultValue);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        SeekBar seekBar = (SeekBar) holder.findViewById(R.id.seekBar);
        final TextView valueText = (TextView) holder.findViewById(R.id.sliderValue);

        // Set without a listener, so binding a recycled row changes nothing.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(mMax);
        seekBar.setProgress(mCurrentValue);
        valueText.setText(String.valueOf(mCurrentValue));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The value is kept when the user lets go, not on every step of the drag.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = seekBar.getProgress();
                if (value != mCurrentValue && callChangeListener(value)) {
                    setCurrentValue(value);
                } else {
                    seekBar.setProgress(mCurrentValue);
                }
            }
        });
    }
}
