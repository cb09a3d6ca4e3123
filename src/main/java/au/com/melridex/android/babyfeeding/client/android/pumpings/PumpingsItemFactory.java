/*
 * Builds and fills the rows of the pumpings list. createViewForItem inflates a row and applies
 * skin backgrounds, and injectDataForView then writes one PumpingRecord into a
 * PumpingItemViewHolder. It works in a fixed order: time range and date, side icon and text
 * styles, duration and quantity label, action buttons, and finally the transferred marker. Skin
 * resources come from the properties registry, date text comes from the two formatters, and the
 * feeding service decides whether a transfer may start. Show and hide branches each set
 * visibility, and the button branches each replace the click listener, so state left from an
 * earlier record does not carry over.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.dialogs.TransferPumpToBottleFeedDialog;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.client.android.widgets.SlidableRowConfigurator;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class PumpingsItemFactory {

    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();
    private final Activity activity;
    private ApplicationPropertiesRegistry registry;
    private InternationalizableDateFormatter internationalizableDateFormatter;
    private FeedingService feedingService;

    public PumpingsItemFactory(Activity activity) {
        this.activity = activity;
        registry = new ApplicationPropertiesRegistryImpl(activity);
        internationalizableDateFormatter = new InternationalizableDateFormatter(activity);
        feedingService = new FeedingServiceImpl(activity);
    }

    public View createViewForItem() {
        View containerLayout = activity.getLayoutInflater().inflate(R.layout.partial_pumping_record_row, null);

        View main_data_container = containerLayout.findViewById(R.id.slidable_hidden_basement_row_main_data_container);
        // The main data area gets the skin's clickable-row background and the separator gets the
        // page background, so each new row matches the current skin.
        main_data_container.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRowClickedActivatable());

        View seperatorLayout = containerLayout.findViewById(R.id.staticHorizontalSecondarySeperator1);
        seperatorLayout.setBackgroundResource(registry.skin().getSkinConfigFactory().pageBackground());

        return containerLayout;
    }

    /**
     * includeActionButtons controls the transfer button, the notes and the slide actions, while
     * isLatest controls only the always-visible continue button. The detail and duration text get
     * their appearance from the side step before the next step writes their text.
     */
    public void injectDataForView(PumpingItemViewHolder viewHolder, PumpingRecord pumpingRecord, final boolean includeActionButtons, boolean isLatest) {
        injectTime(pumpingRecord, viewHolder);

        injectPumpingSideType(pumpingRecord, viewHolder);
        injectExcretionType(pumpingRecord, viewHolder);

        injectActionView(viewHolder, pumpingRecord, includeActionButtons, isLatest);
        injectTransferredIcon(pumpingRecord, viewHolder);
    }

    private void injectTransferredIcon(PumpingRecord record, PumpingItemViewHolder holder) {
        final ImageView transferred_icon = (ImageView) holder.getMainView().findViewById(R.id.transferred_icon);

        if (record.isTransferred()) {
            transferred_icon.setImageResource(registry.skin().getSkinConfigFactory().pumpingTransferredIcon());
            transferred_icon.setVisibility(View.VISIBLE);
        } else {
            transferred_icon.setVisibility(View.GONE);
        }
    }

    private void injectActionView(PumpingItemViewHolder viewHolder, final PumpingRecord pumpingRecord, final boolean includeActionButtons, boolean isLatest) {
        // Starts at three slide buttons and becomes four when the transfer button is shown. For
        // example, an untransferred record with actions gives 4 and a transferred one gives 3. The
        // count is passed to the slidable row configuration.
        int countOfButtons = 3;
        View startButton = viewHolder.getStartButton();

        // Transfer is offered only for records that have actions enabled and have not already been
        // transferred.
        if (includeActionButtons && !pumpingRecord.isTransferred()) {
            countOfButtons++;
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked in order. A feed in progress blocks the transfer with a long toast
                    // (duration 1 equals Toast.LENGTH_LONG). Otherwise a paid copy opens the
                    // transfer dialog, and an unpaid copy opens the upgrade screen.
                    if (feedingService.isFeedInProgress()) {
                        CharSequence errorMessage = activity.getResources().getText(R.string.dialog_transfer_pump_to_bottle_feed_feed_in_progress_error);
                        Toast.makeText(activity, errorMessage, 1).show();
                    } else if (registry.isPaidFor()) {
                        new TransferPumpToBottleFeedDialog(activity, pumpingRecord).show();
                    } else {
                        StartUpgradeActivityUtil.startUpgradeActivity(activity);
                    }
                }
            });
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
            // A no-op listener replaces any transfer listener set when this view held another
            // record.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        if (includeActionButtons) {
            viewHolder.getNotesTextView().setVisibility(View.VISIBLE);
            // The notes entity and the edit listener are passed to the slidable row. The edit
            // listener opens EditPumpingsActivity with the record stored as a Serializable extra
            // under "pumpingrecord".
            EditPumpingsShortNoteDialogEntity entity = new EditPumpingsShortNoteDialogEntity(pumpingRecord, viewHolder.getNotesTextView(), activity, true);
            View.OnClickListener editListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, EditPumpingsActivity.class);

                    Bundle extras = new Bundle();

                    extras.putSerializable("pumpingrecord", pumpingRecord);
                    intent.putExtras(extras);

                    activity.startActivity(intent);
                }
            };
            SlidableRowConfigurator slidableRowConfigurator = new SlidableRowConfigurator(activity, entity, editListener);
            View mainView = viewHolder.getMainView();
            slidableRowConfigurator.configure(mainView, countOfButtons);
        } else {
            // Without actions, the notes are hidden and no slidable configuration is applied to
            // the row.
            viewHolder.getNotesTextView().setVisibility(View.GONE);
        }

        View continueButtonAlwaysVisible = viewHolder.getContinueButtonAlwaysVisible();
        View continueButtonAlwaysVisiblePadding = viewHolder.getContinueButtonAlwaysVisiblePadding();
        // Only the latest record shows the always-visible continue button and its padding, which
        // are shown and hidden together.
        if (isLatest) {
            continueButtonAlwaysVisible.setOnClickListener(new ContinuePumpingOnClickListener(activity, pumpingRecord));
            continueButtonAlwaysVisible.setVisibility(View.VISIBLE);
            continueButtonAlwaysVisiblePadding.setVisibility(View.VISIBLE);
        } else {
            // A no-op listener replaces the continue action, so a hidden button holds no action
            // left from an earlier record.
            continueButtonAlwaysVisible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            continueButtonAlwaysVisible.setVisibility(View.GONE);
            continueButtonAlwaysVisiblePadding.setVisibility(View.GONE);
        }
    }

    private void injectExcretionType(PumpingRecord pumpingRecord, PumpingItemViewHolder holder) {
        // Duration text appears only for timed records, followed by a space as a separator.
        // Untimed records get an empty string, so older text does not remain.
        if (pumpingRecord.isUsesTimer()) {
            holder.getDurationTextView().setText(pumpingRecord.getDurationString() + " ");
        } else {
            holder.getDurationTextView().setText("");
        }

        // The quantity label is parsed as HTML, so any markup in it is rendered rather than shown
        // literally.
        holder.getDetailTextView().setText(Html.fromHtml(pumpingRecord.getPumpingQuantity().getLabel()));
    }

    private void injectPumpingSideType(PumpingRecord pumpingRecord, PumpingItemViewHolder viewHolder) {
        ImageView icon = viewHolder.getIcon();

        viewHolder.getDetailTextView().setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowSecondaryText());
        viewHolder.getDurationTextView().setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidental());

        // A side other than these three leaves the icon's previous image in place.
        switch (pumpingRecord.getPumpingSide()) {
            case LEFT: {
                icon.setImageResource(R.drawable.pump_left_button_off_40x44);
                break;
            }
            case RIGHT: {
                icon.setImageResource(R.drawable.pump_right_button_off_40x44);
                break;
            }
            case LEFT_AND_RIGHT: {
                icon.setImageResource(R.drawable.pump_leftnright_button_off_40x44);
                break;
            }
        }

    }

    private void injectTime(PumpingRecord pumpingRecord, PumpingItemViewHolder viewHolder) {
        // Timed records show a start-end range before the day text. If formatTime gave "9:05" and
        // "9:20", the text is "9:05 - 9:20 " followed by the date phrase, while an untimed record
        // gives "9:05 " and the phrase.
        String excretionTimeString = DATEFORMATTER.formatTime(pumpingRecord.getPumpingTime(), activity);

        String text = "";
        text += excretionTimeString;
        if (pumpingRecord.isUsesTimer())
            text += " - " + DATEFORMATTER.formatTime(pumpingRecord.getEndTimeSafely(), activity);
        text += " ";
        text += internationalizableDateFormatter.formatEnglishDateFromTodayWithDateAndMinusDays(pumpingRecord.getPumpingTime());

        TextView textView = viewHolder.getPumpingTypeView();
        // The text is parsed as HTML, so markup from the formatters is rendered, and the primary
        // text style is applied after the text is set.
        textView.setText(Html.fromHtml(text));
        textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowPrimaryText());

    }
}
