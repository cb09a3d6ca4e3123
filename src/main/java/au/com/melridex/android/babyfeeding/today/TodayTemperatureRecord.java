/*
 * Binds one temperature reading into a row of the "today" list, using the layout returned by
 * getViewId. injectData sets the skin, puts a square TemperatureRowIconView built from the reading
 * into the icon container, then fills the three label views. The labels show the value converted
 * to the unit chosen by the caller, in colour and style set by the reading itself. The row's time
 * and sort key are both the reading's recorded time.
 */
package au.com.melridex.android.babyfeeding.today;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.temperature.EditTemperatureShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.temperature.TemperatureRecord;
import au.com.melridex.android.babyfeeding.temperature.TemperatureRowIconView;
import au.com.melridex.android.babyfeeding.temperature.TemperatureUnitType;
import au.com.melridex.android.babyfeeding.temperature.TemperatureValue;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

public class TodayTemperatureRecord extends AbstractTodayRecord implements TodayRecord {

	private final TemperatureRecord temperatureRecord;
	/**
	 * Unit every label is converted to before display. It is fixed at construction, so a unit
	 * change needs a new row object.
	 */
	private final TemperatureUnitType desiredTemperatureUnitType;

	public TodayTemperatureRecord(TemperatureRecord temperatureRecord, Activity activity, TemperatureUnitType desiredTemperatureUnitType) {
		super(activity);
		this.temperatureRecord = temperatureRecord;
		this.desiredTemperatureUnitType = desiredTemperatureUnitType;
	}

	@Override
	protected String getTimestampText() {
		String timeString = DATEFORMATTER.formatTime(this.temperatureRecord.getRecordedTime(), activity);
		return timeString;
	}

	@Override
	protected ShortNoteDialogEntity getShortNoteDialogEntity(TextView noteTextView) {
		return new EditTemperatureShortNoteDialogEntity(this.temperatureRecord, noteTextView, activity, true);
	}

	@Override
	public Date getTimestamp() {
		return this.temperatureRecord.getRecordedTime();
	}

	@Override
	public int getViewId() {
		return R.layout.partial_today_record_temperature;
	}

	/**
	 * The skin is configured before the values, so the temperature styles set in injectValues take
	 * precedence over any skin text appearance.
	 */
	@Override
	public void injectData(View view) {
		configureSkins(view);
		injectIcon(view);
		injectValues(view);
	}
	
	/**
	 * Three views make up the number: a big part, a dot and a small part. A normal value reads as
	 * big, dot, small. A value flagged as max shows the big part followed by "+", with the dot
	 * removed.
	 */
	private void injectValues(View view) {
		TextView rowIconBigTextView = (TextView) view.findViewById(R.id.compact_temperature_record_row_text_big);
		TextView rowIconSmallTextView = (TextView) view.findViewById(R.id.compact_temperature_record_row_text_small);
		TextView rowIconDotTextView = (TextView) view.findViewById(R.id.compact_temperature_record_row_text_dot);
		
		TemperatureValue conv = this.temperatureRecord.getTemperature().convertTo(this.desiredTemperatureUnitType);
		if (conv.isMax()) {
			rowIconBigTextView.setText(conv.getLabelTemperatureBig());
			rowIconSmallTextView.setText("+");
			rowIconDotTextView.setVisibility(View.GONE);
		} else {
			rowIconBigTextView.setText(conv.getLabelTemperatureBig());
			rowIconDotTextView.setVisibility(View.VISIBLE);
			rowIconSmallTextView.setText(conv.getLabelTemperatureSmall());
		}
		
		// The colour is read from the reading as recorded, not from the converted value, so one
		// reading gets the same colour whatever unit is shown.
		int colorCode = this.temperatureRecord.getTemperature().getColorCode();
		rowIconBigTextView.setTextColor(colorCode);
		rowIconSmallTextView.setTextColor(colorCode);
		rowIconDotTextView.setTextColor(colorCode);

		// The dot uses the big style in both branches, so it stays the same size and baseline as
		// the big part.
		if (this.temperatureRecord.getTemperature().isImportant()) {
			rowIconBigTextView.setTextAppearance(activity, R.style.temperature_today_row_icon_important_big);
			rowIconSmallTextView.setTextAppearance(activity, R.style.temperature_today_row_icon_important_small);
			rowIconDotTextView.setTextAppearance(activity, R.style.temperature_today_row_icon_important_big);
		} else {
			rowIconBigTextView.setTextAppearance(activity, R.style.temperature_today_row_icon_normal_big);
			rowIconDotTextView.setTextAppearance(activity, R.style.temperature_today_row_icon_normal_big);
			rowIconSmallTextView.setTextAppearance(activity, R.style.temperature_today_row_icon_normal_small);
		}		
	}

	/**
	 * The icon is built for each fill and sized as a square from a dimension resource. The
	 * container is emptied first, so filling the same view again leaves exactly one icon.
	 */
	private void injectIcon(View view) {
		int temperature_today_row_icon_width = activity.getResources().getDimensionPixelSize(R.dimen.temperature_today_row_icon_width);
		TemperatureRowIconView rowIconView = TemperatureRowIconView.createTodayIcon(activity, this.temperatureRecord.getTemperature());

		rowIconView.setLayoutParams(new LinearLayout.LayoutParams(temperature_today_row_icon_width, temperature_today_row_icon_width));

		LinearLayout partial_today_record_temperature_icon_container = (LinearLayout) view
				.findViewById(R.id.partial_today_record_temperature_icon_container);
		partial_today_record_temperature_icon_container.removeAllViews();
		partial_today_record_temperature_icon_container.addView(rowIconView);
	}
}
