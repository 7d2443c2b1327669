/*
 * Builds PagerActivity and checks that its pager holds five TextView pages labelled Item 0 to Item
 * 4.
 */
package com.example.pagercontainer;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PagerActivityTest {

    @Test
    public void itsFivePagesShow() {
        PagerActivity activity = Robolectric.buildActivity(PagerActivity.class).setup().get();

        ViewPager pager = ((PagerContainer) activity.findViewById(R.id.pager_container)).getViewPager();
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(((TextView) pager.getChildAt(i)).getText().toString());
        }
        // Sorted because the pager's child order need not follow page order.
        java.util.Collections.sort(pages);
        assertEquals("[Item 0, Item 1, Item 2, Item 3, Item 4]", pages.toString());
    }
}
