/*
 * Shows feeding sessions one day at a time, going backwards from now, and adds another day's
 * sessions to the list as the user scrolls to its end. The first day is requested in onResume and
 * later days in the scroll listener. Each load runs on its own thread, which finds the closest
 * feed before the requested time, loads every session on that feed's day, and hands them to the
 * adapter on the UI thread. The fields lastDisplayedDay and day are shared by these threads and
 * the UI thread, and the worker reads and writes them while holding the activity's lock.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.widgets.FeedingSessionAggregationAdapter;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.aggregation.session.FeedingSession;
import au.com.melridex.android.babyfeeding.history.aggregation.session.FeedingSessionsService;
import au.com.melridex.android.babyfeeding.history.aggregation.session.FeedingSessionsServiceImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class FeedingSessionAggregationActivity extends OneScreenDeepActivity {

    /**
     * Zero means a load starts only once the last row is visible, e.g. first 10 + visible 5 >=
     * total 15 - 0.
     */
    private static final int NUMBER_OF_DAYS_TO_BUFFER = 0;

    private FeedingSessionsService feedingSessionsService;
    private FeedingSessionAggregationAdapter viewAdapter;
    private SkinConfigurator skinConfigurator;
    private FeedingService feedingService;

    private DateTime lastDisplayedDay;
    private DateTime day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feeding_session_aggregation);
        this.skinConfigurator = new SkinConfigurator(this);

        setupBanner(getResources().getText(R.string.aggregation_title).toString());

        feedingSessionsService = new FeedingSessionsServiceImpl(this);
        feedingService = new FeedingServiceImpl(this);

        ListView listView = (ListView) findViewById(R.id.feedingSessions);

        viewAdapter = new FeedingSessionAggregationAdapter(this);
        listView.setAdapter(viewAdapter);
        initializeInfiniteScroll(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        skinConfigurator.configure();

        // The first load happens only while nothing has been displayed, so resuming later keeps
        // the rows already loaded.
        if (lastDisplayedDay == null) {
            // The search starts from the current time, with its milliseconds set to 999.
            day = new DateTime().millisOfSecond().withMaximumValue();
            new AddMoreItemsToScroll(day).start();
        }
    }

    private void initializeInfiniteScroll(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean shouldLoadMore = firstVisibleItem + visibleItemCount >= totalItemCount - NUMBER_OF_DAYS_TO_BUFFER;
                // Once a day is loaded, day is the end of the previous day, so this test passes.
                // When no earlier feed is found, day moves back one more day, the test then fails,
                // and scrolling stops starting loads.
                if (shouldLoadMore && lastDisplayedDay != null && day.equals(lastDisplayedDay.minusDays(1))) {
                    new AddMoreItemsToScroll(day).start();
                }
            }
        });
    }

    private class AddMoreItemsToScroll extends Thread {

        private final DateTime threadDay;

        public AddMoreItemsToScroll(DateTime day) {
            this.threadDay = day;
        }

        @Override
        public void run() {
            // Holding the activity's lock makes threads started by repeated scroll events run one
            // after another. Once the first has moved lastDisplayedDay, a later thread holding the
            // same threadDay fails the check below and adds nothing.
            synchronized (FeedingSessionAggregationActivity.this) {
                if (lastDisplayedDay == null || threadDay.equals(lastDisplayedDay.minusDays(1))) {
                    // Finding the closest earlier feed skips days that have no feeds, so the list
                    // never shows an empty day.
                    FeedingHistory closestHistory = feedingService.getFirstBefore(threadDay.toDate());
                    if (closestHistory == null) {
                        // No feed exists before this time, so nothing more is shown.
                        day = day.minusDays(1);
                        return;
                    }

                    final Date dayToDisplay = closestHistory.getStartTime();
                    final List<FeedingSession> allForDay = feedingSessionsService.getAllForDay(dayToDisplay);

                    // The end of the shown day, e.g. a feed at 14:30 gives 23:59:59.999 on that
                    // day. The next search then starts at 23:59:59.999 on the day before.
                    lastDisplayedDay = new DateTime(dayToDisplay).millisOfDay().withMaximumValue();
                    day = lastDisplayedDay.minusDays(1);

                    // The adapter is only changed on the UI thread, because this code runs on a
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (FeedingSession feedingSession : allForDay) {
                                viewAdapter.add(feedingSession);
                            }
                            viewAdapter.notifyDataSetChanged();
                        }
                    });
                }

            }
        }
    }

}
