/*
 * Opens the new medication record screen when its widget action reaches this service:
 * doLicensedWork posts a task to the inherited handler, and that task starts
 * NewMedicationRecordActivity.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.medicines;

import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.medicines.NewMedicationRecordActivity;

public class NewMedicationRecordWidgetService extends AbstractWidgetSupportService {

    public NewMedicationRecordWidgetService() {
        super("NewMedicationRecordWidgetService");
    }

    @Override
    protected void doLicensedWork(final Intent intent) {
        handler.post(new Runnable() {
            public void run() {
                final Intent intent = new Intent(NewMedicationRecordWidgetService.this, NewMedicationRecordActivity.class);
                // A service is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NewMedicationRecordWidgetService.this.startActivity(intent);
            }
        });
    }
}
