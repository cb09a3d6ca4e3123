/*
 * Shows the diaper screen: buttons that log pee, poo, both or a dry diaper, a list of recent
 * entries, and a summary panel with times since the last entries and today's counts. onCreate
 * looks up the views once and wires the buttons and menu. onResume clears the welcome area,
 * reapplies skin and header state, and starts a RefreshMainExcretionsHistoryThread with this
 * activity. The public refresh and summary methods can be called from any thread: each posts its
 * view changes to the UI thread through runOnUiThread. The intro animation thread is created in
 * refreshHistory and stopped in onPause.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.IntroActionButtonsThread;
import au.com.melridex.android.babyfeeding.client.android.dialogs.QuickExcretionsChartsDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.excretions.AddExcretionsRetrospectivelyDialog;
import au.com.melridex.android.babyfeeding.client.android.excretions.listeners.CreateExcretionRecordListener;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.GroupHeaderViewFactory;
import au.com.melridex.android.babyfeeding.client.android.utils.WelcomeScreenInitializer;
import au.com.melridex.android.babyfeeding.excretions.DailyExcretionReport;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.utilities.AccessoryRecordRowViewGenerator;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringStaticSource;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedRowView;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.List;

public class MainExcretionsActivity extends AbstractApplicationActivity {
	
	/**
	 * Preference store shared by all the handlers. It says whether the quick summary panel is
	 * shown, whether quick charts were opened, and which skin supplies label styles and
	 * backgrounds.
	 */
	private ApplicationPropertiesRegistry registry;

	private SkinConfigurator skinConfigurator;
	/**
	 * Container for the recent-entries list. refreshHistory clears and refills it each time it
	 * runs.
	 */
	private LinearLayout excretionsHistory;
	private FlattenedRowView viewAllButton;
	private InternationalizableStringSubstitutor substitutor;
	
	private TextView summaryOfLastPeeExecutionTime;
	private TextView summaryOfLastPooExecutionTime;
	private TextView summaryOfLastDaiperExecutionTime;
	private TextView summaryOfLastChangeExecutionTime;
    private TextView summaryOfPeesCountTodayValue;
    private TextView summaryOfPoosCountTodayValue;
    private ImageView last_change_type_icon;
	private View summaryOfLastFeedSessionContainer;
	/**
	 * Builds and fills one row view per entry for the history list.
	 */
	private ExcretionsItemFactory itemFactory;
	
	private ImageButton quickchartsIcon;
	private View quickcharts_new_icon;
	
	private LinearLayout welcomeMessages;
	private View has_data_container;

	/**
	 * Current intro animation thread, or null. stopIntroActionThread stops it and clears this
	 * field before any replacement, so at most one tracked instance runs.
	 */
	private IntroActionButtonsThread introActionButtonsThread;

	private ImageButton createPeeButton;
	private ImageButton createDryDiaperButton;
    private ImageButton createPeeAndPooButton;
	private ImageButton createPooButton;
	private FloatingActionButtonMenuManager floatingActionButtonMenuManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before the findViewById calls below; otherwise those lookups
		// would find no views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.excretions_main);
		
		skinConfigurator = new SkinConfigurator(this);
		
		excretionsHistory = (LinearLayout) findViewById(R.excretions.excretionsHistories);
		
		registry = new ApplicationPropertiesRegistryImpl(this);
		
		itemFactory = new ExcretionsItemFactory(this);
		
		summaryOfLastDaiperExecutionTime = (TextView) findViewById(R.excretions.summaryOfLastDaiperExecutionTime);
		substitutor = new InternationalizableStringSubstitutor(this);
		
		viewAllButton = (FlattenedRowView) findViewById(R.excretions.viewAllButton);
		
		summaryOfLastPooExecutionTime = (TextView) findViewById(R.excretions.summaryOfLastPooExecutionTime);
		summaryOfLastChangeExecutionTime = (TextView) findViewById(R.sleepings.lastSleepStartedAtTime);
		last_change_type_icon= (ImageView) findViewById(R.excretions.last_change_type_icon);
		summaryOfLastPeeExecutionTime = (TextView) findViewById(R.excretions.summaryOfLastPeeExecutionTime);
		summaryOfPeesCountTodayValue = (TextView) findViewById(R.excretions.summaryOfPeesCountTodayValue);
		summaryOfPoosCountTodayValue = (TextView) findViewById(R.excretions.summaryOfPoosCountTodayValue);
		summaryOfLastFeedSessionContainer = findViewById(R.id.summaryOfLastFeedSessionContainer);
		welcomeMessages = (LinearLayout) findViewById(R.id.welcomeMessages_container);
		has_data_container = findViewById(R.excretions.has_data_container);
		
		quickchartsIcon = (ImageButton) findViewById(R.header.quickcharts);
		quickcharts_new_icon = findViewById(R.header.quickcharts_new_icon);

		// The menu gets two extra buttons: one opens the summary table activity, the other opens
		// the quick charts dialog.
		floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);
        floatingActionButtonMenuManager.configureWithFavoriteButton(FavoriteScreenType.DIAPERS);
        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
            public void onClick(View view) {
                MainExcretionsActivity.this.startActivity(new Intent(MainExcretionsActivity.this, ExcretionsReportsTableSummaryActivity.class));
            }
        }, new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_summary, this),
                new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_detailed_summary)
        );
        floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
            public void onClick(View view) {
                QuickExcretionsChartsDialog dialog = new QuickExcretionsChartsDialog(MainExcretionsActivity.this);
                // The flag is set before initializeQuickChartsNewIcon reads it back, so the "new"
                // badge is hidden before the dialog appears.
                registry.setOpenedExcretionQuickCharts(true);
                initializeQuickChartsNewIcon();
                dialog.show();
            }
        }, new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_at_a_glance, this),
                new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_at_a_glance)
        );

        // Click handlers are attached once here; onResume only refreshes state that can change
        // while the screen is away.
        initializeActionButtons();
		initializeViewAllButton();
		initializeReports();
	}
	
	@Override
	protected FloatingActionButtonMenuManager getFabMenuManager(){
		return floatingActionButtonMenuManager;
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Stops the intro animation when the screen leaves the foreground. refreshHistory builds a
		// new one after the next resume.
		stopIntroActionThread();
	}
	
	/**
	 * Safe to call repeatedly: after the first call the field is null and later calls do nothing.
	 */
	private void stopIntroActionThread() {
		if (introActionButtonsThread != null){
			introActionButtonsThread.stopSafely();
			introActionButtonsThread = null;
		}
	}

	private void initializeReports() {
		View reportButton = findViewById(R.header.report);
		reportButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainExcretionsActivity.this, ExcretionsReportsTableSummaryActivity.class));
			}
		});
	}

	private void initializeViewAllButton() {
		viewAllButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainExcretionsActivity.this, ViewAllExcretionActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Each of the four buttons gets a short tap that records an entry of its type and shows a
	 * toast. A long press opens a dialog to add that type for an earlier time.
	 */
	private void initializeActionButtons() {
		createPooButton = (ImageButton) this.findViewById(R.excretions.createPooButton);
		createPeeButton = (ImageButton) this.findViewById(R.excretions.createPeeButton);
        createPeeAndPooButton = (ImageButton) this.findViewById(R.excretions.createPeeAndPooButton);
		createDryDiaperButton = (ImageButton) this.findViewById(R.excretions.createDryDiaperButton);

		createDryDiaperButton.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				new AddExcretionsRetrospectivelyDialog(MainExcretionsActivity.this, ExcretionType.DRY_DIAPER).show();
				// Returning true consumes the long press, so Android does not also fire the tap
				// listener and record a second, current-time entry.
				return true;
			}
		});
		
		createPooButton.setOnLongClickListener(createOnLongClickListenerForPoo());
		
		createPeeButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                new AddExcretionsRetrospectivelyDialog(MainExcretionsActivity.this, ExcretionType.PEE).show();
                return true;
            }
        });

        createPeeAndPooButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                new AddExcretionsRetrospectivelyDialog(MainExcretionsActivity.this, ExcretionType.POO_AND_PEE).show();
                return true;
            }
        });
		
		
		// The composite listener pairs record creation with the confirmation toast, so one tap
		// triggers both.
		createDryDiaperButton.setOnClickListener(
			new CompositeOnClickListener(
				new CreateExcretionRecordListener(MainExcretionsActivity.this, ExcretionType.DRY_DIAPER),
				new ShowToastForNewCreationListener(MainExcretionsActivity.this, ExcretionType.DRY_DIAPER)
			)
		);
		
		createPooButton.setOnClickListener(
			new CompositeOnClickListener(
				new CreateExcretionRecordListener(MainExcretionsActivity.this, ExcretionType.POO),
				new ShowToastForNewCreationListener(MainExcretionsActivity.this, ExcretionType.POO)
			)
		);
		
		createPeeButton.setOnClickListener(createOnClickListenerForPee());

        createPeeAndPooButton.setOnClickListener(
                new CompositeOnClickListener(
                        new CreateExcretionRecordListener(MainExcretionsActivity.this, ExcretionType.POO_AND_PEE),
                        new ShowToastForNewCreationListener(MainExcretionsActivity.this, ExcretionType.POO_AND_PEE)
                )
        );
	}
	
	/**
	 * Builds a new listener on each call. The welcome view in refreshHistory reuses it, so its
	 * intro pee button acts like the main pee button.
	 */
	private CompositeOnClickListener createOnClickListenerForPee() {
		return	new CompositeOnClickListener(
				new CreateExcretionRecordListener(MainExcretionsActivity.this, ExcretionType.PEE),
				new ShowToastForNewCreationListener(MainExcretionsActivity.this, ExcretionType.PEE));
	}
	
	/**
	 * Also reused by the welcome screen. Its long press opens the retrospective dialog for poo.
	 */
	private OnLongClickListener createOnLongClickListenerForPoo() {
		return new OnLongClickListener() {
			public boolean onLongClick(View v) {
				new AddExcretionsRetrospectivelyDialog(MainExcretionsActivity.this, ExcretionType.POO).show();
				return true;
			}
		};
	}
	
	/**
	 * Runs on every return to the screen. Clearing the welcome container first keeps a stale intro
	 * view off screen until the history thread reports and refreshHistory rebuilds it.
	 */
	protected void onResume(){
		super.onResume();

		LinearLayout welcomeMessages_container = (LinearLayout) findViewById(R.id.welcomeMessages);
		welcomeMessages_container.removeAllViews();
		
		initializeQuickChartsButton();
		initializeNavigationDrawer();
		skinConfigurator.configure();
		initializeBabyDetails();
		initializeFavoriteScreenButton(FavoriteScreenType.DIAPERS);

		// Loading happens off the UI thread; the results come back through the public refresh
		// methods.
		new RefreshMainExcretionsHistoryThread(this).start();
	}
	
	/**
	 * The "new" badge on the header quick charts button stays visible until the quick charts
	 * dialog has been opened once, from either the header or the menu.
	 */
	private void initializeQuickChartsNewIcon() {
		if (registry.isOpenedExcretionQuickCharts()) {
			quickcharts_new_icon.setVisibility(View.GONE);
		} else {
			quickcharts_new_icon.setVisibility(View.VISIBLE);
		}
	}
	
	private void initializeQuickChartsButton(){
		initializeQuickChartsNewIcon();
		quickchartsIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QuickExcretionsChartsDialog dialog = new QuickExcretionsChartsDialog(MainExcretionsActivity.this);
				registry.setOpenedExcretionQuickCharts(true);
				initializeQuickChartsNewIcon();
				dialog.show();
			}
		});
	}

	/**
	 * Row views are built on the calling thread, then a Runnable swaps them in on the UI thread.
	 * The list is final so the Runnable can read it.
	 */
	public void refreshHistory(final List<Excretion> excretions) {
		boolean isFirst = true;
		final List<View> views = new ArrayList<View>();
		
		GroupHeaderViewFactory groupHeaderViewFactory = new GroupHeaderViewFactory(this);
		for(Excretion excretion: excretions){
			// isFirst turns false as soon as one entry is processed. For example, with 3 entries
			// showViewAllButton becomes true, and with 0 entries it stays false and the button is
			// hidden.
			isFirst = false;
			// The header factory may return null for an entry, so only the headers it actually
			// returns are added between rows.
			View groupHeaderView = groupHeaderViewFactory.createHeaderViewFor(excretion);
			if (groupHeaderView != null){
				views.add(groupHeaderView);
			}
			
			View view = itemFactory.createViewForItem();
			
			// The row view is wrapped in a new holder so the factory can fill its fields from the
			// entry.
			itemFactory.injectDataForView(new ExcretionItemViewHolder(view), excretion, true);
			views.add(view);
		}
		
		final boolean showViewAllButton = !isFirst;
		runOnUiThread(new Runnable(){

			public void run() {
				// Clearing first stops rows from piling up across repeated refreshes.
				excretionsHistory.removeAllViews();
				
				summaryOfLastDaiperExecutionTime.setTextAppearance(MainExcretionsActivity.this, registry.skin().getSkinConfigFactory().incidentalLabel());
				// On an empty list the last-diaper label falls back to the not-available text and
				// the data container is hidden. The list is taken as newest first, so the first
				// entry sets the "time since last diaper" label.
				if (excretions.isEmpty()){
					summaryOfLastDaiperExecutionTime.setText(getString(R.string.not_available_abbreviation));
					has_data_container.setVisibility(View.GONE);
				} else {
					summaryOfLastDaiperExecutionTime.setText(excretions.get(0).getTimeSinceThisFeedString(MainExcretionsActivity.this));
					has_data_container.setVisibility(View.VISIBLE);
				}
				
				View pageContainer  = findViewById(R.global.pageContainer);
                SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
				// An empty history uses the intro speech-bubble background; any entry switches to
				// the normal page background.
				if (excretions.isEmpty()){
					pageContainer.setBackgroundResource(skinConfigFactory.introSpeechBubblePageBackground());
				} else {
					pageContainer.setBackgroundResource(skinConfigFactory.pageBackground());
				}
				
				// The welcome view appears while there are fewer than 2 entries. With exactly 1
				// entry it is shown but stays still; the animation thread and speech bubbles only
				// start when the list is empty.
				if (excretions.size() < 2){
					Integer imageInactive = R.drawable.intro_button_pee;
					Integer imageActive = R.drawable.intro_button_poo;
					String type = "diaper";
					View welcomeView = WelcomeScreenInitializer.initialize(MainExcretionsActivity.this, imageInactive, imageActive, createOnClickListenerForPee(), createOnLongClickListenerForPoo(), type, false);
					
					// Any earlier intro thread is stopped before the field is replaced, so a
					// repeat refresh does not leave an older thread running untracked.
					stopIntroActionThread();
					introActionButtonsThread = new IntroActionButtonsThread(MainExcretionsActivity.this, welcomeView, R.drawable.intro_button_diaper_pee_on, R.drawable.intro_button_diaper_poo_on, R.drawable.intro_button_pee, R.drawable.intro_button_poo);
					
					// This is the inner welcome container by id, not the welcomeMessages field.
					// The field's view is only shown or hidden, while this one receives the new
					// welcome view.
					LinearLayout welcomeMessages_container = (LinearLayout) findViewById(R.id.welcomeMessages);
					welcomeMessages_container.removeAllViews();
					welcomeMessages_container.addView(welcomeView);
					
					welcomeMessages.setVisibility(View.VISIBLE);
					
					if (excretions.isEmpty()){
						introActionButtonsThread.startSafely();
						WelcomeScreenInitializer.animateSpeechBubblesIn(welcomeView, MainExcretionsActivity.this);
					}
				} else {
					welcomeMessages.setVisibility(View.GONE);
				}
				
				AccessoryRecordRowViewGenerator ratingRowViewGenerator = new AccessoryRecordRowViewGenerator(MainExcretionsActivity.this);
				// The generator gets the whole row list before it is added, so it can insert its
				// own view among the rows.
				ratingRowViewGenerator.injectRatingView(views);
				
				for(View view: views){
					excretionsHistory.addView(view);
				}
				
				if (showViewAllButton){
					viewAllButton.setVisibility(View.VISIBLE);
				} else {
					viewAllButton.setVisibility(View.GONE);
				}
				
			}
		});
	}

	/**
	 * Only syncs the summary panel's visibility with the preference; it changes none of the
	 * panel's values.
	 */
	public void initializeShowSummaryOnMainScreensContainer() {
		runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				if (registry.isShowQuickSummaryOnMainScreens()){
					summaryOfLastFeedSessionContainer.setVisibility(View.VISIBLE);
				} else {
					summaryOfLastFeedSessionContainer.setVisibility(View.GONE);
				}
				
			}
		});
	}
	
	/**
	 * With the quick summary enabled, shows the time since the given pee entry, or the
	 * not-available text for null. With the summary disabled, the whole panel is hidden and the
	 * label is left unchanged.
	 */
	public void refreshPeeSummary(final Excretion excretion) {
		runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				if (registry.isShowQuickSummaryOnMainScreens()){
					summaryOfLastFeedSessionContainer.setVisibility(View.VISIBLE);
					
					// The skin's label style is reapplied on every refresh, so a skin change shows
					// up here as well.
					summaryOfLastPeeExecutionTime.setTextAppearance(MainExcretionsActivity.this, registry.skin().getSkinConfigFactory().incidentalLabel());
					if (excretion == null){
						summaryOfLastPeeExecutionTime.setText(getString(R.string.not_available_abbreviation));
					}else {
						summaryOfLastPeeExecutionTime.setText(excretion.getTimeSinceThisFeedString(MainExcretionsActivity.this));
					}
				} else {
					summaryOfLastFeedSessionContainer.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Same logic as refreshPeeSummary, applied to the poo label.
	 */
	public void refreshPooSummary(final Excretion excretion) {
		runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				if (registry.isShowQuickSummaryOnMainScreens()){
					summaryOfLastFeedSessionContainer.setVisibility(View.VISIBLE);
					
					summaryOfLastPooExecutionTime.setTextAppearance(MainExcretionsActivity.this, registry.skin().getSkinConfigFactory().incidentalLabel());
					if (excretion == null){
						summaryOfLastPooExecutionTime.setText(getString(R.string.not_available_abbreviation));
					}else {
						summaryOfLastPooExecutionTime.setText(excretion.getTimeSinceThisFeedString(MainExcretionsActivity.this));
					}
				} else {
					summaryOfLastFeedSessionContainer.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Hides summary rows based on the type of the last change. A null change leaves the rows as
	 * they were.
	 */
	public void smartHideSummarys(final Excretion lastChange) {
		runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				if (registry.isShowQuickSummaryOnMainScreens()){
					summaryOfLastFeedSessionContainer.setVisibility(View.VISIBLE);
					if (lastChange != null) {
						// All four views are made visible first, because an earlier call may have
						// hidden some of them. The switch then hides only what this type needs,
						// and a DRY_DIAPER change leaves all four visible.
						findViewById(R.id.row3).setVisibility(View.VISIBLE);
						findViewById(R.id.staticHorizontalSecondarySeperator2).setVisibility(View.VISIBLE);
						findViewById(R.id.row2).setVisibility(View.VISIBLE);
						findViewById(R.id.staticHorizontalSecondarySeperator5).setVisibility(View.VISIBLE);
						switch (lastChange.getType()) {
						// For POO, row3 and its separator are hidden.
						case POO:
							findViewById(R.id.row3).setVisibility(View.GONE);
							findViewById(R.id.staticHorizontalSecondarySeperator2).setVisibility(View.GONE);
							break;
						case PEE:
							findViewById(R.id.row2).setVisibility(View.GONE);
							findViewById(R.id.staticHorizontalSecondarySeperator5).setVisibility(View.GONE);
							break;
                        // For POO_AND_PEE, both rows and both separators are hidden.
                        case POO_AND_PEE:
                            findViewById(R.id.row2).setVisibility(View.GONE);
                            findViewById(R.id.staticHorizontalSecondarySeperator5).setVisibility(View.GONE);
                            findViewById(R.id.row3).setVisibility(View.GONE);
                            findViewById(R.id.staticHorizontalSecondarySeperator2).setVisibility(View.GONE);
						default:
							break;
						}
					}
				} else {
					summaryOfLastFeedSessionContainer.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Shows the time since the last change and an icon for its type. For null, the not-available
	 * text is shown and the icon is hidden.
	 */
	public void refreshLastChange(final Excretion lastChange) {
		runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				if (registry.isShowQuickSummaryOnMainScreens()){
					summaryOfLastFeedSessionContainer.setVisibility(View.VISIBLE);
					if (lastChange == null) {
						summaryOfLastChangeExecutionTime.setText(getString(R.string.not_available_abbreviation));
						last_change_type_icon.setVisibility(View.GONE);
					} else {
						summaryOfLastChangeExecutionTime.setText(lastChange.getTimeSinceThisFeedString(MainExcretionsActivity.this));
						last_change_type_icon.setVisibility(View.VISIBLE);
						// Each listed type sets its own small icon. The icon is made visible
						// before the switch, so the image is the only thing left to choose.
						switch (lastChange.getType()) {
						case DRY_DIAPER:
							last_change_type_icon.setImageResource(R.drawable.button_diaper_dry_square_xx30);
							break;
						case POO:
							last_change_type_icon.setImageResource(R.drawable.button_poo_xx30);
							break;
						case PEE:
							last_change_type_icon.setImageResource(R.drawable.button_pee_xx30);
							break;
                        case POO_AND_PEE:
                            last_change_type_icon.setImageResource(R.drawable.button_pee_and_poo_xx30);
                            break;
						}
					}
				} else {
					summaryOfLastFeedSessionContainer.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Today's counts are the sizes of the report's pee and poo lists. For example, 3 pees and 1
	 * poo show "3" and "1". The report must be non-null when the summary is enabled, since its
	 * lists are read directly.
	 */
	public void refreshTodayCount(final DailyExcretionReport report) {
		runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				if (registry.isShowQuickSummaryOnMainScreens()){
					summaryOfLastFeedSessionContainer.setVisibility(View.VISIBLE);
					// The counts are read inside the Runnable, so they reflect the report's
					// contents when the UI thread runs it, not when this method was called.
					int peeCount = report.getPees().size();
					int pooCount = report.getPoos().size();
					
					summaryOfPeesCountTodayValue.setText(String.valueOf(peeCount));
					summaryOfPoosCountTodayValue.setText(String.valueOf(pooCount));
				} else {
					summaryOfLastFeedSessionContainer.setVisibility(View.GONE);
				}
			}
		});
	}


}
