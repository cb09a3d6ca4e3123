/*
 * Hosts the Today screen: a day-by-day pager, a row of summary buttons that link to the other
 * tracking screens, header shortcuts, and a floating action button menu for the summary dialog,
 * the ordering and jumping to a date. onCreate wires the listeners and builds the pager adapter,
 * which shares the synchronized page cache and the position provider with this activity. onResume
 * rebuilds the pager and the summary buttons when the app is paid for. Changes of ordering or date
 * are stored in registry or CurrentPositionProvider and then applied by redisplayPager, which
 * empties the cache and reattaches the adapter. Page content is initialized lazily, once per
 * cached page, as each page is selected.
 */
package au.com.melridex.android.babyfeeding.client.android.today;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.generalnotes.MainGeneralNotesActivity;
import au.com.melridex.android.babyfeeding.client.android.medicines.MainMedicinesActivity;
import au.com.melridex.android.babyfeeding.client.android.navigationdrawer.MainScreenSettingsDialog;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.client.android.today.summary.TodaySummaryButtonInitializer;
import au.com.melridex.android.babyfeeding.client.android.today.summary.TodaySummaryButtonInitializerFactory;
import au.com.melridex.android.babyfeeding.client.android.today.summary.TodaySummaryButtonType;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.today.TodayOrdering;
import au.com.melridex.android.babyfeeding.utilities.ListSelectionInPopupDialog;
import au.com.melridex.android.babyfeeding.utilities.ListSelectionInPopupItemSelectedListener;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringStaticSource;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendHeaderSpinner;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class MainTodayActivity extends AbstractApplicationActivity {

    /**
     * Static, so one formatter serves every instance; it is used only for the toast text in jumpTo
     * when no override label is given.
     */
    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    private TodayPageAdapter todayPageAdapter;
    private TodayPageInitializer todayPageInitializer;

    private SkinConfigurator skinConfigurator;

    /**
     * Holds the pager position and its date; the jump dialogs read the date from it, jumpTo writes
     * it, and redisplayPager reads the position back after either change.
     */
    private CurrentPositionProvider currentPositionProvider;

    private ViewPager pager;

    /**
     * Same map instance is handed to TodayPageAdapter; redisplayPager clears it before reattaching
     * the adapter so pages built for an old ordering or date are not reused.
     */
    private Map<Integer, ViewPageCache> cache = Collections.synchronizedMap(new HashMap<Integer, ViewPageCache>());

    /**
     * Lets the ordering spinner ignore its first selection callback; it is never set back to true,
     * so only that first event per activity instance is skipped.
     */
    private boolean firstCall = true;

    private FloatingActionButtonMenuManager floatingActionButtonMenuManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.today_main);
        skinConfigurator = new SkinConfigurator(this);
        todayPageInitializer = new TodayPageInitializer(this);
        currentPositionProvider = new CurrentPositionProvider();

        // The header jump button's paid check happens here, once, so its listener does not change
        // until the activity is recreated.
        initializeHeaderMenuButtons();
        initializeJumpToButton();

        floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
        floatingActionButtonMenuManager.configureWithFavoriteButton(FavoriteScreenType.TODAY);

        // The adapter field is read at click time, not now, so it only needs to be assigned
        // further down in onCreate before the user can click.
        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View v) {
                                                                  todayPageAdapter.showTodaySummaryDialog();
                                                              }
                                                          },
                new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_summary, this),
                new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_detailed_summary));

        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are collected in enum declaration order, so the popup lists orderings in
                // the same order as TodayOrdering.values().
                List<String> orderingLabels = new ArrayList<String>();
                for (TodayOrdering todayOrdering : TodayOrdering.values()) {
                    String label = todayOrdering.getLabel(MainTodayActivity.this);
                    orderingLabels.add(label);
                }
                final ListSelectionInPopupDialog selectionInPopupDialog = new ListSelectionInPopupDialog(MainTodayActivity.this, orderingLabels);
                ListSelectionInPopupItemSelectedListener onSelectedListener = new ListSelectionInPopupItemSelectedListener() {
                    @Override
                    public void onEvent(String value) {
                        selectionInPopupDialog.dismiss();

                        // The chosen label is mapped back to its enum with the same context that
                        // produced the labels.
                        TodayOrdering todayOrdering = TodayOrdering.fromLabel(value, MainTodayActivity.this);
                        registry.setTodayOrdering(todayOrdering);

                        // Store first, then rebuild the pager so pages use the new ordering, and
                        // refresh the menu so the label and icon sources below are read again.
                        redisplayPager();
                        floatingActionButtonMenuManager.refresh();

                    }
                };
                selectionInPopupDialog.setSelected(onSelectedListener);
                selectionInPopupDialog.show();
            }
        },
                new FloatingActionButtonMenuStringSource() {
                    @Override
                    public String getLabel() {
                        // Read on every refresh, so the label follows the stored ordering rather
                        // than a value captured at creation.
                        TodayOrdering todayOrdering = registry.getTodayOrdering();
                        return todayOrdering.getLabel(MainTodayActivity.this);
                    }
                },
                new FloatingActionButtonMenuIconSource() {
                    @Override
                    public int getDrawableResourceId() {
                        // Downwards is the default for every ordering; only LEAST_RECENT switches
                        // to the upwards icon.
                        int drawableResourceId = R.drawable.fab_button_ordering_downwards;
                        TodayOrdering todayOrdering = registry.getTodayOrdering();
                        switch (todayOrdering) {
                            case LEAST_RECENT: drawableResourceId = R.drawable.fab_button_ordering_upwards;
                                break;
                            default: break;
                        }
                        return drawableResourceId;
                    }
                });


        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View v) {
                                                                  // Paid state is checked at each click here, unlike
                                                                  // the header jump button, whose behaviour is fixed
                                                                  // in initializeJumpToButton.
                                                                  if (registry.isPaidFor()) {
                                                                      // The dialog opens on the date the pager currently
                                                                      // shows, as kept by the position provider.
                                                                      final DateTime currentPositionDate = currentPositionProvider.getDateOfCurrentPosition();
                                                                      TodayJumpToDialog.createInstance(MainTodayActivity.this, currentPositionDate).show();
                                                                  } else {
                                                                      startUpgradeActivity();
                                                                  }
                                                              }
                                                          },
                new FloatingActionButtonMenuStringStaticSource(R.string.today_jumped_to_title, this),
                new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_icon_select_date));

        // Unpaid users are sent to the upgrade screen and the ordering spinner gets no items or
        // listener.
        if (registry.isPaidFor()) {
            initializeOrderingSpinner();
        } else {
            startUpgradeActivity();
        }

        // The adapter is attached to the pager only in redisplayPager, which onResume calls only
        // for paid users.
        todayPageAdapter = new TodayPageAdapter(this, cache, currentPositionProvider);

        pager = (ViewPager) findViewById(R.today_main.pager);
        // ViewPager raises limits below 1 to its default of 1, so neighbouring pages are still
        // kept alive.
        pager.setOffscreenPageLimit(0);
        // Handed to each page initializer so a page can open the summary dialog through the
        // adapter.
        final GeneralListener generalListener = new GeneralListener() {
            @Override
            public void onEvent() {
                todayPageAdapter.showTodaySummaryDialog();
            }
        };
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is stored, then read back from the provider, and that value keys
                // the lookup in the adapter's cache.
                currentPositionProvider.setCurrentPosition(position);

                int currentPosition = currentPositionProvider.getCurrentPosition();
                ViewPageCache element = todayPageAdapter.loadViewPageCache(currentPosition);
                // A null element means nothing is cached for that position, so nothing is
                // initialized. A cached page is initialized once and flagged, so swiping back to
                // it does not rebuild its content; clearing the cache in redisplayPager starts
                // this over.
                if (element != null) {
                    if (!element.isInitialized()) {
                        todayPageInitializer.initialize(element.getPage(), element.getDaysAgo(), element.getSummaryDialogView(), generalListener);
                        element.initialized();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Gives the base activity the menu manager built in onCreate; it is null until onCreate has
     * run.
     */
    @Override
    protected FloatingActionButtonMenuManager getFabMenuManager() {
        return floatingActionButtonMenuManager;
    }

    /**
     * Header counterpart of the jump menu button: paid users get a listener opening the jump
     * dialog at the current date, others have the view passed to deAuthorize.
     */
    private void initializeJumpToButton() {
        final View today_jump_to = findViewById(R.header.today_jump_to);
        if (registry.isPaidFor()) {
            today_jump_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DateTime currentPositionDate = currentPositionProvider.getDateOfCurrentPosition();
                    TodayJumpToDialog.createInstance(MainTodayActivity.this, currentPositionDate).show();
                }
            });
        } else {
            deAuthorize(today_jump_to);
        }
    }

    /**
     * Called by TodayJumpToDialog. The date is stored before redisplayPager so the pager moves to
     * the matching position. A null dateStringOverride makes the toast show the stored date, read
     * back from the provider and formatted; a non-null one is shown as given.
     */
    public void jumpTo(DateTime chosenAt, String dateStringOverride) {
        currentPositionProvider.setDateOfCurrentPosition(chosenAt);
        redisplayPager();
        String dateString;
        if (dateStringOverride == null) {
            DateTime jumpedToDate = currentPositionProvider.getDateOfCurrentPosition();
            dateString = FORMATTER.formatDateFor(jumpedToDate.toDate());
        } else {
            dateString = dateStringOverride;
        }
        String rawString = getString(R.string.today_jumped_to_success_message);
        // MessageFormat fills placeholder {0} of the resource text with the date string; single
        // quotes in that text are treated as MessageFormat quoting.
        String string = MessageFormat.format(rawString, dateString);
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each of the six header buttons starts its section's activity with a plain explicit Intent
     * carrying no extras.
     */
    private void initializeHeaderMenuButtons() {
        final View feeds = findViewById(R.dialog_main_menu.feeds);
        feeds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTodayActivity.this, MainFeedsActivity.class));
            }
        });

        final View excretions = findViewById(R.dialog_main_menu.excretions);
        excretions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTodayActivity.this, MainExcretionsActivity.class));
            }
        });

        final View sleepings = findViewById(R.dialog_main_menu.sleepings);
        sleepings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTodayActivity.this, MainSleeepingsActivity.class));
            }
        });

        final View pumpings = findViewById(R.dialog_main_menu.pumpings);
        pumpings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTodayActivity.this, MainPumpingsActivity.class));
            }
        });

        final View general_notes = findViewById(R.dialog_main_menu.general_notes);
        general_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTodayActivity.this, MainGeneralNotesActivity.class));
            }
        });

        final View medicines = findViewById(R.dialog_main_menu.medicines);
        medicines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTodayActivity.this, MainMedicinesActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skin, drawer, favorite button and baby details are set up on every resume, so changes
        // made in other screens show on return.
        skinConfigurator.configure();

        initializeNavigationDrawer();

        initializeFavoriteScreenButton(FavoriteScreenType.TODAY);

        initializeBabyDetails();

        if (registry.isPaidFor()) {
            redisplayPager();
            reDisplaySummary();
        }
    }

    /**
     * Rebuilds the row of summary buttons. The initializers are created on a new background
     * thread, and all view work is posted back with runOnUiThread. A new thread starts on every
     * call, including each resume and each change reported by the settings dialog through
     * generalListener.
     */
    private void reDisplaySummary() {
        // Passed to the screen settings dialog; when it fires, the whole summary row is rebuilt so
        // it reflects the new settings.
        final GeneralListener generalListener = new GeneralListener() {
            @Override
            public void onEvent() {
                reDisplaySummary();
            }
        };

        new Thread() {
            @Override
            public void run() {
                TodaySummaryButtonInitializerFactory factory = new TodaySummaryButtonInitializerFactory(MainTodayActivity.this);
                final List<TodaySummaryButtonInitializer> initializers = factory.create();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final LinearLayout today_main_detail_summary_button_container =
                                (LinearLayout) MainTodayActivity.this.findViewById(R.id.today_main_detail_summary_button_container);

                        // Views are built into a list first and swapped in together below, so the
                        // old buttons stay visible until the new set is ready.
                        List<View> viewsToAdd = new ArrayList<View>();
                        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

                        for (final TodaySummaryButtonInitializer initializer : initializers) {
                            // Inflated with a null parent, so layout parameters on the root of
                            // that layout are not applied here.
                            LinearLayout containerIconView = (LinearLayout) getLayoutInflater().inflate(R.layout.today_main_summary_container, null);
                            // SCREEN_SELECTION buttons get a fixed header background and open the
                            // main screen settings dialog; every other type takes its look from
                            // the initializer and opens its own activity.
                            if (initializer.getButtonType() == TodaySummaryButtonType.SCREEN_SELECTION) {
                                LinearLayout today_main_summary_container_detail_view_container =
                                        (LinearLayout) containerIconView.findViewById(R.id.today_main_summary_container_detail_view_container);
                                View detailView = initializer.inflateAndInitializeDetailView();
                                today_main_summary_container_detail_view_container.addView(detailView);

                                final View today_main_summary_container_header = containerIconView.findViewById(R.id.today_main_summary_container_header);
                                today_main_summary_container_header.setBackgroundResource(R.drawable.today_summary_button_header_background_screen_selection);

                                containerIconView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MainScreenSettingsDialog mainScreenSettingsDialog = new MainScreenSettingsDialog(MainTodayActivity.this, generalListener);
                                        mainScreenSettingsDialog.show();
                                    }
                                });
                            } else {
                                final View today_main_summary_container_header = containerIconView.findViewById(R.id.today_main_summary_container_header);
                                // A header resource ID takes precedence; the drawable is used only
                                // when the ID is null, and if both are null the layout's default
                                // header background stays.
                                Integer headerBackgroundResourceId = initializer.headerBackgroundResource();
                                if (headerBackgroundResourceId != null) {
                                    today_main_summary_container_header.setBackgroundResource(headerBackgroundResourceId);
                                } else {
                                    Drawable headerBackgroundDrawable = initializer.headerBackgroundDrawable();
                                    if (headerBackgroundDrawable != null) {
                                        today_main_summary_container_header.setBackgroundDrawable(headerBackgroundDrawable);
                                    }
                                }

                                // With a null icon ID the icon view keeps whatever the layout
                                // gives it.
                                Integer iconResourceId = initializer.getIconResourceId();
                                if (iconResourceId != null) {
                                    ImageView iconView = (ImageView) containerIconView.findViewById(R.id.today_main_summary_container_icon);
                                    iconView.setImageResource(iconResourceId);
                                }

                                LinearLayout today_main_summary_container_detail_view_container =
                                        (LinearLayout) containerIconView.findViewById(R.id.today_main_summary_container_detail_view_container);
                                View detailView = initializer.inflateAndInitializeDetailView();
                                today_main_summary_container_detail_view_container.addView(detailView);

                                if (initializer.fillTopHeaderWithBackgroundColor()) {
                                    int pageBackgroundColor = skinConfigFactory.pageBackgroundColor();
                                    // mutate() gives this drawable its own state, so the colour
                                    // filter below does not tint other users of the same resource;
                                    // MULTIPLY with the skin's page background colour tints the
                                    // icon container.
                                    Drawable fillDrawable = MainTodayActivity.this
                                            .getResources()
                                            .getDrawable(R.drawable.today_summary_button_header_background_no_fill)
                                            .mutate();
                                    fillDrawable.setColorFilter(pageBackgroundColor, PorterDuff.Mode.MULTIPLY);
                                    containerIconView
                                            .findViewById(R.id.today_main_summary_container_icon_container)
                                            .setBackgroundDrawable(fillDrawable);
                                }

                                containerIconView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The target activity comes from the button type when
                                        // clicked; initializer is final so the anonymous listener
                                        // can capture it.
                                        startActivity(new Intent(MainTodayActivity.this, initializer.getButtonType().getActivityClazz()));
                                    }
                                });
                            }

                            viewsToAdd.add(containerIconView);
                        }

                        // Clearing first keeps repeated calls from stacking duplicate rows of
                        // buttons.
                        today_main_detail_summary_button_container.removeAllViews();
                        for (View view : viewsToAdd) {
                            today_main_detail_summary_button_container.addView(view);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Clearing the cache before setAdapter makes the adapter rebuild every page; setCurrentItem
     * then moves to the provider's position, which jumpTo may have just changed. Needs pager and
     * todayPageAdapter, both assigned in onCreate.
     */
    private void redisplayPager() {
        cache.clear();
        pager.setAdapter(todayPageAdapter);
        pager.setCurrentItem(currentPositionProvider.getCurrentPosition());
    }

    private void initializeOrderingSpinner() {
        // Items are added in enum order, so an ordering's ordinal doubles as its spinner index.
        FlattendHeaderSpinner<String> orderingSpinner = (FlattendHeaderSpinner) findViewById(R.today_main.ordering);
        for (TodayOrdering todayOrdering : TodayOrdering.values()) {
            orderingSpinner.addData(todayOrdering.getLabel(this));
        }
        // Selecting by ordinal is correct only because the items above were added in values()
        // order.
        orderingSpinner.setSelection(registry.getTodayOrdering().ordinal());
        orderingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner reports the initial selection once the listener is attached; skipping it
                // avoids rewriting the stored ordering and rebuilding the pager on startup.
                if (firstCall) {
                    firstCall = false;
                    return;
                }

                String label = parent.getItemAtPosition(position).toString();

                TodayOrdering todayOrdering = TodayOrdering.fromLabel(label, MainTodayActivity.this);
                // Store the ordering, then rebuild the pager so its pages use it.
                registry.setTodayOrdering(todayOrdering);

                redisplayPager();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
