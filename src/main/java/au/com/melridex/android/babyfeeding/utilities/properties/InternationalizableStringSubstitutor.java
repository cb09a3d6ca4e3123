/*
 * Replaces every placeholder listed in InternationalizableSubstitutionString with its text from
 * the context's resources, one constant at a time in declaration order.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.content.Context;

import org.apache.commons.lang.StringUtils;

public class InternationalizableStringSubstitutor {

    private final Context context;

    public InternationalizableStringSubstitutor(Context context) {
        this.context = context;
    }

    public String internationalize(String string) {
        String internationalisedString = string;
        for (InternationalizableSubstitutionString substitutionString : InternationalizableSubstitutionString.values()) {
            CharSequence charSequence = context.getResources().getText(substitutionString.getResource());
            String value = charSequence.toString();
            String substitutable = substitutionString.getSubstitutable();
            // StringUtils.replace swaps all occurrences literally, not as a regex, and returns
            // null for a null input, so a null string stays null.
            internationalisedString = StringUtils.replace(internationalisedString, substitutable, value);
        }

        return internationalisedString;
    }

}
