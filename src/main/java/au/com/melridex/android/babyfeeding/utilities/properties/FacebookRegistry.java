/*
 * Decides when to show a like row, using two keys in the shared preference file: a liked flag and
 * an asked-at time in milliseconds. The first check stores a time nine days ahead and hides the
 * row; each later check shows it once a day has passed since that stored time. markAsLater resets
 * the time to now, and markAsLiked hides the row for good.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.content.Context;
import android.content.SharedPreferences;

public class FacebookRegistry extends AbstractPropertiesRegistry {

    private static final String LAST_ASKED_TO_LIKE_AT = "au.com.melridex.android.babyfeeding.utilities.properties.FacebookRegistry.LAST_LIKED_AT";
    private static final String HAS_LIKED = "au.com.melridex.android.babyfeeding.utilities.properties.FacebookRegistry.HAS_LIKED";

    public FacebookRegistry(Context context) {
        super(context);
    }

    private boolean hasLiked() {
        return getPreferences().getBoolean(HAS_LIKED, false);
    }

    public boolean isShowLikeRow() {
        boolean hasLiked = hasLiked();
        if (hasLiked) {
            return false;
        }

        // 0 means no time has been stored yet.
        long lastRatedAt = getPreferences().getLong(LAST_ASKED_TO_LIKE_AT, 0L);
        if (lastRatedAt == 0L) {
            SharedPreferences.Editor edit = getPreferences().edit();
            long firstSleepTime = getFirstSleepTime();
            // E.g. a first check on day 0 stores day 9, so the row first shows after day 10.
            edit.putLong(LAST_ASKED_TO_LIKE_AT, System.currentTimeMillis() + firstSleepTime);
            edit.commit();
            return false;
        }

        long timeToShowRatingRow = lastRatedAt + getLikeReminderSleepTime();
        return System.currentTimeMillis() > timeToShowRatingRow;
    }

    public void markAsLiked() {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean(HAS_LIKED, true);
        edit.commit();
    }

    public void markAsLater() {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putLong(LAST_ASKED_TO_LIKE_AT, System.currentTimeMillis());
        edit.commit();
    }

    private long getFirstSleepTime() {
        return getOneDayInMilliseconds() * 9;
    }

    private long getLikeReminderSleepTime() {
        long oneDay = getOneDayInMilliseconds();
        return oneDay;
    }

    private long getOneDayInMilliseconds() {
        long oneSecond = 1000;
        long oneMinute = oneSecond * 60;
        long oneHour = oneMinute * 60;
        // 24 × 60 × 60 × 1000 = 86,400,000 ms.
        return 24 * oneHour;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
