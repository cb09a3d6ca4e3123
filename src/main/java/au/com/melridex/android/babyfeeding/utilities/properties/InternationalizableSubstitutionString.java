/*
 * Lists placeholder tokens and the string resource that holds each one's localized replacement;
 * InternationalizableStringSubstitutor walks all constants, so a new constant is picked up without
 * other changes.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum InternationalizableSubstitutionString {
    
    /**
     * Each token ends in "]]", so singular and plural never match inside each other: "[[year]]"
     * does not occur within "[[years]]", and replacement order does not matter.
     */
    YEAR ("[[year]]", R.string.InternationalizableSubstitutionString_year),
    YEARS ("[[years]]", R.string.InternationalizableSubstitutionString_years),
    MONTH ("[[month]]", R.string.InternationalizableSubstitutionString_month),
    MONTHS ("[[months]]", R.string.InternationalizableSubstitutionString_months),
    WEEK ("[[week]]", R.string.InternationalizableSubstitutionString_week),
    WEEKS ("[[weeks]]", R.string.InternationalizableSubstitutionString_weeks),
    STILL_INCUBATING ("[[still_incubating]]", R.string.InternationalizableSubstitutionString_still_incubating);

    private final String substitutable;
    private final int resource;

    private InternationalizableSubstitutionString(String substitutable, int resource) {
        this.resource = resource;
        this.substitutable = substitutable;
    }

    public int getResource() {
        return resource;
    }

    public String getSubstitutable() {
        return substitutable;
    }
}
