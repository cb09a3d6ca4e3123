/*
 * Provides sleep-tracking operations on top of SleepingDao: starting, adding, stopping and
 * continuing sleeps, and listing them. The most recently started sleep, read with a limit of 1,
 * decides whether a sleep is in progress and is the one continueLatestSleep reopens.
 */
package au.com.melridex.android.babyfeeding.sleepings;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class SleepingsRegistry {

    private final Context context;

    private final SleepingDao sleepingDao;

    public SleepingsRegistry(Context context) {
        this.context = context;
        this.sleepingDao = new SleepingDao(context);
    }

    public SleepingsRegistry(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        this.sleepingDao = new SleepingDao(context, babyIdControl);
    }

    public Sleeping startSleep() {
        Sleeping sleeping = new Sleeping();

        sleeping.setStartTime(new Date());
        Sleeping saved = sleepingDao.create(sleeping);

        return saved;
    }

    /**
     * Takes two writes: create stores the start with a null end, then update sets the end on the
     * returned copy, which carries the new id.
     */
    public Sleeping addSleep(Date startTime, Date endTime) {
        Sleeping sleeping = new Sleeping();
        sleeping.setStartTime(startTime);
        Sleeping saved = sleepingDao.create(sleeping);

        saved.setEndTime(endTime);
        Sleeping updated = sleepingDao.update(saved);

        return updated;
    }

    public List<Sleeping> getAll() {
        return sleepingDao.getAll(null);
    }

    public List<Sleeping> getAll(int maxItems) {
        return sleepingDao.getAll(Integer.valueOf(maxItems));
    }

    public boolean isSleepInProgress() {
        Sleeping latest = getLatest();
        return latest != null && latest.isInProgress();
    }

    /**
     * Returns null when no sleeps exist.
     */
    public Sleeping getLatest() {
        List<Sleeping> items = sleepingDao.getAll(Integer.valueOf(1));
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Ends every sleep with a null end at the current moment. If two or more whole days separate
     * start and now, the start is moved to exactly one day before the end. For example, a sleep
     * started 3 days ago is saved as starting 24 hours before it stopped.
     */
    public void stopSleep() {
        List<Sleeping> activeSleeps = sleepingDao.getAllActiveSleeps();

        for (Sleeping sleep : activeSleeps) {

            DateTime endTime = new DateTime();
            sleep.setEndTime(endTime.toDate());

            DateTime startTime = new DateTime(sleep.getStartTime());
            Days daysBetween = Days.daysBetween(startTime, endTime);
            int daysBetweenValue = Math.abs(daysBetween.getDays());
            if (daysBetweenValue > 1) {
                sleep.setStartTime(endTime.minusDays(1).toDate());
            }

            sleepingDao.update(sleep);
        }
    }

    public void update(Sleeping sleeping) {
        sleepingDao.update(sleeping);
    }

    public void delete(Long id) {
        sleepingDao.purge(id);
    }

    public void deleteAll() {
        sleepingDao.purgeAll();
    }

    /**
     * Returns sleeps started since local midnight that either ended before now or are still
     * running.
     */
    public List<Sleeping> getToday() {
        DateTime start = new DateTime().withTimeAtStartOfDay();

        return sleepingDao.getAll(start.toDate(), new Date());
    }

    /**
     * Requires at least one sleep, because getLatest returns null on an empty table and setEndTime
     * would then be called on null.
     */
    public void continueLatestSleep() {
        Sleeping latest = getLatest();

        latest.setEndTime(null);
        sleepingDao.update(latest);
    }
}
