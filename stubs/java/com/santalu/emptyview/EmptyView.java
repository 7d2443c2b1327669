/*
 * Stand-in for the EmptyView library (com.santalu.emptyview); holds only the members this app
 * calls.
 */
package com.santalu.emptyview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A FrameLayout around content views that shows one of four states: the content itself, or a
 * centered message (with a progress bar while loading, and a button when the state has a button
 * text or a click listener) in place of the content.
 */
public class EmptyView extends FrameLayout {

    private static final int CONTENT = 0;
    private static final int LOADING = 1;
    private static final int EMPTY = 2;
    private static final int ERROR = 3;

    private final State loadingState = new State(LOADING);
    private final State emptyState = new State(EMPTY);
    private final State errorState = new State(ERROR);

    private final LinearLayout messageLayout;
    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Button button;

    private int shown = CONTENT;
    // Visibility of the content children when they were hidden, restored by showContent().
    private final Map<View, Integer> contentVisibility = new HashMap<>();

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageLayout = new LinearLayout(context);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        messageLayout.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        messageLayout.setPadding(padding, padding, padding, padding);
        messageLayout.setVisibility(GONE);

        progressBar = new ProgressBar(context);
        messageLayout.addView(progressBar, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setTextColor(Color.DKGRAY);
        messageLayout.addView(messageView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        button = new Button(context);
        messageLayout.addView(button, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the children from XML, so those keep their indexes.
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    public State loading() {
        return loadingState;
    }

    public State empty() {
        return emptyState;
    }

    public State error() {
        return errorState;
    }

    public void showLoading() {
        show(LOADING);
    }

    public void showContent() {
        show(CONTENT);
    }

    public void showEmpty() {
        show(EMPTY);
    }

    public void showError() {
        show(ERROR);
    }

    private void show(int state) {
        if (state == CONTENT) {
            if (shown != CONTENT) {
                for (Map.Entry<View, Integer> entry : contentVisibility.entrySet()) {
                    entry.getKey().setVisibility(entry.getValue());
                }
                contentVisibility.clear();
            }
            messageLayout.setVisibility(GONE);
        } else {
            if (shown == CONTENT) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child != messageLayout) {
                        contentVisibility.put(child, child.getVisibility());
                        child.setVisibility(GONE);
                    }
                }
            }
            messageLayout.setVisibility(VISIBLE);
        }
        shown = state;
        bindState();
    }

    private void bindState() {
        State state = shown == LOADING ? loadingState : shown == EMPTY ? emptyState
                : shown == ERROR ? errorState : null;
        if (state == null) return;
        progressBar.setVisibility(shown == LOADING ? VISIBLE : GONE);
        messageView.setText(state.text);
        messageView.setVisibility(state.text == null || state.text.length() == 0 ? GONE : VISIBLE);
        // A listener without a button text still gets a button to tap; an explicit "" hides it.
        boolean hasButton = state.buttonText != null ? state.buttonText.length() > 0 : state.listener != null;
        button.setText(state.buttonText != null ? state.buttonText : "Retry");
        button.setVisibility(hasButton ? VISIBLE : GONE);
        button.setOnClickListener(state.listener);
        messageLayout.setOnClickListener(state.listener);
        messageLayout.setClickable(state.listener != null);
    }

    /**
     * Text, button text and click listener of one state. Changes to the shown state show at once.
     */
    public class State {
        private final int id;
        private CharSequence text;
        private CharSequence buttonText;
        private OnClickListener listener;

        State(int id) {
            this.id = id;
        }

        public State setEmptyText(String text) {
            this.text = text;
            return changed();
        }

        public State setEmptyText(int textRes) {
            return setEmptyText(getContext().getString(textRes));
        }

        public State setErrorText(String text) {
            return setEmptyText(text);
        }

        public State setLoadingTitle(int textRes) {
            return setEmptyText(textRes);
        }

        public State setEmptyButtonText(String buttonText) {
            this.buttonText = buttonText;
            return changed();
        }

        /** -1 (as the app passes it) means no button. */
        public State setEmptyButtonText(int buttonTextRes) {
            return setEmptyButtonText(buttonTextRes == -1 ? null : getContext().getString(buttonTextRes));
        }

        public State setOnClickListener(OnClickListener listener) {
            this.listener = listener;
            return changed();
        }

        private State changed() {
            if (shown == id) bindState();
            return this;
        }
    }
}
