/*
 * Connects a ProfileImageView to its layout: the constructor finds the view with id imageView,
 * stores it in mImageView and routes its clicks to target.onClick(). unbind() undoes both steps
 * and throws if it is called a second time.
 */
package briralix.lyn.accentudate.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import briralix.lyn.accentudate.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileImageView_ViewBinding implements Unbinder {
  private ProfileImageView target;

  private View imageView;

  @UiThread
  public ProfileImageView_ViewBinding(final ProfileImageView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imageView, "field 'mImageView' and method 'onClick'");
    target.mImageView = Utils.castView(view, R.id.imageView, "field 'mImageView'", ImageView.class);
    imageView = view;
    // The debouncing listener drops clicks that arrive before its posted re-enable runs, so a
    // rapid double tap calls onClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileImageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;

    imageView.setOnClickListener(null);
    imageView = null;
  }
}
