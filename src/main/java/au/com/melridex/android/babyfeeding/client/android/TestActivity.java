/*
 * Stress screen that runs many reads and writes at the same time on one FeedingHistoryDao. Each
 * onResume starts THREAD_COUNTS pairs of threads. Each reader calls getAll(5), shows the result
 * size, and shows "FAIL" when getCount() is below 20. Each writer inserts a LEFT feeding entry
 * with the current time and reports success. onPause clears running, so each loop stops at its
 * next check.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingHistoryDao;
import au.com.melridex.android.babyfeeding.history.FeedingHistorySqlLiteDao;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;
import java.util.List;

public class TestActivity extends Activity {

    /**
     * 20 pairs means 40 threads per resume. With 15000 loops each, the writers can insert up to 20
     * × 15000 = 300000 rows if the screen is never paused.
     */
    private static final int THREAD_COUNTS = 20;
    private static final int TOTAL_LOOPS = 15000;
    private TextView failTextView;
    /**
     * Shared stop flag: every thread's loop condition reads it, onResume sets it and onPause
     * clears it.
     */
    private boolean running;
    private FeedingHistoryDao feedingHistoryDao;
    private TextView readResults;
    private TextView writeResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_activity);
        failTextView = (TextView) findViewById(R.test_activity.fail);
        readResults = (TextView) findViewById(R.test_activity.readResults);
        writeResults = (TextView) findViewById(R.test_activity.writeResults);

        feedingHistoryDao = new FeedingHistorySqlLiteDao(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset on each resume. "FAIL" stays on screen once shown, because nothing else sets this
        // text back.
        failTextView.setText("NOT FAILED YET");

        running = true;

        for (int i = 0; i < THREAD_COUNTS; i++) {
            // A copy of the loop index is taken because i changes, and the anonymous threads need
            // a fixed value for their log tag.
            final int threadCount = i;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    for (int i = 0; i < TOTAL_LOOPS && running; i++) {
                        final List<FeedingHistory> items = feedingHistoryDao.getAll(5);
                        Log.e("READ", "READ LOOPS (" + threadCount + "): " + items.size());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                readResults.setText(String.valueOf(items.size()));
                                // The count check runs inside the UI Runnable, so the database is
                                // queried on the UI thread each time a read result is posted.
                                if (feedingHistoryDao.getCount() < 20) {
                                    failTextView.setText("FAIL");
                                }
                            }
                        });
                    }
                }
            };
            thread.start();

            Thread t2 = new Thread() {
                                @Override
                                public void run() {
                    for (int i = 0; i < TOTAL_LOOPS && running; i++) {
                        feedingHistoryDao.create(new FeedingHistory(new Date(), FeedingType.LEFT));

                        Log.e("WRITE", "WRITE LOOP(" + threadCount + ") " + i);


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                writeResults.setText("WRITE SUCCESSFUL");
                            }
                        });
                    }
                    }
            };
            t2.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Threads are not joined here; each one stops after its current iteration.
        running = false;
    }
}
