package briralix.lyn.accentudate.views;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import briralix.lyn.accentudate.AppTest;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.ResponsiveUIActivity;
import briralix.lyn.accentudate.profile.ProfileScrollViewFragment;
import briralix.lyn.accentudate.tabs.MeetMeTabView;
import briralix.lyn.accentudate.widgets.RangeSeekBar;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

import java.util.HashMap;

import backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeetMeTest extends AppTest {

    static Accounts.User member(String name, String gender, String age) {
        Accounts.User user = backend().accounts.add(name, name + "@example.com", "secret1");
        user.profile.put("gender", gender);
        user.profile.put("age", age);
        user.profile.put("ethnicity", "3");
        return user;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Fragment content(ResponsiveUIActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The page of the Meet Me tabs at the position, once built. */
    static Fragment meetMePage(ResponsiveUIActivity home, int position) {
        MeetMeTabView tabs = (MeetMeTabView) openDrawerItem(home, 2);
        ((ViewPager) tabs.getView().findViewById(R.id.pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    @Test
    public void meetMeShowsMatchingMembersOneAtATimeAndRecordsEachAnswer() {
        Accounts.User me = member("mm_ann", "2", "30");
        backend().meetMe.meetMeSettings(me).put("min_age", "91");
        backend().meetMe.meetMeSettings(me).put("max_age", "93");
        backend().meetMe.meetMeSettings(me).put("seeking", "1");
        Accounts.User bo = member("mm_bo", "1", "91");
        Accounts.User cy = member("mm_cy", "1", "92");
        member("mm_di", "2", "92");
        Accounts.User ed = member("mm_ed", "1", "93");
        ResponsiveUIActivity home = logIn(me, "secret1");

        View screen = meetMePage(home, 0).getView();
        waitFor(() -> text(screen, R.id.profile_name).equals("mm_bo, 91"));
        ViewGroup banner = (ViewGroup) screen.findViewById(R.id.admobMeetMeLayout);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        screen.findViewById(R.id.yesButton).performClick();
        assertEquals(Boolean.TRUE, me.meetMe.get(bo.id));
        assertEquals("mm_cy, 92", text(screen, R.id.profile_name));

        screen.findViewById(R.id.noButton).performClick();
        assertEquals(Boolean.FALSE, me.meetMe.get(cy.id));
        assertEquals("mm_ed, 93", text(screen, R.id.profile_name));

        screen.findViewById(R.id.infoButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(home) instanceof ProfileScrollViewFragment);
        assertEquals(ed.id, ((HashMap<?, ?>) content(home).getArguments().getSerializable("ARG_PARAMS")).get("user_id"));
    }
}
