/*
 * Feeds the GridViewPager from a list of screen groups, with each group as a row and each of its
 * screens as a column, so rows may differ in length. Pages are built on demand by asking the
 * screen at that row and column to create its view. That view is itself the page key, which
 * isViewFromObject compares and destroyItem removes.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable;

import android.content.Context;
import android.support.wearable.view.GridPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummaryScreen;
import au.com.veltelor.android.babyfeeding.client.android.wearable.screens.WearableSummaryScreenGroup;

import java.util.List;

public class WearableSummaryGridPagerAdapter extends GridPagerAdapter{
    private final Context mContext;
    private final List<WearableSummaryScreenGroup> screenGroups;

    public WearableSummaryGridPagerAdapter(Context ctx, List<WearableSummaryScreenGroup> screenGroups) {
        super();
        this.mContext = ctx;
        this.screenGroups = screenGroups;
    }

    @Override
    public int getRowCount() {
        return screenGroups.size();
    }

    @Override
    public int getColumnCount(int rowNum) {
        WearableSummaryScreenGroup screenGroup = screenGroups.get(rowNum);

        return screenGroup.getScreens().size();
    }

    @Override
    protected Object instantiateItem(ViewGroup container, int row, int col) {
        WearableSummaryScreenGroup screenGroup = screenGroups.get(row);

        WearableSummaryScreen summaryScreen = screenGroup.getScreens().get(col);


        // Each instantiation calls create again and builds a new view rather than reusing one.
        View view = summaryScreen.create(mContext);

        container.addView(view);
        return view;
    }

    @Override
    protected void destroyItem(ViewGroup container, int row, int col, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Comparing by identity works because instantiateItem returns the view itself as the key.
        return view == o;
    }
}
