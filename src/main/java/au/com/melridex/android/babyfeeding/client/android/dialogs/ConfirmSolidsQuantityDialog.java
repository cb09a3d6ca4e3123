/*
 * Dialog that asks the user to confirm the quantity of a given solids feed by choosing from a
 * spinner of preset quantities. The preset list, metric or imperial, follows the measurement type
 * of the feed's current quantity. Each selection is written straight into the feed's detail. OK
 * persists that detail through the solids service, dismisses the dialog and is combined with the
 * caller's finish listener. The dialog is not cancelable, so OK is the way to close it.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFeedingHistoryService;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class ConfirmSolidsQuantityDialog extends Dialog {

    private final SolidsFeedingHistory feed;
    private final View.OnClickListener finishListener;
    private SolidsFeedingHistoryService service;
    private FlattendSpinner<String> quantitySpinner;

    private View okButton;

    /**
     * Becomes true after the first selection callback, which is used once to move the spinner to
     * the feed's stored quantity.
     */
    private boolean preSelectedQuantity = false;

    public ConfirmSolidsQuantityDialog(Activity activity, final SolidsFeedingHistory feed, View.OnClickListener finishListener) {
        super(activity);
        this.feed = feed;
        this.finishListener = finishListener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_solids_quantity);
        setCancelable(false);

        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        service = new SolidsFeedingHistoryService(activity);
        // Unchecked cast; the spinner entries are display strings whose positions match the preset
        // list.
        quantitySpinner = (FlattendSpinner<String>) findViewById(R.dialog_confirm_solids_quantity.quantity);
        okButton = findViewById(R.dialog_confirm_solids_quantity.ok_button);


        initializeQuantitySpinner();
        initializeOkButton();
    }

    /**
     * Fills the spinner with the presets for the stored quantity's measurement type, in list
     * order, so spinner position i stands for preset i. Any type other than METRIC uses the
     * imperial presets.
     */
    private void initializeQuantitySpinner() {
        final SolidsQuantity selectedQuantity = feed.getDetail().getQuantity();

        List<SolidsQuantity> solidQuantities;
        switch (selectedQuantity.getMeasurementType())
        {
        case METRIC:
            solidQuantities = SolidsQuantity.getAvailableMetrics();
            break;
        case IMPERIAL:
        default:
            solidQuantities = SolidsQuantity.getAvailableImperials();
            break;
        }

        for (SolidsQuantity quantity : solidQuantities) {
            quantitySpinner.addData(quantity.getDisplayableQuantityAndUnit());
        }

        // indexOf uses SolidsQuantity equality and gives -1 when the stored quantity is not among
        // the presets.
        int selectedIndex = solidQuantities.indexOf(selectedQuantity);
        final int finalSelectedIndex = selectedIndex;

        // Android reports the spinner's initial selection through this callback. The first call
        // writes that item into the feed, then moves the spinner to the stored quantity, whose
        // callback writes it back. Example: with presets [a, b, c] and b stored the index is 1, so
        // the first call sets a, jumps to 1, and the next call sets b again. If the stored
        // quantity is already at position 0, the first call has already written it.
        quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int chosenIndex, long l) {
                // The list is chosen again by the same rule, so chosenIndex maps onto the same
                // entries the spinner was filled from.
                List<SolidsQuantity> quantities;
                switch (selectedQuantity.getMeasurementType())
                {
                case METRIC:
                    quantities = SolidsQuantity.getAvailableMetrics();
                    break;
                case IMPERIAL:
                default:
                    quantities = SolidsQuantity.getAvailableImperials();
                    break;
                }

                SolidsQuantity solidsQuantity = quantities.get(chosenIndex);
                feed.getDetail().setQuantity(solidsQuantity);

                if (! preSelectedQuantity) {
                    preSelectedQuantity = true;
                    quantitySpinner.setSelection(finalSelectedIndex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    private void initializeOkButton() {
        okButton.setOnClickListener(new CompositeOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Saves whatever quantity the last spinner selection placed in the
                            // detail.
                            service.tweak(feed.getDetail());
                            dismiss();
                        }
                    },
                    finishListener
                )
            );
    }
}
