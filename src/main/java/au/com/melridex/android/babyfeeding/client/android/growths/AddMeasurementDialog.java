/*
 * Collects one growth measurement in a dialog and saves it as a GrowthRecord. The constructor
 * inflates the layout and skins it, then looks up the unit labels and input fields, so every later
 * lookup depends on setContentView having run first. The date button edits the shared
 * measurementTime field, which starts as the moment the dialog was built. Saving reads the fields
 * and converts weight into the minor unit. It then stores the record on a new background thread
 * and notifies finishListener from that thread, while the dialog closes at once without waiting.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthRecord;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthsService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang.math.NumberUtils;
import org.joda.time.DateTime;

public class AddMeasurementDialog extends Dialog {

    private TextView weightMAjorUnit;
    private TextView heightMinorUnit;
    private TextView headMinorUnit;
    private TextView weightMInorUnit;

    private FlattendEditText weightMajorUnitValueField;
    private FlattendEditText weightMinorUnitValueField;
    private FlattendEditText heightMinorUnitValueField;
    private FlattendEditText headMinorUnitValueField;

    private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();
    /**
     * Keeps its time of day when a new date is picked, because the date listener only replaces
     * year, month and day.
     */
    private Date measurementTime = new Date();
    private final Activity activity;
    private final GeneralListener finishListener;

    private ApplicationPropertiesRegistry registry;
    private GrowthsService growthsService;

    public AddMeasurementDialog(Activity activity, GeneralListener finishListener) {
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));

        this.activity = activity;
        this.finishListener = finishListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_measurement);

        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        // Must be created before the initialize*Units calls below, which read unit types from it.
        registry = new ApplicationPropertiesRegistryImpl(activity);
        growthsService = new GrowthsService(activity);

        initializeWeightUnits();
        initializeHeightUnits();
        initializeHeadUnits();
        // The date button is wired first and then given its label; refreshMeasurementTime is also
        // reused after each date pick.
        initializeTimeButtons();
        refreshMeasurementTime();
        initializeActionButtons();
    }

    private void initializeHeadUnits() {
        headMinorUnit = (TextView) findViewById(R.id.formValue5);
        GrowthLengthUnitType weightUnitType = registry.loadGrowthLengthUnitType();
        headMinorUnit.setText(weightUnitType.getMinorLabel());

        headMinorUnitValueField = (FlattendEditText) findViewById(R.id.head_minor_unit);
    }

    private void initializeHeightUnits() {
        heightMinorUnit = (TextView) findViewById(R.id.formValue4);
        GrowthLengthUnitType weightUnitType = registry.loadGrowthLengthUnitType();
        heightMinorUnit.setText(weightUnitType.getMinorLabel());

        heightMinorUnitValueField = (FlattendEditText) findViewById(R.id.height_minor_unit);
    }

    private void initializeWeightUnits() {
        weightMAjorUnit = (TextView) findViewById(R.id.formValue1);
        weightMInorUnit = (TextView) findViewById(R.id.formValue2);
        GrowthWeightUnitType weightUnitType = registry.loadGrowthWeightUnitType();
        weightMAjorUnit.setText(weightUnitType.getMajorLabel());
        weightMInorUnit.setText(weightUnitType.getMinorLabel());

        weightMajorUnitValueField = (FlattendEditText) findViewById(R.id.weight_major_unit);
        weightMinorUnitValueField = (FlattendEditText) findViewById(R.id.weight_minor_unit);
    }

    private void initializeActionButtons() {
        FlattenedDialogTwoButtons actionButtons = (FlattenedDialogTwoButtons) findViewById(R.id.action_buttons);
        actionButtons.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button discards the input: nothing is stored and finishListener is not
                // called.
                AddMeasurementDialog.this.dismiss();
            }
        });
        actionButtons.setOnClickListenerForRight(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unit types are read from the registry at save time and stored on the record next
                // to the numbers, so the record carries the units its values were entered in.
                final GrowthRecord growthRecord = new GrowthRecord();
                growthRecord.setGrowthWeightUnitType(registry.loadGrowthWeightUnitType());
                growthRecord.setLengthUnitType(registry.loadGrowthLengthUnitType());
                growthRecord.setMeasurementTime(measurementTime);
                growthRecord.setWeight(getWeightValue());
                growthRecord.setHeight(getHeightValue());
                growthRecord.setHead(getHeadValue());

                // The service call runs off the UI thread, so finishListener.onEvent is invoked on
                // this worker thread after create returns, not on the main thread.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        growthsService.create(growthRecord);
                        finishListener.onEvent();
                    }
                };
                thread.start();
                // Dismissal does not wait for the save, so the dialog can be gone before the
                // record is stored.
                AddMeasurementDialog.this.dismiss();
            }
        });
    }

    /**
     * Returns the weight in the minor unit by scaling the major field and adding the minor field.
     * For G, inputs 2 and 350 give 2*1000+350 = 2350; for OZ, inputs 7 and 4 give 7*16+4 = 116.
     * Any other unit type adds the major value unscaled. Blank or non-numeric fields count as
     * zero.
     */
    private BigDecimal getWeightValue() {
        BigDecimal majorUnit = getNumericSafely(weightMajorUnitValueField);
        BigDecimal minorUnit = getNumericSafely(weightMinorUnitValueField);

        GrowthWeightUnitType weightUnitType = registry.loadGrowthWeightUnitType();
        switch (weightUnitType) {
            case G:
                majorUnit = majorUnit.multiply(new BigDecimal("1000"));
                break;

            case OZ:
                majorUnit = majorUnit.multiply(new BigDecimal("16"));
                break;

            default:
                break;
        }

        BigDecimal total = majorUnit.add(minorUnit);
        return total;
    }

    /**
     * Height and head values take only the minor-unit field and return it without any conversion.
     */
    private BigDecimal getHeightValue() {
        BigDecimal minorUnit = getNumericSafely(heightMinorUnitValueField);
        return minorUnit;
    }

    private BigDecimal getHeadValue() {
        BigDecimal minorUnit = getNumericSafely(headMinorUnitValueField);
        return minorUnit;
    }

    private void refreshMeasurementTime() {
        FlattenedButton dateButton = (FlattenedButton) findViewById(R.id.pickEventDate);
        dateButton.setText(DATE_FORMATTER.formatDateFor(measurementTime));
    }

    /**
     * Opens a date picker seeded with the current measurementTime. Each pick updates the field and
     * the button label, but nothing is saved until the right-hand button is pressed.
     */
    private void initializeTimeButtons() {
        FlattenedButton dateButton = (FlattenedButton) findViewById(R.id.pickEventDate);

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DateTime measurementDateTime = new DateTime(measurementTime);
                DatePickerDialogFactory.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based while Joda's are one-based, hence the
                        // +1. The month is set before the day so that a day valid only in the new
                        // month is accepted: moving from February 10 to March 31 would fail if day
                        // 31 were applied to February first.
                        measurementTime = measurementDateTime.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).toDate();
                        refreshMeasurementTime();
                    }
                }, measurementDateTime).show();
            }
        });
    }

    /**
     * Falls back to BigDecimal.ZERO whenever commons-lang's NumberUtils.isNumber rejects the text,
     * so an empty field reads as 0 rather than throwing.
     */
    private BigDecimal getNumericSafely(FlattendEditText field) {
        String value = field.getText().toString();
        BigDecimal bigDecimal = BigDecimal.ZERO;
        if (NumberUtils.isNumber(value)) {
            bigDecimal = new BigDecimal(value);
        }

        return bigDecimal;
    }

}
