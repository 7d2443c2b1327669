package com.example.pagercontainer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import briralix.lyn.accentudate.R;

public class PagerActivity extends Activity {

    PagerContainer mContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        mContainer = (PagerContainer) findViewById(R.id.pager_container);

        ViewPager pager = mContainer.getViewPager();
        PagerAdapter adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);

        //Necessary or the pager will only have one extra page to show
        // make this at least however many pages you can see
        pager.setOffscreenPageLimit(adapter.getCount());
        //A little space between pages
        pager.setPageMargin(15);

        //If hardware acceleration is enabled, you should also remove
        // clipping on the pager for its children.
        pager.setClipChildren(false);
    }

    private class MyPagerAdapter extends PagerAdapter {
        @Override public int getCount() {
            return 5;
        }

        /**
         * instantiateItem returns the view itself as the key, so identity comparison is enough.
         */
        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {

            TextView tv = new TextView(PagerActivity.this);
            tv.setText("Item " + position);
            tv.setGravity(0x11);

            // Channels grow with position, so item 4 is argb(255, 200, 40, 200). From position 6
            // on, red and blue exceed 255, so getCount() must stay at 6 or below.
            int color = Color.argb(255, position * 50, position * 10, position * 50);
            tv.setBackgroundColor(color);

            // The pager only receives the returned key, so the adapter must add the view itself.
            container.addView(tv);
            return tv;
        }

        /**
         * The key is the view added in instantiateItem, so it can be removed directly.
         */
        @Override public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }
    }
}
