/*
 * Shows completed feedings in a list that grows by pages of ITEMS_PER_PAGE as the user scrolls to
 * the bottom. onResume reapplies the skin and calls refreshFeedingHistory, which resets the paging
 * counters and header factory, clears the adapter and starts an AddMoreItemsToScroll thread for
 * page 1; the scroll listener starts a thread for each later page. page and lastPageDisplayed are
 * shared by the UI thread and loader threads under the class-object lock, and each loader fetches
 * only if its page follows lastPageDisplayed, then adds rows on the UI thread.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.GroupHeaderViewFactory;
import au.com.melridex.android.babyfeeding.client.android.widgets.FeedingHistoryAdapter;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class ViewAllFeedingHistoryActivity extends OneScreenDeepActivity {

    public static final int ITEMS_PER_PAGE = 50;
    private SkinConfigurator skinConfigurator;
    private FeedingHistoryAdapter feedingHistoryAdapter;
    /**
     * Last page that returned rows; 0 before any page has.
     */
    private int lastPageDisplayed;
    private GroupHeaderViewFactory groupHeaderViewFactory;
    /**
     * Next page to request, from 1; it advances after every load attempt, including an empty one.
     */
    private int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_all_feeding_history);

        skinConfigurator = new SkinConfigurator(this);

        setupBanner(getResources().getText(R.string.viewAll_title).toString());

        groupHeaderViewFactory = new GroupHeaderViewFactory(this);
        feedingHistoryAdapter = new FeedingHistoryAdapter(this);

        ListView feedingHistories = (ListView) findViewById(R.view_all_feeding_history.feedingHistories);
        feedingHistories.setClickable(false);
        feedingHistories.setAdapter(feedingHistoryAdapter);

        registry = new ApplicationPropertiesRegistryImpl(this);

        initializeInfiniteScroll(feedingHistories);
    }

    @Override
    protected void onResume() {
        super.onResume();
        skinConfigurator.configure();

        // Each return to the screen reloads the list from page 1.
        refreshFeedingHistory();
    }

    private void initializeInfiniteScroll(ListView feedingHistories) {
        feedingHistories.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last visible position reaches the item count, e.g. first 40 plus
                // 10 visible is 50, which meets 50 total items.
                boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount - 0;

                // After an empty page, page is lastPageDisplayed + 2, so this check stops further
                // loads until a refresh resets both counters.
                if (loadMore && page == lastPageDisplayed + 1) {
                    new AddMoreItemsToScroll(page).start();
                }
            }
        });
    }

    public void refreshFeedingHistory() {
        // The class object is the same lock the loader threads take, so the reset cannot
        // interleave with a page being fetched.
        synchronized (ViewAllFeedingHistoryActivity.class) {
            page = 1;
            lastPageDisplayed = 0;

            // A new factory restarts grouping and lets loaders queued before this reset recognise
            // that their rows are stale.
            groupHeaderViewFactory = new GroupHeaderViewFactory(this);
        }
        feedingHistoryAdapter.clear();

        new AddMoreItemsToScroll(page).start();
    }

    /**
     * Loads one page of completed feedings off the UI thread, then adds it to the adapter on the UI
     * thread.
     */
    private class AddMoreItemsToScroll extends Thread {

        private final int threadsPage;

        /**
         * The page is captured when the thread is created, so the thread can later tell whether
         * another loader already handled it.
         */
        public AddMoreItemsToScroll(int page) {
            this.threadsPage = page;
        }

        @Override
        public void run() {
            synchronized (ViewAllFeedingHistoryActivity.class) {
                // Several scroll events can start threads for the same page; e.g. two threads for
                // page 2 both wait here, the first loads it and moves page to 3, and the second
                // then fails this check and does nothing.
                if (this.threadsPage == lastPageDisplayed + 1) {
                    FeedingService feedingService = new FeedingServiceImpl(ViewAllFeedingHistoryActivity.this);
                    final List<FeedingHistory> all = feedingService.getCompletedByPage(threadsPage, ITEMS_PER_PAGE);

                    if (!all.isEmpty()) {
                        lastPageDisplayed = page;
                        // The factory in use when the rows were fetched is kept so the UI-thread
                        // step can detect a refresh that happened in between.
                        final GroupHeaderViewFactory headerFactory = groupHeaderViewFactory;

                        // Views may only be changed on the UI thread, and the list's data only
                        // there together with the notify, or the list throws when it lays out.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A refresh since the fetch replaced the factory and cleared the
                                // adapter, so these rows are dropped instead of mixing with the
                                // new list.
                                if (headerFactory != groupHeaderViewFactory) {
                                    return;
                                }
                                for (final FeedingHistory feedingHistory : all) {
                                    // A separator is added before a row only when the factory
                                    // returns a header view for it.
                                    View groupHeaderView = groupHeaderViewFactory.createHeaderViewFor(feedingHistory);
                                    if (groupHeaderView != null) {
                                        feedingHistoryAdapter.addSeparatorItem(groupHeaderView);
                                    }
                                    feedingHistoryAdapter.addItem(feedingHistory);
                                }
                                // heading1 is hidden once any page load completes, whether it had
                                // rows or not.
                                findViewById(R.id.heading1).setVisibility(View.GONE);
                                feedingHistoryAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.heading1).setVisibility(View.GONE);
                                feedingHistoryAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    // The counter moves on even when the page was empty, which is what ends
                    // scroll-triggered loading.
                    page++;
                }
            }
        }
    }

}
