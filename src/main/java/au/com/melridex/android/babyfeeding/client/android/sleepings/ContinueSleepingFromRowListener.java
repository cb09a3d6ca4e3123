/*
 * Handles a click on a sleep row that offers to continue the most recent sleep. Paid users get a
 * yes/no dialog; yes hands a CompositeDialogOnClickListener a list that continues the latest
 * sleep, then SynchronizeStartSleepWidgetListener, CreateStickySleepingNotificationListener and
 * CloseDialogFromDialogOnClickListener, then opens MainSleeepingsActivity and shows a toast. Users
 * who have not paid go to the upgrade screen and no dialog appears.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickySleepingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.SynchronizeStartSleepWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

class ContinueSleepingFromRowListener implements View.OnClickListener {

    /**
     * Context for the registries, dialog, intent and toast, held for the listener's whole
     * lifetime.
     */
    private final Activity activity;
    private final ApplicationPropertiesRegistryImpl registry;
    private final SleepingsRegistry sleepingsRegistry;

    public ContinueSleepingFromRowListener(Activity activity) {
        this.activity = activity;
        // Both registries are built once here against the activity and reused on every click.
        registry = new ApplicationPropertiesRegistryImpl(activity);
        sleepingsRegistry = new SleepingsRegistry(activity);
    }

    @Override
    public void onClick(View v) {
        // Gates the feature: only a paid state reaches the dialog.
        if (registry.isPaidFor()) {
            AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(activity);
            // Wraps the confirm text in b tags so Html.fromHtml renders it bold.
            builder.setMessage(
                     Html.fromHtml("<b>" + activity.getText(R.string.editSleepingActivity_confirm_continue) + "</b>")
            )
                    .setPositiveButton(activity.getResources().getText(R.string.yes),
                            new CompositeDialogOnClickListener(
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Listed first, so the sleep is continued before the
                                            // widget and notification listeners that follow it in
                                            // the composite.
                                            sleepingsRegistry.continueLatestSleep();
                                        }
                                    },
                                    new SynchronizeStartSleepWidgetListener(activity),
                                    new CreateStickySleepingNotificationListener(activity),
                                    new CloseDialogFromDialogOnClickListener(),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Comes after the dialog-closing listener in the list,
                                            // so the sleepings screen opens after the close step.
                                            activity.startActivity(new Intent(activity, MainSleeepingsActivity.class));
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The string resource is turned into a String and
                                            // parsed as HTML so its markup shows in the long
                                            // toast.
                                            Toast.makeText(activity, Html.fromHtml(activity.getResources().getText(R.string.editSleepingActivity_started_continue).toString()), Toast.LENGTH_LONG).show();
                                        }
                                    }

                            )
                    )
                    .setNegativeButton(activity.getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
            // The no button only closes the dialog, leaving the sleep as it was.
            builder.show();
        } else {
            StartUpgradeActivityUtil.startUpgradeActivity(activity);
        }
    }
}
