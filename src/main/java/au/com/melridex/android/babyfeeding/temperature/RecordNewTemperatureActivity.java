/*
 * Shows the temperature form as a full activity. It implements RecordTemperatureView by looking
 * views up in the dialog_new_temperature_record layout and passes itself to
 * NewTemperatureViewInitializer with time selection shown. Closing finishes the activity, and the
 * completion callback does nothing.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.AbstractNonFragmentApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.SharedTemplateBetweenDialogAndActivityUtil;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditTextBlock;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class RecordNewTemperatureActivity extends AbstractNonFragmentApplicationActivity implements RecordTemperatureView {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the initializer runs, because every getter below finds its
        // view in this content.
        setContentView(R.layout.dialog_new_temperature_record);

        StatusBarStyler.styleWithCurrentTheme(this);
        SkinConfigurator skinConfigurator = new SkinConfigurator(this);
        skinConfigurator.configure();

        SharedTemplateBetweenDialogAndActivityUtil.configureAsActivity(this);

        // The activity serves both as the Activity and as the view source. true makes the time and
        // date pickers visible.
        NewTemperatureViewInitializer newTemperatureViewInitializer = new NewTemperatureViewInitializer(this, this, new DoNothing(), new CloseListener(), true);
        newTemperatureViewInitializer.initialize();

        initializeHeader();
    }

    private void initializeHeader() {
        // Sets the screen heading from a string resource.
        TextView headingTextView = (TextView) findViewById(R.dialog_main_menu.screensHeader);
        String formattedTitle = getString(R.string.dialog_add_temperature_header);

        headingTextView.setText(formattedTitle);
    }

    @Override
    public View getTimeSelectionContainer() {
        // Each getter looks the view up again on every call rather than caching it.
        return findViewById(R.id.time_selection_container);
    }

    @Override
    public FlattendEditTextBlock getNotesTextView() {
        return (FlattendEditTextBlock) findViewById(R.id.notes);
    }

    @Override
    public FlattenedButton getPickStartTimeButton() {
        return (FlattenedButton) findViewById(R.id.pickStartTimeButton);
    }

    @Override
    public FlattenedButton getPickStartDateButton() {
        return (FlattenedButton) findViewById(R.id.pickStartDateButton);
    }

    @Override
    public FlattendSpinner<String> getUnitTypeSpinner() {
        // The unchecked cast assumes the layout's view is a FlattendSpinner holding strings.
        return (FlattendSpinner<String>) findViewById(R.id.unit_type_spinner);
    }

    @Override
    public FlattendSpinner<String> getCelsiusSpinner() {
        return (FlattendSpinner<String>) findViewById(R.id.temperature_value_spinner_celsius);
    }

    @Override
    public FlattendSpinner<String> getFarenheitSpinner() {
        return (FlattendSpinner<String>) findViewById(R.id.temperature_value_spinner_farenheit);
    }

    @Override
    public FlattenedDialogTwoButtons getActionButtons() {
        return (FlattenedDialogTwoButtons) findViewById(R.id.action_buttons);
    }

    /**
     * Passed as the close listener, so both the left button and the save path finish this
     * activity.
     */
    private class CloseListener implements GeneralListener {
        @Override
        public void onEvent() {
            RecordNewTemperatureActivity.this.finish();
        }
    }

    /**
     * Used as the completion callback, so nothing happens when a save completes.
     */
    private static class DoNothing implements GeneralListener {
        @Override
        public void onEvent() {
        }
    }
}
