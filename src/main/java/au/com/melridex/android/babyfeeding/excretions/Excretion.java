/*
 * Models one recorded excretion with an id, a time, a type and notes. It is serializable and
 * supplies its time as the start time for StartTimeProviderEntity. Elapsed-time helpers compute
 * whole hours and leftover minutes against the current clock and combine them into a localized
 * "ago" string taken from string resources.
 */
package au.com.melridex.android.babyfeeding.excretions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.entity.StartTimeProviderEntity;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;

public class Excretion implements Serializable, StartTimeProviderEntity {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -8493980763861264582L;

	private Long id;
	private Date excretionTime;
	private ExcretionType type;
	private String notes;

	public Excretion(Long id, Date excretionTime, ExcretionType type, String notes) {
		this.id = id;
		this.excretionTime = excretionTime;
		this.type = type;
		this.notes = notes;
	}

	/**
	 * Leaves every field null; ExcretionDao.save builds its result this way and fills it with
	 * setters.
	 */
	public Excretion() {

	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getExcretionTime() {
		return excretionTime;
	}

	public void setExcretionTime(Date excretionTime) {
		this.excretionTime = excretionTime;
	}

	public ExcretionType getType() {
		return type;
	}

	public void setType(ExcretionType type) {
		this.type = type;
	}

	public long hoursSinceDaiper() {
		final long excretionTimeInMillis = this.getExcretionTime().getTime();
		final long endTime = System.currentTimeMillis();

		// Integer division truncates, so 2 hours 59 minutes gives 2. A null excretion time throws
		// NullPointerException.
		final long hoursSinceDiaper = (endTime - excretionTimeInMillis) / 1000 / 60 / 60;

		return hoursSinceDiaper;
	}

	public long minutesInHourSinceDaiper() {
		final long excretionTimeInMillis = this.getExcretionTime().getTime();
		final long endTime = System.currentTimeMillis();

		final long timeInMinutes = (endTime - excretionTimeInMillis) / 1000 / 60;

		// Subtracting the whole hours keeps the remainder, so 125 minutes gives 125 - 2*60 = 5.
		// Note that hoursSinceDaiper reads the clock again on its own.
		final long leftoverMinutesInHour = timeInMinutes - (this.hoursSinceDaiper() * 60);

		return leftoverMinutesInHour;
	}

	public String getTimeSinceThisFeedString(Context context) {
		final long hoursSince = this.hoursSinceDaiper();
		final long minutesInHour = this.minutesInHourSinceDaiper();

		String timeSinceString = "";

		// Under one hour only minutes are shown: 45 minutes uses the mins-ago pattern with "45",
		// while 125 minutes uses the hrs-and-mins pattern with "2" and "5".
		if (hoursSince != 0) {
			String hrsAndMinsAgo = context.getString(R.string.dateFormatter_hrs_and_mins_ago);

			// Hours go in as the first argument and minutes as the second. Both are passed as
			// strings, so MessageFormat applies no locale number formatting to them.
			timeSinceString = MessageFormat.format(
					hrsAndMinsAgo,
					String.valueOf(hoursSince),
					String.valueOf(minutesInHour));
		} else {
			String minsAgo = context.getString(R.string.dateFormatter_mins_ago);

			timeSinceString = MessageFormat.format(
					minsAgo,
					String.valueOf(minutesInHour));
		}

		return timeSinceString;
	}

	/**
	 * Satisfies StartTimeProviderEntity by reporting the excretion time.
	 */
	@Override
	public Date getStartTime() {
		return getExcretionTime();
	}
	
}
