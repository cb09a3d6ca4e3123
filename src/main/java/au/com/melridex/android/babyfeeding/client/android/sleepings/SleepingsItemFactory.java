/*
 * Builds and fills the list rows that show a single sleep record. createViewForItem inflates a row
 * and applies skin backgrounds. injectDataForView then writes the time range, the duration, the
 * icon and the slide-out actions into a SleepingsItemViewHolder. How the actions behave depends on
 * two flags: whether action buttons are included, and whether the record is the latest, which adds
 * a continue button.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.widgets.SlidableRowConfigurator;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SleepingsItemFactory {

    /**
     * Static, so every factory instance shares one formatter.
     */
    private static final BabyFeedingDateFormatter          DATEFORMATTER               = new BabyFeedingDateFormatter();
    private final Activity                                 activity;
    private InternationalizableStringSubstitutor           substitutor;
    private ApplicationPropertiesRegistry                  registry;
    private InternationalizableDateFormatter               internationalizableDateFormatter;

    
    public SleepingsItemFactory(Activity activity) {
        this.activity = activity;
        registry = new ApplicationPropertiesRegistryImpl(activity);
        internationalizableDateFormatter = new InternationalizableDateFormatter(activity);
        substitutor = new InternationalizableStringSubstitutor(activity);
    }

    public View createViewForItem(){
        // Inflated without a parent; the caller is responsible for attaching the row.
        View rowLayoutView = activity.getLayoutInflater().inflate(R.layout.partial_sleep_record_row, null);
        
        View main_data_container = rowLayoutView.findViewById(R.id.slidable_hidden_basement_row_main_data_container);
        main_data_container.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRowClickedActivatable());

        
        View seperatorLayout = rowLayoutView.findViewById(R.id.staticHorizontalSecondarySeperator1);
        seperatorLayout.setBackgroundResource(registry.skin().getSkinConfigFactory().pageBackground());
        
        return rowLayoutView;
    }

    public void injectDataForView(SleepingsItemViewHolder viewHolder, final Sleeping sleeping, boolean includeActionButtons, final boolean isLatest) {
        
        // Each inject step writes a different part of the holder, so the order only affects which
        // views are touched first.
        injectTime(sleeping, viewHolder);
        injectDuration(sleeping, viewHolder);
        injectActionView(viewHolder, sleeping, includeActionButtons, isLatest);
        injectIcon(viewHolder, sleeping);
    }
    
    private void injectIcon(SleepingsItemViewHolder holder, Sleeping sleeping)
    {
        ImageView icon = holder.getIcon();
        
        // An in-progress record shows the start-sleep icon and a finished one shows the stop-sleep
        // icon.
        if (sleeping.isInProgress())
        {
            icon.setImageResource(R.drawable.button_start_sleep_40x44);
        }
        else
        {
            icon.setImageResource(R.drawable.button_stop_sleep_40x44);
        }
    }

    private void injectDuration(Sleeping sleeping, SleepingsItemViewHolder viewHolder) {

        // An in-progress record has no end time, so fixed text replaces the duration; the skin
        // text appearance is applied in both cases.
        if (sleeping.isInProgress()) {
            viewHolder.getDetailTextView().setText("In Progress");
        } else {
            String duration = sleeping.getDurationOfThisFeed(activity);
            viewHolder.getDetailTextView().setText(duration);
        }
        
        viewHolder.getDetailTextView().setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowSecondaryText());
    }

    private void injectActionView(SleepingsItemViewHolder viewHolder, final Sleeping sleeping, boolean includeActionButtons, boolean isLatest) {

        View.OnClickListener editListener = null;
        
        // The slidable row is configured with 3 buttons by default and with 4 when the continue
        // button is added for the latest record.
        int countOfButtons = 3;
        
        if (includeActionButtons) {
            viewHolder.getNotesTextView().setVisibility(View.VISIBLE);

            editListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, EditSleepingActivity.class);
                    Bundle data = new Bundle();
                    
                    // The record is passed as a Serializable under the key "sleeping"; this key
                    // has to match the one EditSleepingActivity reads.
                    data.putSerializable("sleeping", sleeping);
                    
                    intent.putExtras(data);
                    activity.startActivity(intent);
                }
            };

        } else {
            // Without action buttons the notes are hidden and the edit listener is a no-op, so the
            // row still gets a non-null listener.
            viewHolder.getNotesTextView().setVisibility(View.GONE);
            
            editListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {}
            };
        }

        View continueButton = viewHolder.getContinueButton();
        View continueButtonAlwaysVisible = viewHolder.getContinueButtonAlwaysVisible();
        View continueButtonAlwaysVisiblePadding = viewHolder.getContinueButtonAlwaysVisiblePadding();

        // Only the latest record gets working continue listeners and a visible always-visible
        // continue button with its padding.
        if (isLatest) {
            continueButton.setOnClickListener(new ContinueSleepingFromRowListener(activity));
            countOfButtons++;
            continueButtonAlwaysVisible.setOnClickListener(new ContinueSleepingFromRowListener(activity));
            continueButtonAlwaysVisible.setVisibility(View.VISIBLE);
            continueButtonAlwaysVisiblePadding.setVisibility(View.VISIBLE);
        } else {
            // No-op listeners overwrite any listeners an earlier call on the same holder attached,
            // so a row no longer showing the latest record cannot continue it.
            continueButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {}
            });

            
            continueButtonAlwaysVisible.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {}
            });
            continueButtonAlwaysVisible.setVisibility(View.GONE);
            continueButtonAlwaysVisiblePadding.setVisibility(View.GONE);
        }

        // The notes dialog is bound to the holder's notes view so an edited note can be shown
        // there; it is built even when that view is hidden.
        SleepingsShortNoteDialog shortNoteDialogEntity = new SleepingsShortNoteDialog(activity, sleeping, true, viewHolder.getNotesTextView());
        View mainView = viewHolder.getMainView();
        SlidableRowConfigurator slidableRowConfigurator = new SlidableRowConfigurator(activity, shortNoteDialogEntity, editListener);
        slidableRowConfigurator.configure(mainView, countOfButtons);
    }

    private void injectTime(Sleeping sleeping, SleepingsItemViewHolder viewHolder) 
    {
        // Builds "start", adds " - end" only for a completed record, then appends a date label
        // relative to today for the start time.
        String start = DATEFORMATTER.formatTime(sleeping.getStartTime(), activity);
        String timeDisplay = start;
        
        if (sleeping.isComplete()) {
            String end = DATEFORMATTER.formatTime(sleeping.getEndTime(), activity);
            timeDisplay = timeDisplay + " - " + end;
        }
        
        timeDisplay = timeDisplay + " " +  internationalizableDateFormatter.formatEnglishDateFromTodayWithDateAndMinusDays(sleeping.getStartTime());
        
        TextView textView = viewHolder.getDurationView();
        // Rendered through Html.fromHtml, so any HTML markup in the formatted parts is interpreted
        // rather than shown as literal text.
        textView.setText(Html.fromHtml(timeDisplay));
        textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowPrimaryText());
    }
}
