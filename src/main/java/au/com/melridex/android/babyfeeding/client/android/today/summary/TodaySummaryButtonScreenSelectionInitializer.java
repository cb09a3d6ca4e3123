/*
 * Supplies the final summary button, whose detail view is a fixed screen-selection layout with no
 * record data. The factory always appends it last.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;
import android.view.View;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TodaySummaryButtonScreenSelectionInitializer extends AbstractTodaySummaryButtonInitializer implements TodaySummaryButtonInitializer {

    private final Activity activity;
    private final ApplicationPropertiesRegistryImpl registry;

    public TodaySummaryButtonScreenSelectionInitializer(Activity activity) {
        super(activity);
        this.activity = activity;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public TodaySummaryButtonType getButtonType() {
        return TodaySummaryButtonType.SCREEN_SELECTION;
    }

    @Override
    public View inflateAndInitializeDetailView() {
        // Inflated with a null parent and returned without any text or colour setup, so its look
        // comes entirely from the layout resource.
        View parentView = getActivity().getLayoutInflater().inflate(R.layout.today_main_summary_container_screen_selection, null);
        return parentView;
    }

}
