package briralix.lyn.accentudate.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * A {@link JobIntentService} that handles incoming GCM messages and posts
 * notifications addressed to the current user.
 */
public class GcmIntentService extends JobIntentService {

    private static final String CHANNEL_NOTIFICATIONS = "notifications";
    private static final String CHANNEL_MESSAGES = "messages";

    /**
     * enqueueWork requires the same job id on every call for this service class.
     */
    private static final int JOB_ID = 424;

    /**
     * A fixed id means each new notification replaces the one already shown.
     */
    public static final int NOTIFICATION_ID = 1;
    private static final String TAG = GcmIntentService.class.getName();

    /**
     * Queues the intent for onHandleWork, which runs on a background worker thread.
     */
    public static void startService(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, GcmIntentService.class, JOB_ID, intent);
    }

    public GcmIntentService() {
    }


    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        //Bundle of data from the notification
        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        //Type of message i.e. send, delete, or error
        String messageType = gcm.getMessageType(intent);

        // Intents with no extras carry no payload and are skipped, but the wake lock is still
        // released below.
        if (extras != null && !extras.isEmpty()) {
            /*
            * Determine the type of the message, and handle it
            * */
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                String content = extras.getString("content");
                String notificationType = extras.getString("notification_type");
                String notificationMsg = extras.getString("notification_msg");
                String photoUrl = extras.getString("photo_url");
                String receiverId = extras.getString("receiver_id");
                String identifier = extras.getString("identifier");

                // Get My Own user's id
                SharedPreferences preferences = getSharedPreferences("Accentudate_My_Account",
                        Context.MODE_PRIVATE);
                // A notification is posted only when receiver_id equals this stored id, so pushes
                // meant for other users, or with no receiver_id, are dropped.
                String userId = preferences.getString("UserID", "");

            /*
            * generate and display a notification
            * */
                if (receiverId != null && userId != null) {
                    // If the receiver Id and the current My Own User's id are the same, send a notification to that user
                    if (receiverId.equals(userId))
                        sendNotification(content, notificationMsg, photoUrl, identifier, receiverId, notificationType);
                }

                // Logs every received message, including ones not addressed to this user.
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /*
    * Put the message into a notification and post it
    * */

    private void sendNotification(String content, String message, String photoUrl, String identifier,
                                  String receiverId, String notificationType) {

        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // TextUtils.equals accepts null, so a missing notification_type goes to the notifications
        // channel.
        boolean isMessage = TextUtils.equals(notificationType, "message");

        String channelId;
        if (isMessage)
            channelId = CHANNEL_MESSAGES;
        else
            channelId = CHANNEL_NOTIFICATIONS;

        // Channels exist only from API 26. Creating a channel whose id already exists leaves its
        // importance unchanged, so repeating this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int name = isMessage ? R.string.channel_message : R.string.channel_notifications;
            int importance = isMessage ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, getResources().getString(name), importance);
            if (mNotificationManager != null)
                mNotificationManager.createNotificationChannel(mChannel);
        }

        // Put together an intent to open the app
        Intent mAccentudateIntent = ResponsiveUIActivity.createIntent(this, receiverId, identifier, notificationType);

        // Create the stack and intent
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(ResponsiveUIActivity.class);
        stackBuilder.addNextIntent(mAccentudateIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest message's values.
        PendingIntent mResultPendingIntent = stackBuilder.getPendingIntent
                (0, PendingIntent.FLAG_UPDATE_CURRENT);

        // Setup the remote view
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        // This is a blocking network fetch, which is allowed here because the work runs off the
        // main thread. A null result falls back to the launcher icon.
        Bitmap drawable = fetchDrawable(photoUrl);
        if (drawable != null)
            notificationView.setImageViewBitmap(R.id.notification_image, drawable);
        else
            notificationView.setImageViewResource(R.id.notification_image, R.mipmap.ic_launcher);
        notificationView.setTextViewText(R.id.notification_title, message);
        notificationView.setTextViewText(R.id.notification_text, content);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(isMessage ? "New Message" : "New Notification");

        // Send the notification
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setContentTitle("Meetsomebody Notification")
                        .setContent(notificationView);
        mBuilder.setContentIntent(mResultPendingIntent);
        if (mNotificationManager != null)
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Fetches a drawable from the given URL
     *
     * @param urlString The URL to fetch the drawable from
     * @return A bitmap, or null if it could not be fetched or decoded
     */

    public Bitmap fetchDrawable(String urlString) {
        InputStream stream;
        try {
            // Any exception from the request ends in null, so the launcher icon is shown instead.
            stream = fetch(urlString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Treats the image as 160 dpi and scales it to the screen density. For example, a 100 px
        // image on a 480 dpi screen decodes to 300 px.
        BitmapFactory.Options options = new BitmapFactory.Options();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        options.inScreenDensity = dm.densityDpi;
        options.inTargetDensity = dm.densityDpi;
        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        // Returns null when the response body is not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        if (bitmap != null)
            bitmap.setDensity(dm.densityDpi);
        return bitmap;
    }

    /**
     * Fetches an InputStream from the given URL
     *
     * @param urlString The URL to fetch the input stream from
     * @return The inputstream
     */

    private InputStream fetch(String urlString) throws IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet request = new HttpGet(urlString);
            HttpResponse response = httpClient.execute(request);
            // The returned stream reads from an in-memory copy of the HTTP response body.
            return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
