/*
 * Builds the temperature tile of the today summary from a TemperatureRecord that may be null when
 * nothing has been recorded. The constructor reads the preferred temperature unit from the
 * properties registry once, so a unit change made later is not seen by an existing instance.
 * headerBackgroundResource picks a header drawable from the record's severity flags, and
 * inflateAndInitializeDetailView inflates the detail layout and fills its big, dot and small text
 * views from the reading converted to that unit. Text colour comes last from the inherited
 * configureTextViewColor.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.temperature.TemperatureRecord;
import au.com.melridex.android.babyfeeding.temperature.TemperatureUnitType;
import au.com.melridex.android.babyfeeding.temperature.TemperatureValue;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TodaySummaryButtonTemperatureInitializer extends AbstractTodaySummaryButtonInitializer implements TodaySummaryButtonInitializer {

    private final Activity activity;
    private final TemperatureUnitType temperatureUnitType;
    private final ApplicationPropertiesRegistryImpl registry;
    /**
     * Null means no temperature to show; both public methods check it before touching the record.
     */
    private TemperatureRecord temperatureRecord;

    public TodaySummaryButtonTemperatureInitializer(Activity context, TemperatureRecord temperatureRecord) {
        super(context);
        this.activity = context;
        this.temperatureRecord = temperatureRecord;
        registry = new ApplicationPropertiesRegistryImpl(context);
        // Fixed for this instance's lifetime; labels are converted to this unit before display.
        temperatureUnitType = registry.getTemperatureUnitType();
    }

    @Override
    public TodaySummaryButtonType getButtonType() {
        return TodaySummaryButtonType.TEMPERATURE;
    }

    @Override
    public Integer headerBackgroundResource() {
        // With no record the header uses the normal background rather than any severity colour.
        if (temperatureRecord == null) {
            return (    R.drawable.today_summary_button_header_background_temperature_normal);
        }

        TemperatureValue temperatureValue = temperatureRecord.getTemperature();
        // Flags are tested in order warming, alert, serious, and the first true one wins, so a
        // value flagged both alert and serious gets the alert drawable; none set gives the normal
        // drawable. The unconverted value is used here.
        return (
                temperatureValue.isWarming() ? R.drawable.today_summary_button_header_background_temperature_warming :
                        temperatureValue.isAlert() ? R.drawable.today_summary_button_header_background_temperature_alert :
                                temperatureValue.isSerious() ? R.drawable.today_summary_button_header_background_temperature_serious :
                                        R.drawable.today_summary_button_header_background_temperature_normal
        );
    }

    @Override
    public View inflateAndInitializeDetailView() {
        View result = getActivity().getLayoutInflater().inflate(R.layout.today_main_summary_container_detail_temperature, null);

        TextView rowIconTextViewBig = (TextView) result.findViewById(R.id.compact_temperature_record_row_text_big);
        TextView rowIconTextViewDot = (TextView) result.findViewById(R.id.compact_temperature_record_row_text_dot);
        TextView rowIconTextViewSmall = (TextView) result.findViewById(R.id.compact_temperature_record_row_text_small);

        // Styles are applied before text and colour because setTextAppearance can set text colour,
        // and configureTextViewColor below must not be overwritten by it.
        rowIconTextViewBig.setTextAppearance(activity, R.style.temperature_today_banner_row_icon_important_big);
        rowIconTextViewDot.setTextAppearance(activity, R.style.temperature_today_banner_row_icon_important_big);
        rowIconTextViewSmall.setTextAppearance(activity, R.style.temperature_today_banner_row_icon_important_small);

        // No record: only the small view stays visible, showing a dash.
        if (temperatureRecord == null) {
            rowIconTextViewSmall.setText("-");

            rowIconTextViewBig.setVisibility(View.GONE);
            rowIconTextViewDot.setVisibility(View.GONE);
            rowIconTextViewSmall.setVisibility(View.VISIBLE);
        } else {
            TemperatureValue temperatureValue = temperatureRecord.getTemperature();
            // Conversion happens before reading labels, so the digits match the unit the user
            // chose.
            TemperatureValue convertedTemperatureValue = temperatureValue.convertTo(temperatureUnitType);

            // At the maximum value the small view shows "+" after the big label instead of a
            // fractional part, and the dot is hidden.
            if (convertedTemperatureValue.isMax()) {
                rowIconTextViewBig.setText(convertedTemperatureValue.getLabelTemperatureBig());
                rowIconTextViewSmall.setText("+");

                rowIconTextViewBig.setVisibility(View.VISIBLE);
                rowIconTextViewSmall.setVisibility(View.VISIBLE);
                rowIconTextViewDot.setVisibility(View.GONE);
            } else {
                // Normal reading: all three views are visible, big label, dot, then small label.
                rowIconTextViewBig.setText(convertedTemperatureValue.getLabelTemperatureBig());
                rowIconTextViewSmall.setText(convertedTemperatureValue.getLabelTemperatureSmall());

                rowIconTextViewBig.setVisibility(View.VISIBLE);
                rowIconTextViewSmall.setVisibility(View.VISIBLE);
                rowIconTextViewDot.setVisibility(View.VISIBLE);
            }
        }

        configureTextViewColor(rowIconTextViewBig);
        configureTextViewColor(rowIconTextViewDot);
        configureTextViewColor(rowIconTextViewSmall);

        return result;
    }
}
