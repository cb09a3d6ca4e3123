/*
 * Keeps excretion alarms and the home-screen diaper widget in step after recorded excretions
 * change. Each of the four entry points re-syncs the alarms through a static call with the stored
 * context, then refreshes the diaper widget state, whatever kind of change occurred.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsAlarmSynchronizer;

public class ExcretionsStateSynchronizer {

  private Context context;
  private final WidgetStateSynchronizer widgetStateSynchronizer;

  public ExcretionsStateSynchronizer(Context context) {
    this.context = context;
    widgetStateSynchronizer = new WidgetStateSynchronizer(context);

  }

  /**
   * Alarms are re-synced before the widget refreshes; the other three methods follow the same
   * two-step order.
   */
  public void synchronizeAdd(ExcretionType excretionType) {
    ExcretionsAlarmSynchronizer.reSync(context);
    widgetStateSynchronizer.synchronizeDiaper();
  }

  public void synchronizeDelete(Excretion excretion) {
    ExcretionsAlarmSynchronizer.reSync(context);
    widgetStateSynchronizer.synchronizeDiaper();
  }

  public void synchronizeDeleteAll() {
    ExcretionsAlarmSynchronizer.reSync(context);
    widgetStateSynchronizer.synchronizeDiaper();
  }

  public void synchronizeUpdate(Excretion excretion) {
    ExcretionsAlarmSynchronizer.reSync(context);
    widgetStateSynchronizer.synchronizeDiaper();
  }

}
