/*
 * Builds a title-less dialog for entering a new temperature reading: the constructor inflates the
 * layout, applies the skin, then passes the dialog itself as the RecordTemperatureView to
 * NewTemperatureViewInitializer, which wires up the controls through the getters below. Each
 * getter looks up its widget by id on every call, so the getters work only once setContentView has
 * run in the constructor. The initializer receives the caller's completion listener together with
 * a CloseListener that dismisses this dialog. The header text is set last.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditTextBlock;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class AddNewTemperatureRecordingDialog  extends Dialog implements RecordTemperatureView {

    private final SkinConfigurator configurator;
    private final MainTemperatureActivity activity;

    public AddNewTemperatureRecordingDialog(final MainTemperatureActivity activity,
                                            boolean showDateTimeSelection,
                                            GeneralListener onCompleteListener) {
        super(activity);
        // Android requires window features to be requested before any content is added, so this
        // call must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_temperature_record);
        this.activity = activity;

        // The skin is applied right after inflation, before the initializer attaches listeners and
        // data to the widgets.
        configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        // The initializer is built only after the layout exists, because it reaches the widgets
        // through this dialog's view getters.
        NewTemperatureViewInitializer initializer = new NewTemperatureViewInitializer(activity,
                this,
                onCompleteListener,
                new CloseListener(), showDateTimeSelection);
        initializer.initialize();
        initializeHeader();
    }

    private void initializeHeader() {
        TextView headingTextView = (TextView) findViewById(R.dialog_main_menu.screensHeader);
        String formattedTitle = getContext().getString(R.string.dialog_add_temperature_header);
        headingTextView.setText(formattedTitle);
    }

    @Override
    public View getTimeSelectionContainer() {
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

    /**
     * The cast is unchecked: generics are erased, so the element type String is not verified at
     * runtime, and only the FlattendSpinner class is checked.
     */
    @Override
    public FlattendSpinner<String> getUnitTypeSpinner() {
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
     * This is handed to the initializer as its close callback, so the dialog can be dismissed
     * without the initializer holding a reference to the Dialog type.
     */
    private class CloseListener implements GeneralListener {

        @Override
        public void onEvent() {
            AddNewTemperatureRecordingDialog.this.dismiss();
        }
    }
}
