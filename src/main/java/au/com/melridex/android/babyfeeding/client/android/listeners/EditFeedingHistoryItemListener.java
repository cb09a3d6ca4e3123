/*
 * Opens the edit screen that matches the kind of feeding record a clicked view stands for, passing
 * the record in the intent's extras under the key "feedingHistory". The subclass check picks the
 * activity class, and any record that is neither a bottle nor a solids record goes to the
 * breast-feeding editor.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.EditBottleFeedingHistoryItemActivity;
import au.com.melridex.android.babyfeeding.client.android.EditBreastFeedingHistoryItemActivity;
import au.com.melridex.android.babyfeeding.client.android.EditSolidsFeedingHistoryItemActivity;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;

public class EditFeedingHistoryItemListener implements View.OnClickListener {

    private final Activity activity;
    private final FeedingHistory feedingHistory;

    public EditFeedingHistoryItemListener(Activity activity, FeedingHistory feedingHistory) {
        this.activity = activity;
        this.feedingHistory = feedingHistory;
    }

    public void onClick(View v) {

        Class intentClazz;
        if (feedingHistory instanceof BottleFeedingHistory) {
            intentClazz = EditBottleFeedingHistoryItemActivity.class;
        } else if (feedingHistory instanceof SolidsFeedingHistory) {
            intentClazz = EditSolidsFeedingHistoryItemActivity.class;
        } else {
            intentClazz = EditBreastFeedingHistoryItemActivity.class;
        }

        Intent intent = new Intent(activity, intentClazz);
        Bundle extras = new Bundle();
        //do 'clean up' of this feeding history item
        feedingHistory.setNext(null);
        feedingHistory.setPrevious(null);

        // The receiving activity must read the record back with the same "feedingHistory" key.
        extras.putSerializable("feedingHistory", feedingHistory);
        intent.putExtras(extras);

        activity.startActivity(intent);
    }
}
