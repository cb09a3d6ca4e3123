/*
 * Builds a wearable notification extender and attaches it to the given builder. The background is
 * the cached baby image looked up for the given baby id, and it is set only when an image is
 * cached. Every supplied action is added in argument order, so the builder is already extended
 * when the extender is returned.
 */
package au.com.melridex.android.babyfeeding.client.android.wearable.notifications;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;

public class WearableNotificationUtil {

	public static NotificationCompat.WearableExtender createDefaultExtender(Context context, NotificationCompat.Builder mBuilder, int iconResource, BabyIdControl bi, NotificationCompat.Action...wearableActions) {
        // The image is fetched before the presence check, so this lookup runs even when no image
        // turns out to be cached.
        Bitmap background = CachedBabyImage.getCachedImage(context, bi);
		NotificationCompat.WearableExtender wearableExtender =
                new NotificationCompat.WearableExtender();
        boolean hasImage = CachedBabyImage.hasImage(context);
        // The presence check takes only the context, not the baby id used for the lookup above.
        if (hasImage) {
            wearableExtender.setBackground(background);
        }
        for (NotificationCompat.Action wearableAction : wearableActions) {
            // addAction returns the extender, and reassigning keeps the chain on the same
            // extender; with zero actions the loop is skipped and no actions are added.
            wearableExtender = wearableExtender.addAction(wearableAction);
        }
        // Extending the builder here means the caller's builder already carries the wearable
        // settings, so the returned extender is only needed for further tweaks.
        mBuilder.extend(wearableExtender);
		return wearableExtender;
	}
}
