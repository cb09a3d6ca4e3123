/*
 * Holds one vaccination record as a serializable value with mutable fields, exposing its date both
 * directly and through getStartTime, so it can be used wherever a StartTimeProviderEntity is
 * expected. The missed and upcoming checks compare the date with local midnight of the current
 * day, worked out anew on each call, so their answers change as days pass.
 */
package au.com.melridex.android.babyfeeding.vaccinations;

import au.com.melridex.android.babyfeeding.utilities.entity.StartTimeProviderEntity;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * One vaccination from the vaccinations table. Its start time is the vaccination time. One not yet
 * given is missed when dated before today and upcoming when dated today or later.
 */
public class Vaccination implements Serializable, StartTimeProviderEntity {

    private static final long serialVersionUID = -3528735419387210934L;

    private Long id;
    private String name;
    private Date vaccinationTime;
    private boolean vaccinated;
    private String notes;

    public Vaccination(Long id, String name, Date vaccinationTime, boolean vaccinated, String notes) {
        this.id = id;
        this.name = name;
        this.vaccinationTime = vaccinationTime;
        this.vaccinated = vaccinated;
        this.notes = notes;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Date getVaccinationTime() {
        return vaccinationTime;
    }

    public void setVaccinationTime(Date vaccinationTime) {
        this.vaccinationTime = vaccinationTime;
    }

    @Override
    public Date getStartTime() {
        return vaccinationTime;
    }

    public boolean isVaccinated() {
        return vaccinated;
    }

    public void setVaccinated(boolean vaccinated) {
        this.vaccinated = vaccinated;
    }

    public boolean isMissed() {
        // A vaccinated entry is neither missed nor upcoming, and one not yet vaccinated is exactly
        // one of the two; vaccinationTime must not be null here.
        return !vaccinated && vaccinationTime.before(startOfToday());
    }

    public boolean isUpcoming() {
        return !vaccinated && !vaccinationTime.before(startOfToday());
    }

    /**
     * Midnight in the device's default time zone: a vaccination dated 08:00 yesterday counts as
     * missed, one dated 00:00 today as upcoming.
     */
    private static Date startOfToday() {
        return new DateTime().withTimeAtStartOfDay().toDate();
    }

}
