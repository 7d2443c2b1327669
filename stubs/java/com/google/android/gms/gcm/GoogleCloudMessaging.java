/*
 * Stand-in for Google Cloud Messaging (com.google.android.gms.gcm); holds only the members this
 * app calls. There is no push service here: registering gives this app a registration id made
 * from its package and the sender id, and pushes reach the app as the broadcasts a test sends.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {

    /** Message type of an ordinary push message. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) instance = new GoogleCloudMessaging(context);
        return instance;
    }

    /** The registration id of this app for the first sender. */
    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) throw new IOException("No sender id");
        String app = context.getPackageName() + "/" + senderIds[0];
        return "gcm-" + UUID.nameUUIDFromBytes(app.getBytes(StandardCharsets.UTF_8));
    }

    /** The intent's message_type extra; an intent without one is an ordinary message. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
