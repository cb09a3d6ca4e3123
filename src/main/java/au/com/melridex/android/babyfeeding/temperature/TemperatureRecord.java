/*
 * Holds one temperature reading: an optional database id, the time it was recorded, the value with
 * its unit, and free-text notes. The recorded time also serves as the entity's start time.
 */
package au.com.melridex.android.babyfeeding.temperature;

import au.com.melridex.android.babyfeeding.utilities.entity.StartTimeProviderEntity;

import java.io.Serializable;
import java.util.Date;

public class TemperatureRecord implements Serializable, StartTimeProviderEntity {

	private static final long serialVersionUID = -8496980763861264582L;
	
	/**
	 * Stays null for records built with the three-argument constructor; records read back from the
	 * database carry their row id.
	 */
	private Long id;
	private Date recordedTime;
	private TemperatureValue temperature;
	private String notes;
	
	public TemperatureRecord() {
		
	}
	
	public TemperatureRecord(Date recordedTime, TemperatureValue temperature, String notes) {
		this.recordedTime = recordedTime;
		this.temperature = temperature;
		this.notes = notes;
	}
	
	public TemperatureRecord(Long id, Date recordedTime, TemperatureValue temperature, String notes) {
		this.id = id;
		this.recordedTime = recordedTime;
		this.temperature = temperature;
		this.notes = notes;
	}
	
	/**
	 * Returns the same Date object as getRecordedTime, so setting the recorded time also changes
	 * the start time.
	 */
	@Override
	public Date getStartTime() {
		return recordedTime;
	}
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
	public Date getRecordedTime() {
		return recordedTime;
	}
	public void setRecordedTime(Date recordedTime) {
		this.recordedTime = recordedTime;
	}
	
	public TemperatureValue getTemperature() {
		return temperature;
	}
	public void setTemperature(TemperatureValue temperature) {
		this.temperature = temperature;
	}
	
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	
}
