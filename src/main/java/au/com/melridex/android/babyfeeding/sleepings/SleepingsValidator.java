/*
 * Checks an edited sleep before it is saved and throws InvalidSleepingException at the first rule
 * that fails. validate first requires an end that is present, not in the future and not before the
 * start. It then rejects overlap with a different sleep in progress, and finally enforces the
 * length limit. The null-end check must run first, because the later checks read the end time.
 */
package au.com.melridex.android.babyfeeding.sleepings;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class SleepingsValidator {

    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();
    private final Context context;
    private SleepingsRegistry sleepingsRegistry;

    public SleepingsValidator(Context context) {
        this.context = context;
        sleepingsRegistry = new SleepingsRegistry(context);
    }

    public void validate(Sleeping sleeping) throws InvalidSleepingException {
        ensureSimpleDateComparisons(sleeping);
        ensureEndTimeNotAfterInProgressSleep(sleeping);
        ensureNotTooLong(sleeping);
    }

    /**
     * Days.daysBetween counts whole days and abs ignores the order, so a gap of one day and 23
     * hours passes and a gap of two full days fails.
     */
    private void ensureNotTooLong(Sleeping sleeping) throws InvalidSleepingException {
        DateTime startTime = new DateTime(sleeping.getStartTime());
        DateTime endTime = new DateTime(sleeping.getEndTime());
        Days daysBetween = Days.daysBetween(startTime, endTime);
        if (Math.abs(daysBetween.getDays()) > 1) {
            throw new InvalidSleepingException("Your sleep is too long. Sleeps can be no longer than 2 days.");
        }
    }

    private void ensureEndTimeNotAfterInProgressSleep(Sleeping sleeping) throws InvalidSleepingException {
        Sleeping latest = sleepingsRegistry.getLatest();
        // A finished sleep may not end after the start of the sleep now in progress, unless it is
        // that sleep being closed.
        if (latest != null && latest.isInProgress() && !latest.getId().equals(sleeping.getId()) && sleeping.getEndTime().after(latest.getStartTime())) {
            // Formats the in-progress start into the message so the user sees the limit the end
            // must respect.
            String inProgressStartTime = FORMATTER.formatDateTimeFor(latest.getStartTime(), context);
            String msg = context.getText(R.string.editSleepingActivity_failValidation_end_time_after_in_progress_start_time).toString();
            throw new InvalidSleepingException(MessageFormat.format(msg, inProgressStartTime));
        }
    }

    private void ensureSimpleDateComparisons(Sleeping sleeping) throws InvalidSleepingException {
        Date now = new Date();

        if (sleeping.getEndTime() == null) {
            throw new InvalidSleepingException(context.getText(R.string.editSleepingActivity_failValidation_end_time_empty).toString());
        }

        if (sleeping.getEndTime().after(now)) {
            throw new InvalidSleepingException(context.getText(R.string.editSleepingActivity_failValidation_end_time_in_future).toString());
        }

        // A start equal to the end passes, so zero-length sleeps are accepted.
        if (sleeping.getStartTime().after(sleeping.getEndTime())) {
            throw new InvalidSleepingException(context.getText(R.string.editSleepingActivity_failValidation_start_after_end).toString());
        }
    }
}
