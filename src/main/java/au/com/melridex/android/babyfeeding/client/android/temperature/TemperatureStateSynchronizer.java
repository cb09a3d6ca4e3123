/*
 * Keeps the home-screen widgets' temperature display in step with temperature records. It does
 * this by asking a WidgetStateSynchronizer, built from the given Context, to re-sync temperature.
 * The add, delete and update hooks each make that same call and do not read the record passed in.
 */
package au.com.melridex.android.babyfeeding.client.android.temperature;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.temperature.TemperatureRecord;

public class TemperatureStateSynchronizer  {

    private final WidgetStateSynchronizer widgetStateSynchronizer;
    private final Context context;

    /**
     * The WidgetStateSynchronizer is created once here and reused for every later add, delete or
     * update notification.
     */
    public TemperatureStateSynchronizer(Context context) {
        this.widgetStateSynchronizer = new WidgetStateSynchronizer(context);
        this.context = context;
    }

    public void synchronizeAdd(TemperatureRecord addedTemperatureRecord) {
        widgetStateSynchronizer.synchronizeTemperature();
    }

    public void synchronizeDelete(TemperatureRecord deletedTemperatureRecord) {
        widgetStateSynchronizer.synchronizeTemperature();
    }

    public void synchronizeUpdate(TemperatureRecord updatedTemperatureRecord) {
        widgetStateSynchronizer.synchronizeTemperature();
    }
}
