/*
 * Gives callers one entry point for general notes and hands storage work to a GeneralNotesDao.
 * Writes pass through save or update, which first give untimed notes an end time equal to their
 * start time. Reads are passed straight to the DAO, with a latest-note lookup behind the
 * in-progress and continue operations. The two constructors differ only in whether a BabyIdControl
 * is passed on to the DAO.
 */
package au.com.melridex.android.babyfeeding.generalnotes;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;

import java.util.Date;
import java.util.List;

public class GeneralNotesService {

    private final Context context;

    private final GeneralNotesDao generalNotesDao;

    /**
     * Builds the DAO from the context alone, without a BabyIdControl.
     */
    public GeneralNotesService(Context context) {
        this.context = context;
        this.generalNotesDao = new GeneralNotesDao(context);
    }

    /**
     * Passes the BabyIdControl through to the DAO, which is the only thing the two constructors do
     * differently.
     */
    public GeneralNotesService(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.generalNotesDao = new GeneralNotesDao(context, babyIdControl);
    }

    /**
     * Returns true when the latest note started at or before the given time, since it negates a
     * strict "after" check. For example, a note that started at 10:00 gives true for now = 10:00
     * and false for now = 09:59.
     */
    public boolean isLaterThanInProgressStartTime(Date now) {
        GeneralNote latest = generalNotesDao.getLatest();
        Date latestStartTime = latest.getStartTime();
        return !latestStartTime.after(now);
    }

    public List<GeneralNote> getAll(int maxItems) {
        List<GeneralNote> generalNotes = generalNotesDao.getAll(maxItems);
        return generalNotes;
    }

    public List<GeneralNote> getAllByCategories(int maxItems, List<GeneralNotesCategoryType> activatedCategories) {
        List<GeneralNote> generalNotes = generalNotesDao.getAll(maxItems, activatedCategories, false);
        return generalNotes;
    }

    /**
     * Integer.MAX_VALUE serves as the item limit, so the DAO is in effect asked for every matching
     * note.
     */
    public List<GeneralNote> getAllByCategories(List<GeneralNotesCategoryType> activatedCategories) {
        List<GeneralNote> generalNotes = generalNotesDao.getAll(Integer.MAX_VALUE, activatedCategories, false);
        return generalNotes;
    }

    /**
     * Untimed notes get an end time equal to their start time, giving them zero length before they
     * are stored. A null id means the note has never been stored, so it is created; any other id
     * is updated in place.
     */
    public void save(GeneralNote generalNote) {
        if (!generalNote.isUsesTimer()) {
            generalNote.setEndTime(generalNote.getStartTime());
        }
        if (generalNote.getId() == null) {
            generalNotesDao.create(generalNote);
        } else {
            generalNotesDao.update(generalNote);
        }
    }

    /**
     * Applies the same end-time rule as save but always updates, so the note is expected to
     * already carry an id.
     */
    public void update(GeneralNote generalNote) {
        if (!generalNote.isUsesTimer()) {
            generalNote.setEndTime(generalNote.getStartTime());
        }
        generalNotesDao.update(generalNote);
    }

    public void delete(Long id) {
        generalNotesDao.delete(id);
    }

    public GeneralNote get(long id) {
        return generalNotesDao.findById(id);
    }

    /**
     * Checks for null before asking, so it returns false when there is no note at all.
     */
    public boolean isGeneralNoteInProgress() {
        GeneralNote latest = getLatest();
        return latest != null && latest.isInProgress();
    }

    public GeneralNote getLatest() {
        return generalNotesDao.getLatest();
    }

    public GeneralNote getLatestByCategory(GeneralNotesCategoryType category) {
        GeneralNote latest = generalNotesDao.getLatestByCategory(category);
        return latest;
    }

    public GeneralNote getLatestBySubCategory(GeneralNotesSubCategoryType subCategoryType) {
        return generalNotesDao.getLatestBySubCategory(subCategoryType);
    }

    public void stopAll() {
        generalNotesDao.stopAll();
    }

    public List<GeneralNote> getAll(Date from, Date to) {
        List<GeneralNote> all = generalNotesDao.getAll(from, to);
        return all;
    }

    /**
     * Reopens the latest note by clearing its end time and switching it to timer use, then writes
     * it back through the DAO.
     */
    public void continueGeneralNote() {
        GeneralNote latest = getLatest();
        latest.setEndTime(null);
        latest.setUsesTimer(true);
        generalNotesDao.update(latest);
    }
}
