/*
 * Defines the five note categories. Each one is bound to drawable, string and style resource ids,
 * a display colour string, an alarm key number and a flag saying whether it supports
 * subcategories. The constructor's argument order differs from the field order, so a new constant
 * must follow the constructor's signature rather than the field list. valueOfSafely maps stored
 * names back to constants and falls back to DIARY, and getColor parses the colour string on every
 * call.
 */
package au.com.melridex.android.babyfeeding.generalnotes;

import android.content.Context;
import android.graphics.Color;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum GeneralNotesCategoryType {
    /**
     * Arguments follow the constructor order: regular image, white image, small image, subcategory
     * flag, colour, alarm key, notification image, label, then the normal and faded timer styles.
     * DIARY is the only constant with subcategory support turned off, and its colour has six hex
     * digits where the others have eight.
     */
    DIARY(R.drawable.general_notes_diary_50x50, R.drawable.general_notes_diary_50x50_white, R.drawable.general_notes_diary_30x30, false, "#7e4000", 1, R.drawable.general_notes_diary_36x36, R.string.general_notes_category_type_diary, R.style.SmartTimerView_fullScreenTimer_DIARY, R.style.SmartTimerView_fullScreenTimer_DIARY_faded),
    HYGIENE(R.drawable.general_notes_hygiene_50x50, R.drawable.general_notes_hygiene_50x50_white, R.drawable.general_notes_hygiene_30x30, true, "#FFCC99FF", 2, R.drawable.general_notes_hygiene_36x36, R.string.general_notes_category_type_hygiene, R.style.SmartTimerView_fullScreenTimer_HYGIENE, R.style.SmartTimerView_fullScreenTimer_HYGIENE_faded),
    ACTIVITY(R.drawable.general_notes_activity_50x50, R.drawable.general_notes_activity_50x50_white, R.drawable.general_notes_activity_30x30, true, "#ffff9933", 3, R.drawable.general_notes_activity_36x36, R.string.general_notes_category_type_activity, R.style.SmartTimerView_fullScreenTimer_ACTIVITY, R.style.SmartTimerView_fullScreenTimer_ACTIVITY_faded),
    HEALTH(R.drawable.general_notes_health_50x50, R.drawable.general_notes_health_50x50_white, R.drawable.general_notes_health_30x30, true, "#ff009f04", 4, R.drawable.general_notes_health_36x36, R.string.general_notes_category_type_health, R.style.SmartTimerView_fullScreenTimer_HEALTH, R.style.SmartTimerView_fullScreenTimer_HEALTH_faded),
    MOOD(R.drawable.general_notes_mood_50x50, R.drawable.general_notes_mood_50x50_white, R.drawable.general_notes_mood_30x30, true, "#FF99CCFF", 5, R.drawable.general_notes_mood_36x36, R.string.general_notes_category_type_mood, R.style.SmartTimerView_fullScreenTimer_MOOD, R.style.SmartTimerView_fullScreenTimer_MOOD_faded);

    /**
     * This is filled from the constructor's second argument, not its first.
     */
    private final int imageResourceWhite;
    private final int imageResource;
    private final int smallImageResource;
    /**
     * This comes from the seventh constructor argument, the 36x36 drawable in each constant.
     */
    private final int notificationImageResource;
    private final boolean subCategorySupported;
    private final String colorString;
    /**
     * Each constant has its own number, 1 to 5 in declaration order; a new constant needs a number
     * that is not already taken.
     */
    private final int alarmKeyId;
    private final int labelResourceId;
    private final int normalFullScreenTimerResource;
    private final int fadedFullScreenTimerResource;

    /**
     * DIARY is also the fallback used by valueOfSafely.
     */
    public static GeneralNotesCategoryType getDefault() {
        return DIARY;
    }

    /**
     * This scans every constant for an exact, case-sensitive name match. A null or unknown name
     * returns DIARY instead of throwing the way Enum.valueOf does; for example, "hygiene" in lower
     * case also yields DIARY.
     */
    public static GeneralNotesCategoryType valueOfSafely(String categoryName) {
        GeneralNotesCategoryType[] types = GeneralNotesCategoryType.values();
        for (GeneralNotesCategoryType type : types) {
            if (type.name().equals(categoryName)) {
                return type;
            }
        }

        return getDefault();
    }

    /**
     * The first parameter goes to imageResource and the second to imageResourceWhite.
     * notificationImageResource is the seventh parameter even though it is the fourth field.
     */
    private GeneralNotesCategoryType(int imageResource, int imageResourceWhite, int smallImageResource, boolean subCategorySupported, String colorString, int alarmKeyId, int notificationImageResource, int labelResourceId, int normalFullScreenTimerResource, int fadedFullScreenTimerResource) {
        this.imageResourceWhite = imageResourceWhite;
        this.imageResource = imageResource;
        this.smallImageResource = smallImageResource;
        this.notificationImageResource = notificationImageResource;
        this.subCategorySupported = subCategorySupported;
        this.colorString = colorString;
        this.alarmKeyId = alarmKeyId;
        this.labelResourceId = labelResourceId;
        this.normalFullScreenTimerResource = normalFullScreenTimerResource;
        this.fadedFullScreenTimerResource = fadedFullScreenTimerResource;
    }

    public int getImageResourceWhite() {
        return imageResourceWhite;
    }

    public int getNormalFullScreenTimerResource() {
        return normalFullScreenTimerResource;
    }

    public int getFadedFullScreenTimerResource() {
        return fadedFullScreenTimerResource;
    }

    public int getNotificationImageResource() {
        return notificationImageResource;
    }

    public int getAlarmKeyId() {
        return alarmKeyId;
    }

    public int getSmallImageResource() {
        return smallImageResource;
    }

    /**
     * Color.parseColor accepts both the six-digit and the eight-digit (alpha first) forms used
     * above; it throws IllegalArgumentException for a string it cannot parse.
     */
    public int getColor() {
        return Color.parseColor(colorString);
    }

    public String getColorString() {
        return colorString;
    }

    public boolean isSubCategorySupported() {
        return subCategorySupported;
    }

    /**
     * The label is resolved through the Context on each call, so it follows the app's current
     * locale resources.
     */
    public String getLabel(Context context) {
        return context.getString(labelResourceId);
    }

    public int getImageResource() {
        return imageResource;
    }
}
