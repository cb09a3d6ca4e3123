/*
 * Builds header rows for a time-ordered list of entities, grouped by the baby's age in whole days.
 * Each call works out how many days the entity falls after the birth day. A view is returned only
 * when that count is greater than any seen so far; otherwise it returns null and the entity shares
 * the previous header. Because of this, entities are expected in ascending time order, and a fresh
 * instance is needed for each pass over a list. The label gives the age in months and days, or the
 * born string, followed by how far the day is from today.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.entity.StartTimeProviderEntity;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class GroupVaccinationHeaderViewFactory {

	private final Activity activity;
	private final ApplicationPropertiesRegistryImpl registry;
	private final SkinConfigFactory skinConfigFactory;
	private final DateTime startOfBirthDay;
	/**
	 * Starting at MIN_VALUE makes the first entity always produce a header.
	 */
	private int currentAgeGroup = Integer.MIN_VALUE;

	public GroupVaccinationHeaderViewFactory(final Activity activity, final Date babyBirthDate) {
	    this.activity = activity;
	    this.registry = new ApplicationPropertiesRegistryImpl(activity);
	    this.skinConfigFactory = this.registry.skin().getSkinConfigFactory();
		// Both the birth day and the entity day are cut to the start of the day, so daysBetween
		// counts calendar days rather than 24-hour spans.
		this.startOfBirthDay = new DateTime(babyBirthDate).withTimeAtStartOfDay();
	}

	public View createHeaderViewFor(final StartTimeProviderEntity entity) {
		View view = null;
		DateTime startOfEntityDay = new DateTime(entity.getStartTime()).withTimeAtStartOfDay();
		int daysAge = Days.daysBetween(startOfBirthDay, startOfEntityDay).getDays();
		// Entities on the same day give the same daysAge, so only the first of them creates a
		// header.
		if (daysAge > currentAgeGroup) {
			currentAgeGroup = daysAge;
			// With years removed, an age past one year is shown in months only, for example 14
			// months rather than one year and two months.
			PeriodType monthDay = PeriodType.yearMonthDayTime().withYearsRemoved();
			// For example, a birth on the 10th and an entity on the 15th of the following month
			// give months 1 and days 5, so the label reads 1 month-long, 5 days and then old.
			Period difference = new Period(startOfBirthDay, startOfEntityDay, monthDay);
			int months = difference.getMonths();
			int days = difference.getDays();
			String headerString = "";
			if (daysAge < 0) {
				// Entities dated before the birth all fall under one born header. Resetting to 0
				// also stops a later birth-day entity, with daysAge 0, from opening a second born
				// header.
				currentAgeGroup = 0;
				headerString = activity.getString(R.string.InternationalizableSubstitutionString_born);
			} else if (months == 0 && days == 0) {
				headerString = activity.getString(R.string.InternationalizableSubstitutionString_born);
			} else {
				if (months > 0) {
					headerString += months + " ";
					if (months == 1) {
						headerString += activity.getString(R.string.InternationalizableSubstitutionString_month_long);
					} else {
						headerString += activity.getString(R.string.InternationalizableSubstitutionString_months_long);
					}
				}
				if (months > 0 && days > 0) {
					headerString += " ";
				}
				if (days > 0) {
					headerString += days + " ";
					if (days == 1) {
						headerString += activity.getString(R.string.InternationalizableSubstitutionString_day);
					} else {
						headerString += activity.getString(R.string.InternationalizableSubstitutionString_days);
					}
				}
				// The old word is appended after any month and day parts. When days is 0, the
				// label ends with the month part, for example 2 months followed by old.
				headerString += " " + activity.getString(R.string.InternationalizableSubstitutionString_old);
			}

			// now calculate how long ago the day is.
			DateTime today = new DateTime().withTimeAtStartOfDay();
			// A count of 0 means the entity is today, and none of the branches below add a suffix
			// for it.
			int daysUntilThisEvent = Days.daysBetween(today, startOfEntityDay).getDays();
			if (daysUntilThisEvent == 1) {
				headerString += " (" + activity.getString(R.string.mainVaccinationActivity_list_group_header_tomorrow) + ")";
			} else if (daysUntilThisEvent > 0) {
				String daysInTimeRaw = activity.getString(R.string.mainVaccinationActivity_list_group_header_in_x_days);
				// The count is passed as a String, so MessageFormat inserts it as is and applies
				// no locale number formatting.
				String daysInTime = MessageFormat.format(daysInTimeRaw, String.valueOf(daysUntilThisEvent));
				headerString += " (" + daysInTime + ")";
			} else if (daysUntilThisEvent < 0) {
				String rawString = activity.getString(R.string.dateFormatter_days_ago);
				// Past days come out negative here, so the absolute value is shown as the count of
				// days ago.
				String daysInTime = MessageFormat.format(rawString, String.valueOf(Math.abs(daysUntilThisEvent)));
				headerString += " (" + daysInTime + ")";
			}

			view = createViewFor(headerString);
		}
		// Returns null whenever the entity belongs to a group that already has a header.
		return view;
	}

	private View createViewFor(final String headerLabel) {
		final View view = activity.getLayoutInflater().inflate(
				R.layout.group_header_view, null);

		final TextView date_text_view = (TextView) view
				.findViewById(R.group_header_view.date_text_view);
		date_text_view.setText(headerLabel);
		date_text_view.setTextAppearance(activity, skinConfigFactory.incidentalLabel());
		view.setBackgroundResource(skinConfigFactory.colorGroupHeadingRow());
		// The label text is stored as the view's tag.
		view.setTag(headerLabel);

		return view;
	}
}
