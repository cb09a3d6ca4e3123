/*
 * Persists the user's chosen language in a private preferences file, stored as the name of a
 * PreferredLanguageLocale constant under one key. Reads fall back to DEFAULT when nothing is
 * stored, and saving or resetting overwrite that single key with a synchronous commit.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.melridex.android.babyfeeding.client.android.language.PreferredLanguageLocale;

public class LanguageLocaleRegistry {

    private static final String PREFERENCE_FILE = "au.com.veltelor.android.babyfeeding.client.android.LanguageLocaleRegistry";

    private static final String PREFERRED_LANGUAGE_LOCALE = "PREFERRED_LANGUAGE_LOCALE";

    private final Context context;

    public LanguageLocaleRegistry(Context context) {
        this.context = context;
    }

    public PreferredLanguageLocale getLanguage() {
        // With no stored value, the DEFAULT constant's name is used, so a fresh install yields
        // DEFAULT. A stored string that matches no constant makes valueOf throw
        // IllegalArgumentException.
        String languageLocalString = getPreferences().getString(PREFERRED_LANGUAGE_LOCALE, PreferredLanguageLocale.DEFAULT.name());
        return PreferredLanguageLocale.valueOf(languageLocalString);
    }

    public void saveLanguage(PreferredLanguageLocale preferredLanguageLocale) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERRED_LANGUAGE_LOCALE, preferredLanguageLocale.name());
        editor.commit();
    }

    public void resetLanguage() {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // Writes DEFAULT explicitly rather than removing the key; getLanguage returns DEFAULT in
        // both cases.
        editor.putString(PREFERRED_LANGUAGE_LOCALE, PreferredLanguageLocale.DEFAULT.name());
        editor.commit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
