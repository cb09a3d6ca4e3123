/*
 * Shows the vaccination screen for the primary baby. It wires the add, suggest, delete-all and
 * quick-chart controls, and starts a reload on every resume. refreshHistory takes the full
 * vaccination list and splits it into upcoming, missed and vaccinated views. It then posts a
 * rebuild of a four-page pager (upcoming, missed, vaccinated, re-import) to the UI thread through
 * MainVaccinationsTabViewsPagerAdapter. The add, suggest and page-change listeners all write
 * tabNumber, and reInitializeScreen reads it to reopen the right tab. Adding and suggesting open
 * their dialogs only when isPaidFor is true; otherwise the upgrade screen is started.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringStaticSource;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.melridex.android.babyfeeding.vaccinations.Vaccination;
import au.com.melridex.android.babyfeeding.vaccinations.VaccinationService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainVaccinationActivity extends AbstractApplicationActivity implements ReloadableVaccinationView {

    private SkinConfigurator skinConfigurator;

    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;
    /**
     * Page to show after the next rebuild: 0 upcoming, 1 missed, 2 vaccinated, 3 re-import. The
     * add listener, the suggest listener and page swipes all write it.
     */
    private int tabNumber = 0;
    private View action_button_add_vaccination;
    /**
     * One listener shared by the welcome button, the footer button and the re-import tab's button,
     * so all three start the same paid-only country-choice flow.
     */
    private View.OnClickListener addSuggestedVaccinationsListener;

    private TitlePageIndicator pageIndicator;
    private ViewPager viewPager;

    /**
     * Upcoming vaccinations from the latest refresh. refreshHistory replaces the whole list, and
     * the floating-button dialog reads this field at click time, so it always gets the newest
     * list.
     */
    private List<Vaccination> upcomings = new ArrayList<Vaccination>();
    private VaccinationItemFactory itemFactory;

    /**
     * Read from the primary baby in onCreate and passed to the add dialog and to each group header
     * factory.
     */
    private Date babysBirthDate;

    private LinearLayout welcomeMessages;
    private View vaccination_main_has_data_container;
    private View vaccination_main_add_recommended_footer;
    private View vaccination_main_add_recommended_welcome;
    private View quickchartsIcon;
    private VaccinationService vaccinationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vaccination_main);
        skinConfigurator = new SkinConfigurator(this);

        registry = new ApplicationPropertiesRegistryImpl(this);
        vaccinationService = new VaccinationService(this);
        substitutor = new InternationalizableStringSubstitutor(MainVaccinationActivity.this);

        welcomeMessages = (LinearLayout) findViewById(R.id.welcomeMessages_container);
        vaccination_main_has_data_container = findViewById(R.id.vaccination_main_has_data_container);
        quickchartsIcon = findViewById(R.id.quickcharts);

        itemFactory = new VaccinationItemFactory(this, this);
        // Requires a primary baby with a date of birth. It is read once here, and the shown code
        // never reassigns it.
        babysBirthDate = babyRegistry.getPrimary().getBabyDateOfBirth().toDate();

        vaccination_main_add_recommended_footer = findViewById(R.id.vaccination_main_add_recommended_footer);
        vaccination_main_add_recommended_welcome = findViewById(R.id.vaccination_main_add_recommended_welcome);
        // Both recommendation buttons start hidden; refreshHistory picks which one to show once it
        // knows how many vaccinations exist.
        vaccination_main_add_recommended_footer.setVisibility(View.GONE);
        vaccination_main_add_recommended_welcome.setVisibility(View.GONE);

        floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the upcomings field when clicked, unlike the quick-charts icon, whose
                // listener keeps the list it was given.
                QuickVaccinationsChartsDialog dialog = new QuickVaccinationsChartsDialog(MainVaccinationActivity.this, upcomings);
                dialog.show();
            }
        }, new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_vaccinations_next, this),
                new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_at_a_glance));

        addSuggestedVaccinationsListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (registry.isPaidFor()) {

                    GeneralListener onCompletionListener = new GeneralListener() {
                        @Override
                        public void onEvent() {
                            // After suggestions are added, the screen returns to the upcoming tab
                            // and rebuilds. It then shows an acknowledgement that only the OK
                            // button can close, since it is not cancelable.
                            tabNumber = 0;
                            reloadHistory();
                            AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(MainVaccinationActivity.this);

                            builder.setMessage(getString(R.string.dialog_suggest_vaccinations_alert))
                                    .setTitle(getString(R.string.dialog_suggest_vaccinations_alert_title))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.show();
                        }
                    };

                    // The completion listener above is handed to this dialog; the reload and the
                    // alert run only when the dialog invokes it.
                    ChooseCountryForRecommendedVaccinesDialog dialog = new ChooseCountryForRecommendedVaccinesDialog(MainVaccinationActivity.this, onCompletionListener);
                    dialog.show();

                } else {
                    StartUpgradeActivityUtil.startUpgradeActivity(MainVaccinationActivity.this);
                }
            }
        };

        initializeRecommendationButton();
        initializeActionButtons();
    }

    private void initializeRecommendationButton() {
        vaccination_main_add_recommended_welcome.setOnClickListener(addSuggestedVaccinationsListener);
        vaccination_main_add_recommended_footer.setOnClickListener(addSuggestedVaccinationsListener);
    }

    private void initializeActionButtons() {

        // Picks the tab for a newly added vaccination by precedence: missed, then vaccinated, then
        // upcoming. If none of the three flags is set, tabNumber keeps its previous value, and the
        // history is rebuilt either way.
        final VaccinationAddedListener completionListener = new VaccinationAddedListener() {
            @Override
            public void onEvent(Vaccination addedVaccination) {
                if (addedVaccination.isMissed()) {
                    tabNumber = 1;
                } else if (addedVaccination.isVaccinated()) {
                    tabNumber = 2;
                } else if (addedVaccination.isUpcoming()) {
                    tabNumber = 0;
                }

                reloadHistory();
            }
        };

        action_button_add_vaccination = findViewById(R.id.action_button_add_vaccination);
        // The long press and the tap open the same add dialog and differ only in the last argument
        // (false here, true for a tap). Returning true consumes the long press.
        action_button_add_vaccination.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (registry.isPaidFor()) {
                    new AddVaccinationDialog(MainVaccinationActivity.this, completionListener, babysBirthDate, false).show();
                } else {
                    StartUpgradeActivityUtil.startUpgradeActivity(MainVaccinationActivity.this);
                }

                return true;
            }
        });

        action_button_add_vaccination.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (registry.isPaidFor()) {
                    new AddVaccinationDialog(MainVaccinationActivity.this,
                            completionListener,
                            babysBirthDate, true)
                            .show();
                } else {
                    StartUpgradeActivityUtil.startUpgradeActivity(MainVaccinationActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drawer, skin and welcome text are reapplied on every resume before a reload starts, so
        // the screen is rebuilt each time the activity returns to the foreground.
        initializeNavigationDrawer();
        skinConfigurator.configure();

        initializeWelcomeMessage();
        initializeBabyDetails();
        reloadHistory();
    }

    public void reloadHistory() {
        // Each call starts its own refresh thread on this activity.
        new RefreshMainVaccinationsHistoryThread(this).start();
    }

    /**
     * The listener captures the list passed in, not the field, so the icon shows the upcoming list
     * from the refresh that set it.
     */
    private void initializeQuickChartsButton(final List<Vaccination> upcomings) {
        quickchartsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QuickVaccinationsChartsDialog dialog = new QuickVaccinationsChartsDialog(MainVaccinationActivity.this, upcomings);
                dialog.show();
            }
        });
    }


    private void initializeWelcomeMessage() {
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

        TextView line1 = (TextView) findViewById(R.id.welcomeMessage_line_1);
        TextView line2 = (TextView) findViewById(R.id.welcomeMessage_line_2);

        line1.setTextAppearance(this, skinConfigFactory.welcomeValue());
        line2.setTextAppearance(this, skinConfigFactory.welcomeValue());

        line1.setText(Html.fromHtml(getString(R.string.vaccinations_screen_intro_line1)));
        line2.setText(Html.fromHtml(getString(R.string.vaccinations_screen_intro_line2)));
    }

    /**
     * Takes the full list of vaccinations. Views are built on the calling thread, while every
     * visibility and pager change is posted through runOnUiThread.
     */
    public void refreshHistory(final List<Vaccination> vaccinations) {

        // Turns the quick-charts icon into a no-op while the lists are rebuilt;
        // initializeQuickChartsButton below restores it with the new upcoming list.
        quickchartsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });

        final List<View> upcomingViews = new ArrayList<View>();
        final List<View> missedViews = new ArrayList<View>();
        final List<View> vaccinatedViews = new ArrayList<View>();
        // Each category is filtered separately from the same input list. Only the upcoming
        // vaccinations are kept as a list, for the chart dialogs; the other two yield counts for
        // the tab titles.
        upcomings = addForUpcomingViews(vaccinations, upcomingViews);
        final int upcomingCount = upcomings.size();
        final int missedCount = addForMissedViews(vaccinations, missedViews);
        final int vaccinatedCount = addForVaccinatedViews(vaccinations, vaccinatedViews);

        initializeQuickChartsButton(upcomings);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reInitializeScreen(upcomingViews, missedViews, vaccinatedViews, upcomingCount, missedCount, vaccinatedCount);

                int countOfVaccinations = vaccinations.size();
                // Example: 0 entries shows the welcome recommend button, 1 or 2 entries show the
                // footer button instead, and 3 or more hide both.
                if (countOfVaccinations == 0) {
                    vaccination_main_add_recommended_footer.setVisibility(View.GONE);
                    vaccination_main_add_recommended_welcome.setVisibility(View.VISIBLE);
                } else if (countOfVaccinations == 1 || countOfVaccinations == 2) {
                    vaccination_main_add_recommended_footer.setVisibility(View.VISIBLE);
                    vaccination_main_add_recommended_welcome.setVisibility(View.GONE);
                } else {
                    vaccination_main_add_recommended_footer.setVisibility(View.GONE);
                    vaccination_main_add_recommended_welcome.setVisibility(View.GONE);
                }

                // With no entries the welcome messages replace the data container, and the reverse
                // once any entry exists.
                if (vaccinations.isEmpty()) {
                    welcomeMessages.setVisibility(View.VISIBLE);
                    vaccination_main_has_data_container.setVisibility(View.GONE);
                } else {
                    vaccination_main_has_data_container.setVisibility(View.VISIBLE);
                    welcomeMessages.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Collects vaccinations whose isVaccinated is true, appends their views to vaccinatedViews and
     * returns how many matched. The count leaves out header views, so it can be smaller than
     * vaccinatedViews.size().
     */
    private int addForVaccinatedViews(List<Vaccination> vaccinations, List<View> vaccinatedViews) {
        List<Vaccination> vaccinated = new ArrayList<Vaccination>();
        for (Vaccination vaccination : vaccinations) {
            if (vaccination.isVaccinated()) {
                vaccinated.add(vaccination);
            }
        }
        addForAllViews(vaccinated, vaccinatedViews);
        return vaccinated.size();
    }

    /**
     * Same as the vaccinated case, but filters on isMissed.
     */
    private int addForMissedViews(List<Vaccination> vaccinations, List<View> missedViews) {
        List<Vaccination> missed = new ArrayList<Vaccination>();
        for (Vaccination vaccination : vaccinations) {
            if (vaccination.isMissed()) {
                missed.add(vaccination);
            }
        }

        addForAllViews(missed, missedViews);
        return missed.size();
    }

    /**
     * Returns the filtered list itself rather than a count; refreshHistory uses its size for the
     * tab title and stores it as upcomings.
     */
    private List<Vaccination> addForUpcomingViews(List<Vaccination> vaccinations, List<View> upcomingViews) {
        List<Vaccination> upcoming = new ArrayList<Vaccination>();
        for (Vaccination vaccination : vaccinations) {
            if (vaccination.isUpcoming()) {
                upcoming.add(vaccination);
            }
        }

        addForAllViews(upcoming, upcomingViews);

        return upcoming;
    }

    /**
     * For each vaccination, appends a group header when the factory returns one, then an item row.
     * For 3 vaccinations where 2 get headers, 5 views are added. A new header factory is made on
     * every call.
     */
    private void addForAllViews(List<Vaccination> vaccinations, List<View> views) {

        GroupVaccinationHeaderViewFactory groupHeaderViewFactory = new GroupVaccinationHeaderViewFactory(this, babysBirthDate);

        for (Vaccination vaccination : vaccinations) {

            View groupHeaderView = groupHeaderViewFactory.createHeaderViewFor(vaccination);
            if (groupHeaderView != null) {
                views.add(groupHeaderView);
            }

            View view = itemFactory.createViewForItem();
            itemFactory.injectDataForView(new VaccinationItemViewHolder(view), vaccination, true);
            views.add(view);
        }
    }

    /**
     * Runs on the UI thread from refreshHistory's posted task. It builds a new adapter around the
     * freshly made views instead of updating the old one.
     */
    void reInitializeScreen(List<View> upcomingViews, List<View> missedViews, List<View> vaccinatedViews, int upcomingCount, int missedCount, int vaccinatedCount) {
        pageIndicator = (TitlePageIndicator) findViewById(R.id.vaccination_main_histories_tab_title_tabs);
        styleIt();

        viewPager = (ViewPager) findViewById(R.id.vaccination_main_histories_tab_pager);

        View reimportView = createReImportView();

        MainVaccinationsTabViewsPagerAdapter pagerAdapter = new MainVaccinationsTabViewsPagerAdapter(
                this, upcomingViews, missedViews, vaccinatedViews, upcomingCount, missedCount, vaccinatedCount, reimportView);

        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps every page alive once it has been created.
        viewPager.setOffscreenPageLimit(4);
        pageIndicator.setViewPager(viewPager);

        // Every swipe updates tabNumber, so the next rebuild reopens the page the user was on.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                tabNumber = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        pagerAdapter.notifyDataSetChanged();
        // A newly set adapter starts on page 0, so moving is needed only when tabNumber is above
        // 0.
        if (tabNumber > 0) {
            viewPager.setCurrentItem(tabNumber);
        }
    }

    private View createReImportView() {
        // Built fresh on every rebuild and handed to the adapter as the only child of page 3.
        View parentView = getLayoutInflater().inflate(R.layout.vaccination_main_tab_reimport, null);

        TextView vaccination_main_tab_reimport_reimport_button_explained = (TextView) parentView.findViewById(R.id.vaccination_main_tab_reimport_reimport_button_explained);
        TextView vaccination_main_tab_reimport_delete_all_button_explained = (TextView) parentView.findViewById(R.id.vaccination_main_tab_reimport_delete_all_button_explained);

        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

        // Both explanation texts take the skin's incidental style, matching the rest of the
        // screen's secondary text.
        vaccination_main_tab_reimport_reimport_button_explained.setTextAppearance(this, skinConfigFactory.incidental());
        vaccination_main_tab_reimport_delete_all_button_explained.setTextAppearance(this, skinConfigFactory.incidental());

        View vaccination_main_tab_reimport_reimport_button = parentView.findViewById(R.id.vaccination_main_tab_reimport_reimport_button);
        // Re-import uses the same paid-only suggest flow as the recommendation buttons.
        vaccination_main_tab_reimport_reimport_button.setOnClickListener(addSuggestedVaccinationsListener);

        View vaccination_main_tab_reimport_delete_all_button = parentView.findViewById(R.id.vaccination_main_tab_reimport_delete_all_button);

        vaccination_main_tab_reimport_delete_all_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialogFactory.newAlertBuilder(MainVaccinationActivity.this)
                        .setMessage(getString(R.string.mainVaccinationActivity_tab_reimport_delete_all_confirmation))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion runs only after the user confirms. The reload then
                                // rebuilds the screen, which with no entries shows the welcome
                                // state and welcome recommend button.
                                vaccinationService.deleteAll();
                                reloadHistory();

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        });

        return parentView;
    }

    private void styleIt() {
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
        // One skin colour is used for the title text, the selected title and the footer; the
        // triangle footer indicator then marks the current tab.
        int fontColor = skinConfigFactory.tabPagerTitleColor(this);

        pageIndicator.setTextColor(fontColor);
        pageIndicator.setSelectedColor(fontColor);
        pageIndicator.setFooterColor(fontColor);
        pageIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
        // Sizes and paddings come from dimension resources in pixels, so they scale with screen
        // density.
        pageIndicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.vaccination_main_tab_title_size));
        pageIndicator.setTopPadding(getResources().getDimensionPixelSize(R.dimen.vaccination_main_tab_text_padding));
        pageIndicator.setFooterIndicatorPadding(getResources().getDimensionPixelSize(R.dimen.vaccination_main_tab_text_padding));
    }
}
