/*
 * Sets up the views shared by the graph widgets in this package and draws their temperature graph.
 * initializeActionableView uses the paid-for setting to decide whether the graph or a disabled
 * message is visible, and makes the graph open the temperature screen. updateGraph then loads the
 * latest records, sorts them oldest first and renders them into a bitmap placed in the graph image
 * view. Callers run the first method before the second, because only the first sets visibility and
 * tap handling. The bitmap is drawn as a background, then connecting lines, then coloured dots.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.temperature.MainTemperatureActivity;
import au.com.melridex.android.babyfeeding.temperature.TemperatureRecord;
import au.com.melridex.android.babyfeeding.temperature.TemperatureRecordsService;
import au.com.melridex.android.babyfeeding.temperature.TemperatureUnitType;
import au.com.melridex.android.babyfeeding.temperature.TemperatureValue;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TemperatureGraphWidgetProviderHelper {

    /**
     * Lines are dark grey on the black background; BACKGROUND_COLOR also rings each dot, so lines
     * stop short of the dot centres.
     */
    public static final int LINE_COLOR = Color.parseColor("#333333");
    public static final int BACKGROUND_COLOR = Color.BLACK;
    /**
     * Divisor of the bitmap height that gives each dot's radius: a 170 px tall graph gives dots of
     * radius 10.
     */
    public static final int RADIUS_FACTOR = 17;

    /**
     * The baby icon is only touched when hasBaby is true, so the flag must match a layout that
     * contains that view. When the app is not paid for, the icon is hidden and no image is loaded.
     */
    static void initializeActionableView(Context context, RemoteViews views, boolean hasBaby) {
        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);

        if (applicationPropertiesRegistry.isPaidFor()) {

            if (hasBaby) {
                Bitmap bitmap = CachedBabyImage.getCachedImage(context);
                views.setImageViewBitmap(R.id.widget_temperature_baby_icon, bitmap);
                views.setViewVisibility(R.id.widget_temperature_baby_icon, View.VISIBLE);
            }

            views.setViewVisibility(R.id.widgets_twobyone_past_five_temperature_graph_graph_image, View.VISIBLE);
            views.setViewVisibility(R.id.widgets_disabled_message, View.GONE);
        }
        else {
            views.setViewVisibility(R.id.widgets_twobyone_past_five_temperature_graph_graph_image, View.GONE);
            views.setViewVisibility(R.id.widgets_disabled_message, View.VISIBLE);
            if (hasBaby)
                views.setViewVisibility(R.id.widget_temperature_baby_icon, View.GONE);
        }

        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setClass(context, MainTemperatureActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        views.setOnClickPendingIntent(R.id.widgets_twobyone_past_five_temperature_graph_graph_image, contentIntent);
    }

    static void updateGraph(Context context, RemoteViews remoteViews, int widthDimensionResourceId, boolean hasBabyPhoto, int countOfTemperatureRecords) {
        TemperatureRecordsService temperatureRecordsService = new TemperatureRecordsService(context);
        // If fewer records than the count come back, the slots on the right stay empty.
        List<TemperatureRecord> mostRecent = temperatureRecordsService.getMostRecentTemperatureSession(countOfTemperatureRecords);

        // Sorting oldest first puts the earliest reading on the left; the returned list is sorted
        // in place.
        Collections.sort(mostRecent, new ChronologicalOrderComparator());

        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        TemperatureUnitType desiredUnitType = applicationPropertiesRegistry.getTemperatureUnitType();

        // Only the width varies by widget; height, corner radius and line width come from the
        // five-record dimensions for every caller.
        int width = context.getResources().getDimensionPixelSize(widthDimensionResourceId);
        int height = context.getResources().getDimensionPixelSize(R.dimen.temperature_widget_twobyone_past_five_temperature_graph_height);
        int backgroundRoundedRectRadius = context.getResources().getDimensionPixelSize(R.dimen.temperature_widget_twobyone_past_five_temperature_graph_background_rounded_rect);
        int lineWidth = context.getResources().getDimensionPixelSize(R.dimen.temperature_widget_twobyone_past_five_temperature_graph_line_width);

        Bitmap graphBitmap = createGraphBitmap(width, height, desiredUnitType, mostRecent, lineWidth, backgroundRoundedRectRadius, hasBabyPhoto, countOfTemperatureRecords);

        remoteViews.setImageViewBitmap(R.id.widgets_twobyone_past_five_temperature_graph_graph_image, graphBitmap);
    }

    private static Bitmap createGraphBitmap(int width, int height, TemperatureUnitType desiredUnitType, List<TemperatureRecord> chronologicallyOrdered, int lineWidth, int backgroundRoundedRectRadius, boolean hasBabyPhoto, int countOfTemperatureRecords) {

        // With a height of 170 the radius is 10, the border radius 18 and the top and bottom
        // padding 18 each, so dots at the scale limits are not clipped.
        int radiusOfEachPoint = height / RADIUS_FACTOR;
        int radiusOfEachPointBorder = (int) (radiusOfEachPoint * 1.8);
        int verticalPadding = radiusOfEachPointBorder;

        Bitmap graphBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(graphBitmap);

        drawBackground(width, height, canvas, backgroundRoundedRectRadius, hasBabyPhoto);

        // The width is split into one slot per requested record, and each point sits at the centre
        // of its slot. A width of 200 and a count of 5 give slots of 40 and x positions 20, 60,
        // 100, 140 and 180. Callers pass 5 or 10, so this never divides by zero.
        int widthOfEachSection = (width) / countOfTemperatureRecords;
        int startingPointX = (widthOfEachSection) / 2;
        int runningPointX = startingPointX;

        int minValue = desiredUnitType.getMinValue();
        int maxValue = desiredUnitType.getMaxValue();

        // The unit type's min and max set the vertical scale, so every value is converted to the
        // chosen unit before it is plotted.
        float totalTemperatureDistance = maxValue - minValue;
        int avaialbleHeighAfterPadding = height - (verticalPadding * 2);

        // One segment joins each adjacent pair of records, so n records draw n-1 lines, and an
        // empty or single-record list draws none.
        for (int i = 0; i < chronologicallyOrdered.size() - 1; i++) {
            TemperatureRecord temperatureRecordBefore = chronologicallyOrdered.get(i);
            TemperatureRecord temperatureRecordAfter = chronologicallyOrdered.get(i + 1);

            TemperatureValue convertedBefore = temperatureRecordBefore.getTemperature().convertTo(desiredUnitType);
            TemperatureValue convertedAfter = temperatureRecordAfter.getTemperature().convertTo(desiredUnitType);

            Paint linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setColor(LINE_COLOR);
            linePaint.setStrokeWidth(lineWidth);
            linePaint.setStyle(Paint.Style.STROKE);

            int startX = runningPointX;
            int endX = runningPointX + widthOfEachSection;

            float yBefore = getYFor(avaialbleHeighAfterPadding, verticalPadding, minValue, totalTemperatureDistance, convertedBefore);
            float yAfter = getYFor(avaialbleHeighAfterPadding, verticalPadding, minValue, totalTemperatureDistance, convertedAfter);

            canvas.drawLine(startX, yBefore, endX, yAfter, linePaint);

            runningPointX += widthOfEachSection;
        }

        // Dots are drawn after all the lines so they sit on top, and the x position restarts at
        // the first slot.
        runningPointX = startingPointX;

        for (TemperatureRecord temperatureRecord : chronologicallyOrdered) {
            TemperatureValue converted = temperatureRecord.getTemperature().convertTo(desiredUnitType);

            Paint borderDotPaint = new Paint();
            borderDotPaint.setAntiAlias(true);
            borderDotPaint.setColor(BACKGROUND_COLOR);
            Paint coloredDotPoint = new Paint();
            coloredDotPoint.setAntiAlias(true);
            coloredDotPoint.setColor(converted.getColorCode());

            float y = getYFor(avaialbleHeighAfterPadding, verticalPadding, minValue, totalTemperatureDistance, converted);
            // The larger background-coloured circle goes down first, leaving a dark ring around
            // each coloured dot that hides the line ends.
            canvas.drawCircle(runningPointX, y, radiusOfEachPointBorder, borderDotPaint);
            canvas.drawCircle(runningPointX, y, radiusOfEachPoint, coloredDotPoint);

            runningPointX += widthOfEachSection;
        }

        return graphBitmap;
    }

    /**
     * Maps a temperature linearly into the padded band, with higher values nearer the top. Take
     * min 35, max 42, available height 134 and padding 18: a value of 38.5 is halfway, inverts to
     * 0.5 and gives 67 + 18 = 85. Values outside min to max land in the padding or beyond the
     * bitmap edge.
     */
    private static float getYFor(int avaialbleHeighAfterPadding, int verticalPadding, int minValue, float totalTemperatureDistance, TemperatureValue converted) {
        float temperatureValue = converted.getTemperatureValue().floatValue();
        float distnaceIntoTemperatureDistance = temperatureValue - minValue;
        float percentageHeight = distnaceIntoTemperatureDistance / totalTemperatureDistance;
        float invertedPercentageHeight = 1 - percentageHeight;
        float y = invertedPercentageHeight * avaialbleHeighAfterPadding;

        return (verticalPadding + y);
    }


    private static void drawBackground(int width, int height, Canvas canvas, int backgroundRoundedRectRadius, boolean hasBabyPhoto) {
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(BACKGROUND_COLOR);
        backgroundPaint.setAntiAlias(true);

        // With a photo, a strip twice the corner radius wide is filled square first, so the left
        // corners stay square and only the right corners look rounded.
        if (hasBabyPhoto) {
            canvas.drawRect(0, 0, backgroundRoundedRectRadius * 2, height, backgroundPaint);
        }
        canvas.drawRoundRect(new RectF(0, 0, width, height), backgroundRoundedRectRadius, backgroundRoundedRectRadius, backgroundPaint);
    }

    /**
     * Sorts records by recorded time, earliest first; Collections.sort is stable, so records with
     * equal times keep their order.
     */
    private static class ChronologicalOrderComparator implements Comparator<TemperatureRecord> {
        @Override
        public int compare(TemperatureRecord lhs, TemperatureRecord rhs) {
            return lhs.getRecordedTime().compareTo(rhs.getRecordedTime());
        }
    }

}
