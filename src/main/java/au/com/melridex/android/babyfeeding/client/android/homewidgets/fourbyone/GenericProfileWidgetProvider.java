/*
 * Builds the 4x1 baby profile home-screen widget, showing name, photo, age, latest weight and
 * height, and a switch-baby button when a second baby exists. The framework callback and the
 * public static update(context) both go through one private onUpdate(context), which does nothing
 * when HomeWidgetUpdateRequiredChecker reports that no update is needed. Otherwise it builds the
 * base RemoteViews, which carry paid or unpaid visibility and the tap target, and then writes the
 * baby details into that same object. Last, it pushes the result to every instance of this
 * provider through its ComponentName. No state is kept between calls, and every registry and
 * service is created afresh on each update.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.fourbyone;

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
     * The given appWidgetIds are not used, because the shared path updates all instances of the
     * provider at once.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        onUpdate(context);
    }

    /**
     * Lets other app code refresh the widget without waiting for a framework update broadcast.
     */
    public static void update(Context context) {
        onUpdate(context);
    }

    private static void onUpdate(Context context) {
        // The double negative means the views are rebuilt only when the checker does not say the
        // update can be skipped.
        if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, GenericProfileWidgetProvider.class)) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            // The order matters because createActionableView creates the RemoteViews that
            // initializeBabyDetails then fills. The details are written even in the unpaid state,
            // where the content container is hidden.
            RemoteViews views = createActionableView(context);
            initializeBabyDetails(context, views);

            widgetManager.updateAppWidget(new ComponentName(context.getPackageName(), GenericProfileWidgetProvider.class.getName()), views);
        }
    }

    /**
     * Reads the primary baby, the latest growth stat and the user's unit preferences, then writes
     * name, image, the combined age and growth text, and switch-button state into the given views.
     */
    private static void initializeBabyDetails(Context context, RemoteViews views) {
        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);
        GrowthsService growthsService = new GrowthsService(context);
        InternationalizableStringSubstitutor substitutor = new InternationalizableStringSubstitutor(context);

        LatestGrowthStat latestStat = growthsService.getLatestStat();
        Baby baby = babyRegistry.getPrimary();

        // With no name, name_small keeps whatever text the layout or an earlier update gave it.
        if (baby.hasName()) {
            views.setTextViewText(R.widgets_fourbyone_mybaby.name_small, baby.getName());
        }

        GrowthWeightUnitType growthWeightUnitType = applicationPropertiesRegistry.loadGrowthWeightUnitType();
        GrowthLengthUnitType growthLengthUnitType = applicationPropertiesRegistry.loadGrowthLengthUnitType();

        // When there is no weight, the fallback is "0" followed by the unit's minor label; height
        // below falls back the same way.
        String weightString = "0"+growthWeightUnitType.getMinorLabel();
        if (latestStat.hasWeight()) {
            weightString = latestStat.getLatestWeight().getWeightString(growthWeightUnitType);
        }

        String heightString = "0"+growthLengthUnitType.getMinorLabel();
        if (latestStat.hasHeight()) {
            heightString = latestStat.getLatestHeight().getHeightString(growthLengthUnitType);
        }

        Bitmap bitmap = CachedBabyImage.getCachedImage(context);
        views.setImageViewBitmap(R.widgets_fourbyone_mybaby.baby_image, bitmap);

        String ageString = baby.getAgeString(new DateTime(), context);

        // The age text is passed through the substitutor before it is parsed as HTML.
        ageString = substitutor.internationalize(ageString);

        // Parsing as HTML turns the break tag into a line break. With age A, weight W and height
        // H, the text shows "A" on the first line and "W,    H" on the second, separated by a
        // comma and four spaces.
        Spanned birthDateValue = Html.fromHtml(ageString+"<br/>"+weightString+",    "+heightString);
        views.setTextViewText(R.widgets_fourbyone_mybaby.age, birthDateValue);

        // With no secondary baby, the button container is set to GONE so it takes no space in the
        // row.
        if (new SelectedBabyRegistry(context).hasSecondaryBaby()) {
            views.setViewVisibility(R.widgets_fourbyone_mybaby.switch_baby_button_container, View.VISIBLE);

            Intent switchIntent = new Intent(context, SwitchBabyWidgetService.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent for this
            // service intent rather than creating a second one.
            PendingIntent switchPendingIntent = PendingIntent.getService(context, 0, switchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.widgets_fourbyone_mybaby.switch_baby_button, switchPendingIntent);
        } else {
            views.setViewVisibility(R.widgets_fourbyone_mybaby.switch_baby_button_container, View.GONE);
        }
    }

    /**
     * Sets up the parts that depend only on the paid flag: which container is visible and where a
     * tap on the main container leads.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_fourbyone_mybaby);

        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        // In the paid state the content is visible and a tap opens MainActivity with the cached
        // baby image shown.
        if (applicationPropertiesRegistry.isPaidFor()) {
            views.setViewVisibility(R.widgets_fourbyone_mybaby.disabled_message, View.GONE);
            views.setViewVisibility(R.widgets_fourbyone_mybaby.content, View.VISIBLE);

            Intent notificationIntent = new Intent();
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setClass(context, MainActivity.class);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            views.setOnClickPendingIntent(R.widgets_fourbyone_mybaby.main_container, contentIntent);

            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            views.setImageViewBitmap(R.widgets_fourbyone_mybaby.baby_image, bitmap);

        } else {
            // In the unpaid state a tap opens NotAuthorizedActivity and only the disabled message
            // is visible.
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(context, NotAuthorizedActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            views.setOnClickPendingIntent(R.widgets_fourbyone_mybaby.main_container, contentIntent);
            views.setViewVisibility(R.widgets_fourbyone_mybaby.disabled_message, View.VISIBLE);
            views.setViewVisibility(R.widgets_fourbyone_mybaby.content, View.GONE);
        }
        return views;
    }


}
