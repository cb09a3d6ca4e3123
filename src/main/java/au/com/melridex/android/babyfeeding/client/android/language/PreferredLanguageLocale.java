/*
 * Lists the language choices offered to the user, each tied to a string resource for its on-screen
 * label, a sort position and a language code. Labels are resolved through a Context at call time,
 * so fromLabel matches against the text of the current locale, and getOrderedLocale returns the
 * choices sorted by position.
 */
package au.com.melridex.android.babyfeeding.client.android.language;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum PreferredLanguageLocale {

    /**
     * DEFAULT and ENGLISH both carry "en", so a language code alone cannot tell them apart; only
     * their labels differ.
     */
    DEFAULT(R.string.language_locale_option_default, 0, "en"),
    ENGLISH(R.string.language_locale_option_english, 1, "en"),
    RUSSIAN(R.string.language_locale_option_russian, 2, "ru"),
    GERMAN(R.string.language_locale_option_german, 3, "de");

    private final int labelResourceId;
    private final String languageCode;
    private final Integer order;

    /**
     * Compares label with each constant's resolved text in declaration order and returns the first
     * match; a null or unknown label matches none and yields DEFAULT.
     */
    public static PreferredLanguageLocale fromLabel(Context context, String label) {
        for (PreferredLanguageLocale preferredLanguageLocale : PreferredLanguageLocale.values()) {
            if (preferredLanguageLocale.getLabel(context).equals(label)) {
                return preferredLanguageLocale;
            }
        }

        return DEFAULT;
    }

    public static List<PreferredLanguageLocale> getOrderedLocale() {
        // A new list is sorted, not the array from values(); with orders 0 to 3 the result is
        // DEFAULT, ENGLISH, RUSSIAN, GERMAN.
        List<PreferredLanguageLocale> preferredLanguageLocales = new ArrayList<PreferredLanguageLocale>(Arrays.asList(values()));
        Collections.sort(preferredLanguageLocales, new Comparator<PreferredLanguageLocale>() {

            public int compare(PreferredLanguageLocale preferredLanguageLocale1, PreferredLanguageLocale preferredLanguageLocale2) {
                return preferredLanguageLocale1.getOrder().compareTo(preferredLanguageLocale2.getOrder());
            }

        });

        return preferredLanguageLocales;
    }

    private PreferredLanguageLocale(int labelResourceId, Integer order, String languageCode) {
        this.languageCode = languageCode;
        this.labelResourceId = labelResourceId;
        this.order = order;
    }

    public Integer getOrder() {
        return order;
    }

    public String getLabel(Context context){
        return context.getString(labelResourceId);
    }

    public String getLanguageCode() {
        return languageCode;
    }

}
