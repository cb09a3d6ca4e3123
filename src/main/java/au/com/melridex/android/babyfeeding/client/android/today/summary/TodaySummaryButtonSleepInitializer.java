/*
 * Supplies the sleep button on the today summary from the latest Sleeping, or from null when none
 * exists. The header background is the same for every state. The detail view shows the time since
 * the sleep ended and a duration timer. Both apply only to a completed sleep: an unfinished one
 * shows "-" and no timer. A sleep more than 72 hours past its end shows "3+ days ago" instead.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.smarttimer.SmartTimerView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TodaySummaryButtonSleepInitializer extends AbstractTodaySummaryButtonInitializer implements TodaySummaryButtonInitializer {

    private final Activity activity;
    private final Sleeping latest;
    private final ApplicationPropertiesRegistryImpl registry;

    public TodaySummaryButtonSleepInitializer(Activity activity, Sleeping latest) {
        super(activity);
        this.activity = activity;
        this.latest = latest;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public TodaySummaryButtonType getButtonType() {
        return TodaySummaryButtonType.SLEEPING;
    }

    @Override
    public Integer headerBackgroundResource() {
        return R.drawable.today_summary_button_header_background_sleep;
    }

    @Override
    public View inflateAndInitializeDetailView() {
        View parentView = getActivity().getLayoutInflater().inflate(R.layout.today_main_summary_container_detail_sleep, null);
        TextView textView = (TextView) parentView.findViewById(R.id.today_main_summary_container_detail_detail);
        SmartTimerView durationTimerView = (SmartTimerView) parentView.findViewById(R.id.today_main_summary_container_detail_duration);
        // The timer's text appearance is set before the null check, so it applies even when the
        // timer is later hidden.
        durationTimerView.setTextAppearances(registry.skin().getSkinConfigFactory().incidentalLabel());

        String text = "-";
        if (latest == null) {
            textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formValue());
            durationTimerView.setVisibility(View.GONE);
        } else {
            // The age test runs before the completion test, so a sleep more than 72 hours old
            // shows "3+ days ago" even if it is not complete. At exactly 72 hours, a complete
            // sleep still shows its exact time since.
            if (latest.getHoursSinceEndOfThisFeed() > 72) {
                text = "3+ days ago";
            } else if (latest.isComplete()) {
                text = latest.getTimeSinceEndOfThisFeed(activity);
            } else {
                text = "-";
            }
            textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
            // The timer is shown only for a completed sleep, where a total duration exists. An
            // ongoing sleep hides it, as the empty state does.
            if (latest.isComplete()) {
                durationTimerView.setTimer(latest.getTotalDuration());
                durationTimerView.setVisibility(View.VISIBLE);
            } else {
                durationTimerView.setVisibility(View.GONE);
            }
        }

        textView.setText(text);
        configureTextViewColor(textView);
        // Colour is applied to the timer whether it is visible or gone, so toggling visibility
        // elsewhere keeps its colour consistent.
        configureSmartTimerTextViewColor(durationTimerView);

        return parentView;
    }

}
