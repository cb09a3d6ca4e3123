/*
 * Base class for the summary button initializers, holding what they share: white text, a header
 * background from the active skin, the button type's default icon, no header drawable and no
 * top-header fill. Subclasses supply the button type and the detail view. They also use the
 * 72-hour threshold and its fixed text to cap how far back a relative time is shown.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.smarttimer.SmartTimerView;

public abstract class AbstractTodaySummaryButtonInitializer implements TodaySummaryButtonInitializer {

    /**
     * Shown instead of a relative time once an event is more than
     * MAX_TIMEFRAME_FOR_DAYS_AGO_TRUNCATION hours old.
     */
    protected static final String TEXT_FOR_MAX_TIMEFRAME_AGO = "3+ days ago";
    private final ApplicationPropertiesRegistryImpl registry;
    /**
     * Measured in hours; 72 hours is three days, which matches the text above.
     */
    public static final int MAX_TIMEFRAME_FOR_DAYS_AGO_TRUNCATION = 72;
    private Activity activity;

    public AbstractTodaySummaryButtonInitializer(Activity activity) {
        this.activity = activity;
        registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    protected Activity getActivity() {
        return activity;
    }

    protected void configureTextViewColor(TextView textView) {
        textView.setTextColor(getTextColor());
    }

    protected void configureSmartTimerTextViewColor(SmartTimerView timerView) {
        timerView.setTextColor(getTextColor());
    }

    private int getTextColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public Integer headerBackgroundResource() {
        return registry.skin().getSkinConfigFactory().drawableTodaySummaryButtonBackground();
    }

    @Override
    public Drawable headerBackgroundDrawable() {
        return null;
    }

    @Override
    public Integer getIconResourceId() {
        return getButtonType().getIconResourceId();
    }

    @Override
    public boolean fillTopHeaderWithBackgroundColor() {
        return false;
    }
}
