/*
 * Stand-in for the IntentShare library (fr.tvbarthel.intentshare); holds only the members this
 * app calls.
 */
package fr.tvbarthel.intentshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds a plain-text ACTION_SEND chooser: the text (or the mail body when there is no text),
 * followed by the Facebook and Twitter links, and the mail subject.
 */
public class IntentShare {

    private final Context context;
    private String chooserTitle;
    private String text;
    private String mailSubject;
    private String mailBody;
    private Uri facebookBody;
    private String twitterBody;

    private IntentShare(Context context) {
        this.context = context;
    }

    public static IntentShare with(Context context) {
        return new IntentShare(context);
    }

    public IntentShare chooserTitle(String chooserTitle) {
        this.chooserTitle = chooserTitle;
        return this;
    }

    public IntentShare text(String text) {
        this.text = text;
        return this;
    }

    public IntentShare mailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
        return this;
    }

    public IntentShare mailBody(String mailBody) {
        this.mailBody = mailBody;
        return this;
    }

    public IntentShare facebookBody(Uri facebookBody) {
        this.facebookBody = facebookBody;
        return this;
    }

    public IntentShare twitterBody(String twitterBody) {
        this.twitterBody = twitterBody;
        return this;
    }

    /** Starts the chooser. */
    public void deliver() {
        // Every target app gets this one text, with the links appended to the text or mail body,
        // through the system chooser; the IntentShare library instead gives Facebook, Twitter and
        // mail apps each their own content through its own chooser.
        StringBuilder body = new StringBuilder(text != null ? text : mailBody != null ? mailBody : "");
        for (Object link : new Object[]{facebookBody, twitterBody}) {
            if (link != null) {
                if (body.length() > 0) body.append(' ');
                body.append(link);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (mailSubject != null) send.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
        Intent chooser = Intent.createChooser(send, chooserTitle);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
