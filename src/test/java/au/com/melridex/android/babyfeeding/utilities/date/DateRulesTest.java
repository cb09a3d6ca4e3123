/*
 * Plain JUnit tests, with no Android runtime, of the SQL text written and read by
 * BabyFeedingDateFormatter and of how HourlyDuration and MinutelyDuration split milliseconds into
 * units.
 */
package au.com.melridex.android.babyfeeding.utilities.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Date;

/**
 * The rules of the date column text and the duration splits that the screens and reports rest on.
 */
public class DateRulesTest {

    @Test
    public void theSqlTextReadsBackToTheSecondAndOtherTextIsRefused() {
        BabyFeedingDateFormatter formatter = new BabyFeedingDateFormatter();
        Date date = new Date(1425737109123L);

        // The SQL text is 19 characters and holds whole seconds: 1425737109123 reads back as
        // 1425737109000, losing the 123 ms.
        String text = formatter.formatForSql(date);
        assertEquals(19, text.length());
        assertEquals(1425737109000L, formatter.parseForSql(text).getTime());

        try {
            // Text not in the SQL form must raise IllegalArgumentException rather than yield a
            // date.
            formatter.parseForSql("7 Mar 2015");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void durationsSplitIntoWholeUnitsAndWhatIsLeftOfThem() {
        HourlyDuration seventyFiveMinutes = HourlyDuration.fromMinutes(75);
        assertEquals(1, seventyFiveMinutes.getHours());
        assertEquals(15, seventyFiveMinutes.getMinutes());
        // 4,530,000 ms is 1 hour, 15 minutes and 30 seconds, so getSeconds gives the 30 left over.
        assertEquals(30, new HourlyDuration(4530000).getSeconds());

        // 125,000 ms is 2 minutes and 5 seconds.
        MinutelyDuration twoMinutesFiveSeconds = new MinutelyDuration(125000);
        assertEquals(2, twoMinutesFiveSeconds.getMinutes());
        assertEquals(5, twoMinutesFiveSeconds.getSeconds());
        // MinutelyDuration has no hours, so 75 minutes stay 75 rather than becoming 1 hour 15.
        assertEquals(75, new MinutelyDuration(75 * 60000L).getMinutes());
    }
}
