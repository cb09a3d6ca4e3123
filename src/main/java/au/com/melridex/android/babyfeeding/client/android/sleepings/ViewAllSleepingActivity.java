/*
 * Lists every finished sleep. onCreate wires the list view to its adapter. Each onResume reloads
 * all sleeps on a background thread and drops an in-progress sleep at the head. It then rebuilds
 * the adapter on the UI thread, adding a group header before any sleep for which the factory
 * returns one.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.GroupHeaderViewFactory;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class ViewAllSleepingActivity extends OneScreenDeepActivity {

    private SkinConfigurator skinConfigurator;
    private ListView histories;
    private SleepingsListViewAdapter adapter;
    private SleepingsRegistry sleepingsRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_all_sleepings);

        setupBanner(getText(R.string.viewAllSleepActivity_title).toString());

        skinConfigurator = new SkinConfigurator(this);
        histories = (ListView) findViewById(R.view_all_sleeping_sessions.histories);
        // The adapter is set before any data exists; onResume fills it.
        sleepingsRegistry = new SleepingsRegistry(this);
        adapter = new SleepingsListViewAdapter(this);
        histories.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        skinConfigurator.configure();

        // The registry is read off the UI thread, while views and the adapter are touched only
        // inside runOnUiThread, as Android requires.
        new Thread() {
            @Override
            public void run() {
                final List<Sleeping> sleepings = sleepingsRegistry.getAll();

                // The most-recent won't have an end-time, so we don't
                // really need to show it, take it off the top of the list.
                if (sleepings.size() > 0 && sleepings.get(0).isInProgress()) {
                    sleepings.remove(0);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // heading1 is hidden once the loaded list is applied.
                        findViewById(R.id.heading1).setVisibility(View.GONE);

                        // Cleared first so repeated resumes do not append duplicates.
                        adapter.clear();
                        GroupHeaderViewFactory groupHeaderViewFactory = new GroupHeaderViewFactory(ViewAllSleepingActivity.this);
                        for (Sleeping sleeping : sleepings) {
                            View headers = groupHeaderViewFactory.createHeaderViewFor(sleeping);
                            // A null result means no separator goes before this sleep.
                            if (headers != null) {
                                adapter.addSeparatorItem(headers);
                            }

                            adapter.addItem(sleeping);
                        }

                        // Called once after all items and separators are added, so the list
                        // redraws in a single pass.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();

    }

}
