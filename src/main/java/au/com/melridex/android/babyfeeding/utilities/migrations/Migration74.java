/*
 * Decides whether the legacy UI stays on by comparing the recorded install time with a fixed
 * cutoff instant. It then stores that choice through the backward-compatibility UI manager.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.backwards.BackwardCompatabilityUiManager;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import org.joda.time.DateTime;

public class Migration74 implements MigrationTo {

    @Override
    public int toVersion() {
        return 74;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        ApplicationPropertiesRegistry registry = new ApplicationPropertiesRegistryImpl(context);

        long timeInstalled = registry.getTimeInstalled();


        // The cutoff starts from the current time and overrides year, month, day, hour, minute and
        // second, so it is built in the device's default time zone.
        long firstDateOfNewUiDate = new DateTime()
                .withYear(2016)
                .withMonthOfYear(11)
                .withDayOfMonth(4)
                .withHourOfDay(12)
                .withMinuteOfHour(0)
                .withSecondOfMinute(0)
                .toDate()
                .getTime();

        // An install strictly before the cutoff keeps the legacy UI; an install at or after it
        // does not.
        boolean legacyUi = timeInstalled < firstDateOfNewUiDate;

        BackwardCompatabilityUiManager backwardCompatabilityUiManager = new BackwardCompatabilityUiManager(context);
        backwardCompatabilityUiManager.setLegacyUi(legacyUi);
    }

}
