/*
 * Coordinates bottle-feed records across several DAOs. start and add build a BottleFeedingHistory
 * with type BOTTLE and hand it to the detail DAO, which inserts both the parent row and the detail
 * row. update and delete touch pauses, the parent row and the detail in a fixed order. The
 * all-time total runs two raw SQL reads: a row count to skip empty results, then a SUM over the
 * column that matches the user's preferred unit.
 */
package au.com.melridex.android.babyfeeding.history.bottle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.sleepings.StopSleepManager;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.FeedingHistoryDao;
import au.com.melridex.android.babyfeeding.history.FeedingHistorySqlLiteDao;
import au.com.melridex.android.babyfeeding.history.pauses.FeedingPauseServiceDao;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class BottleFeedingServiceImpl implements BottleFeedingService {
	
	private Context context;

	/**
	 * The DAOs and the sleep manager are built once in the constructor and share the same Context.
	 */
	private FeedingHistoryDao feedingHistoryDao;
	private BottleFeedingHistoryDetailDao detailDao;
	private FeedingPauseServiceDao feedingPauseServiceDao;
	private StopSleepManager stopSleepManager;

	public BottleFeedingServiceImpl(Context context) {
		this.context = context;
		feedingHistoryDao = new FeedingHistorySqlLiteDao(context);
		detailDao = new BottleFeedingHistoryDetailDaoImpl(context);
		feedingPauseServiceDao = new FeedingPauseServiceDao(context);
		stopSleepManager = new StopSleepManager(context);
	}


	/**
	 * The start time is the current moment and no end time is set. stopSleep runs only after the
	 * feed row has been written.
	 */
	@Override
	public BottleFeedingHistory start(BottleQuantity bottleQuantity, BottleLiquidType bottleLiquidType) {
		BottleFeedingHistory bottleFeedingHistory = new BottleFeedingHistory();
		Date selectedStartTime = new Date();
		bottleFeedingHistory.setStartTime(selectedStartTime);
		bottleFeedingHistory.setFeedingType(FeedingType.BOTTLE);
		bottleFeedingHistory.getDetail().setBottleQuantity(bottleQuantity);
		bottleFeedingHistory.getDetail().setBottleLiquidType(bottleLiquidType);
		
		BottleFeedingHistory startedBottleFeedingHistory = create(bottleFeedingHistory);
		stopSleepManager.stopSleep();
        return startedBottleFeedingHistory;
	}

	/**
	 * Both times come from the caller and are stored through detailDao.add, so endTime must be
	 * non-null.
	 */
	@Override
	public BottleFeedingHistory add(BottleQuantity bottleQuantity, Date startTime, Date endTime, BottleLiquidType bottleLiquidType) {
		BottleFeedingHistory bottleFeedingHistory = new BottleFeedingHistory();
		bottleFeedingHistory.setStartTime(startTime);
		bottleFeedingHistory.setEndTime(endTime);
		bottleFeedingHistory.setFeedingType(FeedingType.BOTTLE);
		bottleFeedingHistory.getDetail().setBottleQuantity(bottleQuantity);
		bottleFeedingHistory.getDetail().setBottleLiquidType(bottleLiquidType);

		detailDao.add(bottleFeedingHistory, bottleFeedingHistory.getDetail());

		return bottleFeedingHistory;
	}

	/**
	 * Pauses are updated first, then the parent row, then the detail row; each call opens its own
	 * database command.
	 */
	@Override
	public BottleFeedingHistory update(BottleFeedingHistory bottleFeedingHistory) {
		feedingPauseServiceDao.updatePausesFor(bottleFeedingHistory);
		feedingHistoryDao.update(bottleFeedingHistory);
		detailDao.update(bottleFeedingHistory.getDetail());
		
		return bottleFeedingHistory;
	}
	
	/**
	 * The detail is deleted by the detail's own id, which the insert paths do not set, so the
	 * history must carry an id from elsewhere.
	 */
	@Override
	public void delete(BottleFeedingHistory bottleFeedingHistory) {
		detailDao.purge(bottleFeedingHistory.getDetail().getId());
		feedingHistoryDao.purge(bottleFeedingHistory.getId());
	}
	
	/**
	 * Changes only the detail row; times, notes and pauses stay as they are.
	 */
	@Override
	public void tweak(BottleFeedingHistoryDetail detail) {
		detailDao.update(detail);
	}

	/**
	 * Counts BOTTLE feeds from three days ago up to now; for example, a single feed two days ago
	 * makes this true.
	 */
	@Override
	public boolean hasRecentActivity() {
		DateTime daysAgo = new DateTime().minusDays(3);
		int countBottleEvents = feedingHistoryDao.getCountByType(daysAgo.toDate(), new Date(), FeedingType.BOTTLE);
		return countBottleEvents > 0;
	}
	
	@Override
	public BottleFeedingHistory getLatestBottleByLiquidType(
			BottleLiquidType bottleLiquidType) {
		return feedingHistoryDao.getLatestBottleByLiquidType(bottleLiquidType);
	}


	/**
	 * The unit comes from the application's saved setting rather than from each feed, so the total
	 * is taken from that unit's column for all rows.
	 */
	@Override
	public TotalBottleQuantity getTotalQuantityEver(
			BottleLiquidType bottleLiquidType) {
		
		ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
		BottleMeasurementType bottleMeasurementType = applicationPropertiesRegistry.loadBottleMeasurementType();

		BigDecimal totalBottleCount = getTotalBottleQuantityFor(bottleLiquidType, bottleMeasurementType);
		return new TotalBottleQuantity(totalBottleCount, bottleMeasurementType);
	}


	/**
	 * The count query runs first because SQLite's SUM over no rows yields NULL, which new
	 * BigDecimal would reject; a zero count returns BigDecimal.ZERO instead.
	 */
	private BigDecimal getTotalBottleQuantityFor(
			final BottleLiquidType bottleLiquidType, final BottleMeasurementType bottleMeasurementType) {
		DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
		Integer totalCountOfRowsMatching = databaseCommandExecutor.execute(new DatabaseCommand<Integer>() {
			@Override
			public Integer execute(SQLiteDatabase db, List<Cursor> cursorList) {
				// The JOIN with its WHERE clause pairs each detail row with its parent feeding row
				// and filters on feeding type and liquid type name.
				String sqlQuery = "select count(*) as totalCountOfRowsMatching FROM feeding_histories fh JOIN bottle_feeding_history_details bfhd WHERE fh.id = bfhd.feeding_history_id AND type = ? AND bfhd.liquid_type = ? ";
				Cursor cursor = db.rawQuery(sqlQuery, new String[] { FeedingType.BOTTLE.name(), bottleLiquidType.name() });
				cursorList.add(cursor);
						
				Integer totalCount = null;
				// Only the first row is read; the loop breaks at once, and an empty cursor gives
				// 0.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					totalCount = cursor.getInt(0);
					break;
				}
				return totalCount == null ? 0 : totalCount;
			}
		}, DatabaseAccessType.READ);
		
		if (totalCountOfRowsMatching == 0) {
			return BigDecimal.ZERO;
		}
		
		String totalQuantityMetricColumnAlias = "totalQuantityMetric";
		String totalQuantityImperialColumnAlias = "totalQuantityImperial";
		String castedQuantityMetricColumnAlias = "castedQuantityMetric";
		String castedQuantityImperialColumnAlias = "castedQuantityImperial";
		
		return databaseCommandExecutor.execute(new DatabaseCommand<BigDecimal>() {
			@Override
			public BigDecimal execute(SQLiteDatabase db,
					List<Cursor> cursorList) {
				// CAST AS NUMERIC turns the stored values into numbers so that SUM adds them
				// numerically, whatever form the oz column was stored in.
				String fromClause = "from ("
						+ "select CAST(ml AS NUMERIC) as " + castedQuantityMetricColumnAlias + ", "
						+ "CAST(oz AS NUMERIC) as " + castedQuantityImperialColumnAlias + " "
						+ "FROM feeding_histories fh JOIN bottle_feeding_history_details bfhd "
						+ "WHERE fh.id = bfhd.feeding_history_id AND type = ? AND bfhd.liquid_type = ? )";
				String sqlQuery = "select SUM(" + castedQuantityMetricColumnAlias + ") as " + totalQuantityMetricColumnAlias + ", "
						+ "SUM(" + castedQuantityImperialColumnAlias + ") as " + totalQuantityImperialColumnAlias + " "
								+ fromClause;
				// The parameters bind in the same order as in the count query: feeding type, then
				// liquid name.
				Cursor cursor = db.rawQuery(sqlQuery, new String[] { FeedingType.BOTTLE.name(), bottleLiquidType.name() });
				cursorList.add(cursor);
				
				String totalQuantityMetricString = null;
				String totalQuantityImperialString = null;
				
				// An empty cursor returns null instead of reading columns from it.
				cursor.moveToFirst();
				if (cursor.isAfterLast()) {
					return null;
				}
				while (!cursor.isAfterLast()) {
					totalQuantityMetricString = cursor.getString(0);
					totalQuantityImperialString = cursor.getString(1);
					break;
				}
				
				BigDecimal totalMetricQuantity = null;
				BigDecimal totalImperialQuantity = null;
				
				// METRIC takes the ml sum and any other type takes the oz sum. For example, stored
				// ml values of 120 and 240 give "360", which is parsed as 360.
				switch(bottleMeasurementType) {
				case METRIC:
					totalMetricQuantity = new BigDecimal(totalQuantityMetricString);
					return totalMetricQuantity;
				default:
					totalImperialQuantity = new BigDecimal(totalQuantityImperialString);
					return totalImperialQuantity;				
				}
			}
		}, DatabaseAccessType.READ);
	}

	/**
	 * Relies on the detail DAO to insert both the parent row and the detail row and to set the
	 * history id.
	 */
	public BottleFeedingHistory create(BottleFeedingHistory bottleFeedingHistory) {
		detailDao.create(bottleFeedingHistory, bottleFeedingHistory.getDetail());
		return bottleFeedingHistory;
	}

}
