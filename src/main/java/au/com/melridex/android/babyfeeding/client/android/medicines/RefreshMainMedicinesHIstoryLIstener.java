/*
 * Reloads the main medicines screen's history and summary on a background thread each time it
 * fires as a GeneralListener or is executed directly. It fetches recent records, capped by the
 * registry's recent-items limit, and passes them to the activity. It then fetches the latest
 * medication records. Depending on the registry's quick-summary setting, it either refreshes the
 * summary or sets up the summary container.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecordsService;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.List;

public class RefreshMainMedicinesHIstoryLIstener implements GeneralListener {

    private final MainMedicinesActivity activity;
    private MedicationRecordsService service;
    private ApplicationPropertiesRegistry registry;

    public RefreshMainMedicinesHIstoryLIstener(MainMedicinesActivity aMainActivity) {
        activity = aMainActivity;
        service = new MedicationRecordsService(aMainActivity);
        registry = new ApplicationPropertiesRegistryImpl(aMainActivity);
    }

    @Override
    public void onEvent() {
        execute();
    }

    public void execute() {
        new Thread() {
            @Override
            public void run() {
                // getMaxNumberOfRecentItems caps how many records reach the history list.
                final List<MedicationRecord> records = service.getAll(registry.getMaxNumberOfRecentItems());
                activity.refreshHistory(records);

                // Fetched even when the summary is switched off, in which case this list goes
                // unused.
                List<MedicationRecord> latestRecords = service.getLatestMedicationRecords();

                if (registry.isShowQuickSummaryOnMainScreens()) {
                    activity.refreshMedicationRecordSummary(latestRecords);
                } else {
                    activity.initializeShowSummaryOnMainScreensContainer();
                }
            }
        }.start();
    }
}
