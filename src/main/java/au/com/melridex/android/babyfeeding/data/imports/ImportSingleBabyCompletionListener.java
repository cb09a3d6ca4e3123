/*
 * Refreshes app state after a backup import. It drops the cached baby images and names, cancels
 * every notification the app is showing and re-initializes all widgets on the calling thread. It
 * then restarts the sticky feed-baby notifier and the other sticky notifications. Cancelling comes
 * before the sticky steps, so the notifications they post are not removed by cancelAll.
 */
package au.com.melridex.android.babyfeeding.data.imports;

import android.app.NotificationManager;
import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.sticky.StickyNotificationInitializer;
import au.com.melridex.android.babyfeeding.client.android.utils.StartFeedBabyStickyNotifier;
import au.com.melridex.android.babyfeeding.client.android.widgets.GlobalWidgetSynchronizer;

public class ImportSingleBabyCompletionListener implements
    ImportCompletionListener {

  private final Context context;
  private final GlobalWidgetSynchronizer globalWidgetSynchronizer;
  
  public ImportSingleBabyCompletionListener(Context context) {
    this.context = context;
    globalWidgetSynchronizer = new GlobalWidgetSynchronizer(context);
  }

  @Override
  public void onComplete() {
    CachedBabyImage.clearAll();
    BabyDao.clearCacheNames();
    cancelAllNotifications();
    initializeWidgets();
    startStickyFeedBabyNotifier();
    reInitializeAllStickieEvents();
  }

  private void initializeWidgets() {
    // Runs on the caller's thread, so onComplete returns only after the widgets are refreshed.
    globalWidgetSynchronizer.initializeEverythingOnSameThread();
  }
  
  private void reInitializeAllStickieEvents() {
    StickyNotificationInitializer initializer = new StickyNotificationInitializer(context);
    initializer.reInitializeAllStickies();
  }

  private void startStickyFeedBabyNotifier() {
    StartFeedBabyStickyNotifier.sync(context);
  }

  private void cancelAllNotifications() {
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancelAll();
  }

}
