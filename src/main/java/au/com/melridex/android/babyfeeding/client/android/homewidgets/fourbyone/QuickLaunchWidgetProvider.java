/*
 * Renders the quick-launch home-screen widget, with button backgrounds taken from the active
 * skin's configuration. The framework callback and the public update entry both go through one
 * private onUpdate. It returns early when HomeWidgetUpdateRequiredChecker reports that no update
 * is needed for this provider; otherwise it builds a RemoteViews and applies it to all instances
 * by ComponentName. One registry instance per build supplies both the paid-for check and the skin
 * lookups. Paid users see six buttons that each launch an activity. Others see a disabled message,
 * and the whole container opens NotAuthorizedActivity.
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
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.medicines.MainMedicinesActivity;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class QuickLaunchWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// appWidgetIds is ignored, because the ComponentName-based update below covers every
		// placed instance.
		onUpdate(context);
	}

	/**
	 * Lets code outside the widget framework request the same refresh. It still passes through the
	 * update-required gate, so calling it does not force a redraw.
	 */
	public static void update(Context context) {
		onUpdate(context);
	}

	private static void onUpdate(Context context) {
		// The check is keyed by this provider's class, so the same checker can answer separately
		// for other providers.
		if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, QuickLaunchWidgetProvider.class)) {
			return;
		}

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		RemoteViews views = createActionableView(context);
		// updateAppWidget swaps in the full view description, so state from a previous render is
		// not kept.
		appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), QuickLaunchWidgetProvider.class.getName()), views);
	}

	private static RemoteViews createActionableView(Context context) {
		// A fresh RemoteViews per build means both branches below must set the visibility of
		// disabled_message and content themselves.
		RemoteViews actionableView = new RemoteViews(context.getPackageName(), R.layout.widgets_fourbyone_quicklaunch);

		ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
		// The registry built here is passed down to each configure method, so every button reads
		// its skin from the same instance.
		if (applicationPropertiesRegistry.isPaidFor()) {
			// Visibilities are toggled as a pair so only one of the message and the content panel
			// shows.
			actionableView.setViewVisibility(R.widgets_fourbyone_quicklaunch.disabled_message, View.GONE);
			actionableView.setViewVisibility(R.widgets_fourbyone_quicklaunch.content, View.VISIBLE);

			configureFeedsButton(actionableView, context, applicationPropertiesRegistry);
			configureExcretionsButton(actionableView, context, applicationPropertiesRegistry);
			configureSleepingsButton(actionableView, context, applicationPropertiesRegistry);
			configurePumpingsButton(actionableView, context, applicationPropertiesRegistry);
			configureMedicinesButton(actionableView, context, applicationPropertiesRegistry);
			configureGeneralNotesButton(actionableView, context, applicationPropertiesRegistry);
		} else {
			Intent notificationIntent = new Intent();
			notificationIntent.setClass(context, NotAuthorizedActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Flags 0 make getActivity return any existing matching PendingIntent as it is.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			// The container click is attached only when the app is not paid for. A paid render
			// replaces it, because the whole view is swapped.
			actionableView.setOnClickPendingIntent(R.widgets_fourbyone_quicklaunch.main_container, contentIntent);

			actionableView.setViewVisibility(R.widgets_fourbyone_quicklaunch.disabled_message, View.VISIBLE);
			actionableView.setViewVisibility(R.widgets_fourbyone_quicklaunch.content, View.GONE);
		}

		return actionableView;
	}

	private static void configureGeneralNotesButton(RemoteViews remoteView, Context context, ApplicationPropertiesRegistry applicationPropertiesRegistry) {
		// The skin is looked up on every update, so a skin change shows at the next refresh that
		// passes the gate.
		int drawableResourceId = applicationPropertiesRegistry.skin().getSkinConfigFactory().drawableGeneralNotesFilterButtonBackgroundOff();
		// setInt calls setBackgroundResource on the target view by name when the host applies the
		// views.
		remoteView.setInt(R.widgets_fourbyone_quicklaunch.general_notes, "setBackgroundResource", drawableResourceId);
		// The background and the click intent are separate queued actions, so their order here
		// does not change the result.
		initializeButton(context, remoteView, MainGeneralNotesActivity.class, R.widgets_fourbyone_quicklaunch.general_notes);
	}

	private static void configureMedicinesButton(RemoteViews remoteView, Context context, ApplicationPropertiesRegistry applicationPropertiesRegistry) {
		int drawableResourceId = applicationPropertiesRegistry.skin().getSkinConfigFactory().drawableGeneralNotesFilterButtonBackgroundOff();
		remoteView.setInt(R.widgets_fourbyone_quicklaunch.medicines, "setBackgroundResource", drawableResourceId);
		initializeButton(context, remoteView, MainMedicinesActivity.class, R.widgets_fourbyone_quicklaunch.medicines);
	}

	private static void configurePumpingsButton(RemoteViews remoteView, Context context, ApplicationPropertiesRegistry applicationPropertiesRegistry) {
		int drawableResourceId = applicationPropertiesRegistry.skin().getSkinConfigFactory().drawableGeneralNotesFilterButtonBackgroundOff();
		remoteView.setInt(R.widgets_fourbyone_quicklaunch.pumpings, "setBackgroundResource", drawableResourceId);
		initializeButton(context, remoteView, MainPumpingsActivity.class, R.widgets_fourbyone_quicklaunch.pumpings);
	}

	private static void configureSleepingsButton(RemoteViews remoteView, Context context, ApplicationPropertiesRegistry applicationPropertiesRegistry) {
		int drawableResourceId = applicationPropertiesRegistry.skin().getSkinConfigFactory().drawableGeneralNotesFilterButtonBackgroundOff();
		remoteView.setInt(R.widgets_fourbyone_quicklaunch.sleepings, "setBackgroundResource", drawableResourceId);
		initializeButton(context, remoteView, MainSleeepingsActivity.class, R.widgets_fourbyone_quicklaunch.sleepings);
	}

	private static void configureExcretionsButton(RemoteViews remoteView, Context context, ApplicationPropertiesRegistry applicationPropertiesRegistry) {
		int drawableResourceId = applicationPropertiesRegistry.skin().getSkinConfigFactory().drawableGeneralNotesFilterButtonBackgroundOff();
		remoteView.setInt(R.widgets_fourbyone_quicklaunch.excretions,"setBackgroundResource", drawableResourceId);
		initializeButton(context, remoteView, MainExcretionsActivity.class, R.widgets_fourbyone_quicklaunch.excretions);
	}

	private static void configureFeedsButton(RemoteViews remoteView, Context context, ApplicationPropertiesRegistry applicationPropertiesRegistry) {
		int drawableResourceId = applicationPropertiesRegistry.skin().getSkinConfigFactory().drawableGeneralNotesFilterButtonBackgroundOff();
		remoteView.setInt(R.widgets_fourbyone_quicklaunch.feeds,"setBackgroundResource", drawableResourceId);
		initializeButton(context, remoteView, MainFeedsActivity.class, R.widgets_fourbyone_quicklaunch.feeds);
	}

	/**
	 * Wires one button to launch the given activity, and is used by every configure method.
	 */
	private static void initializeButton(Context context, RemoteViews remoteView, Class<? extends Activity> activityClazz, int buttonId) {
		Intent intent = new Intent(context, activityClazz);
		// NEW_TASK is required because the launch starts from the widget host rather than from an
		// activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Every button shares request code 0. Their PendingIntents remain separate because intent
		// matching includes the target class, and FLAG_UPDATE_CURRENT updates an existing match
		// rather than creating another.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(buttonId, contentIntent);
	}

}
