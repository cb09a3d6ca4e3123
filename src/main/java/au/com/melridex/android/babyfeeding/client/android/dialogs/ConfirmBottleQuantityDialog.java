/*
 * Dialog that lets the user confirm or correct the quantity of the most recent feed when that feed
 * was a bottle feed. The constructor lays out the dialog, then a background thread loads the
 * latest feed. For a bottle feed it switches to the UI thread to prefill the unit label and
 * quantity field, and wires the OK button to save the edited quantity. For any other feed, OK only
 * closes the dialog. The dialog ignores the back key, so closing depends on the OK button
 * listener, and the caller's finish listener is attached only in the bottle-feed case.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistoryDetail;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingService;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingServiceImpl;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedLabel;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.apache.commons.lang.math.NumberUtils;

public class ConfirmBottleQuantityDialog extends Dialog {

    /**
     * Caller's listener, combined with the save handler on OK so it is invoked on the bottle-feed
     * path; the close-only path never calls it.
     */
    private final View.OnClickListener finishListener;
    /**
     * Receives the updated feed after each save, and is called off the UI thread.
     */
    private final WidgetStateSynchronizer widgetStateSynchronizer;

    private BottleFeedingService bottleFeedingService;
    private FeedingService feedingService;

    private View okButton;

    private boolean preSelectedQuantity = false;

    public ConfirmBottleQuantityDialog(final Activity activity, View.OnClickListener finishListener) {
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
        this.finishListener = finishListener;

        // Must be requested before setContentView, because Android throws once the content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_bottle_quantity);
        // Back key and outside taps do not close the dialog; only the OK button listeners call
        // dismiss.
        setCancelable(false);

        this.widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
        this.bottleFeedingService = new BottleFeedingServiceImpl(activity);
        this.feedingService = new FeedingServiceImpl(activity);

        // The button has no click listener until the background lookup below finishes and installs
        // one.
        this.okButton = findViewById(R.dialog_confirm_bottle_quantity.ok_button);

        // The latest feed is read through the feeding service off the UI thread, and view changes
        // are posted back with runOnUiThread.
        new Thread() {
                @Override
                public void run() {
                    FeedingHistory latest = feedingService.getLatest();

                    // Only a bottle feed carries a bottle quantity to confirm. Any other feed, or
                    // a null result (instanceof is false for null), leaves OK as a plain close
                    // button.
                    if (latest instanceof BottleFeedingHistory) {
                        final BottleFeedingHistory latestBottleFeedHistory = (BottleFeedingHistory) latest;

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initializeQuantitySpinner(latestBottleFeedHistory);
                                initializeOkButton(latestBottleFeedHistory);
                            }
                        });
                    }
                    else {
                        ConfirmBottleQuantityDialog.this.initializeOkButtonForClosing();
                    }
                };
            }.start();

        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();
    }

    /**
     * Shows the saved feed's unit next to the quantity field and prefills the field with the
     * stored amount in that unit: millilitres for METRIC, the displayable ounce value for
     * IMPERIAL. Any other measurement type leaves the field as laid out.
     */
    private void initializeQuantitySpinner(BottleFeedingHistory bottleFeed) {
        FlattenedLabel measurementTypeView = (FlattenedLabel) findViewById(R.dialog_create_bottle_feed.measurementType);
        BottleFeedingHistoryDetail detail = bottleFeed.getDetail();

        measurementTypeView.setText(detail.getBottleMeasurementType().getUnit());

        FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_confirm_bottle_quantity.quantity);
        switch (detail.getBottleMeasurementType())
        {
        case METRIC:
            quantityView.setText(detail.getMl().toString());
            break;
        case IMPERIAL:
            quantityView.setText(detail.getOz().getDisplayableQuantity());
            break;
        default: // do nothing
            break;
        }
        // Keeps the entry on one line and puts the cursor after the prefilled value, ready for
        // editing.
        quantityView.singleLine();
        quantityView.positionCursorAtEnd();
    }

    /**
     * Wires OK to write the typed quantity into the feed's detail, persist it, refresh widgets and
     * close, combined with the caller's finish listener.
     */
    private void initializeOkButton(final BottleFeedingHistory bottleFeed) {
        okButton.setOnClickListener(new CompositeOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlattendEditText quantityView = (FlattendEditText) findViewById(R.dialog_confirm_bottle_quantity.quantity);
                        String quantityViewText = quantityView.getText();

                        BottleFeedingHistoryDetail detail = bottleFeed.getDetail();
                        // Text that is not a number, such as an empty field, keeps the previously
                        // stored quantity. Numeric text such as "150" is parsed by
                        // BottleQuantity.valueOf together with the feed's measurement type.
                        if (NumberUtils.isNumber(quantityViewText)) {
                            BottleQuantity newBottleQuantity =  BottleQuantity.valueOf(quantityViewText, detail.getBottleMeasurementType().getMeasurementType());
                            detail.setBottleQuantity(newBottleQuantity);
                        }

                        // Persists the detail whether or not the quantity changed.
                        bottleFeedingService.tweak(bottleFeed.getDetail());

                        // Widget synchronisation runs on its own thread, so the click handler
                        // dismisses without waiting for it.
                        new Thread() {
                            @Override
                            public void run() {
                                widgetStateSynchronizer.synchronizeFeedUpdated(bottleFeed);
                            }
                        }.start();

                        dismiss();
                    }
                },
                finishListener
            ));
    }

    /**
     * Fallback for when the latest feed is not a bottle feed: OK just closes, without saving or
     * calling the finish listener.
     */
    private void initializeOkButtonForClosing() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
