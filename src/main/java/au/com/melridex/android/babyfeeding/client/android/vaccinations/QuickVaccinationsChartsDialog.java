/*
 * Shows a dialog summarising the next vaccination day. The constructor builds and skins the
 * window, fills it from the caller's list of upcoming vaccinations, then wires the close button.
 * When the list has entries, the leading entries that fall on the same calendar day as the first
 * one are listed by name under a label giving the months and days until that day. An empty list
 * shows a no-data message and hides the list row instead. The list is used in the order it is
 * given and is not sorted here.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.vaccinations.Vaccination;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class QuickVaccinationsChartsDialog extends Dialog {

	private Activity activity;
	private List<Vaccination> upcomings;
	private final ApplicationPropertiesRegistry registry;

	public QuickVaccinationsChartsDialog(Activity activity, final List<Vaccination> upcomings) {
		super(activity);
		this.activity = activity;
		// requestWindowFeature must run before setContentView, because Android rejects feature
		// requests once content has been added. The content view in turn must exist before the
		// findViewById calls in the init methods below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_quick_vaccinations);
		
		this.upcomings = upcomings;
		
		registry = new ApplicationPropertiesRegistryImpl(activity);
		SkinConfigurator configurator = new SkinConfigurator(activity, this);
		configurator.configure();
		
		initializeDetails();
		initializeClose();
	}

	private void initializeDetails() {
		if (upcomings.isEmpty()) {
			handleEmpty();
		} else {
			handleNonEmpty();
		}
	}

	private void handleNonEmpty() {
		SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		// formatOfFirstUpcoming stays null only until the first iteration, which records the day
		// key and the date of the first entry.
		String formatOfFirstUpcoming = null;
		Date firstUpcoming = null;
		
		List<Vaccination> nexts = new ArrayList<Vaccination>();
		for (Vaccination upcoming : upcomings) {
			final Date vaccinationTime = upcoming.getVaccinationTime();
			// Formatting as yyyyMMdd drops the time of day, so vaccinations at 09:00 and 15:00 on
			// the same date produce the same key.
			String formatOfThisDate = dateFormat.format(vaccinationTime);
			if (formatOfFirstUpcoming == null) {
				formatOfFirstUpcoming = formatOfThisDate;
				firstUpcoming = vaccinationTime;
			}
			
			if (!formatOfFirstUpcoming.equals(formatOfThisDate)) {
				// The loop stops at the first entry on a different day, so only the leading run is
				// collected: with days A, A, B, A only the first two entries are kept.
				break;
			}
			
			nexts.add(upcoming);
		}
		
		TextView dialog_quick_vaccinations_time_until = (TextView) findViewById(R.id.dialog_quick_vaccinations_time_until);
		// Years are removed so they fold into months, and this type has no weeks field, so a gap
		// of fourteen months and twenty days reads as 14 months and 20 days rather than a year or
		// weeks.
		PeriodType monthDay = PeriodType.yearMonthDayTime().withYearsRemoved();
		DateTime startOfToday = new DateTime().withTimeAtStartOfDay();
		// firstUpcoming is non-null here because the list is non-empty and the first iteration
		// always sets it. Both ends are set to midnight so the time of day cannot shorten the
		// span: from 1 March to 15 April gives 1 month and 14 days.
		DateTime firstUpcomingStartOfDay = new DateTime(firstUpcoming).withTimeAtStartOfDay();
		Period difference = new Period(startOfToday, firstUpcomingStartOfDay, monthDay);
		int months = difference.getMonths();
		int days = difference.getDays();
		String nextString = "";
		// Both fields are zero when the first vaccination is today. A date before today gives
		// negative fields, which fail every check below, so the label stays empty.
		if (months == 0 && days == 0) {
			nextString = activity.getString(R.string.today);
		} else {
			if (months > 0) {
				nextString += months + " ";
				if (months == 1) {
					nextString += activity.getString(R.string.InternationalizableSubstitutionString_month_long);
				} else {
					nextString += activity.getString(R.string.InternationalizableSubstitutionString_months_long);
				}
			}
			// The space is only added when both parts are written, so 2 months and 0 days gives
			// just the month part.
			if (months > 0 && days > 0) {
				nextString += " ";
			}
			if (days > 0) {
				nextString += days + " ";
				if (days == 1) {
					nextString += activity.getString(R.string.InternationalizableSubstitutionString_day);
				} else {
					nextString += activity.getString(R.string.InternationalizableSubstitutionString_days); 
				}
			}
		}
		// Uses the label style here, whereas the empty case uses the value style for its message.
		dialog_quick_vaccinations_time_until.setTextAppearance(activity, skinConfigFactory.formLabel());
		dialog_quick_vaccinations_time_until.setText(nextString);
		
		ViewGroup vaccinationListView = (ViewGroup) findViewById(R.id.row2);
		for (Vaccination next : nexts) {
			// Each row is inflated without a parent and appended to row2. The dialog is filled
			// once from the constructor, so the rows are not cleared first.
			TextView row = (TextView) activity.getLayoutInflater().inflate(R.layout.dialog_quick_vaccinations_vaccination_row, null);
			row.setTextAppearance(activity, skinConfigFactory.formValue());
			row.setText(next.getName());
			
			vaccinationListView.addView(row);
		}
		vaccinationListView.setVisibility(View.VISIBLE);
	}

	private void handleEmpty() {
		SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
		TextView dialog_quick_vaccinations_time_until = (TextView) findViewById(R.id.dialog_quick_vaccinations_time_until);
		dialog_quick_vaccinations_time_until.setTextAppearance(activity, skinConfigFactory.formValue());
		dialog_quick_vaccinations_time_until.setText(R.string.dialog_quick_vaccination_detail_no_data);
		
		// Hiding row2 leaves only the no-data message visible.
		findViewById(R.id.row2).setVisibility(View.GONE);
	}

	private void initializeClose() {
		View dialog_quick_vaccinations_close = findViewById(R.id.dialog_quick_vaccinations_close);
		dialog_quick_vaccinations_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
