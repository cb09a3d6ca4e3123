package au.com.melridex.android.babyfeeding.client.android.bootstrap;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager adapter over fixed views, each added at the position it is shown in. Positions must be
 * unique and contiguous from 0, because getCount is the number of pages added.
 */
public class WelcomeActivityPagerAdapter extends PagerAdapter {

    /**
     * Keyed by position. Adding a second page at a used position replaces the first one and leaves
     * getCount one lower.
     */
    private final Map<Integer, View> pages = new HashMap<Integer, View>();

    public void addPage(View page, int position) {
        pages.put(position, page);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // A gap in the positions gives null here, and the platform's addView rejects a null child.
        View view = pages.get(position);
        collection.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the right test.
        return view == object;
    }

}
