/*
 * Stand-in for the AndroidTagView library (co.lujun.androidtagview); holds only the members this
 * app calls.
 */
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One tag of a TagContainerLayout: its text on a rounded background.
 */
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    TagView(Context context, String text) {
        super(context);
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.DKGRAY);
        float density = context.getResources().getDisplayMetrics().density;
        setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#EEEEEE"));
        background.setStroke((int) density, Color.parseColor("#BDBDBD"));
        background.setCornerRadius(16 * density);
        setBackground(background);
    }
}
