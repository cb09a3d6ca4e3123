/*
 * Builds the today-list row for one medication dose from a MedicationRecord, sorted and labelled
 * by its measurement time. The row shows the medicine's own bitmap as its icon. Below it is a
 * quantity line with the unit and the medicine name, coloured with the medicine's colour code. The
 * note dialog entity edits this same record.
 */
package au.com.melridex.android.babyfeeding.today;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.medicines.EditMedicineRecordShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

public class TodayMedicineRecord extends AbstractTodayRecord implements TodayRecord {

    private final MedicationRecord record;
    private FeedingService feedingService;

    public TodayMedicineRecord(MedicationRecord record, Activity activity) {
        super(activity);
        this.record = record;
        feedingService = new FeedingServiceImpl(activity);
    }

    public MedicationRecord getRecord() {
        return record;
    }

    @Override
    protected String getTimestampText() {
        // A dose has one measurement time, so only that time is shown, with no range.
        String timeString = DATEFORMATTER.formatTime(record.getMeasurementTime(), activity);
        return timeString;
    }

    @Override
    protected ShortNoteDialogEntity getShortNoteDialogEntity(TextView noteTextView) {
        ShortNoteDialogEntity shortNoteDialogEntity = new EditMedicineRecordShortNoteDialogEntity(this.record, noteTextView, activity, true);
        return shortNoteDialogEntity;
    }

    @Override
    public Date getTimestamp() {
        return record.getMeasurementTime();
    }

    @Override
    public int getViewId() {
        return R.layout.partial_today_record_medicine;
    }

    @Override
    public void injectData(View view) {
        configureSkins(view);

        injectIcon(view);
        injectDuration(view);
    }

    private void injectDuration(View view) {
        TextView quantityView = (TextView)view.findViewById(R.partial_today_record_medicine.quantity);
        String displayableQuantity = record.getQuantity().toPlainString();
        String unitLabel = record.getMedicationMeasurementType().getLabel();
        Medicine medicine = this.record.getMedicine();

        // Quantity and unit are bold and the medicine name follows in parentheses: quantity 2.5,
        // unit label "ml" and medicine "Paracetamol" give bold "2.5 ml" then " (Paracetamol)". The
        // name goes through Html.fromHtml, so markup in it is rendered.
        quantityView.setText(Html.fromHtml(
                "<b>" + displayableQuantity + " " + unitLabel + "</b>" +
                " (" + medicine.getName() + ")"));
        quantityView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowSecondaryText());
        // Color.parseColor expects a form such as "#RRGGBB" and throws IllegalArgumentException on
        // anything it cannot parse, so every medicine needs a valid colour code. It is set after
        // the appearance so it overrides the skin's colour.
        quantityView.setTextColor(Color.parseColor(medicine.getColorCode()));
    }

    private void injectIcon(View view) {
        ImageView icon = (ImageView)view.findViewById(R.partial_today_record_medicine.icon);
        Medicine medicine = this.record.getMedicine();
        // The icon is a bitmap supplied by the medicine itself rather than a drawable resource, so
        // each medicine can carry its own picture.
        Bitmap bitmap = medicine.getBitmap(activity);
        icon.setImageBitmap(bitmap);
    }
}
