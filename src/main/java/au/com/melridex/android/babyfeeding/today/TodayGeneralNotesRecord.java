/*
 * Builds the today-list row for one journal entry (GeneralNote) and lets the user continue it from
 * a hidden basement button. The row compares its note with the latest note given at construction.
 * Only when the ids match and the note is completed does it show the continue button and report
 * four basement buttons instead of three. Confirming a continue runs the note service and widget
 * sync on a new thread, then opens the journals screen on the UI thread. The time and duration
 * text depend on whether the note uses a timer.
 */
package au.com.melridex.android.babyfeeding.today;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.generalnotes.EditGeneralNotesShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.generalnotes.MainGeneralNotesActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyGeneralNotesNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

public class TodayGeneralNotesRecord extends AbstractTodayRecord implements TodayRecord {

    private final GeneralNote generalNote;
    /**
     * The most recent note, possibly null; it is compared by id with generalNote to decide whether
     * this row may be continued.
     */
    private final GeneralNote latest;
    private GeneralNotesService generalNotesService;

    /**
     * Synchronizes widget state after a continue starts the note again.
     */
    private final WidgetStateSynchronizer widgetStateSynchronizer;

    public TodayGeneralNotesRecord(GeneralNote generalNote, Activity activity, GeneralNote latest) {
        super(activity);
        this.generalNote = generalNote;
        this.latest = latest;
        this.generalNotesService = new GeneralNotesService(activity);

        this.widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
    }

    public GeneralNote getRecord() {
        return generalNote;
    }

    @Override
    protected String getTimestampText() {
        String startTimeString = DATEFORMATTER.formatTime(generalNote.getStartTime(), activity);
        String endTimeString = "";
        if (generalNote.isCompleted()) {
            endTimeString = DATEFORMATTER.formatTime(generalNote.getEndTime(), activity);
        }

        String text;
        // Timed notes show a start-end range, with an empty end while the note is still running;
        // untimed notes show only the start.
        if (this.generalNote.isUsesTimer()) {
               text = startTimeString + " - " + endTimeString;
        } else {
            text = startTimeString;
        }

        return text;
    }

    @Override
    protected ShortNoteDialogEntity getShortNoteDialogEntity(TextView noteTextView) {
        ShortNoteDialogEntity shortNoteDialogEntity = new EditGeneralNotesShortNoteDialogEntity(this.generalNote, noteTextView, activity, true);
        return shortNoteDialogEntity;
    }

    @Override
    public Date getTimestamp() {
        return generalNote.getStartTime();
    }

    @Override
    public int getViewId() {
        return R.layout.partial_today_record_general_notes;
    }

    @Override
    public void injectData(View view) {
        configureSkins(view);

        injectIcon(view);
        injectDuration(view);
        injectCategoryName(view);
        injectContinueIcon(view);
    }

    @Override
    protected int countOfSlidableBasementButtons() {
        // The extra slot is the continue button, which injectContinueIcon shows only under the
        // same isContinuable test, so the count and the visible buttons stay in step. For example,
        // latest id 7 and this note id 7 and completed gives 4; any other id gives 3.
        return isContinuable() ? 4 : 3;
    }

    protected void injectContinueIcon(View view) {
        View continueButton = view.findViewById(R.id.slidable_hidden_basement_row_button_action);
        // The builder is built once per injection and captured by the click listener below, so the
        // message and buttons set here are what a tap shows.
        final AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(activity);
        if (isContinuable()) {
            continueButton.setVisibility(View.VISIBLE);
            if (registry.isPaidFor()) {
                // The positive button combines four listeners into one: the worker-thread
                // continue, a sticky notification listener, a dialog close and a toast pointing to
                // the In Progress section.
                builder.setMessage(Html.fromHtml("<b>Continue this " + generalNote.getCategory().getLabel(activity) + "?</b>"))
                        .setPositiveButton(activity.getResources().getText(R.string.yes), new CompositeDialogOnClickListener(
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The service call and widget sync run on a new thread so
                                        // the dialog click returns at once; the activity start is
                                        // posted back with runOnUiThread after both calls have
                                        // finished on that thread.
                                        new Thread() {
                                            public void run() {
                                                generalNotesService.continueGeneralNote();
                                                widgetStateSynchronizer.synchronizeGeneralNotesStart();

                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.startActivity(new Intent(activity, MainGeneralNotesActivity.class));
                                                    }
                                                });

                                            }
                                        }.start();
                                    }
                                },  new CreateStickyGeneralNotesNotificationListener(activity),
                                new CloseDialogFromDialogOnClickListener(),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(activity, Html.fromHtml("Continuing " + generalNote.getCategory().getLabel(activity) + ". " +
                                                "<br/>Check the <b>In Progress</b> section for updates"), Toast.LENGTH_LONG).show();
                                    }
                                }))
                                .setNegativeButton(activity.getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
            } else {
                StartUpgradeActivityUtil.startUpgradeActivity(activity);
            }
        } else {
            builder.setMessage("Cannot continue this Journal. A Journal can only be continued if there are no Journals currently in progress, and if it is the latest Journal.");
            continueButton.setVisibility(View.GONE);
        }
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                builder.show();
            }
        });
    }

    protected boolean isContinuable() {
        boolean isLatest = false;
        // A null latest means no note counts as latest, so nothing is continuable; ids are
        // compared with equals rather than by reference.
        if (this.latest != null && this.latest.getId().equals(generalNote.getId())) {
            isLatest = true;
        }

        // Both conditions are needed: a note still in progress cannot be continued, and neither
        // can an older completed one.
        return isLatest && this.generalNote.isCompleted();
    }

    private void injectCategoryName(View view) {
        TextView categoryNameView = (TextView)view.findViewById(R.partial_today_record_general_notes.category_name);
        String text;
        // Without a subcategory only the category label shows; with subcategory "Nap" in category
        // "Sleep" the text becomes "Nap  (Sleep)", with two spaces before the parenthesis. The
        // text is parsed as HTML, so markup in labels is rendered.
        if (generalNote.getSubCategory() == null) {
            text = generalNote.getCategory().getLabel(activity);
        } else {
            text = generalNote.getSubCategory().getLabel(activity) + "  (" + generalNote.getCategory().getLabel(activity) + ")";
        }
        categoryNameView.setText(Html.fromHtml(text));
        categoryNameView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowSecondaryText());
        // The colour is set after the appearance, so the category's own colour overrides any
        // colour the skin style carries.
        categoryNameView.setTextColor(generalNote.getCategory().getColor());
    }

    private void injectDuration(View view) {
        TextView durationView = (TextView)view.findViewById(R.partial_today_record_general_notes.duration);
        // Untimed notes get an empty string, which clears any text the layout carried, and they
        // keep the layout's own style.
        if (generalNote.isUsesTimer()) {
            String displayableDuration = generalNote.getQuantityLabel();
            durationView.setText(displayableDuration);
            durationView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowSecondaryText());
        } else {
            durationView.setText("");
        }
    }

    private void injectIcon(View view) {
        ImageView icon = (ImageView)view.findViewById(R.partial_today_record_general_notes.icon);
        int smallImageResource = generalNote.getCategory().getSmallImageResource();
        icon.setImageResource(smallImageResource);
    }
}
