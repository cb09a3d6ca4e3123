/*
 * Lists the feed types a feeding reminder can target. Each type carries an alarm index, a display
 * color, and string resource ids for a long label, a short label and a notification message.
 * Labels and messages are resolved through a Context at call time, so they follow the current
 * locale. fromLongLabel maps a shown long label back to its type, and orderedValues gives a
 * display order that puts ANY first instead of last.
 */
package au.com.melridex.android.babyfeeding.notifications.timeofday.feeding;

import android.content.Context;
import android.graphics.Color;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Alarm indexes run from 1 to 12, one per constant. All bottle types share one color and all solid
 * types share another. The bottle liquid types reuse bottle_liquid_type strings as their short
 * labels.
 */
public enum TimeOfDayFeedingNotificationFeedType {
    BREAST (1, "#FF99CCFF", R.string.time_of_day_feeding_type_long_breast, R.string.time_of_day_feeding_type_short_breast, R.string.time_of_day_feeding_type_notification_msg_breast_feed),
    BOTTLE(2, "#ffff9933", R.string.time_of_day_feeding_type_long_bottle, R.string.time_of_day_feeding_type_short_bottle, R.string.time_of_day_feeding_type_notification_msg_bottle),
    BOTTLE_FORMULA(3, "#ffff9933", R.string.time_of_day_feeding_type_long_bottle_formula, R.string.bottle_liquid_type_formula, R.string.time_of_day_feeding_type_notification_msg_bottle_formula),
    BOTTLE_PUMP(4, "#ffff9933", R.string.time_of_day_feeding_type_long_bottle_pump, R.string.bottle_liquid_type_pump, R.string.time_of_day_feeding_type_notification_msg_bottle_pump),
    BOTTLE_MILK(5, "#ffff9933", R.string.time_of_day_feeding_type_long_bottle_milk, R.string.bottle_liquid_type_milk, R.string.time_of_day_feeding_type_notification_msg_bottle_milk),
    BOTTLE_WATER(6, "#ffff9933", R.string.time_of_day_feeding_type_long_bottle_water, R.string.bottle_liquid_type_water, R.string.time_of_day_feeding_type_notification_msg_bottle_water),
    BOTTLE_OTHER(7, "#ffff9933", R.string.time_of_day_feeding_type_long_bottle_other, R.string.bottle_liquid_type_other, R.string.time_of_day_feeding_type_notification_msg_bottle_other),
    SOLID_BREAKFAST(8, "#ff00cc33", R.string.time_of_day_feeding_type_long_solids_breakfast, R.string.time_of_day_feeding_type_short_solids_breakfast, R.string.time_of_day_feeding_type_notification_msg_solids_breakfast),
    SOLID_LUNCH(9, "#ff00cc33", R.string.time_of_day_feeding_type_long_solids_lunch, R.string.time_of_day_feeding_type_short_solids_lunch, R.string.time_of_day_feeding_type_notification_msg_solids_lunch),
    SOLID_DINNER(10, "#ff00cc33", R.string.time_of_day_feeding_type_long_solids_dinner, R.string.time_of_day_feeding_type_short_solids_dinner, R.string.time_of_day_feeding_type_notification_msg_solids_dinner),
    SOLID_SNACK(11, "#ff00cc33", R.string.time_of_day_feeding_type_long_solids_snack, R.string.time_of_day_feeding_type_short_solids_snack, R.string.time_of_day_feeding_type_notification_msg_solids_snack),
    ANY(12, "#000000", R.string.time_of_day_feeding_type_long_any, R.string.time_of_day_feeding_type_short_any, R.string.time_of_day_feeding_type_notification_msg_any);

    /**
     * Compares the given text with each type's localized long label in declaration order and
     * returns the first match. Text that matches nothing, including null, falls back to ANY, so a
     * miss looks the same as a real ANY choice.
     */
    public static TimeOfDayFeedingNotificationFeedType fromLongLabel(final String longLabel, final Context context) {
        for (final TimeOfDayFeedingNotificationFeedType thisFeedType: TimeOfDayFeedingNotificationFeedType.values()) {
            final String thisFeedTypeLabel = thisFeedType.getLongLabel(context);
            if (thisFeedTypeLabel.equals(longLabel)) {
                return thisFeedType;
            }
        }

        return TimeOfDayFeedingNotificationFeedType.ANY;
    }

    /**
     * Builds a new array on every call, so a caller may change it freely; the order is ANY,
     * breast, the bottle types, then the solid types.
     */
    public static TimeOfDayFeedingNotificationFeedType[] orderedValues() {
        return new TimeOfDayFeedingNotificationFeedType[] {
                ANY,

                BREAST,

                BOTTLE,
                BOTTLE_FORMULA,
                BOTTLE_PUMP,
                BOTTLE_MILK,
                BOTTLE_WATER,
                BOTTLE_OTHER,

                SOLID_BREAKFAST,
                SOLID_LUNCH,
                SOLID_DINNER,
                SOLID_SNACK
        };
    }

    private final int longLabelResourceId;
    private final int shortLabelResourceId;
    private final int alarmIndex;

    /**
     * Written as #RRGGBB or #AARRGGBB, the forms Color.parseColor reads. ANY uses the six-digit
     * form and the others use eight digits with full alpha.
     */
    private final String colorString;
    private final int notificationMessageResourceId;

    TimeOfDayFeedingNotificationFeedType(final int alarmIndex, final String colorString, final int longLabelResourceId, final int shortLabelResourceId, final int notificationMessageResourceId) {
        this.alarmIndex = alarmIndex;
        this.colorString = colorString;
        this.longLabelResourceId = longLabelResourceId;
        this.shortLabelResourceId = shortLabelResourceId;
        this.notificationMessageResourceId = notificationMessageResourceId;
    }

    public int getAlarmIndex() {
        return alarmIndex;
    }

    public String getNotificationMessage(final Context context) {
        return context.getString(notificationMessageResourceId);
    }

    /**
     * Parses the string on every call; Color.parseColor throws IllegalArgumentException for a
     * malformed value.
     */
    public int getColor() {
        return Color.parseColor(colorString);
    }

    public String getColorString() {
        return colorString;
    }

    /**
     * Context.getString throws Resources.NotFoundException if the id is not in the app's
     * resources.
     */
    public String getLongLabel(final Context context) {
        return context.getString(longLabelResourceId);
    }

    public String getShortLabel(final Context context) {
        return context.getString(shortLabelResourceId);
    }
}
