/*
 * Builds and fills the rows of the all-medicines list. Each row shows a medicine's icon, its name
 * in the medicine's colour, a record count, and edit and delete buttons. createViewForItem makes
 * an empty skinned row, and injectDataForView binds a MedicineAndSummaryItem into it. Edit opens a
 * dialog that reloads the activity's list. Delete asks for confirmation, then clears alarms,
 * deletes the medicine on a worker thread, reports the outcome on the UI thread, and always
 * resyncs alarms afterwards.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.medicines.MedicineException;
import au.com.melridex.android.babyfeeding.medicines.MedicinesService;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class MedicinesItemFactory {
    
    /**
     * The field is typed as ViewAllMedicinesActivity and not as a plain Activity, because the edit
     * callback calls its refreshMedicinesList.
     */
    private final ViewAllMedicinesActivity activity;
    
    private ApplicationPropertiesRegistry registry;
    
    /**
     * One service and one synchronizer are created per factory and shared by the delete handlers
     * of all rows it binds.
     */
    private final MedicinesService medicinesService;

    private final MedicinesStateSynchronizer medicinesStateSynchronizer;
    
    public MedicinesItemFactory(ViewAllMedicinesActivity activity) {
        this.activity = activity;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        this.medicinesService = new MedicinesService(activity);
        this.medicinesStateSynchronizer = new MedicinesStateSynchronizer(activity);
    }

    public View createViewForItem() {
        View containerLayout = activity.getLayoutInflater().inflate(R.layout.partial_medicine_row, null);
        // Here the whole row takes the plain row colour, and only the separator uses the page
        // background.
        containerLayout.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());

        View seperatorLayout = containerLayout.findViewById(R.id.staticHorizontalSecondarySeperator1);
        seperatorLayout.setBackgroundResource(registry.skin().getSkinConfigFactory().pageBackground());
        return containerLayout;
    }

    public void injectDataForView(
            MedicineItemViewHolder viewHolder,
            MedicineAndSummaryItem item,
            GeneralListener refreshListener
    ) {
        // All four injectors run on every bind, so the button listeners of a recycled row are
        // replaced and never point at the previous medicine.
        Medicine medicine = item.getMedicine();

        injectMedicineIcon(viewHolder, medicine);
        injectActionView(viewHolder, medicine, refreshListener);
        injectName(medicine, viewHolder);
        injectCount(item, viewHolder);
    }

    private void injectCount(
            MedicineAndSummaryItem item,
            MedicineItemViewHolder holder
    ) {
        final TextView countTextView = holder.getCountTextView();
        countTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowSecondaryText());
        Integer count = item.getMedicineRecordCount();
        // A null count means the count is not known yet, so a placeholder string is shown in its
        // place.
        if (count == null) {
            countTextView.setText(activity.getString(R.string.view_all_medicines_counting_records));
        } else {
            String rawCountString = activity.getString(R.string.view_all_medicines_count_of_records);
            // The count fills the pattern's placeholder and the result is wrapped in parentheses.
            // With a pattern such as "{0} records" and a count of 3, the row shows "(3 records)".
            // MessageFormat groups large numbers by locale, so 1234 becomes "1,234" in English.
            String formattedCountString = MessageFormat.format(rawCountString, count);
            countTextView.setText("("+formattedCountString+")");
        }
    }

    private void injectName(
            Medicine record,
            MedicineItemViewHolder holder
    ) {
        final TextView textView = holder.getMedicineType();
        textView.setText(record.getName());
        textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowPrimaryText());
        // The colour is set after the text appearance so that it overrides any colour in the
        // appearance. parseColor throws on a colour code it cannot read.
        textView.setTextColor(Color.parseColor(record.getColorCode()));
    }

    private void injectMedicineIcon(
            MedicineItemViewHolder holder,
            Medicine record
    ) {
        ImageView icon = holder.getIcon();
        Bitmap bitmap = record.getBitmap(activity);
        icon.setImageBitmap(bitmap);
    }

    private void injectActionView(
            MedicineItemViewHolder viewHolder,
            final Medicine medicine,
            final GeneralListener refreshListener
    ) {
        FlattenedButton editButton = viewHolder.getEditButton();
        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog gets a Thread object whose run reloads the activity's medicine list.
                // Only its run body matters here, and when it runs is up to the dialog.
                ManageMedicineDialog dialog = new ManageMedicineDialog(
                        activity,
                        activity.getString(R.string.add_new_medicine_title_edit),
                        medicine,
                        new Thread() {
                            @Override
                            public void run() {
                                activity.refreshMedicinesList();
                            }
                        }
                );
                dialog.show();
            }
        });
        
        View deleteButton = viewHolder.getDeleteButton();
        String rawTitleString = activity.getString(R.string.view_all_medicines_delete_title);
        // The title is formatted with the medicine name when the row is bound, not when the button
        // is tapped.
        final String formattedTitleString = MessageFormat.format(rawTitleString, medicine.getName());
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialogFactory.newAlertBuilder(activity)
                        .setTitle(formattedTitleString)
                        .setMessage(activity.getString(R.string.view_all_medicines_delete_blurb))
                        .setPositiveButton(
                                activity.getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface anInterface, int i) {
                                        // The alarm clearing and the delete run off the UI thread.
                                        // Every view and toast update is posted back with
                                        // runOnUiThread, because views may only be touched on the
                                        // UI thread.
                                        new Thread() {
                                            public void run() {
                                                try {
                                                    // Alarms are cleared before the medicine is deleted,
                                                    // and then resynced afterwards, even when the delete is
                                                    // refused, so no alarm is left pointing at the removed
                                                    // medicine and none is lost.
                                                    MedicineRecordsAlarmSynchronizer.clearAllWithinThread(activity);
                                                    // If the service refuses the delete with a
                                                    // MedicineException, the success branch is skipped
                                                    // and the exception's message is shown as a long
                                                    // toast.
                                                    medicinesService.delete(medicine.getId());
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The refresh listener runs before the success
                                                            // toast, so the list is rebuilt on the UI thread
                                                            // once the delete has finished.
                                                            refreshListener.onEvent();
                                                            String rawSuccess = activity.getString(R.string.view_all_medicines_delete_success);
                                                            String formattedSuccess = MessageFormat.format(rawSuccess, medicine.getName());
                                                            Toast.makeText(activity, formattedSuccess, Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                } catch (final MedicineException e) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                } finally {
                                                    // This runs after success, after a MedicineException
                                                    // and after any other exception, and it calls a full
                                                    // alarm resync.
                                                    medicinesStateSynchronizer.synchronizeDelete(medicine);
                                                }
                                            }
                                        }.start();

                                        // The confirmation dialog is closed at once. It does not
                                        // wait for the worker thread, whose outcome arrives later
                                        // as a toast.
                                        anInterface.dismiss();
                                    }
                                }
                        )
                        .setNegativeButton(
                                activity.getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface anInterface, int i) {
                                        // Choosing no only closes the dialog, so nothing is
                                        // deleted and no alarms are touched.
                                        anInterface.dismiss();
                                    }
                                }
                        )
                        .show();
            }
        });
    }
}
