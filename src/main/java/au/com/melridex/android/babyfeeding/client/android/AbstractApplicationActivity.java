/*
 * Base activity that builds shared registries and services for subclasses and manages the common
 * screen chrome. onCreate creates the registries, services and ad configurator that subclasses
 * reach through protected fields. onResume marks the app foregrounded, applies any baby switch
 * from the intent, re-themes registered views, reconfigures ads, and then either forwards to the
 * sync-in-progress screen or may show a sync setup hint. onPause reverses the foreground state,
 * pauses ads and hides the hint. Subclasses call the drawer and favourite-button initialisers once
 * their layout is set, and override getFabMenuManager, isCollapsingAd and checkSyncInProgress as
 * hooks.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;

import au.com.melridex.android.babyfeeding.baby.BabyRegistry;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.client.android.dialogs.SetAsFavoriteDialog;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.navigationdrawer.MenuNavigationDrawerItemClickedListener;
import au.com.melridex.android.babyfeeding.client.android.navigationdrawer.MenuNavigationDrawerListAdapter;
import au.com.melridex.android.babyfeeding.client.android.navigationdrawer.NavigationDrawerItem;
import au.com.melridex.android.babyfeeding.client.android.navigationdrawer.NavigationDrawerItemFactory;
import au.com.melridex.android.babyfeeding.client.android.navigationdrawer.NavigationDrawerListener;
import au.com.melridex.android.babyfeeding.client.android.receivers.CheckSyncIntervalService;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.sync.SyncInProgressActivity;
import au.com.melridex.android.babyfeeding.client.android.sync.SyncManagementActivity;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.growth.GrowthsService;
import au.com.melridex.android.babyfeeding.sync.reminders.CheckSyncAlarmManager;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyForegroundCache;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;
import au.com.melridex.android.babyfeeding.utilities.backwards.BackwardCompatabilityUiManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.layouts.BabyImageBarHandlerView;
import au.com.melridex.android.babyfeeding.utilities.layouts.CustomFeedBabyView;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.melridex.android.babyfeeding.utilities.properties.RatingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.SyncSuggestionsRepository;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.List;

public class AbstractApplicationActivity extends FragmentActivity {
	protected static final int MAX_RECORDS_BEFORE_WELCOME_HIDDEN_FOR_INTRO_SPEECH_BUBBLE = 2;

	protected ApplicationPropertiesRegistry registry;
	protected RatingsRegistry ratingsRegistry;
	protected BabyRegistry babyRegistry;
	protected InternationalizableStringSubstitutor substitutor;

	private GrowthsService growthsService;
	private SyncSuggestionsRepository syncSuggestionsRepository;

	private List<NavigationDrawerItem> items;

	private AdMobConfigurator adMobConfigurator;

	protected CheckSyncAlarmManager checkSyncAlarmManager;

	/**
	 * Filled from several threads through addCustomFeedBabyView; every read, add and clear is
	 * synchronized on this activity.
	 */
	private List<CustomFeedBabyView> customFeedBabyViews = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Applies any baby identifier carried by the launching intent, such as one from a home
		// widget, before the registries below are created.
		AbstractWidgetSupportService.switchBabyWithIdentifierInIntent(this, getIntent());

		babyRegistry = new BabyRegistryImpl(this);
		registry = new ApplicationPropertiesRegistryImpl(this);
		ratingsRegistry = new RatingsRegistry(this);
		substitutor = new InternationalizableStringSubstitutor(this);

		growthsService = new GrowthsService(this);
		syncSuggestionsRepository = new SyncSuggestionsRepository(this);

		checkSyncAlarmManager = new CheckSyncAlarmManager(this);

		adMobConfigurator = new AdMobConfigurator(this);
		StatusBarStyler.styleWithCurrentTheme(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so the switch in onResume sees it; without this, getIntent would
		// keep returning the launch intent, and a later widget tap naming another baby would be
		// missed.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		// Foreground state and currentActivity are set here and reset in onPause, so
		// currentActivity points at this activity only while it is resumed.
		FeedBabyForegroundCache.enteredForeground();
		ApplicationContext.currentActivity = this;

		super.onResume();

		// Repeated on every resume because a widget can re-deliver the activity with a different
		// baby through onNewIntent; the re-theme that follows updates the views to that baby's
		// skin.
		AbstractWidgetSupportService.switchBabyWithIdentifierInIntent(this, getIntent());

		reThemeDueToPossibleThemeChangeDuringBabySwitch();
		StatusBarStyler.styleWithCurrentTheme(this);

		adMobConfigurator.configure(isCollapsingAd());

		ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this);

		// The redirect needs all three: the subclass opts in (true by default), the app is paid
		// for, and the sync service reports progress. Otherwise the alarm manager is cleared,
		// pairing with initializeForPause in onPause.
		if (checkSyncInProgress() && applicationPropertiesRegistry.isPaidFor() && CheckSyncIntervalService.isInProgress()) {
			startActivity(new Intent(this, SyncInProgressActivity.class));
		} else {
			checkSyncAlarmManager.clear();

			final View syncHintsContainer = findViewById(R.header.sync_hints_container);
			final ViewGroup sync_hints_container_inner = (ViewGroup) findViewById(R.header.sync_hints_container_inner);
			// Only layouts with the outer hint container show the hint; such layouts must also
			// include the inner container, which is cast and used without a check.
			if (syncHintsContainer != null) {
				boolean timeToShowSetupReminder = syncSuggestionsRepository.isTimeToShowSetupReminder();
				if (timeToShowSetupReminder) {
					final View view = getLayoutInflater().inflate(R.layout.partial_sync_hints_setup, null);
					// Replaces earlier hint content so that repeated resumes do not stack copies.
					sync_hints_container_inner.removeAllViews();
					sync_hints_container_inner.addView(view);
					// Drops any leftover animation before the slide-in starts.
					syncHintsContainer.clearAnimation();

					Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
					syncHintsContainer.startAnimation(animation);
					syncHintsContainer.setVisibility(View.VISIBLE);

					syncHintsContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// A tap hides the hint, opens sync management and records that the
							// reminder was shown.
							syncHintsContainer.setVisibility(View.GONE);
							startActivity(new Intent(AbstractApplicationActivity.this, SyncManagementActivity.class));
							syncSuggestionsRepository.markSyncReminderShown();
						}
					});
				}
			}
		}

		BackwardCompatabilityUiManager backwardCompatabilityUiManager = new BackwardCompatabilityUiManager(this);
		backwardCompatabilityUiManager.configure(this);

		// Subclasses with a floating action button menu return its manager; the base returns null,
		// so the refresh here and the close in onPause are skipped.
		FloatingActionButtonMenuManager floatingActionButtonMenuManager = getFabMenuManager();
		if(floatingActionButtonMenuManager!=null) {
			floatingActionButtonMenuManager.refresh();
		}
	}

	protected FloatingActionButtonMenuManager getFabMenuManager() {
		return null;
	}

	/**
	 * Copies the view list under the lock and re-themes outside it, so the loop does not hold the
	 * lock while threads add views. The header view and the drawer background are optional and are
	 * re-skinned only when present in the layout. The elapsed time is logged at debug level.
	 */
	protected void reThemeDueToPossibleThemeChangeDuringBabySwitch() {
		long start = System.currentTimeMillis();

		// during baby switch (via navigation drawer or home widget), all custom feed baby views needs to be re-themed
		List<CustomFeedBabyView> tempViewsToReTheme;
		synchronized (this) {
			tempViewsToReTheme = new ArrayList<>(customFeedBabyViews);
		}
		for (CustomFeedBabyView customFeedBabyView : tempViewsToReTheme) {
			customFeedBabyView.reTheme();
		}

		// during baby switch (via navigation drawer or home widget), title bar baby header handling requires re-theming
		final BabyImageBarHandlerView babyImageBarHandlerView = (BabyImageBarHandlerView) findViewById(R.id.title_bar_baby_header_handler_view);
		if(babyImageBarHandlerView != null) {
			babyImageBarHandlerView.refreshSkin();
		}

		// during baby switch (via navigation drawer or home widget), navigation drawer requires re-theming
		final ListView leftDrawer = (ListView) findViewById(R.id.left_drawer);
		if(leftDrawer != null) {
			SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();
			leftDrawer.setBackgroundResource(skinConfig.colorRow());

			MenuNavigationDrawerListAdapter menuNavigationDrawerListAdapter = (MenuNavigationDrawerListAdapter) leftDrawer.getAdapter();
			if(menuNavigationDrawerListAdapter != null) {
				// Makes the drawer rows redraw with the new skin.
				menuNavigationDrawerListAdapter.notifyDataSetChanged();
			}
		}

		long end = System.currentTimeMillis();
		long durationOfRetheme = end - start;
		FeedBabyLogger.d("DURATION OF RE-THEMING is [" + durationOfRetheme + "] milliseconds");
	}

	protected boolean isCollapsingAd() {
		return true;
	}

	@Override
	protected void onDestroy() {
		// Cleared under the same lock as addCustomFeedBabyView, because the ArrayList is not
		// thread-safe.
		synchronized (this) {
			customFeedBabyViews.clear();
		}
		adMobConfigurator.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		FeedBabyForegroundCache.enteredBackground();
		ApplicationContext.currentActivity = null;

		adMobConfigurator.pause();
		super.onPause();

		// Hidden so that the slide-in animation plays again on the next resume.
		final View syncHintsContainer = findViewById(R.header.sync_hints_container);
		if (syncHintsContainer != null) {
			syncHintsContainer.setVisibility(View.GONE);
		}

		checkSyncAlarmManager.initializeForPause();

		FloatingActionButtonMenuManager floatingActionButtonMenuManager = getFabMenuManager();
		if(floatingActionButtonMenuManager!=null) {
			floatingActionButtonMenuManager.closeFab();
		}
	}

	public void closeNavigationDrawer() {
		final ListView leftDrawer = (ListView) findViewById(R.id.left_drawer);
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if(leftDrawer != null && drawerLayout != null) {
			drawerLayout.closeDrawer(leftDrawer);
		}

	}

	private void openNavigationDrawer() {
		final ListView leftDrawer = (ListView) findViewById(R.id.left_drawer);
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if(leftDrawer != null && drawerLayout != null) {
			drawerLayout.openDrawer(leftDrawer);
		}
	}

	/**
	 * leftDrawer is used before the null check, so callers need a layout containing left_drawer;
	 * the menu button is also used without a check. Items are created for the concrete activity
	 * class, and a click on an item closes the drawer through NavigationDrawerItemClickedListener.
	 */
	public void initializeNavigationDrawer() {
		final ListView leftDrawer = (ListView) findViewById(R.id.left_drawer);
		leftDrawer.setVerticalScrollBarEnabled(false);
		leftDrawer.setFastScrollEnabled(false);
		leftDrawer.setFastScrollAlwaysVisible(false);
		
		final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if(leftDrawer != null && drawerLayout != null) {

			NavigationDrawerItemFactory factory = new NavigationDrawerItemFactory(this);
			items = factory.createItems(getClass());
			MenuNavigationDrawerListAdapter adapter = new MenuNavigationDrawerListAdapter(this, items);
			leftDrawer.setAdapter(adapter);
			drawerLayout.setDrawerListener(new NavigationDrawerListener(items, this, leftDrawer));

			SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();
			leftDrawer.setBackgroundResource(skinConfig.colorRow());

			leftDrawer.setOnItemClickListener(new MenuNavigationDrawerItemClickedListener(items,
					new NavigationDrawerItemClickedListener(drawerLayout, leftDrawer)));

			// One listener is shared by the header menu button and, when present, the baby header
			// view, so either of them opens the drawer.
			View.OnClickListener openDrawListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					drawerLayout.openDrawer(leftDrawer);
				}
			};

			View menuButton = findViewById(R.header.mainMenuDialogButton);
			menuButton.setOnClickListener(openDrawListener);

			final BabyImageBarHandlerView title_bar_baby_header_handler_view = (BabyImageBarHandlerView) findViewById(R.id.title_bar_baby_header_handler_view);
			if(title_bar_baby_header_handler_view != null) {
				title_bar_baby_header_handler_view.setOpenDrawerListener(openDrawListener);
			}

			// When the registry asks for auto-show, the drawer is marked as shown before it is
			// opened.
			if (registry.autoShowNavigationDrawer()) {
				registry.markShownNavigationDrawer();

				openNavigationDrawer();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open left drawer instead of leaving the screen; layouts without a drawer
		// layout fall through to the default behaviour.
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if(drawerLayout == null) {
			super.onBackPressed();
			return;
		}

		boolean drawerOpened = drawerLayout.isDrawerOpen(Gravity.LEFT);
		if(drawerOpened) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Hook that subclasses override to return false and skip the redirect to
	 * SyncInProgressActivity in onResume.
	 */
	protected boolean checkSyncInProgress() {
		return true;
	}

	/**
	 * Adapts GeneralListener so that selecting a drawer item closes the drawer.
	 */
	private static class NavigationDrawerItemClickedListener implements GeneralListener {

		private final DrawerLayout drawerLayout;
		private final ListView leftDrawer;

		public NavigationDrawerItemClickedListener(DrawerLayout drawerLayout, ListView leftDrawer) {
			this.drawerLayout = drawerLayout;
			this.leftDrawer = leftDrawer;
		}

		@Override
		public void onEvent() {
			drawerLayout.closeDrawer(leftDrawer);
		}
	}

	/**
	 * Reads the registry on a new thread; every view change is posted back through runOnUiThread.
	 */
	protected void initializeFavoriteScreenButton(final FavoriteScreenType activityType) {
		new Thread() {
			@Override
			public void run() {
				initializeFavoriteScreenButtonOnSameThread(activityType);
			}
		}.start();
	}

	/**
	 * Three outcomes. If this screen is already the favourite, the filled icon is shown and no
	 * listener is set. Paid users get the star and a dialog; once the dialog confirms, the icon
	 * fills and taps do nothing. Unpaid users get the star, and a tap opens the upgrade screen.
	 */
	protected void initializeFavoriteScreenButtonOnSameThread(final FavoriteScreenType activityType) {
		final ImageButton favoriteButton = (ImageButton) findViewById(R.header.favoriteButton);

		FavoriteScreenType savedFavoriteType = registry.getFavoriteScreenType();
		if (activityType == savedFavoriteType) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					favoriteButton.setImageResource(R.drawable.favorite_on_50x50);

				}
			});
		} else {
			if (registry.isPaidFor()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						favoriteButton.setImageResource(R.drawable.favorite_star);
						favoriteButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								new SetAsFavoriteDialog(AbstractApplicationActivity.this, activityType,
										new GeneralListener() {
											@Override
											public void onEvent() {
												favoriteButton.setImageResource(R.drawable.favorite_on_50x50);
												favoriteButton
														.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View view) {
															}
														});
											}
										}).show();
							}
						});
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						favoriteButton.setImageResource(R.drawable.favorite_star);
						deAuthorize(R.header.favoriteButton);
					}
				});
			}
		}
	}

	/**
	 * recreate must run on the UI thread; posting it lets this method be called from any thread.
	 */
	public void fullRefreshSafely() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				recreate();
			}
		});
	}

	public void initializeBabyDetails() {
		final BabyImageBarHandlerView babyImageBarHandlerView = (BabyImageBarHandlerView) findViewById(R.id.title_bar_baby_header_handler_view);
		if(babyImageBarHandlerView != null) {
			babyImageBarHandlerView.refreshBabyDetails(this);
		}
	}

	protected void startUpgradeActivity() {
		StartUpgradeActivityUtil.startUpgradeActivity(this);
	}

	/**
	 * Replaces the button's click listener so that a tap opens the upgrade screen; the view with
	 * this id must exist.
	 */
	protected void deAuthorize(int id) {
		View button = findViewById(id);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startUpgradeActivity();
			}
		});
	}

	protected void deAuthorize(View button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startUpgradeActivity();
			}
		});
	}

	public void addCustomFeedBabyView(CustomFeedBabyView customFeedBabyView) {
		// need to make thread safe as during Activity load, could be published from different threads
		synchronized (this) {
			customFeedBabyViews.add(customFeedBabyView);
		}
	}
}
