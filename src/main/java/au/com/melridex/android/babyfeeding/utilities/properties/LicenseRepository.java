/*
 * Enforces a cap on the total number of records held across ten data-access objects, using a
 * boolean flag kept in a private preferences file. isValid answers from that flag and, at most
 * once per six-hour window per process, starts a background thread that adds up the objects'
 * counts and sets the flag once the total passes 400. Because the count runs asynchronously, the
 * call that triggers it still returns true, and only later calls see the flag. The time of the
 * last check is a static field shared by all instances.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.melridex.android.babyfeeding.excretions.ExcretionDao;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesDao;
import au.com.melridex.android.babyfeeding.growth.GrowthDao;
import au.com.melridex.android.babyfeeding.history.FeedingHistoryDao;
import au.com.melridex.android.babyfeeding.history.FeedingHistorySqlLiteDao;
import au.com.melridex.android.babyfeeding.history.pauses.FeedingPauseDao;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecordDao;
import au.com.melridex.android.babyfeeding.medicines.MedicineDao;
import au.com.melridex.android.babyfeeding.pumping.PumpingsDao;
import au.com.melridex.android.babyfeeding.sleepings.SleepingDao;
import au.com.melridex.android.babyfeeding.vaccinations.VaccinationService;

public class LicenseRepository {

    private FeedingHistoryDao feedingHistoryDao;
    private ExcretionDao excretionDao;
    private SleepingDao sleepingDao;
    private PumpingsDao pumpingsDao;
    private MedicationRecordDao medicationRecordDao;
    private final GeneralNotesDao generalNotesDao;
    private VaccinationService vaccinationService;
    private final FeedingPauseDao feedingPauseDao;
    private final GrowthDao growthDao;
    private final MedicineDao medicineDao;

    private static final String PREFERENCE_FILE = "au.com.melridex.android.babyfeeding.utilities.properties.LicenseRepository";

    /**
     * Once this key is stored as true, nothing in this class writes it back to false, so the cap
     * stays in force across restarts.
     */
    private static final String KEY_EXCEEDS_MAXIMUM_NUMBER_OF_RECORDS = "LicenseRepository.KEY_EXCEEDS_MAXIMUM_NUMBER_OF_RECORDS";
    /**
     * The limit is strict: a total of exactly 400 passes, and 401 sets the flag.
     */
    private static final int MAXIMUM_NUMBER_OF_RECORDS_BEFORE_EXPIRY = 400;

    private static final long ONE_HOUR = 60 * 60 * 1000;
    private static final long ONE_MINUTE = 60 * 1000;
    private static final long ONE_SECOND = 1000;
    /**
     * 6 × 3,600,000 ms = 21,600,000 ms between background recounts.
     */
    private static final Long RELOAD_INTERVAL = 6 * ONE_HOUR;

    /**
     * Static and starting at 0, so the first isValid call in each process always triggers a
     * recount, and all instances share one window.
     */
    private static Long timeLastChecked = 0L;

    private Context context;

    /**
     * Builds every data-access object up front from the same context, so reloadCountOfAllRecords
     * can query them directly.
     */
    public LicenseRepository(Context context) {
        this.context = context;

        feedingHistoryDao = new FeedingHistorySqlLiteDao(context);
        excretionDao = new ExcretionDao(context);
        sleepingDao = new SleepingDao(context);
        pumpingsDao = new PumpingsDao(context);
        medicationRecordDao = new MedicationRecordDao(context);
        generalNotesDao = new GeneralNotesDao(context);
        vaccinationService = new VaccinationService(context);
        feedingPauseDao = new FeedingPauseDao(context);
        growthDao = new GrowthDao(context);
        medicineDao = new MedicineDao(context);
    }

    public boolean isValid() {
        if (isExceededMaximumNumberOfRecords()) {
            return false;
        }
        // The timestamp is set before the thread starts, so calls in the next six hours skip the
        // recount even while this one is still running.
        if (isTimeToReloadCountOfAllRecords()) {
            timeLastChecked = System.currentTimeMillis();
            Thread thread = new Thread() {
                @Override
                public void run() {
                    reloadCountOfAllRecords();
                }
            };
            thread.start();
        }
        return true;
    }

    /**
     * Adds each object's count in turn and stops at the first point where the running total
     * exceeds the limit, skipping the remaining queries. For example, 350 feedings plus 60
     * excretions gives 410, so the flag is set without counting sleeps or any later objects. Runs
     * on the calling thread; isValid calls it from a new thread.
     */
    public void reloadCountOfAllRecords() {
        int runningCount = feedingHistoryDao.getCount();
        if (runningCount > MAXIMUM_NUMBER_OF_RECORDS_BEFORE_EXPIRY) {
            expireExceedsMaxNumberOfRecords();
            return;
        }
        runningCount += excretionDao.getCount();
        if (runningCount > MAXIMUM_NUMBER_OF_RECORDS_BEFORE_EXPIRY) {
            expireExceedsMaxNumberOfRecords();
            return;
        }
        runningCount += sleepingDao.getCount();
        if (runningCount > MAXIMUM_NUMBER_OF_RECORDS_BEFORE_EXPIRY) {
            expireExceedsMaxNumberOfRecords();
            return;
        }
        runningCount += pumpingsDao.getCount();
        if (runningCount > MAXIMUM_NUMBER_OF_RECORDS_BEFORE_EXPIRY) {
            expireExceedsMaxNumberOfRecords();
            return;
        }
        runningCount += generalNotesDao.getCount();
        if (runningCount > MAXIMUM_NUMBER_OF_RECORDS_BEFORE_EXPIRY) {
            expireExceedsMaxNumberOfRecords();
            return;
        }
        runningCount += vaccinationService.getCount();
        if (runningCount > MAXIMUM_NUMBER_OF_RECORDS_BEFORE_EXPIRY) {
            expireExceedsMaxNumberOfRecords();
            return;
        }
        runningCount += medicationRecordDao.getCount();
        if (runningCount > MAXIMUM_NUMBER_OF_RECORDS_BEFORE_EXPIRY) {
            expireExceedsMaxNumberOfRecords();
            return;
        }
        runningCount += feedingPauseDao.getCount();
        if (runningCount > MAXIMUM_NUMBER_OF_RECORDS_BEFORE_EXPIRY) {
            expireExceedsMaxNumberOfRecords();
            return;
        }
        runningCount += growthDao.getCount();
        if (runningCount > MAXIMUM_NUMBER_OF_RECORDS_BEFORE_EXPIRY) {
            expireExceedsMaxNumberOfRecords();
            return;
        }
        runningCount += medicineDao.getCount();
        if (runningCount > MAXIMUM_NUMBER_OF_RECORDS_BEFORE_EXPIRY) {
            expireExceedsMaxNumberOfRecords();
            return;
        }
    }

    private void expireExceedsMaxNumberOfRecords() {
        // Locks on the class object, the same lock isExceededMaximumNumberOfRecords reads under,
        // so the flag's write and read do not interleave across instances.
        synchronized (LicenseRepository.class) {
            SharedPreferences preferences = getPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_EXCEEDS_MAXIMUM_NUMBER_OF_RECORDS, true);
            editor.commit();
        }
    }

    private boolean isTimeToReloadCountOfAllRecords() {
        // For example, if the last check was at t = 1,000 ms, a recount is due once the clock
        // passes 21,601,000 ms.
        return System.currentTimeMillis() > (timeLastChecked + RELOAD_INTERVAL);
    }

    private boolean isExceededMaximumNumberOfRecords() {
        synchronized (LicenseRepository.class) {
            return getPreferences().getBoolean(KEY_EXCEEDS_MAXIMUM_NUMBER_OF_RECORDS, false);
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
