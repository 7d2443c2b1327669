/*
 * Links SendMessageDialog's view fields to the views of its layout by id and routes send-button
 * clicks to onSend. The constructor fills every field and installs the click listener; unbind
 * nulls them all again and can run only once.
 */
package briralix.lyn.accentudate.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SendMessageDialog_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as already cleared.
     */
    private SendMessageDialog target;

    private View btnSendView;

    @UiThread
    public SendMessageDialog_ViewBinding(SendMessageDialog target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout or has the wrong view type; the quoted field
        // name goes into the error message.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
        target.mUsernameAndAge = Utils.findRequiredViewAsType(source, R.id.usernameAndAge, "field 'mUsernameAndAge'", TextView.class);
        target.mLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'mLocation'", TextView.class);
        target.mOnlineStatus = Utils.findRequiredViewAsType(source, R.id.onlineStatus, "field 'mOnlineStatus'", TextView.class);
        target.mMessageText = Utils.findRequiredViewAsType(source, R.id.messageText, "field 'mMessageText'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.btnSend, "field 'mBtnSend' and method 'onSend'");
        target.mBtnSend = Utils.castView(view, R.id.btnSend, "field 'mBtnSend'", Button.class);
        btnSendView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a burst of taps
        // runs onSend once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSend();
            }
        });
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendMessageDialog target = this.target;
        // A second unbind throws instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
        target.mUsernameAndAge = null;
        target.mLocation = null;
        target.mOnlineStatus = null;
        target.mMessageText = null;
        target.mBtnSend = null;
        target.mScrollView = null;

        // Removing the listener drops the view's reference to the dialog held through the click
        // handler.
        btnSendView.setOnClickListener(null);
        btnSendView = null;


    }
}
