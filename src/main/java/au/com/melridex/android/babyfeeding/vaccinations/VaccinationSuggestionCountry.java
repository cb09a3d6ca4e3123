/*
 * Lists the countries whose suggested vaccination schedules can be loaded. Each constant pairs a
 * string resource id for the country's display name with the factory that supplies that country's
 * schedule. VaccinationSuggestionService.populate takes one constant and reads its suggestions
 * through getDataFactory().
 */
package au.com.melridex.android.babyfeeding.vaccinations;

import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationArgentinaDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationAustraliaDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationBrazilDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationCanadaDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationChinaDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationFranceDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationGermanyDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationIndiaDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationIsraelDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationJapanDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationKoreaDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationNetherlandsDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationNewZealandDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationRussiaDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationSpainDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationUSDataFactory;
import au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationUkDataFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * values() and ordinal() follow the declaration order below, so reordering or inserting constants
 * changes both for any code that relies on them.
 */
public enum VaccinationSuggestionCountry {
    /**
     * Each factory is constructed once, when the enum class initializes, and that single instance
     * is shared by all later callers in the process.
     */
    UNITED_STATES(R.string.countries_us, new SuggestedVaccinationUSDataFactory()),
    UNITED_KINGDOM(R.string.countries_uk, new SuggestedVaccinationUkDataFactory()),
    AUSTRALIA(R.string.countries_australia, new SuggestedVaccinationAustraliaDataFactory()),
    CANADA(R.string.countries_canada, new SuggestedVaccinationCanadaDataFactory()),
    NEW_ZEALAND(R.string.countries_new_zealand, new SuggestedVaccinationNewZealandDataFactory()),
    BRAZIL(R.string.countries_brazil, new SuggestedVaccinationBrazilDataFactory()),
    CHINA(R.string.countries_china, new SuggestedVaccinationChinaDataFactory()),
    FRANCE(R.string.countries_france, new SuggestedVaccinationFranceDataFactory()),
    GERMANY(R.string.countries_germany, new SuggestedVaccinationGermanyDataFactory()),
    INDIA(R.string.countries_india, new SuggestedVaccinationIndiaDataFactory()),
    KOREA(R.string.countries_korea, new SuggestedVaccinationKoreaDataFactory()),
    SPAIN(R.string.countries_spain, new SuggestedVaccinationSpainDataFactory()),
    JAPAN(R.string.countries_japan, new SuggestedVaccinationJapanDataFactory()),
    NETHERLANDS(R.string.countries_netherlands, new SuggestedVaccinationNetherlandsDataFactory()),
    ISRAEL(R.string.countries_israel, new SuggestedVaccinationIsraelDataFactory()),
    ARGENTINA(R.string.countries_argentina, new SuggestedVaccinationArgentinaDataFactory()),
    RUSSIA(R.string.countries_russia, new SuggestedVaccinationRussiaDataFactory());

    /**
     * Fixed per constant; with no setter, the same factory is returned on every call.
     */
    private final SuggestedVaccinationDataFactory dataFactory;

    /**
     * An Android string resource id, not text; resolve it through a Context or Resources to get
     * the name.
     */
    private int countryNameResource;

    /**
     * Enum constructors run only for the constants declared above, once each.
     */
    private VaccinationSuggestionCountry(int countryNameResource, SuggestedVaccinationDataFactory dataFactory) {
        this.countryNameResource =  countryNameResource;
        this.dataFactory = dataFactory;
    }

    /**
     * Returns the factory whose getAll(context) yields the suggestions that
     * VaccinationSuggestionService.populate writes.
     */
    public SuggestedVaccinationDataFactory getDataFactory() {
        return dataFactory;
    }

    /**
     * Returns the resource id itself; pass it to Context.getString to obtain the name.
     */
    public int getCountryNameResource() {
        return countryNameResource;
    }

}
