/*
 * Builds the display for a sleep in progress. createView inflates a fresh layout without a parent,
 * applies the skin's row background and value text style, fills the start-time label, hides the
 * duration field and sets the large timer to the sleep's total duration. The helpers are created
 * once per factory from the activity, and each createView call returns a new view for the caller
 * to attach.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.melridex.android.babyfeeding.utilities.smarttimer.SmartTimerView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.Date;

public class SleepInProgressDataFactory {

    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    private final Activity context;

    private InternationalizableDateFormatter internationalizableDateFormatter;
    private ApplicationPropertiesRegistry registry;
    private InternationalizableStringSubstitutor substitutor;

    public SleepInProgressDataFactory(Activity context) {
        this.context = context;
        internationalizableDateFormatter = new InternationalizableDateFormatter(context);
        registry = new ApplicationPropertiesRegistryImpl(context);
        substitutor = new InternationalizableStringSubstitutor(context);
    }

    public View createView(Sleeping latest) {
        // Inflated with a null parent, so the returned view is not attached to anything and the
        // caller must add it to a layout.
        LinearLayout view = (LinearLayout) context.getLayoutInflater().inflate(R.layout.partial_sleep_in_progress_data, null);

        styleView(view);
        injectStartTime(view, latest);
        injectDuration(view, latest);
        injectBigTimer(view, latest);

        return view;
    }

    private void injectBigTimer(LinearLayout view, Sleeping latest) {
        SmartTimerView timer = (SmartTimerView) view.findViewById(R.sleep_in_progress.timer);
        timer.setTextAppearances(R.style.SmartTimerView_timer_faded, R.style.SmartTimerView_timer);
        // The timer is set once from getTotalDuration at the time the view is built.
        long totalDurationInMillis = latest.getTotalDuration();
        timer.setTimer(totalDurationInMillis);
    }

    private void injectDuration(LinearLayout view, Sleeping latest) {
        TextView durationView = (TextView) view.findViewById(R.sleep_in_progress.duration);
        // The duration field is always hidden, whatever the sleep holds.
        durationView.setVisibility(View.GONE);
    }

    private void styleView(LinearLayout view) {
        // Background and start-time text style both come from the current skin's config factory.
        view.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());

        TextView startTimeView = (TextView) view.findViewById(R.sleep_in_progress.startTime);
        startTimeView.setTextAppearance(context, registry.skin().getSkinConfigFactory().formValue());
    }

    private void injectStartTime(LinearLayout view, Sleeping latest) {
        Date startTime = latest.getStartTime();

        TextView startTimeView = (TextView) view.findViewById(R.sleep_in_progress.startTime);
        // The time of day and the day relative to today fill the two placeholders of R.string.from
        // through MessageFormat, and the result is rendered as HTML. MessageFormat treats single
        // quotes as escape marks, so an apostrophe in that string resource must be doubled to
        // show.
        String startTimeString = DATEFORMATTER.formatTime(startTime, context);
        String fromToday = internationalizableDateFormatter.formatEnglishDateFromToday(latest.getStartTime());

        String rawString = context.getString(R.string.from);
        String formatted = MessageFormat.format(rawString, startTimeString, fromToday);

        startTimeView.setText(Html.fromHtml(formatted));
    }
}
