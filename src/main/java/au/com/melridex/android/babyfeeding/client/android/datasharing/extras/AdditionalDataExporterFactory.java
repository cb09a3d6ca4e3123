/*
 * Builds the fixed list of sixteen AdditionalDataExporter instances, each bound to the caller's
 * Android context, and returns them as an array. The order of the add calls sets the order of the
 * returned array.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdditionalDataExporterFactory {

    /**
     * Every call creates new exporter instances, so no state is shared between calls. Several of
     * these constructors build DAOs from the context, so a usable context is needed before calling
     * this.
     */
    public AdditionalDataExporter[] create(Context context) {
        List<AdditionalDataExporter> additionalDataExporters = new ArrayList<AdditionalDataExporter>();

        additionalDataExporters.add(new BabiesAdditionalDataExporter(context));
        additionalDataExporters.add(new FeedingNotificationsTriggerDataExporter(context));
        additionalDataExporters.add(new BabyDateOfBirthDataExporter(context));
        additionalDataExporters.add(new BabyImageDataExporter(context));
        additionalDataExporters.add(new BabyImageImageDataExporter(context));
        additionalDataExporters.add(new PumpingNotificationsTriggerDataExporter(context));
        additionalDataExporters.add(new ExcretionNotificationsTriggerDataExporter(context));
        additionalDataExporters.add(new MedicationRecordsNotificationsTriggerDataExporter(context));
        additionalDataExporters.add(new GeneralNotesNotificationsTriggerDataExporter(context));
        additionalDataExporters.add(new SleepingNotificationsTriggerDataExporter(context));
        additionalDataExporters.add(new FeedingTimeOfDayNotificationsTriggerDataExporter(context));
        additionalDataExporters.add(new ExcretionsTimeOfDayNotificationsTriggerDataExporter(context));
        additionalDataExporters.add(new SleepingsTimeOfDayNotificationsTriggerDataExporter(context));
        additionalDataExporters.add(new PumpingsTimeOfDayNotificationsTriggerDataExporter(context));
        additionalDataExporters.add(new MedicationRecordsTimeOfDayNotificationsTriggerDataExporter(context));
        additionalDataExporters.add(new GeneralNotesTimeOfDayNotificationsTriggerDataExporter(context));

        // The array is presized to the list length, so toArray fills it in place with all sixteen
        // entries and leaves no trailing nulls.
        return additionalDataExporters.toArray(new AdditionalDataExporter[additionalDataExporters.size()]);
    }

}
