/*
 * Shows a skinned date picker opened on the date MainTodayActivity currently displays, and hands
 * the chosen date back through activity.jumpTo. Instances come from createInstance, which looks up
 * the dialog theme from the activity.
 */
package au.com.melridex.android.babyfeeding.client.android.today;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogThreeButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;

public class TodayJumpToDialog extends Dialog {

    private final MainTodayActivity activity;
    private final DatePicker date_picker;

    public static TodayJumpToDialog createInstance(MainTodayActivity activity, DateTime currentPositionDate) {
        int themeId = DialogThemeIdUtility.getThemeIdForDialog(activity);
        return new TodayJumpToDialog(activity, currentPositionDate, themeId);
    }

    private TodayJumpToDialog(MainTodayActivity activity, DateTime currentPositionDate, int themeId) {
        super(activity, themeId);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_today_jump_to);

        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        date_picker = (DatePicker) findViewById(R.dialog_today_jump_to.date_picker);
        // DatePicker months are zero-based and Joda months one-based, so March (Joda 3) is passed
        // as 2; no change listener is set.
        date_picker.init(
                currentPositionDate.getYear(),
                currentPositionDate.getMonthOfYear() - 1,
                currentPositionDate.getDayOfMonth(),
                null
        );

        initializeJumpToButton();
    }

    /**
     * Left closes without jumping, right applies the picked date, middle jumps to one year after
     * now with the today_jumped_to_today string as toast text; each action dismisses the dialog.
     */
    private void initializeJumpToButton() {
        final FlattenedDialogThreeButtons actionButtons = (FlattenedDialogThreeButtons) findViewById(R.dialog_today_jump_to.action_buttons);
        actionButtons.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        actionButtons.setOnClickListenerForRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = date_picker.getYear();
                int monthOfYear = date_picker.getMonth();
                int dayOfMonth = date_picker.getDayOfMonth();
                // Year and month are set before the day: with today the 31st and February picked,
                // withMonthOfYear clamps to February's last day, then withDayOfMonth applies the
                // picked day. The current time of day is kept.
                DateTime chosenAt = new DateTime()
                        .withYear(year)
                        .withMonthOfYear(monthOfYear + 1)
                        .withDayOfMonth(dayOfMonth);

                activity.jumpTo(chosenAt, null);
                dismiss();
            }
        });
        actionButtons.setOnClickListenerForMiddle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.jumpTo(new DateTime().plusYears(1), activity.getString(R.string.today_jumped_to_today));
                dismiss();
            }
        });
    }

}
