/*
 * Shows a four-page swipeable welcome flow with a circle page indicator. Each page's button
 * records a tracked tap and moves the user on. Page one and page two vary with the pro check. On
 * pro, page one queries the lite registration provider and offers a return-to-lite button when
 * lite providers exist. The wizard and return-to-lite buttons finish without touching the
 * completed mark, while the sync and skip buttons mark the welcome screen completed in the
 * properties registry before finishing.
 */
package au.com.melridex.android.babyfeeding.client.android.bootstrap;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.AbstractNonFragmentApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.FeedBabyApplication;
import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.sync.SyncManagementActivity;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
import au.com.melridex.android.babyfeeding.client.android.wizard.WizardStartActivity;
import au.com.melridex.android.babyfeeding.data.imports.LiteFeedingHistoriesImporter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.viewpagerindicator.CirclePageIndicator;

public class WelcomeActivity extends AbstractNonFragmentApplicationActivity {

    /**
     * Read for the pro check while pages are built, and written only when the user leaves through
     * the sync or skip page.
     */
    private ApplicationPropertiesRegistryImpl registry;
    /**
     * Used only to check whether lite providers are available when choosing the page one layout.
     */
    private LiteFeedingHistoriesImporter liteFeedingHistoriesImporter;

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome_screen);
        StatusBarStyler.styleWithClueTheme(this);

        registry = new ApplicationPropertiesRegistryImpl(this);
        liteFeedingHistoriesImporter = new LiteFeedingHistoriesImporter(this);

        pager = (ViewPager) findViewById(R.welcome_screen.pager);

        // Positions 0 to 3 hold page one, the wizard page, the sync page and the skip page, in
        // that swipe order. Page one is built first, so on pro the lite provider query runs before
        // any other page is inflated.
        WelcomeActivityPagerAdapter pagerAdapter = new WelcomeActivityPagerAdapter();
        pagerAdapter.addPage(initializePageOne(), 0);
        pagerAdapter.addPage(initializePageTwo(), 1);
        pagerAdapter.addPage(initializeSyncPage(), 2);
        pagerAdapter.addPage(initializeSkipPage(), 3);

        pager.setAdapter(pagerAdapter);

        // A limit of 10 is larger than the four pages, so the pager keeps every page alive instead
        // of recreating views as the user swipes.
        pager.setOffscreenPageLimit(10);

        final CirclePageIndicator pageIndicator = (CirclePageIndicator)findViewById(R.welcome_screen.footer);

        float radius = getResources().getDimension(R.dimen.welcome_screen_balls_height);
        pageIndicator.setRadius(radius);
        // ARGB colours: white with alpha D9 (about 85%) for the fill and 8c (about 55%) for the
        // ring.
        pageIndicator.setFillColor(Color.parseColor("#D9FFFFFF"));
        pageIndicator.setStrokeColor(Color.parseColor("#8cFFFFFF"));
        pageIndicator.setStrokeWidth(getResources().getDimension(R.dimen.welcome_screen_balls_border_width));

        pageIndicator.setViewPager(pager);
        // The listener is set on the indicator rather than on the pager, because the indicator has
        // taken over the pager's page-change callback and forwards events to
        // WelcomePageChangedListener.
        pageIndicator.setOnPageChangeListener(new WelcomePageChangedListener(this));

        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates the pro or lite variant of the wizard page. Both layouts must contain the
     * start_wizard view; otherwise findViewById returns null and setting the listener throws.
     */
    private View initializePageTwo() {
        View view = null;

        if (isUnderlyingPro()) {
            view = getLayoutInflater().inflate(R.layout.welcome_screen_page_2_pro, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.welcome_screen_page_2_lite, null);
        }

        View startWizard = view.findViewById(R.welcome_screen.start_wizard);
        startWizard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBabyApplication.from(WelcomeActivity.this).trackButton("Welcome_Screen_1", getCategoryName(), "Setup_Assistant");

                // Resets WizardStartActivity's static visitedOnce flag before starting it, so the
                // flag is false each time the wizard is opened from here.
                WizardStartActivity.visitedOnce = false;

                Intent intent = new Intent(WelcomeActivity.this, WizardStartActivity.class);
                startActivity(intent);
                finish();
            }
        });

        return view;
    }

    private boolean isUnderlyingPro() {
        return registry.isUnderlyingPro();
    }

    /**
     * Non-pro builds always get the lite layout. Pro builds first run the lite registration query.
     * They then show the pro layout with a return-to-lite button only when lite providers are
     * available, and fall back to the lite layout otherwise.
     */
    private View initializePageOne() {
        View page1 = null;

        boolean isUnderlyingPro = isUnderlyingPro();

        if (!isUnderlyingPro) {
            page1 = getLayoutInflater().inflate(R.layout.welcome_screen_page_1_lite, null);
        } else {
            WelcomeRegistrationWithLiteService registration = new WelcomeRegistrationWithLiteService(this);
            // The query runs each time onCreate builds page one on a pro build; its result is only
            // logged, and liteExists is checked separately.
            registration.register();
            boolean liteExists = liteFeedingHistoriesImporter.isLiteProvidersAvailable();

            if (liteExists) {
                page1 = getLayoutInflater().inflate(R.layout.welcome_screen_page_1_pro, null);

                View returnToLite = page1.findViewById(R.welcome_screen.return_to_lite);

                returnToLite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeedBabyApplication.from(WelcomeActivity.this).trackButton("Welcome_Screen_0", getCategoryName(), "Return_To_Lite");

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        // The string is in package/class form; unflattenFromString splits it at
                        // the slash to name an exact component in another package.
                        ComponentName component = ComponentName.unflattenFromString("au.com.veltelor.android.babyfeeding.client.android/au.com.melridex.android.babyfeeding.client.android.MainActivity");
                        intent.setComponent(component);
                        // ACTION_MAIN with CATEGORY_LAUNCHER starts that component the same way a
                        // home-screen launch would.
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(intent);

                        finish();
                    }
                });
            } else {
                page1 = getLayoutInflater().inflate(R.layout.welcome_screen_page_1_lite, null);
            }
        }

        return page1;
    }

    /**
     * Each trackButton call on this screen uses this first-run string as its category.
     */
    private String getCategoryName() {
        return getString(R.string.category_name_first_run);
    }

    /**
     * Opens the main feeds screen, then records the welcome screen as completed and closes this
     * activity.
     */
    private View initializeSkipPage() {
        View skipSetupPage = getLayoutInflater().inflate(R.layout.welcome_screen_page_4, null);

        View button = skipSetupPage.findViewById(R.welcome_screen.skip_setup);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedBabyApplication.from(WelcomeActivity.this).trackButton("Welcome_Screen_3", getCategoryName(), "Go_To_Feed_Baby");

                startActivity(new Intent(WelcomeActivity.this, MainFeedsActivity.class));
                registry.markCompletedWelcomeScreen();
                finish();
            }
        });

        return skipSetupPage;
    }

    private View initializeSyncPage() {
        View syncPage = getLayoutInflater().inflate(R.layout.welcome_screen_page_3, null);

        View button = syncPage.findViewById(R.welcome_screen.start_sync);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                FeedBabyApplication.from(WelcomeActivity.this).trackButton("Welcome_Screen_2", getCategoryName(), "Setup_Sync");

                Intent intent = new Intent(WelcomeActivity.this, SyncManagementActivity.class);
                // SyncManagementActivity has to read this extra under exactly this literal key;
                // the value passed is true.
                intent.putExtra("SyncManagementActivity.KEY_BACK_BUTTON_TO_DEFAULT_FEED_SCREEN", true);

                startActivity(intent);
                registry.markCompletedWelcomeScreen();
                finish();
            }
        });

        return syncPage;
    }
}
