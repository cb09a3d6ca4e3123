/*
 * Draws the single-cell switch-baby home widget. The system onUpdate callback and the static
 * update method both lead into one private onUpdate. That method does nothing when
 * HomeWidgetUpdateRequiredChecker reports that no update is needed. Otherwise it builds the
 * RemoteViews and pushes them to the widget by ComponentName. createActionableView chooses between
 * the paid content, which shows the current baby's cached image and also the other baby's image
 * when one exists, and the unpaid disabled message. initializeBabyDetails then sets the
 * container's click to start SwitchBabyWidgetService.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.MainActivity;
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SwitchBabyWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// appWidgetIds is ignored, because the shared path updates by component name instead of by
		// id.
		onUpdate(context);
	}

	/**
	 * Lets other code redraw the widget outside the system update broadcast; it takes the same
	 * path, including the skip check.
	 */
	public static void update(Context context) {
		onUpdate(context);
	}

	private static void onUpdate(Context context) {
		// The checker's name is negative, so the body runs only when it returns false, that is,
		// when an update is needed.
		if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, SwitchBabyWidgetProvider.class)) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    	RemoteViews views = createActionableView(context);

	    	initializeBabyDetails(context, views);

	        // Updating by ComponentName applies the same views to every placed instance of this
	        // provider's widget.
	        appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), SwitchBabyWidgetProvider.class.getName()), views);
		}
	}

	private static void initializeBabyDetails(Context context, RemoteViews views) {
		Intent switchIntent = new Intent(context, SwitchBabyWidgetService.class);
		// This intent carries no extras, so FLAG_UPDATE_CURRENT with request code 0 simply reuses
		// any existing PendingIntent for SwitchBabyWidgetService.
		PendingIntent switchPendingIntent = PendingIntent.getService(context, 0, switchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(R.widgets_onebyone_switch_baby.main_container, switchPendingIntent);
	}

	private static RemoteViews createActionableView(Context context) {
		// The layout holds a disabled message and a content group, and each branch below makes
		// exactly one of them visible.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_onebyone_switch_baby);
		ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);

		if (applicationPropertiesRegistry.isPaidFor()) {
			views.setViewVisibility(R.widgets_onebyone_switch_baby.disabled_message, View.GONE);
			views.setViewVisibility(R.widgets_onebyone_switch_baby.content, View.VISIBLE);

			Intent notificationIntent = new Intent();
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.setClass(context, MainActivity.class);

			// Flags 0 returns the existing PendingIntent for an equal intent unchanged.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			views.setOnClickPendingIntent(R.widgets_onebyone_switch_baby.main_container, contentIntent);

			// The single-argument overload supplies the main image, while the overload taking a
			// BabyIdControl supplies the other baby's image below.
			Bitmap bitmap = CachedBabyImage.getCachedImage(context);
			views.setImageViewBitmap(R.widgets_onebyone_switch_baby.current_baby, bitmap);

			SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
			// Without a second baby the other-baby container is set to GONE, so only the main
			// image is shown.
			if (selectedBabyRegistry.hasSecondaryBaby()) {
				String otherBabyIdentifier = selectedBabyRegistry.getOtherBabyIdentifier();
				
				// FOR_ID wraps the identifier read from the registry so that the image lookup
				// targets that baby.
				Bitmap otherBitmap = CachedBabyImage.getCachedImage(context, BabyIdControl.FOR_ID(otherBabyIdentifier));
				views.setImageViewBitmap(R.widgets_onebyone_switch_baby.other_baby, otherBitmap);	

				views.setViewVisibility(R.widgets_onebyone_switch_baby.other_baby_container, View.VISIBLE);
			} else {
				views.setViewVisibility(R.widgets_onebyone_switch_baby.other_baby_container, View.GONE);
			}
		} else {
			// Unpaid installs show only the disabled message, and no baby images are loaded in
			// this branch.
			Intent notificationIntent = new Intent();
			notificationIntent.setClass(context, NotAuthorizedActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			views.setOnClickPendingIntent(R.widgets_onebyone_switch_baby.main_container, contentIntent);

			views.setViewVisibility(R.widgets_onebyone_switch_baby.disabled_message, View.VISIBLE);
			views.setViewVisibility(R.widgets_onebyone_switch_baby.content, View.GONE);
		}

		return views;
	}
}
