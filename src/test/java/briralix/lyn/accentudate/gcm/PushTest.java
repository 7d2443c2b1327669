/*
 * Checks under Robolectric that a login registers the device for push with the test backend, and
 * that a push raises a notification only for the logged-in member. installPlayServices fakes the
 * Play services and Play Store packages, signed with a certificate read out of the Play services
 * library, so its availability check can pass. push replays a push broadcast, checks that a job
 * was queued for GcmIntentService, then runs that service's work directly with the same intent.
 */
package briralix.lyn.accentudate.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import briralix.lyn.accentudate.AppTest;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.chat.MessageGridFragment;

import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void afterALoginTheAppRegistersForPushAndTheBackendKeepsTheDevice() throws Exception {
        // Installed before logIn so the faked packages already exist when registration runs after
        // the login.
        installPlayServices();
        Accounts.User user = backend().accounts.add("acct_max", "acct_max@example.com", "secret12");

        logIn(user, "secret12");

        // Registration finishes asynchronously, so the preference is read only once the backend
        // holds a device for the user.
        waitFor(() -> !user.devices.isEmpty());
        // The empty default makes the prefix check below fail, not throw, when no id was stored.
        String registrationId = app.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).getString("registration_id", "");
        assertTrue(registrationId.startsWith("gcm-"));
        assertTrue(user.devices.contains(registrationId));
    }

    @Test
    public void aPushForTheMemberShowsANotificationThatOpensTheInboxAndOneForAnotherShowsNone() {
        Accounts.User user = backend().accounts.add("acct_ned", "acct_ned@example.com", "secret13");
        logIn(user, "secret13");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Sent before the member's own push, so the later count of exactly one notification can
        // only come from that push.
        push("another-member", "message", "Hi there");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        push(user.id, "message", "Hi Ned");
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        // The last saved intent is the one the tap ends on, so building ResponsiveUIActivity from
        // it shows which screen opens.
        Intent[] opens = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        ResponsiveUIActivity home = Robolectric.buildActivity(ResponsiveUIActivity.class, opens[opens.length - 1]).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MessageGridFragment);
    }

    /**
     * A push as the push service delivers it; then the system's part: the job that GcmBroadcastReceiver
     * queued for GcmIntentService runs with the push.
     */
    private void push(String receiverId, String type, String text) {
        // The category is the app's package so the broadcast reaches the app's receiver;
        // receiver_id is the extra the second test varies, the member's id giving a notification
        // and another id none.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("receiver_id", receiverId).putExtra("notification_type", type)
                .putExtra("notification_msg", "New message").putExtra("content", text)
                .putExtra("identifier", "push");
        app.sendBroadcast(push);
        // Runs the receiver, which has to queue the job checked below.
        shadowOf(Looper.getMainLooper()).idle();

        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // get(0) throws on an empty list, so this also fails when no job was queued.
        assertEquals(GcmIntentService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        // The scheduler does not run the job here, so the service is created and handed the same
        // intent the receiver saw.
        Robolectric.buildService(GcmIntentService.class).create().get().onHandleWork(push);
    }

    /**
     * The device has Google Play services and the Play Store, signed with the key that the Play
     * services library (15.0.1, where zzd.zzbg holds Google's certificates) checks them against.
     */
    private void installPlayServices() throws Exception {
        // Reads the static array zzbg by reflection and wraps its first entry's bytes, obtained
        // through the private getBytes of CertData, as the Signature both packages carry.
        Field certificates = Class.forName("com.google.android.gms.common.zzd").getDeclaredField("zzbg");
        certificates.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.GoogleCertificates$CertData").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certificates.get(null))[0]));
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // The library's own required version code, so a version check against it passes.
            info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Its advertising id service (that the Facebook SDK asks) is not here.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }
}
