/*
 * Builds the home-screen quick-launch widget and pushes it to every placed instance of this
 * provider. The framework callback delegates to a static helper that builds one RemoteViews and
 * applies it by the provider's ComponentName, so all instances get identical content. Building
 * branches on the registry's isPaidFor flag. When it is set, the content panel is shown and each
 * of six buttons gets a fixed background drawable and a click intent that opens its activity.
 * Otherwise the whole container opens NotAuthorizedActivity and the disabled message replaces the
 * content.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.fourbyone;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.client.android.generalnotes.MainGeneralNotesActivity;
import au.com.melridex.android.babyfeeding.client.android.medicines.MainMedicinesActivity;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class QuickLaunch2WidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The appWidgetIds argument is not used, because the update below targets the
		// ComponentName and so reaches every instance at once.
		onUpdate(context);
	}

	private static void onUpdate(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		RemoteViews views = createActionableView(context);
		// updateAppWidget replaces the whole view description, so nothing set by an earlier
		// update, such as the container click from the unpaid branch, survives into this one.
		appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), QuickLaunch2WidgetProvider.class.getName()), views);
	}

	private static RemoteViews createActionableView(Context context) {
		// Each call starts from a new, empty RemoteViews, so both branches must set the visibility
		// of disabled_message and content themselves.
		RemoteViews actionableView = new RemoteViews(context.getPackageName(), R.layout.widgets_fourbyone_quicklaunch2);

		// A new registry is built on every update, so a change to the paid-for state shows up at
		// the next refresh.
		ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
		if (applicationPropertiesRegistry.isPaidFor()) {
			// Visibilities are always set in pairs, so exactly one of the message and the content
			// is visible.
			actionableView.setViewVisibility(R.widgets_fourbyone_quicklaunch.disabled_message, View.GONE);
			actionableView.setViewVisibility(R.widgets_fourbyone_quicklaunch.content, View.VISIBLE);

			configureFeedsButton(actionableView, context);
			configureExcretionsButton(actionableView, context);
			configureSleepingsButton(actionableView, context);
			configurePumpingsButton(actionableView, context);
			configureMedicinesButton(actionableView, context);
			configureGeneralNotesButton(actionableView, context);
		} else {
			Intent notificationIntent = new Intent();
			notificationIntent.setClass(context, NotAuthorizedActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With flags 0, an existing PendingIntent that matches this intent is reused
			// unchanged.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			// Only this branch makes the whole container clickable, so a tap anywhere leads to the
			// not-authorized screen.
			actionableView.setOnClickPendingIntent(R.widgets_fourbyone_quicklaunch.main_container, contentIntent);

			actionableView.setViewVisibility(R.widgets_fourbyone_quicklaunch.disabled_message, View.VISIBLE);
			actionableView.setViewVisibility(R.widgets_fourbyone_quicklaunch.content, View.GONE);
		}

		return actionableView;
	}

	private static void configureGeneralNotesButton(RemoteViews remoteView, Context context) {
		// setInt calls the named method on the target view when the host applies the views, so the
		// method name must match a method the view allows to be called remotely.
		remoteView.setInt(R.widgets_fourbyone_quicklaunch.general_notes, "setBackgroundResource", R.drawable.quick_launch_2_widget_button_background_general_notes);
		initializeButton(context, remoteView, MainGeneralNotesActivity.class, R.widgets_fourbyone_quicklaunch.general_notes);
	}

	private static void configureMedicinesButton(RemoteViews remoteView, Context context) {
		remoteView.setInt(R.widgets_fourbyone_quicklaunch.medicines, "setBackgroundResource", R.drawable.quick_launch_2_widget_button_background_medicines);
		initializeButton(context, remoteView, MainMedicinesActivity.class, R.widgets_fourbyone_quicklaunch.medicines);
	}

	private static void configurePumpingsButton(RemoteViews remoteView, Context context) {
		remoteView.setInt(R.widgets_fourbyone_quicklaunch.pumpings, "setBackgroundResource", R.drawable.quick_launch_2_widget_button_background_pumpings);
		initializeButton(context, remoteView, MainPumpingsActivity.class, R.widgets_fourbyone_quicklaunch.pumpings);
	}

	private static void configureSleepingsButton(RemoteViews remoteView, Context context) {
		remoteView.setInt(R.widgets_fourbyone_quicklaunch.sleepings, "setBackgroundResource", R.drawable.quick_launch_2_widget_button_background_sleeps);
		initializeButton(context, remoteView, MainSleeepingsActivity.class, R.widgets_fourbyone_quicklaunch.sleepings);
	}

	private static void configureExcretionsButton(RemoteViews remoteView, Context context) {
		remoteView.setInt(R.widgets_fourbyone_quicklaunch.excretions,"setBackgroundResource", R.drawable.quick_launch_2_widget_button_background_excretions);
		initializeButton(context, remoteView, MainExcretionsActivity.class, R.widgets_fourbyone_quicklaunch.excretions);
	}

	private static void configureFeedsButton(RemoteViews remoteView, Context context) {
		remoteView.setInt(R.widgets_fourbyone_quicklaunch.feeds,"setBackgroundResource", R.drawable.quick_launch_2_widget_button_background_feeds);
		initializeButton(context, remoteView, MainFeedsActivity.class, R.widgets_fourbyone_quicklaunch.feeds);
	}

	/**
	 * Binds a button to an activity launch, and is shared by every configure method.
	 */
	private static void initializeButton(Context context, RemoteViews remoteView, Class<? extends Activity> activityClazz, int buttonId) {
		Intent intent = new Intent(context, activityClazz);
		// NEW_TASK is needed because the launch comes from the widget host, not from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// All buttons use request code 0, yet their PendingIntents stay distinct because intent
		// matching compares the target class. FLAG_UPDATE_CURRENT refreshes any existing match in
		// place.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(buttonId, contentIntent);
	}

}
