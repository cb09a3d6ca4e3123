/*
 * Adapts one feeding record to the short-note dialog base: reading and saving its note, describing
 * it, opening its edit screen and deleting it. Records are sorted by runtime type into bottle,
 * solids, or any other type treated as breast feeding, and that choice picks the service and edit
 * activity. The constructor builds its services and formatters from the context before filling the
 * note view.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingService;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFeedingHistoryService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;

import java.util.Date;

public class BreastFeedingShortNoteDialogEntity extends ShortNoteDialogEntity {

    private final FeedingHistory feedingHistory;
    private final FeedingService feedingService;
    private final BottleFeedingService bottleFeedingService;
    private final SolidsFeedingHistoryService solidsFeedingHistoryService;

    private final WidgetStateSynchronizer widgetStateSynchronizer;

    private BabyFeedingDateFormatter dateFormatter;
    private InternationalizableDateFormatter internationalizableDateFormatter;

    public BreastFeedingShortNoteDialogEntity(TextView textView, boolean trimNote, Context context, FeedingHistory feedingHistory) {
        super(textView, trimNote, context);
        this.feedingHistory = feedingHistory;

        this.feedingService = new FeedingServiceImpl(context);
        this.bottleFeedingService = new BottleFeedingServiceImpl(context);
        this.solidsFeedingHistoryService = new SolidsFeedingHistoryService(context);

        this.dateFormatter = new BabyFeedingDateFormatter();
        this.internationalizableDateFormatter = new InternationalizableDateFormatter(context);

        this.widgetStateSynchronizer = new WidgetStateSynchronizer(context);

        // Called last in the constructor, after feedingHistory and every helper are assigned.
        initializeNoteTextView();
    }

    @Override
    public String getNote() {
        return feedingHistory.getNote();
    }

    @Override
    public void setNote(String note) {
        // Every record type is saved through feedingService, then the view is refreshed to show
        // the new text.
        feedingHistory.setNote(note);
        feedingService.update(feedingHistory);
        initializeNoteTextView();
    }

    /**
     * Example: a bottle record with a liquid type gives the type text, then " (label)", then " at
     * ", the formatted time, a space and the date relative to today. Without a liquid type, or for
     * other records, the bracketed part is left out.
     */
    @Override
    public String getDescription() {
        FeedingType feedingType = feedingHistory.getFeedingType();
        CharSequence feedingTypeString = context.getResources().getText(feedingType.getResource());

        if (feedingHistory instanceof BottleFeedingHistory) {
            BottleFeedingHistory bottleFeedingHistory = (BottleFeedingHistory) feedingHistory;
            BottleLiquidType bottleLiquidType = bottleFeedingHistory.getDetail().getBottleLiquidType();

            if (bottleLiquidType != null) {
                feedingTypeString = feedingTypeString + " (" + bottleLiquidType.getLabel(context) + ")";
            }
        }

        Date startTime = feedingHistory.getStartTime();
        return feedingTypeString + " at " + dateFormatter.formatTime(startTime, context) + " " + internationalizableDateFormatter.formatEnglishDateFromToday(startTime);
    }

    @Override
    public void startEditActivity() {
        Class<? extends Activity> editActivityClass = null;

        // Bottle is tested first, then solids; any other type opens the breast-feeding editor.
        if (feedingHistory instanceof BottleFeedingHistory) {
            editActivityClass = EditBottleFeedingHistoryItemActivity.class;
        } else if (feedingHistory instanceof SolidsFeedingHistory) {
            editActivityClass = EditSolidsFeedingHistoryItemActivity.class;
        } else {
            editActivityClass = EditBreastFeedingHistoryItemActivity.class;
        }

        Intent intent = new Intent(context, editActivityClass);

        Bundle bundle = new Bundle();
        // Neighbour links are cleared before serializing so the bundle holds only this record and
        // not the linked chain; the in-memory record loses its links too.
        feedingHistory.setNext(null);
        feedingHistory.setPrevious(null);
        bundle.putSerializable("feedingHistory", feedingHistory);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void doDelete() {
        // Solids and bottle services take the whole record, while the generic service deletes by
        // id alone.
        if (feedingHistory instanceof SolidsFeedingHistory) {
            solidsFeedingHistoryService.delete((SolidsFeedingHistory) feedingHistory);
        } else if (feedingHistory instanceof BottleFeedingHistory) {
            bottleFeedingService.delete((BottleFeedingHistory) feedingHistory);
        } else {
            feedingService.delete(feedingHistory.getId());
        }

        // Widget sync runs on a new background thread after the delete returns, so the caller
        // doesn't wait for it and doesn't see its failures.
        new Thread() {
            @Override
            public void run() {
                widgetStateSynchronizer.syncFeedDeleted(feedingHistory.getId());
            }
        }.start();
    }
}
