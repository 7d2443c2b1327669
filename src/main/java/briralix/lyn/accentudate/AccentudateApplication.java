package briralix.lyn.accentudate;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;

/**
 * The application: holds the analytics trackers, one per kind, created when first asked for.
 */
public class AccentudateApplication extends Application {

    private static final String TRACKING_ID = "YOUR_ANALYTICS_TRACKING_ID";

    public enum TrackerName {
        APP_TRACKER
    }

    private static final EnumMap<TrackerName, Tracker> sTrackers = new EnumMap<>(TrackerName.class);

    public static synchronized Tracker getTracker(TrackerName name, Application application) {
        Tracker tracker = sTrackers.get(name);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(application).newTracker(TRACKING_ID);
            sTrackers.put(name, tracker);
        }
        return tracker;
    }
}
