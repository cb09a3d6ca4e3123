/*
 * Builds and fills the rows of a list of temperature records. createViewForItem inflates an empty
 * row styled from the current skin. injectDataForView then fills that row through its
 * TemperatureItemViewHolder: the recorded time, an icon with the temperature split into label
 * parts, a notes area with an edit action, and a line indicator. Each filling step clears or
 * overwrites what the row showed before, so a recycled row can be refilled for another record.
 * Readings are converted to a unit that is read once from the settings when the factory is built.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.widgets.SlidableRowConfigurator;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

public class TemperatureItemFactory {

    /**
     * Static and shared by every factory; it formats the time-of-day part of each row.
     */
    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();
    /**
     * Fixed at construction, so a unit changed later only takes effect in a newly created factory.
     */
    private final TemperatureUnitType desiredTemperatureUnitType;

    private final ApplicationPropertiesRegistry registry;
    private final InternationalizableDateFormatter internationalizableDateFormatter;
    private Activity activity;

    public TemperatureItemFactory(Activity activity) {
        this.activity = activity;

        registry = new ApplicationPropertiesRegistryImpl(activity);

        internationalizableDateFormatter = new InternationalizableDateFormatter(activity);

        desiredTemperatureUnitType = registry.getTemperatureUnitType();
    }

    /**
     * Inflated without a parent, so the caller must attach it. The row background and separator
     * take their resources from the skin current at the time of the call.
     */
    public View createViewForItem() {
        View containerLayout = activity.getLayoutInflater().inflate(R.layout.partial_temperature_record_row, null);

        View main_data_container = containerLayout.findViewById(R.id.slidable_hidden_basement_row_main_data_container);
        main_data_container.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRowClickedActivatable());

        View seperatorLayout = containerLayout.findViewById(R.id.staticHorizontalSecondarySeperator1);
        seperatorLayout.setBackgroundResource(registry.skin().getSkinConfigFactory().pageBackground());

        return containerLayout;
    }

    /**
     * Fills every part of one row for a single record. includeActionButtons decides whether the
     * notes area is shown and whether tapping the row opens the edit screen.
     */
    public void injectDataForView(TemperatureItemViewHolder viewHolder, TemperatureRecord temperatureRecord, boolean includeActionButtons) {
        injectTime(temperatureRecord, viewHolder);
        injectIcon(temperatureRecord, viewHolder);
        injectNotes(viewHolder, temperatureRecord, includeActionButtons);
        injectLineIndicator(temperatureRecord, viewHolder);
    }

    private void injectLineIndicator(TemperatureRecord temperatureRecord, TemperatureItemViewHolder viewHolder) {
        final ViewGroup indicatorContainer = viewHolder.getIndicatorContainer();
        // Rows are reused, so the previous record's indicator is removed before the new one is
        // added.
        indicatorContainer.removeAllViews();


        TemperatureLineIndicatorView lineIndicatorView = new TemperatureLineIndicatorView(activity, temperatureRecord);
        // The indicator spans the full width at the height the view itself reports.
        lineIndicatorView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, lineIndicatorView.getLineIndicatorHeight()));
        indicatorContainer.addView(lineIndicatorView);
    }

    private void injectIcon(TemperatureRecord record, TemperatureItemViewHolder holder) {
        Resources resources = activity.getResources();
        // The icon is square, with both sides taken from one dimension resource.
        final int temperature_row_icon_width = resources.getDimensionPixelSize(R.dimen.temperature_row_icon_width);
        TemperatureRowIconView instance = TemperatureRowIconView.createLargeIcon(activity, record.getTemperature());
        instance.setLayoutParams(new LinearLayout.LayoutParams(temperature_row_icon_width, temperature_row_icon_width));

        ViewGroup iconParent = holder.getIconParent();
        // Cleared first so that a recycled row never holds two icons.
        iconParent.removeAllViews();
        iconParent.addView(instance);

        final TextView rowIconBigTextView = holder.getRowIconBigTextView();
        final TextView rowIconSmallTextView = holder.getRowIconSmallTextView();
        final TextView rowIconDotTextView = holder.getRowIconDotTextView();

        // Converted to the factory's unit so that the label matches the unit chosen in settings.
        final TemperatureValue converted = record.getTemperature().convertTo(desiredTemperatureUnitType);

        // A value for which isMax is true shows its big label followed by "+" and hides the dot.
        // Any other value shows the big label, the dot and the small label.
        if (converted.isMax()) {
            rowIconBigTextView.setText(converted.getLabelTemperatureBig());
            rowIconSmallTextView.setText("+");
            rowIconDotTextView.setVisibility(View.GONE);
        }
        else {
            rowIconBigTextView.setText(converted.getLabelTemperatureBig());
            rowIconDotTextView.setVisibility(View.VISIBLE);
            rowIconSmallTextView.setText(converted.getLabelTemperatureSmall());
        }

        // Importance is read from the stored reading, not from the converted one, and it picks
        // either the important or the normal text styles for all three labels.
        if (record.getTemperature().isImportant()) {
            rowIconBigTextView.setTextAppearance(activity, R.style.temperature_row_icon_important_big);
            rowIconSmallTextView.setTextAppearance(activity, R.style.temperature_row_icon_important_small);
            rowIconDotTextView.setTextAppearance(activity, R.style.temperature_row_icon_important_big);
        }
        else {
            rowIconBigTextView.setTextAppearance(activity, R.style.temperature_row_icon_normal_big);
            rowIconDotTextView.setTextAppearance(activity, R.style.temperature_row_icon_normal_big);
            rowIconSmallTextView.setTextAppearance(activity, R.style.temperature_row_icon_normal_small);
        }
    }

    /**
     * When action buttons are off, the notes view is hidden and the row gets no edit setup from
     * this method.
     */
    private void injectNotes(TemperatureItemViewHolder viewHolder, TemperatureRecord temperatureRecord, boolean includeActionButtons) {
        if (includeActionButtons) {
            viewHolder.getNotesTextView().setVisibility(View.VISIBLE);
            // The entity ties this record to its notes view and is passed to the slidable row
            // setup along with the edit listener.
            EditTemperatureShortNoteDialogEntity entity = new EditTemperatureShortNoteDialogEntity(temperatureRecord, viewHolder.getNotesTextView(), activity, true);
            enableAddNoteAction(viewHolder, entity, includeActionButtons, temperatureRecord);
        }
        else {
            viewHolder.getNotesTextView().setVisibility(View.GONE);
        }
    }

    /**
     * Makes the row's main view open EditTemperatureActivity for the record, passing the record as
     * a Serializable extra under the key "temperatureRecord". SlidableRowConfigurator attaches
     * this listener and the note entity to the row.
     */
    private void enableAddNoteAction(final TemperatureItemViewHolder holder, final EditTemperatureShortNoteDialogEntity entity, boolean includeActionButtons, final TemperatureRecord temperatureRecord) {
        View mainView = holder.getMainView();

        View.OnClickListener editListener;

        if (includeActionButtons) {
            editListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, EditTemperatureActivity.class);

                    Bundle extras = new Bundle();
                    extras.putSerializable("temperatureRecord", temperatureRecord);
                    intent.putExtras(extras);

                    activity.startActivity(intent);
                }
            };
        }
        else {
            editListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // do nothing
                }
            };
        }

        SlidableRowConfigurator slidableRowConfigurator = new SlidableRowConfigurator(activity, entity, editListener);
        slidableRowConfigurator.configure(mainView, 3);
    }

    private void injectTime(TemperatureRecord temperatureRecord, TemperatureItemViewHolder viewHolder) {
        Date recordedTime = temperatureRecord.getRecordedTime();

        // The time of day comes first, followed by a date relative to today from the
        // internationalizable formatter.
        String excretionTimeString = DATEFORMATTER.formatTime(recordedTime, activity);
        String text = excretionTimeString + " " + internationalizableDateFormatter.formatEnglishDateFromTodayWithDateAndMinusDays(recordedTime);
        TextView textView = viewHolder.getDetailTextView();
        // Parsed as HTML, so any markup from the formatters is rendered rather than shown as text.
        textView.setText(Html.fromHtml(text));
        textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowPrimaryTextOnly());
    }

}
