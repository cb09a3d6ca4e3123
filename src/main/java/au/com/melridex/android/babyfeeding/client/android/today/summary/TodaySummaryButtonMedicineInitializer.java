/*
 * Supplies the medicine button on the today summary from one MedicationRecord, or from null when
 * no records exist; the factory creates one instance per latest record. With a record, the icon is
 * the medicine's image and the header is marked for colour filling. On API 21 and above the header
 * comes from a drawable tinted with the medicine's colour code. Below API 21, or with no record,
 * the header uses a fixed resource. The detail view shows the time since the dose and the medicine
 * name, or "-" and an empty name when there is no record.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TodaySummaryButtonMedicineInitializer extends AbstractTodaySummaryButtonInitializer implements TodaySummaryButtonInitializer {

    private final Activity activity;
    private final MedicationRecord latestRecord;
    private final ApplicationPropertiesRegistryImpl registry;

    public TodaySummaryButtonMedicineInitializer(Activity activity, MedicationRecord latestRecord) {
        super(activity);
        this.activity = activity;
        this.latestRecord = latestRecord;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public TodaySummaryButtonType getButtonType() {
        return TodaySummaryButtonType.MEDICINE;
    }

    @Override
    public Integer getIconResourceId() {
        // Falls back to the base class icon when there is no record; otherwise uses the image
        // resource of the record's medicine.
        return latestRecord == null ? super.getIconResourceId() : Integer.valueOf(latestRecord.getMedicine().getImage().getImageResource());
    }

    @Override
    public boolean fillTopHeaderWithBackgroundColor() {
        return latestRecord != null;
    }

    @Override
    public Integer headerBackgroundResource() {
        // Returning null on API 21 and above leaves the header to headerBackgroundDrawable.
        // Without a record, or on older versions, the fixed "nothing" background is used.
        return latestRecord == null ? Integer.valueOf(R.drawable.today_summary_button_header_background_medicine_nothing) : (Build.VERSION.SDK_INT >= 21 ? null : Integer.valueOf(R.drawable.today_summary_button_header_background_medicine_nothing));
    }

    /**
     * Dereferences latestRecord, so it only works when a record exists; with null it throws
     * NullPointerException.
     */
    @Override
    public Drawable headerBackgroundDrawable() {
        // mutate gives these drawables their own state, so the colour filter below does not alter
        // other users of the same resources.
        Drawable offDrawable = activity.getResources().getDrawable(R.drawable.today_summary_button_header_background_medicine_tintable_off).mutate();
        Drawable onDrawable = activity.getResources().getDrawable(R.drawable.today_summary_button_header_background_medicine_tintable_on).mutate();

        Medicine medicine = latestRecord.getMedicine();

        // Only the resting drawable is tinted, so pressed, focused and selected states show the
        // untinted "on" artwork. Color.parseColor throws IllegalArgumentException if the stored
        // colour code cannot be parsed.
        offDrawable.setColorFilter(Color.parseColor(medicine.getColorCode()), PorterDuff.Mode.MULTIPLY);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, onDrawable);
        states.addState(new int[]{android.R.attr.state_focused}, onDrawable);
        states.addState(new int[]{android.R.attr.state_selected}, onDrawable);
        // StateListDrawable uses the first state set that matches, so the empty set must come last
        // to act as the default.
        states.addState(new int[]{}, offDrawable);
        return states;
    }

    @Override
    public View inflateAndInitializeDetailView() {
        View parentView = getActivity().getLayoutInflater().inflate(R.layout.today_main_summary_container_detail_medicine, null);
        TextView textView = (TextView) parentView.findViewById(R.id.today_main_summary_container_detail_detail);
        TextView medicineNameTextView = (TextView) parentView.findViewById(R.id.today_main_summary_container_detail_detail_quantity);

        // These defaults are what a null record shows: "-" styled as a form value and an empty
        // name line.
        String text = "-";
        String medicineName = "";
        if (latestRecord == null) {
            textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formValue());
            medicineNameTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel());
        } else {
            // With a record, the text is styled as a label instead of a value, which sets it apart
            // from the empty state.
            text = latestRecord.getTimeSinceThis(activity);
            textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
            medicineNameTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel());
            medicineName = latestRecord.getMedicine().getName();
        }

        textView.setText(text);
        configureTextViewColor(textView);

        medicineNameTextView.setText(medicineName);
        configureTextViewColor(medicineNameTextView);

        return parentView;
    }

}
