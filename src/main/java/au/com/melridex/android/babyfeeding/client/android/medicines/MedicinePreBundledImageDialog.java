/*
 * Shows a dialog listing every pre-bundled medicine image as a tappable, skinned row. Tapping a
 * row sets that image on the given Medicine, notifies the caller through the GeneralListener, and
 * closes the dialog. Cancel closes it without touching the medicine.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.medicines.PreBundledMedicineImageType;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class MedicinePreBundledImageDialog extends Dialog {

    /**
     * Called after a row tap has already stored the new image, so the callback can read it from
     * the medicine.
     */
    private final GeneralListener onChangeListener;
    private Activity activity;
    private Medicine medicine;
    private final ApplicationPropertiesRegistryImpl registry;

    /**
     * Uses the default dialog theme, because no theme id is passed to the superclass.
     */
    public MedicinePreBundledImageDialog(Activity activity, Medicine medicine, GeneralListener onChangeListener) {
        super(activity);

        this.activity = activity;
        this.medicine = medicine;
        this.onChangeListener = onChangeListener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_medicine_prebundled_image_selection);

        final SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        this.registry = new ApplicationPropertiesRegistryImpl(activity);

        initializeImageSelectionsList();
        initializeActionButtons();
    }

    private void initializeImageSelectionsList() {
        final LinearLayout container = (LinearLayout) findViewById(R.dialog_medicine_prebundled_image_selection.container);
        // Clears the container first, so it holds exactly one row per available image type.
        container.removeAllViews();

        for (final PreBundledMedicineImageType imageType : PreBundledMedicineImageType.getAvailableTypes()) {
            // Inflates with no parent, and the row is attached to the container by addView at the
            // end of the loop.
            final View itemView = activity.getLayoutInflater().inflate(R.layout.partial_dialog_medicine_prebundled_image, null);

            // The row background and divider take their resources from the current skin, so rows
            // match the active theme.
            itemView.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());

            final ImageView imageView = (ImageView) itemView.findViewById(R.partial_dialog_medicine_prebundled_image.image);
            imageView.setImageResource(imageType.getImageResource());

            final View dividerRow = itemView.findViewById(R.id.staticHorizontalSecondarySeperator1);
            dividerRow.setBackgroundResource(registry.skin().getSkinConfigFactory().pageBackground());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the image before firing the listener, so a preview refreshed from the
                    // medicine shows the new choice; dismiss() comes last.
                    medicine.setImage(imageType);
                    onChangeListener.onEvent();
                    dismiss();
                }
            });

            container.addView(itemView);
        }
    }

    private void initializeActionButtons() {
        final View cancelButton = findViewById(R.dialog_medicine_prebundled_image_selection.cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
