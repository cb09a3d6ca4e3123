/*
 * Creates, reads, updates and deletes excretion records by passing each call to an ExcretionDao
 * built in the constructor. The two constructors differ only in whether a BabyIdControl is handed
 * to that DAO. Every other method is a thin wrapper, and a few latest-of lookups turn a one-item
 * list into a single record or null.
 */
package au.com.melridex.android.babyfeeding.excretions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;

import java.util.Date;
import java.util.List;

public class ExcretionService {

    private final Context context;

    private ExcretionDao excretionDao;

    public ExcretionService(Context context) {
        this.context = context;
        this.excretionDao = new ExcretionDao(context);
    }

    public ExcretionService(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.excretionDao = new ExcretionDao(context, babyIdControl);
    }

    /**
     * Builds a new Excretion from the given type and time, then returns the result of the DAO's
     * save rather than the local object.
     */
    public Excretion create(ExcretionType excretionType, Date excretionTime) {
        Excretion excretion = new Excretion();
        excretion.setExcretionTime(excretionTime);
        excretion.setType(excretionType);
        return excretionDao.save(excretion);
    }

    public List<Excretion> getAll() {
        return excretionDao.getAll(null);
    }

    public List<Excretion> getAll(Integer maxItems) {
        return excretionDao.getAll(maxItems);
    }

    public Excretion getLatestPee() {
        return excretionDao.getLatestOfType(ExcretionType.PEE);
    }

    public Excretion getLatestPoo() {
        return excretionDao.getLatestOfType(ExcretionType.POO);
    }

    public Excretion getLatestDryDiaper() {
        return excretionDao.getLatestOfSpecificType(ExcretionType.DRY_DIAPER);
    }

    /**
     * Asks for a one-item list across all types and returns its first entry, or null when the list
     * is empty.
     */
    public Excretion getLatestChangeOfAnySort() {
        List<Excretion> list = getAll(1);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public void delete(Long excretionId) {
        excretionDao.purge(excretionId);
    }

    public void update(Excretion excretion) {
        excretionDao.update(excretion);
    }

    /**
     * Works like the any-sort lookup but is filtered to the given type; an empty list gives null.
     */
    public Excretion getLatestByType(ExcretionType excretionType) {
        List<Excretion> list = excretionDao.getAllByType(1, excretionType);
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

}
