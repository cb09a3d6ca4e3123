/*
 * Inflates a skin-styled title row for a list of alarm triggers and appends it to a
 * caller-supplied LinearLayout, adding one row per call. The interval and time-of-day methods
 * follow the same steps and differ only in the layout they inflate. Both take the title's text
 * appearance from the skin config factory that the properties registry returns at the time of the
 * call.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class AlarmTitleRowConfigurator {

    private final Activity activity;

    protected ApplicationPropertiesRegistry registry;

    public AlarmTitleRowConfigurator(Activity activity) {
        this.activity = activity;
        // The registry is built from the same activity that inflates the rows. It is protected and
        // non-final, so a subclass may replace it before the configure methods run.
        registry =new ApplicationPropertiesRegistryImpl(activity);
    }

    public void configureIntervalAlarm(LinearLayout triggersList) {
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
        // With a null root, the layout params of the row's XML root are not applied, and addView
        // then gives the row the list's default params.
        View titleRow = activity.getLayoutInflater().inflate(R.layout.partial_notification_interval_alarm_title_row, null);
        TextView title_text = (TextView) titleRow.findViewById(R.partial_notification_interval_alarm_title_row.title_text);
        title_text.setTextAppearance(activity, skinConfigFactory.h2());
        triggersList.addView(titleRow);
    }

    public void configureTimeOfDayAlarm(LinearLayout triggersList) {
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
        View titleRow = activity.getLayoutInflater().inflate(R.layout.partial_notification_time_of_day_alarm_title_row, null);
        TextView title_text = (TextView) titleRow.findViewById(R.partial_notification_interval_alarm_title_row.title_text);
        title_text.setTextAppearance(activity, skinConfigFactory.h2());
        triggersList.addView(titleRow);
    }
}
