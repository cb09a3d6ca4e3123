/*
 * Lists every general-note sub-category, each tied to a parent GeneralNotesCategoryType and a
 * string resource for its display label. The static helpers turn user-facing input into constants:
 * a filter by category, a match on the localised label, and a match on the constant name. Both
 * lookups require the result to belong to the given category and return null instead of throwing
 * when nothing matches. The DIARY category has no sub-categories here, and both lookups
 * short-circuit on it.
 */
package au.com.melridex.android.babyfeeding.generalnotes;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.List;

public enum GeneralNotesSubCategoryType {

    MOOD_QUIET(GeneralNotesCategoryType.MOOD, R.string.general_notes_sub_category_type_quiet),
    MOOD_CLINGY(GeneralNotesCategoryType.MOOD, R.string.general_notes_sub_category_type_clingy),
    MOOD_CHATTY(GeneralNotesCategoryType.MOOD, R.string.general_notes_sub_category_type_chatty),
    MOOD_MISCHIEVOUS(GeneralNotesCategoryType.MOOD, R.string.general_notes_sub_category_type_mischievous),
    MOOD_SLEEPY(GeneralNotesCategoryType.MOOD, R.string.general_notes_sub_category_type_sleepy),
    MOOD_HAPPY(GeneralNotesCategoryType.MOOD, R.string.general_notes_sub_category_type_happy),
    MOOD_FUSSY(GeneralNotesCategoryType.MOOD, R.string.general_notes_sub_category_type_fussy),
    MOOD_GRUMPY(GeneralNotesCategoryType.MOOD, R.string.general_notes_sub_category_type_grumpy),
    MOOD_SAD(GeneralNotesCategoryType.MOOD, R.string.general_notes_sub_category_type_sad),
    MOOD_CRYING(GeneralNotesCategoryType.MOOD, R.string.general_notes_sub_category_type_crying),
    MOOD_PLAYFUL(GeneralNotesCategoryType.MOOD, R.string.general_notes_sub_category_type_playful),
    MOOD_BASHFUL(GeneralNotesCategoryType.MOOD, R.string.general_notes_sub_category_type_bashful),
    MOOD_COOING(GeneralNotesCategoryType.MOOD, R.string.general_notes_sub_category_type_cooing),
    /**
     * The OTHER entry of each category shares one string resource with the OTHER entries of the
     * other categories, so a label alone does not identify it; the lookups below also match on
     * category.
     */
    MOOD_OTHER(GeneralNotesCategoryType.MOOD, R.string.general_notes_sub_category_type_other),

    ACTIVITY_PLAY(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_play),
    ACTIVITY_TUMMY_TIME(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_tummy_time),
    ACTIVITY_CRAWLING(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_crawling),
    ACTIVITY_WALKING(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_walking),
    ACTIVITY_RUNNING(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_running),
    ACTIVITY_ROLLING_OVER(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_rolling_over),
    ACTIVITY_SITTING(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_sitting),
    ACTIVITY_STANDING(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_standing),
    ACTIVITY_WATCHING_TV(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_watching_tv),
    ACTIVITY_LISTEN_TO_MUSIC(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_listen_to_music),
    ACTIVITY_SWIMMING(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_swimming),
    ACTIVITY_LANGUAGE(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_language),
    ACTIVITY_SPEAKING(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_speaking),
    ACTIVITY_READING(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_reading),
    ACTIVITY_OTHER(GeneralNotesCategoryType.ACTIVITY, R.string.general_notes_sub_category_type_other),

    HEALTH_DIARRHEA(GeneralNotesCategoryType.HEALTH, R.string.general_notes_sub_category_type_diarrhea),
    HEALTH_VOMIT(GeneralNotesCategoryType.HEALTH, R.string.general_notes_sub_category_type_vomit),
    HEALTH_PINK_EYE(GeneralNotesCategoryType.HEALTH, R.string.general_notes_sub_category_type_pink_eye),
    HEALTH_FEVER(GeneralNotesCategoryType.HEALTH, R.string.general_notes_sub_category_type_fever),
    HEALTH_WHEEZE(GeneralNotesCategoryType.HEALTH, R.string.general_notes_sub_category_type_wheeze),
    HEALTH_STUFFY_NOSE(GeneralNotesCategoryType.HEALTH, R.string.general_notes_sub_category_type_stuffy_nose),
    HEALTH_COLD(GeneralNotesCategoryType.HEALTH, R.string.general_notes_sub_category_type_cold),
    HEALTH_COUGHING(GeneralNotesCategoryType.HEALTH, R.string.general_notes_sub_category_type_coughing),
    HEALTH_TEETHING(GeneralNotesCategoryType.HEALTH, R.string.general_notes_sub_category_type_teething),
    HEALTH_GASSY(GeneralNotesCategoryType.HEALTH, R.string.general_notes_sub_category_type_gassy),
    HEALTH_OTHER(GeneralNotesCategoryType.HEALTH, R.string.general_notes_sub_category_type_other),

    HYGIENE_BATH(GeneralNotesCategoryType.HYGIENE, R.string.general_notes_sub_category_type_bath),
    HYGIENE_CUT_HAIR(GeneralNotesCategoryType.HYGIENE, R.string.general_notes_sub_category_type_cut_hair),
    HYGIENE_CLIP_NAILS(GeneralNotesCategoryType.HYGIENE, R.string.general_notes_sub_category_type_clip_nails),
    HYGIENE_BRUSH_TEETH(GeneralNotesCategoryType.HYGIENE, R.string.general_notes_sub_category_type_brush_teeth),
    HYGIENE_OTHER(GeneralNotesCategoryType.HYGIENE, R.string.general_notes_sub_category_type_other);

    /**
     * Scans values() in declaration order and keeps the constants whose category is identical, so
     * the result follows the order of the declarations above. For example, HYGIENE yields BATH,
     * CUT_HAIR, CLIP_NAILS, BRUSH_TEETH and OTHER, in that order. A null category, or a category
     * with no constants such as DIARY, gives an empty mutable list rather than null.
     */
    public static List<GeneralNotesSubCategoryType> getAllFor(GeneralNotesCategoryType category) {
        List<GeneralNotesSubCategoryType> subCategoryTypes = new ArrayList<GeneralNotesSubCategoryType>();
        if (category != null) {
            for (GeneralNotesSubCategoryType subCategoryType : GeneralNotesSubCategoryType.values()) {
                if (subCategoryType.getCategory() == category) {
                    subCategoryTypes.add(subCategoryType);
                }
            }
        }
        return subCategoryTypes;
    }

    /**
     * Turns a displayed label back into its constant by resolving each constant's label through
     * the given context, so the match depends on the resources currently in effect. The category
     * check is what picks the right OTHER entry when several share the same label text.
     */
    public static GeneralNotesSubCategoryType fromSubCategoryLabel(
            Context context,
            GeneralNotesCategoryType category,
            String labelName) {

        // DIARY is rejected up front because no constant belongs to it, so the scan could never
        // match.
        if (category == null || labelName == null || GeneralNotesCategoryType.DIARY == category) {
            return null;
        }

        // A resource lookup is done for every constant, including those of other categories,
        // before the category comparison.
        for (GeneralNotesSubCategoryType subCategoryType : GeneralNotesSubCategoryType.values()) {
            String thisLabelName = subCategoryType.getLabel(context);
            GeneralNotesCategoryType thisCategory = subCategoryType.getCategory();
            // Only the incoming label is trimmed. The resource text is compared exactly and
            // case-sensitively, so " Bath " matches a label of "Bath" but "bath" does not.
            if (thisCategory == category && labelName.trim().equals(thisLabelName)) {
                return subCategoryType;
            }
        }

        return null;
    }

    /**
     * Works like valueOf restricted to one category, except that it returns null instead of
     * throwing for an unknown name. For example, (MOOD, " MOOD_HAPPY ") gives MOOD_HAPPY after
     * trimming, while (HEALTH, "MOOD_HAPPY") and (MOOD, "mood_happy") both give null.
     */
    public static GeneralNotesSubCategoryType valueOfSafely(
            GeneralNotesCategoryType category,
            String name) {

        if (category == null || name == null || GeneralNotesCategoryType.DIARY == category) {
            return null;
        }

        for (GeneralNotesSubCategoryType subCategoryType : GeneralNotesSubCategoryType.values()) {
            String thisName = subCategoryType.name();
            GeneralNotesCategoryType thisCategory = subCategoryType.getCategory();
            if (thisCategory == category && name.trim().equals(thisName)) {
                return subCategoryType;
            }
        }

        return null;
    }

    /**
     * The parent category is the grouping key used by getAllFor and both lookups.
     */
    private final GeneralNotesCategoryType category;
    /**
     * This holds a string resource id rather than text, so the label is only resolved once a
     * Context is available.
     */
    private final int nameResourceId;

    GeneralNotesSubCategoryType(GeneralNotesCategoryType category, int nameResourceId) {
        this.category = category;
        this.nameResourceId = nameResourceId;
    }

    public GeneralNotesCategoryType getCategory() {
        return category;
    }

    public int getNameResourceId() {
        return nameResourceId;
    }

    /**
     * The label is resolved against the given context's resources each time it is called, so it
     * follows the configuration currently in effect.
     */
    public String getLabel(Context context) {
        return context.getResources().getString(nameResourceId);
    }

}
