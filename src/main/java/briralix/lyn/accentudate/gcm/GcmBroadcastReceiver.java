/*
 * Forwards every received broadcast intent unchanged to GcmIntentService, which queues it as
 * background work that may post a notification.
 */
package briralix.lyn.accentudate.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GcmIntentService.startService(context, intent);
    }
}
