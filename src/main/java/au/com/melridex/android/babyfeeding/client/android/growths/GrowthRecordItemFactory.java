/*
 * Builds and fills one row view per growth record for the growth list screen. The constructor
 * gathers the properties registry, string substitutor, date formatter and primary baby once, and
 * every row built by the same factory reuses them. A caller first calls createViewForItem to
 * inflate and skin an empty row, wraps that view in a GrowthRecordItemViewHolder, then calls
 * injectDataForView to write the record's date, age, weight, height, head and click handling into
 * it. Tapping the row opens a short-note dialog, and tapping its edit button opens an
 * EditMeasurementDialog with a RefreshListGrowthRecordsMeasurementsListener as its finish
 * listener.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyRegistry;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.growth.GrowthRecord;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;

public class GrowthRecordItemFactory {

    /**
     * Static, so one formatter is shared by every factory; it is used only for the hidden
     * time-of-day text.
     */
    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    private final ListGrowthRecordsActivity activity;
    private ApplicationPropertiesRegistry registry;
    private InternationalizableStringSubstitutor substitutor;
    private InternationalizableDateFormatter internationalizableDateFormatter;
    /**
     * Read once in the constructor, so every age on rows from this factory is measured against the
     * baby that was primary when the factory was built.
     */
    private Baby primaryBaby;

    public GrowthRecordItemFactory(ListGrowthRecordsActivity activity) {
        this.activity = activity;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        this.substitutor = new InternationalizableStringSubstitutor(activity);
        this.internationalizableDateFormatter = new InternationalizableDateFormatter(activity);
        BabyRegistry babyRegistry = new BabyRegistryImpl(activity);
        this.primaryBaby = babyRegistry.getPrimary();
    }

    public View createViewForItem() {
        // Inflated with a null parent, so the row has no container yet; the activity adds it to
        // its list layout later.
        View view = activity.getLayoutInflater().inflate(R.layout.partial_list_growth_record, null);

        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

        // Background and separator colour come from the current skin, so a skin change shows on
        // rows built afterwards.
        view.setBackgroundResource(skinConfigFactory.colorRowClickedActivatable());

        this.configureView(view);

        // These three views are only styled here; their text is written later through the view
        // holder, which finds the same ids in the same row.
        TextView weightTextView = (TextView) view.findViewById(R.partial_list_growth_record.weight);
        TextView heightTextView = (TextView) view.findViewById(R.partial_list_growth_record.height);
        TextView headTextView = (TextView) view.findViewById(R.partial_list_growth_record.head);

        weightTextView.setTextAppearance(activity, skinConfigFactory.formValue());
        heightTextView.setTextAppearance(activity, skinConfigFactory.formValue());
        headTextView.setTextAppearance(activity, skinConfigFactory.formValue());

        return view;
    }

    private void configureView(View view) {
        View seperator2 = view.findViewById(R.id.staticHorizontalSecondarySeperator2);
        seperator2.setBackgroundResource(registry.skin().getSkinConfigFactory().pageBackground());
    }

    /**
     * Expects a holder wrapping a view made by createViewForItem. Each step writes one part of the
     * row, and the notes and action steps also attach click listeners, replacing any listener a
     * reused view already had.
     */
    public void injectDataForView(GrowthRecordItemViewHolder viewHolder, final GrowthRecord growthRecord) {
        injectTime(growthRecord, viewHolder);
        injectAge(growthRecord, viewHolder);
        injectWeight(growthRecord, viewHolder);
        injectHeight(growthRecord, viewHolder);
        injectHead(growthRecord, viewHolder);
        injectNotes(viewHolder, growthRecord);
        injectActionView(viewHolder, growthRecord);
    }

    private void injectWeight(GrowthRecord growthRecord, GrowthRecordItemViewHolder holder) {
        TextView weightView = holder.getWeightView();
        // The weight unit is read from the registry on each bind, so a unit change shows on the
        // next refresh; a null string means no weight was recorded and is shown as a dash.
        String weightString = growthRecord.getWeightString(registry.loadGrowthWeightUnitType());
        if (null == weightString) {
            weightString = "-";
        }
        weightView.setText(weightString);
    }

    private void injectHead(GrowthRecord growthRecord, GrowthRecordItemViewHolder holder) {
        TextView headView = holder.getHeadView();
        // Head circumference uses the length unit, the same setting as height, and also falls back
        // to a dash when null.
        String headString = growthRecord.getHeadString(registry.loadGrowthLengthUnitType());
        if (null == headString) {
            headString = "-";
        }
        headView.setText(headString);
    }

    private void injectHeight(GrowthRecord growthRecord, GrowthRecordItemViewHolder holder) {
        TextView heightView = holder.getHeightView();
        String heightString = growthRecord.getHeightString(registry.loadGrowthLengthUnitType());
        if (null == heightString) {
            heightString = "-";
        }
        heightView.setText(heightString);
    }

    private void injectActionView(GrowthRecordItemViewHolder holder, final GrowthRecord growthRecord) {
        ImageButton button = holder.getEditButton();
        button.setImageResource(registry.skin().getSkinConfigFactory().drawableSkinnyActionButton());
        button.setEnabled(true);
        // The record is captured by the listener, so the dialog always edits the record this row
        // was bound to.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh refresh listener is made on each click and handed to the dialog as its
                // finish listener.
                RefreshListGrowthRecordsMeasurementsListener finishListener = new RefreshListGrowthRecordsMeasurementsListener(activity);
                EditMeasurementDialog dialog = new EditMeasurementDialog(activity, finishListener, growthRecord);
                dialog.show();
            }
        });
    }

    private void injectNotes(GrowthRecordItemViewHolder viewHolder, final GrowthRecord growthRecord) {
        // Built once per bind with this row's notes view and record, and shared by every note
        // dialog opened from this row.
        final EditGrowthRecordShortNoteDialogEntity entity = new EditGrowthRecordShortNoteDialogEntity(growthRecord, viewHolder.getNotesView(), activity, true);

        final View view = viewHolder.getMainView();
        // The listener goes on the whole row root, so a tap anywhere outside the edit button opens
        // the note dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManageShortNoteDialog dialog = new ManageShortNoteDialog(activity, entity, true);
                dialog.show();
            }
        });
    }

    private void injectTime(GrowthRecord pumpingRecord, GrowthRecordItemViewHolder viewHolder) {
        // The time text is formatted with the activity as context.
        String timeString = GrowthRecordItemFactory.DATEFORMATTER.formatTime(pumpingRecord.getMeasurementTime(), this.activity);

        TextView timeTextView = viewHolder.getMeasurementTimeView();
        timeTextView.setText(timeString);
        timeTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().tiny());
        // The time view is filled and styled but then hidden, so only the date line is visible in
        // the row.
        timeTextView.setVisibility(View.GONE);

        TextView dateTextView = viewHolder.getMeasurementDateView();
        // The date text is worded relative to today for the record's measurement time.
        dateTextView.setText(internationalizableDateFormatter.formatEnglishDateFromTodayWithDateAndMinusDays(pumpingRecord.getMeasurementTime()));
        dateTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
    }

    private void injectAge(GrowthRecord growthRecord, GrowthRecordItemViewHolder holder) {
        // The age is computed at the measurement time, not now, so an old record shows the baby's
        // age on the day it was taken.
        DateTime dateTime = new DateTime(growthRecord.getMeasurementTime());
        String ageString = primaryBaby.getAgeString(dateTime, this.activity);
        // The age string from the baby is passed through the substitutor to get the text that is
        // displayed.
        String age = substitutor.internationalize(ageString);
        TextView ageView = holder.getAgeView();
        ageView.setText(age);
        ageView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().tiny());
    }

}
