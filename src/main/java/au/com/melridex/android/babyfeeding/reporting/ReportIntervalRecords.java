/*
 * Collects interval records while tracking the earliest and latest timestamps seen, and returns
 * the records ordered by ascending timestamp.
 */
package au.com.melridex.android.babyfeeding.reporting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReportIntervalRecords {

    private final List<ReportIntervalRecord> records;

    private long earliestTimestamp;

    private long latestTimestamp;

    public ReportIntervalRecords() {
        this.records = new ArrayList();
        // The earliest bound starts at construction time and the latest at zero. With no records,
        // the getters return those starting values, and only a record dated before construction
        // lowers the earliest bound.
        this.earliestTimestamp = System.currentTimeMillis();
        this.latestTimestamp = 0;
    }

    public long getLatestTimestamp() {
        return latestTimestamp;
    }

    public long getEarliestTimestamp() {
        return earliestTimestamp;
    }

    public ReportIntervalRecords addRecord(ReportIntervalRecord record) {
        long recordTimestamp = record.getTimestamp();
        if (recordTimestamp < earliestTimestamp) {
            earliestTimestamp = recordTimestamp;
        }
        if (recordTimestamp > latestTimestamp) {
            latestTimestamp = recordTimestamp;
        }
        records.add(record);
        // Returns this so that calls can be chained.
        return this;
    }

    public List<ReportIntervalRecord> getSortedRecords() {
        // Sorts the held list in place and returns that same list, so changes made through the
        // result reach this object.
        Collections.sort(records, new Comparator<ReportIntervalRecord>() {
            @Override
            public int compare(ReportIntervalRecord record, ReportIntervalRecord record2) {
                Long ts1 = record.getTimestamp();
                Long ts2 = record2.getTimestamp();
                return ts1.compareTo(ts2);
            }
        });
        return records;
    }

}
