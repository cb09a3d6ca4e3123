/*
 * Holds one medicine dose entry: when it was taken, which medicine, free-text notes, and a
 * quantity with the unit it was entered in. Quantities stay in their entered unit and are
 * converted only when read through getQuantityFor, which goes through Converter. The measurement
 * time also serves as the start time for StartTimeProviderEntity. The same time drives the
 * elapsed-time helpers, which compare it with the current clock to build a localized "time ago"
 * string.
 */
package au.com.melridex.android.babyfeeding.medicines;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.entity.StartTimeProviderEntity;
import au.com.melridex.android.babyfeeding.utilities.units.Converter;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Date;

public class MedicationRecord implements Serializable, StartTimeProviderEntity {

	private static final long serialVersionUID = -1717089643497744426L;
	private Long id;
    private Date measurementTime;
    private Medicine medicine;
    private String notes;
    private MedicationMeasurementType medicationMeasurementType;
    private BigDecimal quantity;

    public MedicationRecord() {

    }

    public MedicationRecord(Long id, Date measurementTime, Medicine medicine, String notes, MedicationMeasurementType medicationMeasurementType, BigDecimal quantity) {
        this.id = id;
        this.measurementTime = measurementTime;
        this.medicine = medicine;
        this.notes = notes;
        this.medicationMeasurementType = medicationMeasurementType;
        this.quantity = quantity;
    }

    public MedicationMeasurementType getMedicationMeasurementType() {
        return medicationMeasurementType;
    }

    public void setMedicationMeasurementType(MedicationMeasurementType medicationMeasurementType) {
        this.medicationMeasurementType = medicationMeasurementType;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getMeasurementTime() {
        return measurementTime;
    }

    public void setMeasurementTime(Date measurementTime) {
        this.measurementTime = measurementTime;
    }

    public Medicine getMedicine() {
        return medicine;
    }

    public void setMedicine(Medicine medicine) {
        this.medicine = medicine;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Returns the stored quantity unchanged when type matches the stored unit. Otherwise it
     * converts through Converter: to ml when METRIC is asked for, and to oz for any other type. No
     * rounding is applied here, unlike MedicationRecordSummary.getQuantity.
     */
    public BigDecimal getQuantityFor(MedicationMeasurementType type) {
        BigDecimal returnQuantity = quantity;

        if (medicationMeasurementType != type) {
            switch (type) {
                case METRIC:
                    returnQuantity = convertToMl(quantity);
                    break;
                default:
                    returnQuantity = convertToOz(quantity);
                    break;
            }
        }

        return returnQuantity;
    }

    private BigDecimal convertToMl(BigDecimal oz) {
        return Converter.convertToMl(oz);
    }

    private BigDecimal convertToOz(BigDecimal ml) {
        return Converter.convertMlToOz(ml);
    }

	@Override
	public Date getStartTime() {
		return this.getMeasurementTime();
	}
	
	/**
	 * Uses the hours-and-minutes string when at least one whole hour has passed and the
	 * minutes-only string otherwise. The placeholders are filled with the numbers from
	 * getHoursSince and getMinutesSince, passed as text. Example: 135 minutes ago gives 2 and 15.
	 */
	public String getTimeSinceThis(Context context) {
		long hours = getHoursSince();
        long minutesInHour =  getMinutesSince();
        String text = "";
        
        if (hours != 0)
        {
            String rawString = context.getString(R.string.dateFormatter_hrs_and_mins_ago);
            text = MessageFormat.format(rawString, String.valueOf(hours), String.valueOf(minutesInHour));
        }
        else
        {
            String rawString = context.getString(R.string.dateFormatter_mins_ago);
            text = MessageFormat.format(rawString, String.valueOf(minutesInHour));
        }
        return text;
    }


    /**
     * Whole hours since measurementTime, truncated toward zero by integer division.
     * measurementTime must be set, because it is dereferenced.
     */
    public long getHoursSince() 
	{
        long startTime = getMeasurementTime().getTime();
        long endTime = System.currentTimeMillis();
        long hoursSinceMeasurement = (endTime - startTime) / 1000 / 60 / 60;
        return hoursSinceMeasurement;
    }


    /**
     * Minutes left over after the whole hours, found by subtracting getHoursSince times 60 from
     * the total minutes, so normally 0 to 59. For a time 90 minutes in the future, the hours come
     * out as -1 and these minutes as -30.
     */
    public long getMinutesSince()
	{
        long startTime = getMeasurementTime().getTime();
        long endTime = System.currentTimeMillis();
        long durationInMinutes = (endTime - startTime) / 1000 / 60;
        long leftoverMinutesInHour = durationInMinutes - getHoursSince() * 60;
        return leftoverMinutesInHour;
    }
}
