package au.com.melridex.android.babyfeeding.teeth;

import java.util.Date;

/**
 * One tooth that has come through: its position, when it was recorded and optional notes. The id
 * is null until the record is stored.
 */
public class TeethRecord {

    private Long id;
    private Date recordedTime;
    private TeethPosition position;
    private String notes;

    /**
     * For a record being filled in; its id stays null.
     */
    public TeethRecord() {
    }

    public TeethRecord(Long id, Date recordedTime, TeethPosition position, String notes) {
        this.id = id;
        this.recordedTime = recordedTime;
        this.position = position;
        this.notes = notes;
    }

    public boolean isNew() {
        // Only the full constructor sets an id, as there is no setter for it, so a record built
        // empty stays new.
        return id == null;
    }

    public TeethPosition getPosition() {
        return position;
    }

    public void setPosition(TeethPosition position) {
        this.position = position;
    }

    public Date getRecordedTime() {
        return recordedTime;
    }

    public void setRecordedTime(Date recordedTime) {
        this.recordedTime = recordedTime;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

}
