/*
 * Fills the medicines page of the quick-charts dialog, which has one detail view and no graph. For
 * that view it asks MedicationRecordsService for the latest records and the top summaries on the
 * calling thread. It then posts work to the UI thread that fills up to three rows for each list
 * and hides the rows, separators and tables that have no data. The two fill methods set some of
 * the same views, so their call order decides what stays visible. The main medicines activity
 * supplies the elapsed-time text and redoes its own summary area when asked.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.AbstractQuickChartsDialog;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecordSummary;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecordsService;
import au.com.melridex.android.babyfeeding.utilities.StringFormatUtils;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.util.List;

public class QuickMedicineChartsDialog extends AbstractQuickChartsDialog {
	
	/**
	 * Field initializers run after the superclass constructor returns, so this reads the activity
	 * field as that constructor left it.
	 */
	private MedicationRecordsService service = new MedicationRecordsService(activity);
	private MainMedicinesActivity mainMedicinesActivity;

	public QuickMedicineChartsDialog(final MainMedicinesActivity mainMedicinesActivity) {
		super(mainMedicinesActivity);
		// Assigned before doAllInitializations, so any overridden hook reached from there already
		// sees the main activity.
		this.mainMedicinesActivity = mainMedicinesActivity;
		doAllInitializations();
	}

	@Override
	protected void doAll() {
		// Only one detail page is added; its layout supplies every row, separator and table that
		// the fill methods toggle.
		addDetailViewToPager(R.layout.dialog_quickcharts_medicines_details);
	}

	@Override
	protected void initializeTheGraph(int typeId, View parentView, LinearLayout graphLayout) {
		// not needed
	}

	@Override
	protected void initializeTheDetail(int typeId, View parentView) {
		// typeId is ignored, because the single page always shows the last-24-hours section.
		initializeLast24Section(parentView);
	}

	private void initializeLast24Section(final View parentView) {
		// Looked up once on the calling thread and captured by the first UI runnable.
		final SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
		
		// Row backgrounds are set on the UI thread; runOnUiThread runs the task at once when
		// already on that thread and otherwise queues it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View row4 = parentView.findViewById(R.id.row4);
				View row5 = parentView.findViewById(R.id.row5);
				View row6 = parentView.findViewById(R.id.row6);
				
				View row2 = parentView.findViewById(R.dialog_quickcharts_details.row2);

				// Each of the four rows gets the skin's row colour resource.
				row4.setBackgroundResource(skinConfigFactory.colorRow());
				row5.setBackgroundResource(skinConfigFactory.colorRow());
				row6.setBackgroundResource(skinConfigFactory.colorRow());

				row2.setBackgroundResource(skinConfigFactory.colorRow());
			}
		});
		
		// Both queries run on the calling thread, outside the runnables, so the lists are complete
		// before the second runnable is created and are captured as finals.
		final List<MedicationRecordSummary> summaries = service.getTopMedicationRecordSummary();
		final List<MedicationRecord> latestRecords = service.getLatestMedicationRecords();
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View view = parentView.findViewById(R.dialog_quickcharts_details.last_24_hours);
				
				// The section is hidden only when both lists are empty; when one is empty and the
				// other is not, both fill methods still run.
				if ( latestRecords.isEmpty() && summaries.isEmpty() ) {
					view.setVisibility(View.GONE);
				} else {
					initializeLatestMeds(latestRecords, parentView);
					initializeTopMeds(summaries, parentView);
					
					// Because this is set last, it overrides the GONE that a fill method applies
					// to the same section when its own list is empty, so the section stays shown
					// if either list has entries.
					view.setVisibility(View.VISIBLE);
				}
				
			}
		});
	}

	private void initializeLatestMeds(final List<MedicationRecord> latestRecords, final View parentView) {
		// Read on each call so that every row uses the current skin and the chosen measurement
		// unit.
		SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
		final MedicationMeasurementType measurementType = registry.loadMedicationMeasurementType();

		// Slot i (rows 4, 5 and 6) is filled only when the list holds more than i records; for
		// example, two records fill rows 4 and 5 and hide row 6 along with separator 2.
		if ( latestRecords.size() >= 1 ) {
			View row4 = parentView.findViewById(R.id.row4);
			row4.setVisibility(View.VISIBLE);

			// Index 0 is the first record in the order the service returns them.
			MedicationRecord record = latestRecords.get(0);
			
			ImageView labelTextView = (ImageView) parentView.findViewById(R.medicines_main.summary_latest_medication_one_label);
			TextView valueTextView = (TextView) parentView.findViewById(R.medicines_main.summary_latest_medication_one_value);
			valueTextView.setTextAppearance(activity, skinConfigFactory.incidentalLabel());

			labelTextView.setImageResource(record.getMedicine().getImage().getImageResource());
			
			// The quantity is converted to the chosen unit and rounded half up to two places, so
			// 2.345 becomes 2.35 and 1.5 becomes 1.50, and then the unit label is appended.
			BigDecimal rounded = record.getQuantityFor(measurementType).setScale(2, BigDecimal.ROUND_HALF_UP);
			String quantityString = rounded.toPlainString() + " " + measurementType.getLabel();

			String hoursAgo = record.getTimeSinceThis(mainMedicinesActivity);
			// The final text is the quantity, a semicolon and two spaces, then the elapsed time
			// from getTimeSinceThis.
			String summaryString = quantityString + ";  " + hoursAgo;
			
			valueTextView.setText(summaryString);
		} else {
			View row4 = parentView.findViewById(R.id.row4);
			row4.setVisibility(View.GONE);

			View last24HoursLayout = parentView.findViewById(R.dialog_quickcharts_details.last_24_hours);
			last24HoursLayout.setVisibility(View.GONE);			
		}

		if ( latestRecords.size() >= 2 ) {
			MedicationRecord record = latestRecords.get(1);

			ImageView labelTextView = (ImageView) parentView.findViewById(R.medicines_main.summary_latest_medication_two_label);
			TextView valueTextView = (TextView) parentView.findViewById(R.medicines_main.summary_latest_medication_two_value);
			valueTextView.setTextAppearance(activity, skinConfigFactory.incidentalLabel());

			labelTextView.setImageResource(record.getMedicine().getImage().getImageResource());

			View row5 = parentView.findViewById(R.id.row5);
			row5.setVisibility(View.VISIBLE);

			View staticHorizontalSecondarySeperator1 = parentView.findViewById(R.id.staticHorizontalSecondarySeperator1);
			staticHorizontalSecondarySeperator1.setVisibility(View.VISIBLE);

			BigDecimal rounded = record.getQuantityFor(measurementType).setScale(2, BigDecimal.ROUND_HALF_UP);
			String quantityString = rounded.toPlainString() + " " + measurementType.getLabel();

			String hoursAgo = record.getTimeSinceThis(mainMedicinesActivity);
			String summaryString = quantityString + ";  " + hoursAgo;
			
			valueTextView.setText(summaryString);
		} else {
			// hide row 5
			View row5 = parentView.findViewById(R.id.row5);
			row5.setVisibility(View.GONE);			

			View staticHorizontalSecondarySeperator3 = parentView.findViewById(R.id.staticHorizontalSecondarySeperator3);
			staticHorizontalSecondarySeperator3.setVisibility(View.GONE);			
		}
		
		if ( latestRecords.size() >= 3 ) {
			MedicationRecord record = latestRecords.get(2);
			
			ImageView labelTextView = (ImageView) parentView.findViewById(R.medicines_main.summary_latest_medication_three_label);
			TextView valueTextView = (TextView) parentView.findViewById(R.medicines_main.summary_latest_medication_three_value);
			valueTextView.setTextAppearance(activity, skinConfigFactory.incidentalLabel());

			labelTextView.setImageResource(record.getMedicine().getImage().getImageResource());
			
			View row6 = parentView.findViewById(R.id.row6);
			row6.setVisibility(View.VISIBLE);
			
			View staticHorizontalSecondarySeperator2 = parentView.findViewById(R.id.staticHorizontalSecondarySeperator2);
			staticHorizontalSecondarySeperator2.setVisibility(View.VISIBLE);
			
			BigDecimal rounded = record.getQuantityFor(measurementType).setScale(2, BigDecimal.ROUND_HALF_UP);
			String quantityString = rounded.toPlainString() + " " + measurementType.getLabel();

			String hoursAgo = record.getTimeSinceThis(mainMedicinesActivity);
			String summaryString = quantityString + ";  " + hoursAgo;

			valueTextView.setText(summaryString);
		} else {
			View row6 = parentView.findViewById(R.id.row6);
			row6.setVisibility(View.GONE);
			
			View staticHorizontalSecondarySeperator2 = parentView.findViewById(R.id.staticHorizontalSecondarySeperator2);
			staticHorizontalSecondarySeperator2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Follows the same three-slot pattern as initializeLatestMeds for the top summaries, but the
	 * quantity is not rounded and the text goes through Html.fromHtml, so any markup from
	 * formatMultiplesString is rendered.
	 */
	private void initializeTopMeds(final List<MedicationRecordSummary> summaries, final View parentView) {
		SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
		final MedicationMeasurementType measurementType = registry.loadMedicationMeasurementType();

		// The first summary also reveals the summary table, row 1 and the row3 view from the
		// quick-charts detail ids; with no summaries, these are hidden together with the whole
		// last-24-hours section.
		if ( summaries.size() >= 1 ) {
			View row3 = parentView.findViewById(R.dialog_quickcharts_details.row3);
			row3.setVisibility(View.VISIBLE);
			
			View summaryOfLastFeedSessionTable1 = parentView.findViewById(R.id.summaryOfLastFeedSessionTable);
			summaryOfLastFeedSessionTable1.setVisibility(View.VISIBLE);
			
			View row1 = parentView.findViewById(R.id.row1);
			row1.setVisibility(View.VISIBLE);

			MedicationRecordSummary summary = summaries.get(0);
			
			ImageView labelTextView = (ImageView) parentView.findViewById(R.medicines_main.summary_top_medication_one_label);
			TextView valueTextView = (TextView) parentView.findViewById(R.medicines_main.summary_top_medication_one_value);
			
			valueTextView.setTextAppearance(activity, skinConfigFactory.incidentalLabel());

			labelTextView.setImageResource(summary.getMedicine().getImage().getImageResource());
			
			// The frequency becomes a suffix in brackets: the quantity, the label, then the
			// formatted frequency in parentheses.
			String formatString = StringFormatUtils.formatMultiplesString(summary.getFrequency(), true);
			valueTextView.setText(Html.fromHtml(summary.getQuantity(measurementType).toPlainString() + " " + measurementType.getLabel() + " (" + formatString + ")"));
		} else {
			
			View summaryOfLastFeedSessionTable1 = parentView.findViewById(R.id.summaryOfLastFeedSessionTable);
			summaryOfLastFeedSessionTable1.setVisibility(View.GONE);
			
			View row3 = parentView.findViewById(R.dialog_quickcharts_details.row3);
			row3.setVisibility(View.GONE);
			
			View last24hours1 = parentView.findViewById(R.dialog_quickcharts_details.last_24_hours);
			last24hours1.setVisibility(View.GONE);
		}

		if ( summaries.size() >= 2 ) {
			MedicationRecordSummary summary = summaries.get(1);
			
			ImageView labelTextView = (ImageView) parentView.findViewById(R.medicines_main.summary_top_medication_two_label);
			TextView valueTextView = (TextView) parentView.findViewById(R.medicines_main.summary_top_medication_two_value);
			valueTextView.setTextAppearance(activity, skinConfigFactory.incidentalLabel());

			labelTextView.setImageResource(summary.getMedicine().getImage().getImageResource());

			String formatString = StringFormatUtils.formatMultiplesString(summary.getFrequency(), true);
			valueTextView.setText(Html.fromHtml(summary.getQuantity(measurementType).toPlainString() + " " + measurementType.getLabel() + " (" + formatString + ")"));
			
			View row2 = parentView.findViewById(R.id.row2);
			row2.setVisibility(View.VISIBLE);
			
			// Separator 1 is also set by initializeLatestMeds; because the caller runs this method
			// second, the value set here is the one that stays.
			View staticHorizontalSecondarySeperator1 = parentView.findViewById(R.id.staticHorizontalSecondarySeperator1);
			staticHorizontalSecondarySeperator1.setVisibility(View.VISIBLE);
			
		} else {
			View row2 = parentView.findViewById(R.id.row2);
			row2.setVisibility(View.GONE);
			
			View staticHorizontalSecondarySeperator1 = parentView.findViewById(R.id.staticHorizontalSecondarySeperator1);
			staticHorizontalSecondarySeperator1.setVisibility(View.GONE);
		}
		
		if ( summaries.size() >= 3 ) {
			MedicationRecordSummary summary = summaries.get(2);
			
			ImageView labelTextView = (ImageView) parentView.findViewById(R.medicines_main.summary_top_medication_three_label);
			TextView valueTextView = (TextView) parentView.findViewById(R.medicines_main.summary_top_medication_three_value);
			
			valueTextView.setTextAppearance(activity, skinConfigFactory.incidentalLabel());

			labelTextView.setImageResource(summary.getMedicine().getImage().getImageResource());
			
			String formatString = StringFormatUtils.formatMultiplesString(summary.getFrequency(), true);
			valueTextView.setText(Html.fromHtml(summary.getQuantity(measurementType).toPlainString() + " " + measurementType.getLabel() + " (" + formatString + ")"));
			
			View row3 = parentView.findViewById(R.id.row3);
			row3.setVisibility(View.VISIBLE);
			
			// As with separator 1, this later setting of separator 2 replaces the one made for the
			// third latest record.
			View staticHorizontalSecondarySeperator2 = parentView.findViewById(R.id.staticHorizontalSecondarySeperator2);
			staticHorizontalSecondarySeperator2.setVisibility(View.VISIBLE);
		} else {
			View row3 = parentView.findViewById(R.id.row3);
			row3.setVisibility(View.GONE);
			
			View staticHorizontalSecondarySeperator2 = parentView.findViewById(R.id.staticHorizontalSecondarySeperator2);
			staticHorizontalSecondarySeperator2.setVisibility(View.GONE);
		}
	}

	@Override
	protected Class<? extends Activity> getDetailedSummaryActivity() {
		// Gives the base dialog the reports-table activity to open as the detailed summary.
		return MedicinesReportsTableSummaryActivity.class;
	}

	@Override
	protected void refreshSummaryVisibility() {
		// This dialog keeps no summary state of its own; the main activity redoes its summary
		// setup itself.
		mainMedicinesActivity.initializeShowSummaryOnMainScreensContainer();
	}

}
