/*
 * Builds the home-screen widget that shows the primary baby's name, cached photo, age, latest
 * weight and height, and a switch-baby button, then pushes it to the screen. The framework's
 * onUpdate and the public update method both go through one private routine. That routine asks
 * HomeWidgetUpdateRequiredChecker whether any work is needed. If so, createActionableView makes a
 * layout wired for the paid or unpaid state, initializeBabyDetails fills in the data, and the
 * result goes to every placed instance at once. No state is kept between calls: each call creates
 * its registries and services anew from the context.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.MainActivity;
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.SwitchBabyWidgetService;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthsService;
import au.com.melridex.android.babyfeeding.growth.LatestGrowthStat;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;

public class GenericProfileWidgetProvider extends AppWidgetProvider {
	/**
	 * The ids passed in are not used; every instance gets the same views, pushed by component name
	 * in the private onUpdate.
	 */
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) { 
		onUpdate(context);
    }
	
	/**
	 * Public entry point that lets other code trigger the same check-and-redraw without an
	 * AppWidgetManager or widget ids.
	 */
	public static void update(Context context) {
		onUpdate(context);
	}
	
	private static void onUpdate(Context context) {
		// Returns before any view is built or any data is read when the checker reports that this
		// provider class needs no update.
		if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, GenericProfileWidgetProvider.class)) {
			return;
		}
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		// The view must exist first, because initializeBabyDetails only writes into the
		// RemoteViews it is handed. Details are filled even when the unpaid branch has hidden the
		// content area.
		RemoteViews remoteViews = createActionableView(context);
		initializeBabyDetails(context, remoteViews);
		
		// Addressing the provider by component name rather than by id makes updateAppWidget
		// replace the views of every placed instance of this widget.
		ComponentName watchWidget = new ComponentName(context.getPackageName(), GenericProfileWidgetProvider.class.getName());
		
		appWidgetManager.updateAppWidget(watchWidget, remoteViews);
	}

	/**
	 * Fills the data views of an already created RemoteViews from the primary baby, the cached
	 * image, the latest growth stat and the stored unit preferences. It also shows or hides the
	 * switch-baby button.
	 */
	private static void initializeBabyDetails(Context context, RemoteViews remoteViews) {
		ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
		BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);
		GrowthsService growthsService = new GrowthsService(context);
		InternationalizableStringSubstitutor substitutor = new InternationalizableStringSubstitutor(context);
		
		LatestGrowthStat latestGrowthStat = growthsService.getLatestStat();
		
		Baby baby = babyRegistry.getPrimary();
		
		// With a name, the name view is made visible explicitly; without one, only the text is set
		// and the view keeps the visibility the layout gives it.
		if (baby.hasName()) {
            remoteViews.setViewVisibility(R.widgets_threebyone_mybaby.name_small, View.VISIBLE);
            remoteViews.setTextViewText(R.widgets_threebyone_mybaby.name_small, baby.getName());
		} else {
			remoteViews.setTextViewText(R.widgets_threebyone_mybaby.name_small, baby.getName());
		}

        // The image is set here as well as in the paid branch of createActionableView, so the
        // image view gets a bitmap whichever branch ran.
        Bitmap bitmap = CachedBabyImage.getCachedImage(context);
        remoteViews.setImageViewBitmap(R.widgets_threebyone_mybaby.baby_image, bitmap);

		GrowthWeightUnitType growthWeightUnitType = applicationPropertiesRegistry.loadGrowthWeightUnitType();
		GrowthLengthUnitType growthLengthUnitType = applicationPropertiesRegistry.loadGrowthLengthUnitType();
		
		// Fallback when no weight is recorded: the digit 0 followed by the minor label of the
		// loaded weight unit. Height below uses the same pattern with the length unit.
		String weightString = "0" + growthWeightUnitType.getMinorLabel();
		if (latestGrowthStat.hasWeight()) {
			weightString = latestGrowthStat.getLatestWeight().getWeightString(growthWeightUnitType);
		}
		
		String heightString = "0" + growthLengthUnitType.getMinorLabel();
		if (latestGrowthStat.hasHeight()) {
			heightString = latestGrowthStat.getLatestHeight().getHeightString(growthLengthUnitType);
		}
		
		// Age is computed against the time of this update, so the shown age only moves on when the
		// widget is redrawn.
		String ageString = baby.getAgeString(new DateTime(), context);
		String internationalizedAgeString = substitutor.internationalize(ageString);
		
		// Puts two lines in the age view. For an age string A, weight W and height H, the markup
		// is "A<br/>W,     H", and Html.fromHtml turns the break tag into a new line.
		Spanned birthDateValue = Html.fromHtml(internationalizedAgeString + "<br/>" + weightString +",     " + heightString);

		remoteViews.setTextViewText(R.widgets_threebyone_mybaby.age, birthDateValue);
		
		// The switch button appears only when a secondary baby is registered; otherwise its whole
		// container is set to GONE so it takes no space.
		if (new SelectedBabyRegistry(context).hasSecondaryBaby()) {
			remoteViews.setViewVisibility(R.widgets_threebyone_mybaby.switch_baby_button_container, View.VISIBLE);
			
			Intent switchIntent = new Intent(context, SwitchBabyWidgetService.class);
	    	PendingIntent switchPendingIntent = PendingIntent.getService(context, 0, switchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	
	    	remoteViews.setOnClickPendingIntent(R.widgets_threebyone_mybaby.switch_baby_button, switchPendingIntent);
		} else {
			remoteViews.setViewVisibility(R.widgets_threebyone_mybaby.switch_baby_button_container, View.GONE);
		}
	}

	/**
	 * Inflates the layout and wires it for the purchase state. When paid, the content shows and a
	 * tap on the main container opens MainActivity; when not, the disabled message replaces the
	 * content and a tap opens NotAuthorizedActivity.
	 */
	private static RemoteViews createActionableView(Context context) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgets_threebyone_mybaby);
		
		ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
		
		if (applicationPropertiesRegistry.isPaidFor()) {
			remoteViews.setViewVisibility(R.widgets_threebyone_mybaby.disabled_message, View.GONE);
			remoteViews.setViewVisibility(R.widgets_threebyone_mybaby.content, View.VISIBLE);
		
			Intent notificationIntent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the home
			// screen through a PendingIntent, outside any existing activity task.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.setClass(context, MainActivity.class);
			
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			remoteViews.setOnClickPendingIntent(R.widgets_threebyone_mybaby.main_container, contentIntent);

            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            remoteViews.setImageViewBitmap(R.widgets_threebyone_mybaby.baby_image, bitmap);
		} else {
			Intent notificationIntent = new Intent();
			notificationIntent.setClass(context, NotAuthorizedActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			remoteViews.setOnClickPendingIntent(R.widgets_threebyone_mybaby.main_container, contentIntent);
			
			remoteViews.setViewVisibility(R.widgets_threebyone_mybaby.disabled_message, View.VISIBLE);
			remoteViews.setViewVisibility(R.widgets_threebyone_mybaby.content, View.GONE);
		}
		
		return remoteViews;
	}

}
