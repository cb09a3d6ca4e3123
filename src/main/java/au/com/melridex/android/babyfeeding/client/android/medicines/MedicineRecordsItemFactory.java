/*
 * Builds and fills the list rows that show individual medication records. createViewForItem
 * inflates an empty row and colours its background parts from the current skin. injectDataForView
 * then fills a holder for that row with the time, the medicine icon, the sliding notes and edit
 * behaviour, and the quantity text. The holder is expected to wrap a view made by
 * createViewForItem, because the injectors look up that layout's child views through it.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.widgets.SlidableRowConfigurator;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

public class MedicineRecordsItemFactory {
    
    /**
     * A single static formatter is shared by every instance of this factory. It is only used to
     * format the time part of each row.
     */
    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    private final Activity activity;
    
    private ApplicationPropertiesRegistry registry;
    
    private InternationalizableStringSubstitutor substitutor;
    
    private InternationalizableDateFormatter internationalizableDateFormatter;
    
    public MedicineRecordsItemFactory(Activity activity) {
        this.activity = activity;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        substitutor = new InternationalizableStringSubstitutor(activity);
        internationalizableDateFormatter = new InternationalizableDateFormatter(activity);
    }

    public View createViewForItem() {
        // The row is inflated with a null parent, so any layout parameters declared on the root
        // element in the XML are not applied.
        View containerLayout = activity.getLayoutInflater().inflate(R.layout.partial_medicine_record_row, null);
        View main_data_container = containerLayout.findViewById(R.id.slidable_hidden_basement_row_main_data_container);
        // The main data area takes the skin's clickable row colour, and the separator takes the
        // page background, so the separator reads as a gap between rows.
        main_data_container.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRowClickedActivatable());

        View seperatorLayout = containerLayout.findViewById(R.id.staticHorizontalSecondarySeperator1);
        seperatorLayout.setBackgroundResource(registry.skin().getSkinConfigFactory().pageBackground());
        return containerLayout;
    }

    /**
     * Every call overwrites all the row's fields, so a recycled row shows none of its previous
     * record's data. The includeActionButtons flag only decides whether tapping the row's edit
     * action opens the editor.
     */
    public void injectDataForView(
            final MedicineRecordItemViewHolder viewHolder,
            final MedicationRecord medicationRecord,
            final boolean includeActionButtons
    ) {
        injectTime(medicationRecord, viewHolder);
        injectMedicineIcon(viewHolder, medicationRecord);
        injectNotes(viewHolder, medicationRecord, includeActionButtons);
        injectTypeAndAmountText(medicationRecord, viewHolder);
    }

    private void injectTypeAndAmountText(
            MedicationRecord record,
            MedicineRecordItemViewHolder holder
    ) {
        final TextView textView = holder.getMedicineTypeAndQuantityTextView();
        // Quantity and unit are joined with no space between them. For example, quantity 5, label
        // "ml" and medicine "Panadol" become "<b>5ml</b> of <b>Panadol</b>".
        textView.setText(Html.fromHtml("<b>"+record.getQuantity().toString()+record.getMedicationMeasurementType().getLabel()+"</b> of <b>"+record.getMedicine().getName()+"</b>"));
        // The text appearance is applied before the colour, because a text appearance can carry
        // its own text colour. Setting the medicine colour afterwards makes it win.
        textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowSecondaryText());
        // Color.parseColor throws IllegalArgumentException if the medicine's colour code cannot be
        // parsed.
        textView.setTextColor(Color.parseColor(record.getMedicine().getColorCode()));
    }

    private void injectMedicineIcon(
            MedicineRecordItemViewHolder holder,
            MedicationRecord record
    ) {
        ImageView icon = holder.getIcon();
        Bitmap bitmap = record.getMedicine().getBitmap(activity);
        icon.setImageBitmap(bitmap);
    }

    private void injectNotes(
            MedicineRecordItemViewHolder viewHolder,
            final MedicationRecord medicationRecord,
            final boolean includeActionButtons
    ) {
        EditMedicineRecordShortNoteDialogEntity entity = new EditMedicineRecordShortNoteDialogEntity(
                medicationRecord,
                viewHolder.getNotesTextView(),
                activity,
                true
        );
        // When actions are off, the row still gets a listener, but one that does nothing, so the
        // slidable row is always given a non-null click handler.
        View.OnClickListener editListener;
        if (includeActionButtons) {
            editListener = new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(activity, EditMedicineRecordActivity.class);

                    Bundle extras = new Bundle();
                    // The record id is passed under the key "MedicineRecordId". The edit screen
                    // must read the extra under the same key.
                    extras.putSerializable("MedicineRecordId", medicationRecord.getId());

                    intent.putExtras(extras);
                    activity.startActivity(intent);
                }
            };
        } else {
            editListener = new View.OnClickListener() {
                public void onClick(View view) {

                }
            };
        }
        // The configurator joins the notes dialog entity and the edit listener onto the row's main
        // view.
        SlidableRowConfigurator slidableRowConfigurator = new SlidableRowConfigurator(activity, entity, editListener);
        View mainView = viewHolder.getMainView();
        slidableRowConfigurator.configure(mainView, 3);
    }

    private void injectTime(
            MedicationRecord medicationRecord,
            MedicineRecordItemViewHolder viewHolder
    ) {
        final Date expressedDate = medicationRecord.getMeasurementTime();
        String formattedTime = DATEFORMATTER.formatTime(expressedDate, activity);
        // The label is the formatted clock time, then a space, then the formatter's date text
        // relative to today. It goes through Html.fromHtml, so any markup in either part is
        // rendered.
        String label = formattedTime
                + " "
                + internationalizableDateFormatter.formatEnglishDateFromTodayWithDateAndMinusDays(expressedDate)
        ;
        
        final TextView textView = viewHolder.getDetailTextView();
        textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowPrimaryText());
        textView.setText(Html.fromHtml(label));
    }
}
