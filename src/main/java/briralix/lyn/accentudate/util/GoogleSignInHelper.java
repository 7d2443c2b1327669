/*
 * Wraps Google Sign-In for one activity. The constructor builds an auto-managed API client that
 * requests email, id and profile, signIn launches the account picker, and the activity must
 * forward its results to onActivityResult. Interactive and silent sign-in both end in
 * handleSignInResult, which reports to the listener set through setOnGoogleSignInApiListener, so
 * that listener should be set before either flow starts. Separate methods check for Play services
 * problems and resolve them.
 */
package briralix.lyn.accentudate.util;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class GoogleSignInHelper {

    /**
     * Request codes for the sign-in activity and the Play services error dialog; the host activity
     * must not use them for its own requests.
     */
    private static final int RC_GOOGLE_SIGN_IN = 1004;
    private static final int RC_PLAY_SERVICES = 9004;

    private FragmentActivity mActivity;
    private GoogleApiClient mGoogleApiClient;
    private OnGoogleSignInApiListener mOnGoogleSignInApiListener;

    public GoogleSignInHelper(FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener
            onConnectionFailedListener) {
        mActivity = activity;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestProfile()
                .build();
        // enableAutoManage ties the client's connection to the activity's lifecycle and sends
        // connection failures that can't be resolved to the given listener.
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, onConnectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mActivity.startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
    }

    /**
     * Results with any other request code are ignored, so the activity can pass every result
     * through here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public void signOut(final OnGoogleSignOutListener listener) {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        if (status.isSuccess()) {
                            listener.onSignOutSucces();
                        } else {
                            listener.onSignOutFailure(status.getStatusMessage());
                        }
                    }
                }
        );
    }

    /**
     * If a cached sign-in is ready, the result is handled at once. Otherwise a progress dialog
     * stays up during the wait and is dismissed before the result is handled.
     */
    public void attemptGoogleBackgroundSignIn() {
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi
                .silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            final ProgressDialog dialog = new ProgressDialog(mActivity);
            dialog.setMessage("Checking sign in state...");
            dialog.show();
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                    dialog.dismiss();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    /**
     * Returns false whenever Play services are not available. For a problem the user can fix, it
     * also shows the library's error dialog, posted to the UI thread so this check can run from
     * any thread.
     */
    public boolean checkPlayServices() {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int status = googleApiAvailability.isGooglePlayServicesAvailable(mActivity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        googleApiAvailability.getErrorDialog(mActivity, status,
                                RC_PLAY_SERVICES).show();
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * Sends the library's resolution intent when one exists. It returns false only when sending is
     * cancelled, so it also returns true when there is nothing to resolve.
     */
    public boolean resolvePlayServices(ConnectionResult result) {
        PendingIntent pendingIntent = GoogleApiAvailability.getInstance()
                .getErrorResolutionPendingIntent(mActivity, result);
        if (pendingIntent != null) {
            try {
                pendingIntent.send(mActivity, 0, new Intent());
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public void setOnGoogleSignInApiListener(OnGoogleSignInApiListener listener) {
        mOnGoogleSignInApiListener = listener;
    }

    /**
     * A failure passes on only the status message, and the result is dropped when no listener has
     * been set.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            if (mOnGoogleSignInApiListener != null)
                mOnGoogleSignInApiListener.onSignInSuccess(acct);
        } else {
            if (mOnGoogleSignInApiListener != null)
                mOnGoogleSignInApiListener.onFailure(result.getStatus().getStatusMessage());
        }
    }

    /**
     * Receives sign-in outcomes from both the interactive flow and the silent flow.
     */
    public interface OnGoogleSignInApiListener {
        void onSignInSuccess(GoogleSignInAccount account);
        void onFailure(String message);
    }

    public interface OnGoogleSignOutListener {
        void onSignOutSucces();
        void onSignOutFailure(String error);
    }
}
