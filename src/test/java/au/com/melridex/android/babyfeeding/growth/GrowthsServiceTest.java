/*
 * Saves two growth records a week apart through GrowthsService: one with weight, length and head,
 * and one with only a weight. It then checks the listing order and that each field reads back as
 * saved. Last, it checks that the latest-stat summary takes height and head from the older record,
 * because the newer one holds zeros there.
 */
package au.com.melridex.android.babyfeeding.growth;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Growth measurements saved and listed through the service the growth screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthsServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void measurementsAreListedNewestFirstAndTheLatestStatSkipsUnmeasuredValues() {
        GrowthsService service = new GrowthsService(context);
        // Seven days in milliseconds: 7*24*60*60 = 604,800, times 1000L = 604,800,000, with the L
        // making the final multiply long.
        Date weekAgo = new Date(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L);
        Date today = new Date();
        service.create(record(weekAgo, "3250", "50.5", "35", "birth check"));
        // Zero height and head mean not measured, so getLatestStat is expected to skip them and
        // fall back to the week-old record.
        service.create(record(today, "4100", "0", "0", null));

        List<GrowthRecord> listed = service.getAll();
        assertEquals(2, listed.size());
        // Index 1 holds the week-old record, so the list is expected newest first.
        GrowthRecord older = listed.get(1);
        assertEquals(weekAgo, older.getMeasurementTime());
        assertEquals(new BigDecimal("3250"), older.getWeight());
        assertEquals(new BigDecimal("50.5"), older.getHeight());
        assertEquals(new BigDecimal("35"), older.getHead());
        // The unit enums set in record() must come back unchanged.
        assertEquals(GrowthWeightUnitType.G, older.getGrowthWeightUnitType());
        assertEquals(GrowthLengthUnitType.CM, older.getLengthUnitType());
        assertEquals("birth check", older.getNotes());

        // Weight comes from today's record, while height and head come from the week-old one,
        // because today's height and head are zero.
        LatestGrowthStat stat = service.getLatestStat();
        assertEquals(today, stat.getLatestWeight().getMeasurementTime());
        assertEquals(weekAgo, stat.getLatestHeight().getMeasurementTime());
        assertEquals(weekAgo, stat.getLatestHead().getMeasurementTime());
    }

    /**
     * Builds an unsaved record with fixed units. Numbers go in as strings so BigDecimal keeps
     * their exact digits, e.g. "50.5" stays 50.5 rather than a binary double.
     */
    private static GrowthRecord record(Date time, String weight, String height, String head, String notes) {
        GrowthRecord record = new GrowthRecord();
        record.setGrowthWeightUnitType(GrowthWeightUnitType.G);
        record.setLengthUnitType(GrowthLengthUnitType.CM);
        record.setMeasurementTime(time);
        record.setWeight(new BigDecimal(weight));
        record.setHeight(new BigDecimal(height));
        record.setHead(new BigDecimal(head));
        record.setNotes(notes);
        return record;
    }
}
