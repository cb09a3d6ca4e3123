/*
 * Handles a click that offers to resume a pumping session, and only for an installation that is
 * paid for. Otherwise it opens the upgrade screen. When paid, it loads the latest record on a
 * background thread and then builds a dialog on the UI thread. If the record this listener was
 * created with is still the latest and is completed, the user is asked to confirm. A yes resumes
 * the latest session off the UI thread, syncs the widgets and opens `MainPumpingsActivity`, while
 * other listeners add a sticky notification and close the dialog and the current screen. In any
 * other case, a message says the session cannot be continued.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyPumpingsNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseCurrentActivityFromDialogOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class ContinuePumpingOnClickListener implements View.OnClickListener {

    private Activity activity;
    /**
     * The record the user clicked from; it is compared by id with the freshly loaded latest
     * record.
     */
    private final PumpingRecord pumpingRecord;
    private final PumpingsService pumpingsService;
    private final WidgetStateSynchronizer widgetStateSynchronizer;
    /**
     * Checked on every click, so the paid status is read at click time rather than at
     * construction.
     */
    private final ApplicationPropertiesRegistryImpl registry;

    public ContinuePumpingOnClickListener(Activity activity, PumpingRecord pumpingRecord) {
        this.activity = activity;
        this.pumpingRecord = pumpingRecord;
        this.pumpingsService = new PumpingsService(activity);
        this.widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
        registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    public void onClick(View view) {
        if (registry.isPaidFor()) {
            // `getLatest` runs off the UI thread, and the dialog is built only after it returns.
            new Thread() {
                public void run() {
                    final PumpingRecord latest = pumpingsService.getLatest();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(activity);

                            // Example: a listener built for record id 7 offers to continue only
                            // when the latest record also has id 7 and record 7 is completed. If
                            // the latest id is 8, the cannot-continue message is shown instead.
                            if (isContinuable(latest)) {
                                String rawConfirmMessage = activity.getString(R.string.editPumpingsActivity_continue_message);

                                // The localized message is shown in bold by wrapping it in a `<b>`
                                // tag and parsing the result as HTML.
                                builder.setMessage(Html.fromHtml("<b>" + rawConfirmMessage + "</b>"))
                                        .setPositiveButton(activity.getResources().getText(R.string.yes),
                                                new CompositeDialogOnClickListener(
                                                        new DialogInterface.OnClickListener() {
                                                            // This listener only starts a thread and returns, so
                                                            // it does not wait for `continueLatest` before
                                                            // handing control back to the composite.
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                new Thread() {
                                                                    // Resumes the latest session and marks the widgets
                                                                    // as started before opening the pumping screen, so
                                                                    // that screen appears only after both steps have
                                                                    // been done.
                                                                    public void run() {
                                                                        pumpingsService.continueLatest();
                                                                        widgetStateSynchronizer.synchronizePumpingsStart();

                                                                        activity.runOnUiThread(new Runnable() {
                                                                            public void run() {
                                                                                // The activity is started through `runOnUiThread`
                                                                                // because this code runs on the background thread.
                                                                                activity.startActivity(new Intent(activity, MainPumpingsActivity.class));
                                                                            }
                                                                        });
                                                                    }
                                                                }.start();
                                                            }
                                                        },
                                                        new CreateStickyPumpingsNotificationListener(activity),
                                                        new CloseDialogFromDialogOnClickListener(),
                                                        new CloseCurrentActivityFromDialogOnClickViewListener(activity))
                                        )
                                        .setNegativeButton(activity.getResources().getText(R.string.no),
                                                new CloseDialogFromDialogOnClickListener());
                            } else {
                                // Either the record is no longer the latest or it is not
                                // completed; in both cases only an OK button that dismisses the
                                // dialog is offered.
                                builder.setMessage(activity.getString(R.string.editPumpingsActivity_cannot_continue))
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        });
                            }

                            builder.show();
                        }
                    });
                }
            }.start();
        } else {
            // An unpaid installation is sent to the upgrade screen, and no record is loaded.
            StartUpgradeActivityUtil.startUpgradeActivity(activity);
        }
    }

    private boolean isContinuable(PumpingRecord latest) {
        // Completion is read from the record held since construction, not from the freshly loaded
        // one; the loaded record is used only for its id.
        return latest.getId().equals(this.pumpingRecord.getId()) && this.pumpingRecord.isCompleted();
    }
}
