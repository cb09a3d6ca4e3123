/*
 * Pager adapter holding views keyed by page position, with support for removing pages by their
 * Integer tag. Pages get consecutive positions in the order they are added. Removing a page
 * renumbers the rest and remembers its tag, so a page with that tag is not added again. addPage,
 * removePage, instantiateItem and getCount lock on the adapter. instantiateItem hands back the
 * stored view itself, which isViewFromObject checks by identity.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of PagerAdapter that represents each page
 * as a view structure with tags. Supports removal of pages.
 */
class QuickChartsPagerAdapter extends PagerAdapter {

    /**
     * Keys run from 0 to size-1 without gaps, and LinkedHashMap keeps insertion order so a rebuild
     * renumbers in the same order.
     */
    private Map<Integer, View> pages = new LinkedHashMap<Integer, View>();
    /**
     * Tags of removed pages; a later add of a view carrying one of these tags is ignored.
     */
    private Set<Integer> pageTagsToExclude = new HashSet<Integer>();
    /**
     * Next position to assign, equal to pages.size() after each add or rebuild.
     */
    private int currentPage = 0;

    public void addPage(View page) {
        synchronized (this) {
            addPageWithoutTagging(page);
        }
    }

    public void addPageWithoutTagging(View page) {
        // Tags must be Integer or null, otherwise the cast throws ClassCastException. Untagged
        // views are always added.
        Integer tagId = (Integer) page.getTag();
        if (tagId == null || (! pageTagsToExclude.contains(tagId))) {
            pages.put(currentPage, page);
            currentPage++;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        synchronized (this) {
            View view = pages.get(position);
            // The view is added to the container, which lays it out by its page position.
            collection.addView(view);
            return view;
        }
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        synchronized (this) {
            return pages.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * No page state is saved or restored: restoreState ignores its input and saveState returns
     * null.
     */
    @Override
    public void restoreState(Parcelable p, ClassLoader c) { }

    @Override
    public void finishUpdate(ViewGroup arg0) { }

    @Override
    public Parcelable saveState() { return null; }

    /**
     * Example: pages {0:A, 1:B, 2:C} with B removed gives {0:A, 1:C} and currentPage 2. Untagged
     * views cannot be removed. The tag is excluded even when no page carries it, which blocks
     * future adds. Only the first page with the tag is removed directly, but the rebuild drops any
     * other page sharing it, because that tag is now excluded.
     */
    public void removePage(View view) {
        synchronized (this) {
            Integer tagId = (Integer) view.getTag();
            if (tagId == null) {
                return;
            }

            pageTagsToExclude.add(tagId);

            Integer pageNumber = null;
            for (Map.Entry<Integer, View> entry : pages.entrySet()) {
                Integer thisPageNumber = entry.getKey();
                Integer thisTagId = (Integer) entry.getValue().getTag();
                if (thisTagId != null && thisTagId.intValue() == tagId.intValue()) {
                    pageNumber = thisPageNumber;
                    break;
                }
            }

            if (pageNumber == null) {
                return;
            }

            pages.remove(pageNumber);

            // The remaining views are copied and re-added through addPageWithoutTagging, so
            // positions close the gap left by the removal.
            Map<Integer, View> tmpPages = new LinkedHashMap<Integer, View>(pages);
            currentPage = 0;
            pages = new LinkedHashMap<Integer, View>();
            for (View pageView : tmpPages.values()) {
                addPageWithoutTagging(pageView);
            }
        }
    }
}
