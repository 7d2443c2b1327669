/*
 * Static UI helpers shared across screens: Crouton and Toast messages, share intents, the
 * send-message dialog built from a profile, a full-screen image gallery, Glide image loading with
 * an error fallback, and EmptyView setup. None of the methods hold state; each works on the
 * activity, fragment or view passed in. The fragment overloads use the fragment's child manager or
 * lifecycle rather than the activity's.
 */
package briralix.lyn.accentudate.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.common.ImageData;
import briralix.lyn.accentudate.data.Profile;
import briralix.lyn.accentudate.dialogs.SendMessageDialog;
import briralix.lyn.accentudate.events.ShowNewMessageEvent;
import briralix.lyn.accentudate.profile.ProfileFullViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.santalu.emptyview.EmptyView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import fr.tvbarthel.intentshare.IntentShare;

import java.io.File;
import java.util.ArrayList;

public class Utils {
    public static void showInfoMessage(Activity activity, String message) {
        // Crouton shows the message inside the activity's window, styled with the info style
        // defined in ResponsiveUIActivity.
        Crouton.makeText(activity, message, ResponsiveUIActivity.CROUTON_INFO_STYLE).show();
    }

    public static void showMessage(Activity activity, String message, boolean isSuccess) {
        // isSuccess picks the success style when true and the error style when false;
        // LocationUtils passes false for Play services errors.
        Crouton
                .makeText(activity, message,
                        isSuccess ? ResponsiveUIActivity.CROUTON_SUCCESS_STYLE :
                                ResponsiveUIActivity.CROUTON_ERROR_STYLE).show();
    }

    public static void showPopupMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void shareLink(Context context, String chooserTitle, String bodyText, String subject) {
        // Wrapping the intent in a chooser makes the system ask which app to use each time, titled
        // with chooserTitle.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(sharingIntent, chooserTitle));
    }

    public static void showSendMessageDialog(Fragment fragment, ShowNewMessageEvent event) {
        String chooserTitle = fragment.getString(R.string.send_message);
        Profile profile = event.getProfile();
        // lastOnline stays empty unless the profile reports being online, in which case the
        // profile's last-online value is passed.
        String lastOnline = "";
        if (profile.isOnline()) {
            lastOnline = profile.getLastOnline();
        }
        String name = profile.getName();
        String age = String.valueOf(profile.getAge());
        // Joins city and state, so a city "Lyon" and a state "Rhône" give "Lyon, Rhône"; a null
        // part is written as the text "null".
        String locationState = profile.getCity() + ", " + profile.getState();
        String uid = event.getUserId();
        String imageUrl = profile.getProfilePicUrl();

        SendMessageDialog dialog =
                SendMessageDialog.newInstance(chooserTitle, imageUrl, name, age,
                        locationState, lastOnline, uid);
        // Uses the child fragment manager so the dialog is owned by this fragment and is removed
        // with it.
        dialog.show(fragment.getChildFragmentManager(), "send_message_dialog");
    }

    public static void showSendMessageDialog(AppCompatActivity activity, ShowNewMessageEvent event) {
        // Same as the fragment overload, but the dialog is attached to the activity's support
        // fragment manager.
        String chooserTitle = activity.getString(R.string.send_message);
        Profile profile = event.getProfile();
        String lastOnline = "";
        if (profile.isOnline()) {
            lastOnline = profile.getLastOnline();
        }
        String name = profile.getName();
        String age = String.valueOf(profile.getAge());
        String locationState = profile.getCity() + ", " + profile.getState();
        String uid = event.getUserId();
        String imageUrl = profile.getProfilePicUrl();

        SendMessageDialog dialog =
                SendMessageDialog.newInstance(chooserTitle, imageUrl, name, age,
                        locationState, lastOnline, uid);
        dialog.show(activity.getSupportFragmentManager(), "send_message_dialog");
    }

    public static void showProfileImageGallery(Fragment context, int position,
                                               ArrayList<ImageData> imagesUrl) {
        // Opens the gallery at position within imagesUrl, again owned by the fragment's child
        // manager.
        ProfileFullViewPager
                viewPager =
                ProfileFullViewPager.newInstance(imagesUrl, position, null);
        viewPager
                .show(context.getChildFragmentManager(), "dialog");
    }

    /**
     * Only an error drawable is set, so showImage can fall back to R.drawable.male_100 both for
     * failed loads and for a null URL or file.
     */
    public static RequestOptions createProfileRequestOption() {
        return new RequestOptions()
                .error(R.drawable.male_100);
    }

    public static void showImage(Fragment context, RequestOptions requestOptions, ImageView imageView, String fileUrl) {
        // A null URL skips Glide and shows the error drawable straight away through
        // requestOptions.getErrorId().
        if (fileUrl != null) {
            Glide.with(context)
                    .setDefaultRequestOptions(requestOptions)
                    .load(fileUrl)
                    .into(imageView);
        } else {
            imageView.setImageResource(requestOptions.getErrorId());
        }
    }

    /**
     * Loads a local file, falling back to the error drawable when the file is null.
     */

    public static void showImage(Fragment context, RequestOptions requestOptions, ImageView imageView, File file) {
        if (file != null) {
            Glide.with(context)
                    .setDefaultRequestOptions(requestOptions)
                    .load(file)
                    .into(imageView);
        } else {
            imageView.setImageResource(requestOptions.getErrorId());
        }
    }

    /**
     * No error drawable is set here, unlike the overloads that take RequestOptions.
     */
    public static void showImage(Context context, ImageView imageView, String fileUrl) {
        Glide.with(context)
                .load(fileUrl)
                .into(imageView);
    }

    /**
     * Tied to the fragment, so Glide pauses and cancels the load along with the fragment's
     * lifecycle.
     */
    public static void showImage(Fragment fragment, ImageView imageView, String fileUrl) {
        Glide.with(fragment)
                .load(fileUrl)
                .into(imageView);
    }

    public static void setupEmptyView(EmptyView view, @StringRes int emptyRes, @StringRes int buttonText, View.OnClickListener listener) {
        // Only configures the empty state; showEmptyView calls this and then shows it.
        view.empty().setEmptyText(emptyRes);
        view.empty().setOnClickListener(listener);
        view.empty().setEmptyButtonText(buttonText);
    }

    public static void showEmptyView(EmptyView view, @StringRes int emptyRes, @StringRes int buttonText, View.OnClickListener listener) {
        setupEmptyView(view, emptyRes, buttonText, listener);
        view.showEmpty();
    }

    public static void showEmptyView(EmptyView view, String emptyText, View.OnClickListener listener) {
        // Passes a null button text, for an empty state with just a message and a click listener.
        showEmptyView(view, emptyText, null, listener);
    }

    public static void showEmptyView(EmptyView view, String emptyText, String buttonText, View.OnClickListener listener) {
        view.empty().setEmptyText(emptyText);
        view.empty().setOnClickListener(listener);
        view.empty().setEmptyButtonText(buttonText);
        view.showEmpty();
    }

    /**
     * Shares through IntentShare's native share dialog.
     */
    public static void shareViaFacebook(Context context, String chooserTitle, String bodyText, String urlToShare) {
        // facebookBody takes the link parsed as a Uri, while twitterBody takes the raw string.
        IntentShare
                .with(context)
                .chooserTitle(chooserTitle)
                .text(bodyText)
                .facebookBody(Uri.parse(urlToShare))
                .deliver();
    }

    /**
     * Shares through IntentShare's native share dialog.
     */
    public static void shareViaTwitter(Context context, String chooserTitle, String urlToShare, String bodyText) {
        // The argument order differs from shareViaFacebook: here the URL comes before the body
        // text.
        IntentShare
                .with(context)
                .chooserTitle(chooserTitle)
                .text(bodyText)
                .twitterBody(urlToShare)
                .deliver();
    }

    /**
     * Shares through IntentShare's native share dialog.
     */
    public static void shareViaMail(Context context, String chooserTitle, String bodyText, String subject) {
        IntentShare
                .with(context)
                .chooserTitle(chooserTitle)
                .mailSubject(subject)
                .mailBody(bodyText)
                .deliver();
    }

    /**
     * Sends the text straight to WhatsApp.
     *
     * @return false when WhatsApp is not installed
     */
    public static boolean shareViaWhatsApp(Context context, String bodyText) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Setting the package sends the text only to WhatsApp with no chooser, so a missing app
        // raises ActivityNotFoundException below.
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, bodyText);

        try {
            context.startActivity(sendIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
