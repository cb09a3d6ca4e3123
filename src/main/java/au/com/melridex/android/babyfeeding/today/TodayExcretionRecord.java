/*
 * Builds the today-list row for one excretion event from an Excretion record, which has a single
 * event time rather than a start-end range. That one time drives both the sort timestamp and the
 * time text. The icon is picked from the excretion type, and the note dialog entity edits this
 * same record.
 */
package au.com.melridex.android.babyfeeding.today;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.excretions.EditExcretionsShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

public class TodayExcretionRecord extends AbstractTodayRecord implements TodayRecord {

    /**
     * The event shown by this row; its time is used both for sorting and for the displayed text.
     */
    private final Excretion record;

    public TodayExcretionRecord(Excretion record, Activity activity) {
        super(activity);
        this.record = record;
    }

    public Excretion getRecord() {
        return record;
    }

    @Override
    protected String getTimestampText() {
        // Only one time is formatted, so unlike the feed and journal rows no dash or end time
        // appears.
        String timeString = DATEFORMATTER.formatTime(record.getExcretionTime(), activity);
        return timeString;
    }

    @Override
    protected ShortNoteDialogEntity getShortNoteDialogEntity(TextView noteTextView) {
        ShortNoteDialogEntity shortNoteDialogEntity = new EditExcretionsShortNoteDialogEntity(this.record, noteTextView, activity, true);
        return shortNoteDialogEntity;
    }

    @Override
    public Date getTimestamp() {
        return record.getExcretionTime();
    }

    @Override
    public int getViewId() {
        return R.layout.partial_today_record_excretion;
    }

    @Override
    public void injectData(View view) {
        // Skin setup runs first, so the type-specific icon and the primary text style set below
        // are applied after it.
        configureSkins(view);

        injectIcon(view);
        // The timestamp view is found by the shared partial_today_record id, not an
        // excretion-specific one, so the excretion layout must contain a view with that id.
        TextView timestamp = (TextView)view.findViewById(R.partial_today_record.timestamp);
        // Set after configureSkins, so this primary style takes effect over any style given to the
        // timestamp earlier.
        timestamp.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowPrimaryText());
    }

    private void injectDuration(View view) {
        TextView typeString = (TextView)view.findViewById(R.partial_today_record_excretion.type_string);
        typeString.setText(Html.fromHtml(activity.getText(record.getType().getResource()).toString()));
        typeString.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowPrimaryText());

        switch (record.getType()) {
            case PEE:
                typeString.setTextAppearance(activity, R.style.TodayRecordPeeHeader);
                break;
            case DRY_DIAPER:
                typeString.setTextAppearance(activity, R.style.TodayRecordDryDiaperHeader);
                break;
            case POO:
                typeString.setTextAppearance(activity, R.style.TodayRecordPooHeader);
                break;
            default:
                typeString.setTextAppearance(activity, R.style.TodayRecordPeeAndPooHeader);
                break;
        }
    }

    private void injectIcon(View view) {
        ImageView icon = (ImageView) view.findViewById(R.partial_today_record_excretion.icon);
        // PEE, DRY_DIAPER and POO each get their own image; any other type falls through to the
        // combined pee-and-poo image.
        switch(record.getType()) {
            case PEE:
                icon.setImageResource(R.drawable.button_pee_xx30);
                break;
            case DRY_DIAPER:
                icon.setImageResource(R.drawable.button_diaper_dry_square_xx30);
                break;
            case POO:
                icon.setImageResource(R.drawable.button_poo_xx30);
                break;
            default:
                icon.setImageResource(R.drawable.button_pee_and_poo_xx30);
                break;
        }
    }
}
