package briralix.lyn.accentudate;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import briralix.lyn.accentudate.util.Utils;

/**
 * Base of the login and home screens: messages and a progress dialog.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;

    public void showMessage(String message, boolean isSuccess) {
        Utils.showMessage(this, message, isSuccess);
    }

    public void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.progress_loading));
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    public void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
