/*
 * Shows a non-cancellable dialog for confirming the quantity of a pumping session that has just
 * ended. The constructor builds the view and starts a background thread that stops all pumpings,
 * tells the home widgets the session ended and loads the latest record into `latest`. It then
 * switches back to the UI thread to fill the measurement label and quantity field and to wire the
 * OK button. Pressing OK stores any numeric quantity the user typed on that record, saves it with
 * `tweak`, syncs the widgets again and dismisses the dialog, together with the finish listener the
 * caller supplied.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.pumping.PumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedLabel;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;

import org.apache.commons.lang.math.NumberUtils;

public class ConfirmPumpingsQuantityDialog extends Dialog {

    private final PumpingsService pumpingsService;
    /**
     * Written by the background thread and read only by code posted to the UI thread after that
     * write, so both initializers can rely on it being set.
     */
    private PumpingRecord latest;
    private Activity activity;
    private final WidgetStateSynchronizer widgetStateSynchronizer;
    private final View.OnClickListener finishListener;
    private View okButton;
    private boolean preSelectedQuantity = false;

    public ConfirmPumpingsQuantityDialog(final Activity activity, final View.OnClickListener finishListener) {
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
        this.activity = activity;
        this.finishListener = finishListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_confirm_pumpings_quantity);
        // Back cannot close the dialog, so it ends through the OK handler.
        setCancelable(false);

        widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
        pumpingsService = new PumpingsService(activity);
        // This view gets its click listener only once the background load has finished; until then
        // a tap on it runs nothing from this class.
        okButton = this.findViewById(R.dialog_confirm_pumpings_quantity.ok_button);

        // The storage and widget work runs off the UI thread in a fixed order: stop every pumping,
        // sync the widgets, then read the latest record.
        new Thread() {
            public void run() {
                pumpingsService.stopAll();
                widgetStateSynchronizer.synchronizePumpingsEnd();
                latest = pumpingsService.getLatest();

                // Android views may be touched only on the UI thread, so the setup that depends on
                // `latest` is posted back to it.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        initializeQuantitySpinner();
                        initializeOkButton();
                    }
                });
            }
        }.start();

        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();
    }

    private void initializeQuantitySpinner() {
        FlattenedLabel measurementTypeView = (FlattenedLabel) this.findViewById(R.dialog_confirm_pumpings_quantity.measurementType);
        measurementTypeView.setText(latest.getPumpingQuantity().getMeasurementType().getLabel());

        FlattendEditText quantityView = (FlattendEditText) this.findViewById(R.dialog_confirm_pumpings_quantity.quantity);
        // Pre-fills the current quantity as display text and puts the cursor at the end, so the
        // user can edit the value in place.
        quantityView.setText(latest.getPumpingQuantity().getDisplayableQuantity());
        quantityView.singleLine();
        quantityView.positionCursorAtEnd();
    }

    private void initializeOkButton() {
        // Wraps this handler together with the finish listener from the constructor, so the caller
        // is notified on the same click.
        okButton.setOnClickListener(new CompositeOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlattendEditText quantityView = (FlattendEditText) ConfirmPumpingsQuantityDialog.this.findViewById(R.dialog_confirm_pumpings_quantity.quantity);
                String quantityViewText = quantityView.getText();
                // Text that is not a number, such as "" or "abc", leaves the stored quantity
                // unchanged, but the record is still saved below. Typing "120" gives BigDecimal
                // 120 with the record's existing measurement type.
                if (NumberUtils.isNumber(quantityViewText)) {
                    PumpingQuantity newPumpingQuantity = PumpingQuantity.from(new BigDecimal(quantityViewText), latest.getPumpingQuantity().getMeasurementType());
                    latest.setPumpingQuantity(newPumpingQuantity);
                }
                // Saves the record whether or not the quantity changed, then tells the widgets
                // again that the session has ended.
                pumpingsService.tweak(latest);
                widgetStateSynchronizer.synchronizePumpingsEnd();

                ConfirmPumpingsQuantityDialog.this.dismiss();
            }
        }, this.finishListener));
    }
}
