/*
 * Gives callers one entry point for pumping sessions: it builds PumpingRecords, applies the timer
 * rules and leaves storage to PumpingsDao. Create, start, update and delete also ask the
 * WidgetStateSynchronizer to refresh pump state, while tweak, stopAll and continueLatest write
 * through without that call. Totals load the preferred unit from the application properties and
 * convert amounts stored in other units into it.
 */
package au.com.melridex.android.babyfeeding.pumping;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.units.Converter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class PumpingsService {

    private final Context context;
    private final PumpingsDao pumpingsDao;
    private final ApplicationPropertiesRegistry applicationPropertiesRegistry;
    private final WidgetStateSynchronizer widgetStateSynchronizer;

    public PumpingsService(Context context) {
        this.context = context;
        pumpingsDao = new PumpingsDao(context);
        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        widgetStateSynchronizer = new WidgetStateSynchronizer(context);
    }

    public PumpingsService(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        pumpingsDao = new PumpingsDao(context, babyIdControl);
        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        widgetStateSynchronizer = new WidgetStateSynchronizer(context);
    }

    /**
     * Opens a timed session starting now with no end time. The reads treat it as in progress until
     * stopAll or an update sets an end. This method does not set the id of the returned record.
     */
    public PumpingRecord start(PumpingSide pumpingSide, PumpingQuantity pumpingQuantity) {
        PumpingRecord pumpingRecord = new PumpingRecord();
        pumpingRecord.setPumpingTime(new Date());
        pumpingRecord.setEndTime(null);
        pumpingRecord.setUsesTimer(true);
        pumpingRecord.setPumpingSide(pumpingSide);
        pumpingRecord.setPumpingQuantity(pumpingQuantity);

        pumpingsDao.create(pumpingRecord);

        widgetStateSynchronizer.synchronizePump(true);

        return pumpingRecord;
    }

    /**
     * Records a session after the fact. For an untimed session the end time is forced to the start
     * time and the endTime argument is ignored.
     */
    public void create(PumpingSide pumpingSide, PumpingQuantity pumpingQuantity, Date pumpingTime, Date endTime, boolean usesTimer) {
        PumpingRecord pumpingRecord = new PumpingRecord();
        pumpingRecord.setPumpingTime(pumpingTime);
        pumpingRecord.setUsesTimer(usesTimer);

        if (usesTimer) {
            pumpingRecord.setEndTime(endTime);
        } else {
            pumpingRecord.setEndTime(pumpingTime);
        }

        pumpingRecord.setPumpingSide(pumpingSide);
        pumpingRecord.setPumpingQuantity(pumpingQuantity);

        pumpingsDao.create(pumpingRecord);

        widgetStateSynchronizer.synchronizePump(true);
    }

    /**
     * Sums today's finished or untimed sessions, from midnight in Joda's default zone up to now,
     * converting each with getQuantityFor into the preferred unit. The total is rounded half-up to
     * two places, so 12.345 becomes 12.35.
     */
    public CalculatedPumpingQuantity getQuantityPumpedToday() {
        Date startOfDay = new DateTime().withTimeAtStartOfDay().toDate();

        List<PumpingRecord> todays = pumpingsDao.getAll(startOfDay, new Date());

        BigDecimal todaysQuantity = new BigDecimal("0");
        PumpingMeasurementType pumpingMeasurementType = applicationPropertiesRegistry.loadPumpingMeasurementType();

        for (PumpingRecord today : todays) {
            todaysQuantity = todaysQuantity.add(today.getQuantityFor(pumpingMeasurementType));
        }

        todaysQuantity = todaysQuantity.setScale(2, BigDecimal.ROUND_HALF_UP);

        return new CalculatedPumpingQuantity(todaysQuantity, pumpingMeasurementType);
    }

    public List<PumpingRecord> getAll(int maxCount) {
        return pumpingsDao.getAll(maxCount, false);
    }

    /**
     * Integer.MAX_VALUE as the limit returns every row that is not in progress.
     */
    public List<PumpingRecord> getAll() {
        return pumpingsDao.getAll(Integer.MAX_VALUE, false);
    }

    public void delete(Long id) {
        pumpingsDao.delete(id);

        widgetStateSynchronizer.synchronizePump(true);
    }

    public void update(PumpingRecord pumpingRecord) {
        // As in create, an untimed session gets its end time from getStartTime before it is saved.
        if (!pumpingRecord.isUsesTimer()) {
            pumpingRecord.setEndTime(pumpingRecord.getStartTime());
        }

        pumpingsDao.update(pumpingRecord);

        widgetStateSynchronizer.synchronizePump(true);
    }

    /**
     * Only the newest record is checked, and in-progress rows count. An empty table gives false.
     */
    public boolean isPumpInProgress() {
        PumpingRecord latest = getLatest();
        return latest != null && latest.isInProgress();
    }

    public PumpingRecord getLatest() {
        // Passing true keeps open sessions in the query, so a running timer can be returned as the
        // latest record.
        List<PumpingRecord> all = pumpingsDao.getAll(1, true);

        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Returns the newest record for the side or for LEFT_AND_RIGHT, with in-progress records
     * included. Returns null when no record matches.
     */
    public PumpingRecord getLatestByType(PumpingSide pumpingSide) {
        List<PumpingRecord> all = pumpingsDao.getAllByType(1, pumpingSide, true);

        return all.isEmpty() ? null : all.get(0);
    }

    public void stopAll() {
        pumpingsDao.stopAll();
    }

    /**
     * Reopens the newest record by clearing its end time and marking it timed, so it reads as in
     * progress again. At least one stored record is needed, because getLatest returns null
     * otherwise.
     */
    public void continueLatest() {
        PumpingRecord latest = getLatest();
        latest.setEndTime(null);
        latest.setUsesTimer(true);
        pumpingsDao.update(latest);
    }

    /**
     * Saves the record exactly as given, without update's end-time rule and without the widget
     * refresh.
     */
    public void tweak(PumpingRecord pumpingRecord) {
        pumpingsDao.update(pumpingRecord);
    }

    /**
     * Adds both unit totals in the preferred unit. With METRIC the imperial sum goes through
     * convertToMl; otherwise the metric sum goes through convertMlToOz.
     */
    public TotalPumpingQuantity getTotalQuantityEver() {
        BigDecimal imperialQuantity = pumpingsDao.getTotalPumpedFor(PumpingMeasurementType.IMPERIAL);
        BigDecimal metricQuantity = pumpingsDao.getTotalPumpedFor(PumpingMeasurementType.METRIC);

        PumpingMeasurementType measurementType = applicationPropertiesRegistry.loadPumpingMeasurementType();

        BigDecimal totalQuantity;
        switch (measurementType) {
        case METRIC:
            BigDecimal convertedFromImperial = Converter.convertToMl(imperialQuantity);
            totalQuantity = metricQuantity.add(convertedFromImperial);
            break;
        // IMPERIAL, and any unit other than METRIC, takes this branch.
        default:
            BigDecimal convertedFromMetric = Converter.convertMlToOz(metricQuantity);
            totalQuantity = imperialQuantity.add(convertedFromMetric);
            break;
        }

        return new TotalPumpingQuantity(totalQuantity, measurementType);
    }

}
