/*
 * Passes create, update, delete and list calls straight to a GrowthDao built from the given
 * Context. It also derives, from the full list, the record that holds each of weight, height and
 * head.
 */
package au.com.melridex.android.babyfeeding.growth;

import android.content.Context;

import java.util.List;

public class GrowthsService {

	private final Context context;
	private GrowthDao growthDao;

	public GrowthsService(Context context) {
		this.context = context;
		growthDao = new GrowthDao(context);
	}

	/**
	 * Walks the list in the order getAll returns it and keeps, per measure, the first record whose
	 * value has a positive integer part, so a value such as 0.5 is skipped. A measure with no
	 * match stays null.
	 */
	public LatestGrowthStat getLatestStat() {
		GrowthRecord latestWeight = null;
		GrowthRecord latestHeight = null;
		GrowthRecord latestHead = null;
		
		List<GrowthRecord> records = getAll();
		for (GrowthRecord record : records) {
			if (latestWeight == null && record.getWeight().intValue() > 0) {
				latestWeight = record;
			}
			if (latestHeight == null && record.getHeight().intValue() > 0) {
				latestHeight = record;
			}
			
			if (latestHead == null && record.getHead().intValue() > 0) {
				latestHead = record;
			}
		}
		return new LatestGrowthStat(latestWeight, latestHeight, latestHead);
	}

	public List<GrowthRecord> getAll() {
		return growthDao.getAll();
	}

	public void create(GrowthRecord growthRecord) {
		growthDao.create(growthRecord);
	}

	public void update(GrowthRecord growthRecord) {
		growthDao.update(growthRecord);
	}

	public void delete(int id) {
		growthDao.delete(id);
	}
}
