/*
 * Shows a dialog for creating or editing one Medicine. The constructor inflates the layout,
 * applies the skin, gives the medicine a random palette colour if it has none, and then wires each
 * input. The colour, image and measurement-type pickers write into the Medicine object as soon as
 * a choice is made. Name and quantity are only read from their fields when Save is pressed. Save
 * checks the inputs, then saves and synchronises on a background thread, starts the caller's
 * refresh thread and shows a toast. Cancel only dismisses, so earlier picks stay set on the
 * passed-in object.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.medicines.MedicinesService;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ManageMedicineDialog extends Dialog {

    /**
     * Ten #RRGGBB codes that getRandomColor picks from when a medicine has no colour yet;
     * Color.parseColor later reads them without regard to letter case.
     */
    private static final List<String> INITIAL_IMAGE_COLORS = Arrays.asList("#00cc33", "#b8b427", "#ff9900", "#ff0000", "#99CCFF", "#f583ff", "#ff00f2", "#00ffbc", "#7e4000", "#ff9933");

    private Activity activity;
    private Medicine medicine;
    private final MedicinesStateSynchronizer medicinesStateSynchronizer;
    private final ApplicationPropertiesRegistryImpl registry;
    private MedicinesService medicinesService;
    /**
     * Started once, after a successful save. It must not have been started already, since
     * Thread.start throws IllegalThreadStateException on a second call.
     */
    private final Thread refreshThread;
    private FlattendSpinner<String> measurementTypeSpinner;
    private FlattendEditText quantityTextField;

    /**
     * Steps run in order: requestWindowFeature must come before setContentView, the layout must
     * exist before any findViewById in the initializers, and the default colour must be set before
     * initializeColorPicker parses it.
     */
    public ManageMedicineDialog(Activity activity, final String title, Medicine medicine, Thread refreshThread) {
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
        this.activity = activity;
        this.medicine = medicine;
        this.refreshThread = refreshThread;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_manage_medicines);

        this.medicinesStateSynchronizer = new MedicinesStateSynchronizer(this.activity);
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        this.medicinesService = new MedicinesService(activity);

        final SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        if (medicine.getColorCode() == null) {
            String randomColor = getRandomColor();
            medicine.setColorCode(randomColor);
        }

        initializeName();
        initializeTitle(title);
        initializeActionButtons();
        initializeColorPicker();
        initializeImagePicker();
        initializeDefaultQuantity();
    }

    private void initializeDefaultQuantity() {
        initializeQuantity();
        initializeMesaurementTypeList();
    }

    private void initializeQuantity() {
        quantityTextField = (FlattendEditText) findViewById(R.dialog_manage_medicines.quantity);

        // Requires a non-null default quantity; toPlainString avoids exponent notation, so a value
        // of 1E+1 shows as 10.
        quantityTextField.setText(medicine.getDefaultQuantity().toPlainString());
    }

    private void initializeMesaurementTypeList() {
        measurementTypeSpinner = (FlattendSpinner) findViewById(R.dialog_manage_medicines.measurementType);

        // Labels are added in enum declaration order, so a spinner position equals the constant's
        // ordinal, which the setSelection call below relies on.
        for ( MedicationMeasurementType measurementType : MedicationMeasurementType.values() ) {
            measurementTypeSpinner.addData(measurementType.getLabel());
        }

        // Each selection maps the shown label back to its enum constant with fromLabel and stores
        // it on the medicine straight away.
        measurementTypeSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected( AdapterView<?> adapterView, View view, int position, long id ) {
                String label = adapterView.getItemAtPosition( position ).toString();

                MedicationMeasurementType measurementType = MedicationMeasurementType.fromLabel(label);
                medicine.setDefaultMeasurementType(measurementType);
            }

            @Override
            public void onNothingSelected( AdapterView<?> adapterView ) {

            }

        } );

        // Falls back to the app-wide measurement type from the registry, so a measurement type is
        // set before its ordinal is read.
        if (medicine.getDefaultMeasurementType() == null) {
            MedicationMeasurementType systemMeasurementType = registry.loadMedicationMeasurementType();
            medicine.setDefaultMeasurementType( systemMeasurementType );
        }

        MedicationMeasurementType measurementType = medicine.getDefaultMeasurementType();
        // For example, the third enum constant has ordinal 2 and selects spinner position 2.
        measurementTypeSpinner.setSelection( measurementType.ordinal() );
    }

    /**
     * Copies the palette so the shared constant list keeps its order, then shuffles the copy and
     * takes its first entry, a uniform pick among the ten.
     */
    private String getRandomColor() {
        List<String> colors = new ArrayList<String>(INITIAL_IMAGE_COLORS);
        Collections.shuffle(colors);
        return colors.get(0);
    }

    private void initializeName() {
        final FlattendEditText nameTextView = (FlattendEditText) findViewById(R.dialog_manage_medicine.name);
        final String name = medicine.getName();

        // Null or all-whitespace names leave the field as the layout defines it.
        if (name != null && !"".equals(name.trim())) {
            nameTextView.setText(name);
        }
    }

    private void initializeImagePicker() {
        final ImageView imageView = (ImageView) findViewById(R.dialog_manage_medicines.image);
        initializeImagePreview(imageView);

        final View preBundledButton = findViewById(R.dialog_manage_medicines.image_from_prebundled);

        // The button and the preview image open the same pre-bundled image chooser, and both
        // refresh this preview when it closes.
        preBundledButton.setOnClickListener(new UpdateImagePreviewListener(imageView));
        imageView.setOnClickListener(new UpdateImagePreviewListener(imageView));
    }

    private void initializeImagePreview(final ImageView imageView) {
        // Shows a placeholder until an image has been chosen; otherwise it draws the medicine's
        // own bitmap.
        if (medicine.getImage() == null) {
            imageView.setImageResource(R.drawable.medicine_prebundled_no_image);
        }
        else {
            imageView.setImageBitmap(medicine.getBitmap(activity));
        }
    }

    private void initializeColorPicker() {
        final View colorChangeButton = findViewById(R.dialog_manage_medicines.color_change);
        final LinearLayout colorCurrent = (LinearLayout) findViewById(R.dialog_manage_medicines.color_current);
        // Color.parseColor throws IllegalArgumentException for a code it cannot parse.
        colorCurrent.setBackgroundColor(Color.parseColor(medicine.getColorCode()));

        colorChangeButton.setOnClickListener(new OnClickChangeColorListener(colorCurrent));
        colorCurrent.setOnClickListener(new OnClickChangeColorListener(colorCurrent));
    }

    private void initializeActionButtons() {
        // Left button cancels and right button saves.
        final FlattenedDialogTwoButtons actionButtons = (FlattenedDialogTwoButtons) findViewById(R.dialog_retro_create.action_buttons);

        actionButtons.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        actionButtons.setOnClickListenerForRight(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the name at click time, so whatever is currently typed is used.
                final FlattendEditText nameTextView = (FlattendEditText) findViewById(R.dialog_manage_medicine.name);
                final String medicineName = nameTextView.getText().toString();

                boolean valid = medicineName != null && !"".equals(medicineName.trim());

                // Checks the name first and then the image; each failure shows a long toast and
                // returns, leaving the dialog open for correction.
                if (!valid) {
                    Toast.makeText(activity, activity.getString(R.string.add_new_medicine_validation_error_no_name), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (medicine.getImage() == null) {
                        Toast.makeText(activity, activity.getString(R.string.add_new_medicine_validation_error_select_image), Toast.LENGTH_LONG).show();
                        return;
                    }
                    else {
                        // Saving runs off the UI thread, and dismiss() below runs without waiting
                        // for it, so the save may finish after the dialog has closed.
                        new Thread() {
                            @Override
                            public void run() {
                                medicine.setName(medicineName);
                                String quantityValue = quantityTextField.getText().toString();
                                // Non-numeric text such as "abc" or an empty field saves as zero;
                                // "2.5" saves as 2.5.
                                BigDecimal defaultQuantity = BigDecimal.ZERO;
                                if (NumberUtils.isNumber(quantityValue)) {
                                    defaultQuantity = new BigDecimal(quantityValue);
                                }
                                medicine.setDefaultQuantity( defaultQuantity );
                                // Save, then synchronise, then start the refresh, so that the
                                // refresh runs after the record is stored.
                                medicinesService.save(medicine);
                                medicinesStateSynchronizer.synchronizeSave(medicine);
                                refreshThread.start();

                                // The toast is posted to the UI thread, because this code runs on
                                // the worker thread.
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        String rawString = activity.getString(R.string.add_new_medicine_success_message);
                                        // MessageFormat fills placeholder {0} of the resource
                                        // string with the saved medicine name.
                                        String formattedString = MessageFormat.format(rawString, medicine.getName());
                                        Toast.makeText(activity, formattedString, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }.start();

                        dismiss();
                    }
                }
            }
        });
    }

    private void initializeTitle(String title) {
        final TextView heading = (TextView) findViewById(R.dialog_main_menu.screensHeader);

        heading.setText(title);
    }

    /**
     * Opens MedicinePreBundledImageDialog on the same Medicine. That dialog sets the image itself
     * and then calls back, and the callback redraws this listener's preview.
     */
    private class UpdateImagePreviewListener implements View.OnClickListener {

        private final ImageView imageView;

        public UpdateImagePreviewListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onClick(View view) {
            final MedicinePreBundledImageDialog dialog = new MedicinePreBundledImageDialog(activity, medicine, new GeneralListener() {
                @Override
                public void onEvent() {
                    initializeImagePreview(imageView);
                }
            });
            dialog.show();
        }
    }

    /**
     * Opens an AmbilWarnaDialog seeded with the medicine's current colour, and updates both the
     * medicine and the swatch when the user confirms.
     */
    private class OnClickChangeColorListener implements View.OnClickListener {

        private final LinearLayout colorCurrent;

        public OnClickChangeColorListener(LinearLayout colorCurrent) {
            this.colorCurrent = colorCurrent;
        }

        @Override
        public void onClick(View view) {
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(activity, Color.parseColor(medicine.getColorCode()), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {
                    // Cancelling leaves the stored colour and the swatch unchanged.
                    ambilWarnaDialog.getDialog().dismiss();
                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    // Store as #RRGGBB, dropping the alpha channel
                    String colorCode = String.format("#%06X", 0xFFFFFF & color);
                    // For example, a picked colour of 0xFF00CC33 is stored as "#00CC33".
                    medicine.setColorCode(colorCode);
                    // The swatch uses the picked int directly, alpha included.
                    colorCurrent.setBackgroundColor(color);

                    dialog.getDialog().dismiss();
                }
            });
            dialog.show();
        }
    }
}
