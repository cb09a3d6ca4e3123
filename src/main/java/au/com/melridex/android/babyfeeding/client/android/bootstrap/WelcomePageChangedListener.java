package au.com.melridex.android.babyfeeding.client.android.bootstrap;

import android.support.v4.view.ViewPager;

import au.com.melridex.android.babyfeeding.client.android.FeedBabyApplication;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Records each welcome page the user swipes to, under the same "Welcome_Screen_N" names the
 * welcome buttons are tracked with.
 */
public class WelcomePageChangedListener implements ViewPager.OnPageChangeListener {

    private final WelcomeActivity activity;

    public WelcomePageChangedListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero based, so the first page is tracked as "Welcome_Screen_0".
        FeedBabyApplication.from(activity).trackView("Welcome_Screen_" + position, activity.getString(R.string.category_name_first_run));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
