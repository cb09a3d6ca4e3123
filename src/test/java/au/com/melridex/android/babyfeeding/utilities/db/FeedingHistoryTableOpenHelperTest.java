/*
 * Builds a database file at an older schema version by running the migrations by hand, fills it
 * with rows in that version's layout and closes it. DatabaseInitializer then opens it, so the
 * helper upgrades it as the app would on start. The tests read the data back through the services,
 * checking that a baby, feeds, a bottle amount and a journal note survive upgrades from versions
 * 58, 29 and 61. A last test checks that a second baby gets its own database file and feeds, and
 * that switching back shows the primary baby's feeds.
 */
package au.com.melridex.android.babyfeeding.utilities.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyCreationUtil;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyService;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.migrations.*;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The database helper: an older database is upgraded through the migrations when the app opens it,
 * and every baby has a database of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedingHistoryTableOpenHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void databaseFromVersion58IsUpgradedOnOpenKeepingItsBabyAndFeeds() {
        // The primary baby's database, built up to version 58.
        SQLiteDatabase old = databaseAt(58);
        Date birth = new DateTime(2023, 11, 20, 10, 15).toDate();
        // At version 58 the birthdate column takes the SQL date text, and the baby row is picked
        // by its type.
        old.execSQL("update babies set name = ?, birthdate = ? where type = ?",
                new Object[] {"Ada", new BabyFeedingDateFormatter().formatForSql(birth), "PRIMARY"});
        long start = new DateTime(2024, 1, 2, 3, 4).getMillis();
        // At this version feed times are stored as milliseconds and the last column is left null;
        // the feed lasts 600,000 ms, ten minutes.
        old.execSQL("insert into feeding_histories values (NULL, ?, ?, ?, NULL)", new Object[] {"LEFT", start, start + 600000});
        // Stamping the version tells the helper, when it opens the file, to run only the
        // migrations after 58.
        old.setVersion(58);
        // Closed so the helper opens the file itself during initialize.
        old.close();

        DatabaseInitializer.initialize(app);

        // 74 is the version the helper must reach after the upgrade.
        assertEquals(74, FeedingHistoryTableOpenHelper.getInstance(app).getReadableDatabase().getVersion());
        Baby baby = new BabyRegistryImpl(app).getPrimary();
        assertEquals("Ada", baby.getName());
        // The birthdate text stored above must come back as day/month/year.
        assertEquals("20/11/2023", baby.getBabyDateOfBirth().getDateOfBirthString());
        FeedingHistory feed = new FeedingServiceImpl(app).getLatest();
        assertEquals(FeedingType.LEFT, feed.getFeedingType());
        assertEquals(start, feed.getStartTime().getTime());
        assertEquals(start + 600000, feed.getEndTime().getTime());
    }

    @Test
    public void bottleAmountStaysWithItsFeedWhenTheFeedIdsOfAnUpgradedDatabaseHaveGaps() {
        // At version 29 feed rows take four columns and their times are SQL date text, not
        // milliseconds.
        SQLiteDatabase old = databaseAt(29);
        BabyFeedingDateFormatter formatter = new BabyFeedingDateFormatter();
        DateTime start = new DateTime(2024, 1, 2, 3, 4);
        // Ids 2 and 5 leave gaps, so the upgrade cannot assume feed ids run 1, 2, 3.
        old.execSQL("insert into feeding_histories values (?, ?, ?, ?)", new Object[] {2, "LEFT",
                formatter.formatForSql(start.toDate()), formatter.formatForSql(start.plusMinutes(10).toDate())});
        old.execSQL("insert into feeding_histories values (?, ?, ?, ?)", new Object[] {5, "BOTTLE",
                formatter.formatForSql(start.plusHours(3).toDate()), formatter.formatForSql(start.plusHours(3).plusMinutes(15).toDate())});
        // The detail row's last value, 5, is the bottle feed's id; 120 and METRIC give the amount.
        old.execSQL("insert into bottle_feeding_history_details values (NULL, ?, ?, ?, ?)", new Object[] {120, 4, "METRIC", 5});
        old.setVersion(29);
        old.close();

        DatabaseInitializer.initialize(app);

        // The bottle feed, three hours after the left one, is the newest at index 0; its detail
        // must still be linked to it after the upgrade.
        BottleFeedingHistory bottle = (BottleFeedingHistory) new FeedingServiceImpl(app).getCompletedByPage(1, 10).get(0);
        // 120 metric over 3:00 to 3:15 after the start gives the label.
        assertEquals("120 ml in 15 mins", bottle.getQuantityLabel(app));
    }

    @Test
    public void journalEntryWithASubCategoryLabelOfAnotherLanguageIsKeptOnUpgrade() {
        SQLiteDatabase old = databaseAt(61);
        // A sub-category row whose label is not English.
        old.execSQL("insert into gen_notes_sub_cat values (NULL, ?, ?)", new Object[] {"ACTIVITY", "Schwimmen"});
        long start = new DateTime(2024, 1, 2, 3, 4).getMillis();
        // last_insert_rowid() links the note to the sub-category row just inserted; the same
        // millisecond time goes in two columns.
        old.execSQL("insert into gen_notes values (NULL, last_insert_rowid(), ?, ?, ?, 0, ?)", new Object[] {"ACTIVITY", start, start, "at the pool"});
        old.setVersion(61);
        old.close();

        DatabaseInitializer.initialize(app);

        // The note must still be listed, not dropped by the upgrade.
        List<GeneralNote> notes = new GeneralNotesService(app).getAll(10);
        assertEquals(1, notes.size());
        assertEquals("at the pool", notes.get(0).getNotes());
    }

    /**
     * Builds the primary baby's database, named by createDatabaseNameFrom(null), at the given
     * version. It runs, in list order, each migration whose toVersion is no higher than that
     * version; for 29 it stops after Migration29. The caller inserts rows, stamps the version and
     * closes the file.
     */
    private SQLiteDatabase databaseAt(int version) {
        File file = app.getDatabasePath(FeedingHistoryTableOpenHelper.createDatabaseNameFrom(null));
        // The databases directory may not exist yet in a fresh sandbox, and openOrCreateDatabase
        // needs it to.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (MigrationTo migration : Arrays.asList(new MigrationBase(), new Migration20(), new Migration21(),
                new Migration22(), new Migration23(), new Migration25(), new Migration26(), new Migration27(),
                new Migration28(), new Migration29(), new Migration30(), new Migration31(), new Migration32(),
                new Migration33(), new Migration34(), new Migration35(), new Migration36(), new Migration37(),
                new Migration39(), new Migration40(), new Migration41(), new Migration42(), new Migration44(),
                new Migration45(), new Migration46(), new Migration47(), new Migration48(), new Migration49(),
                new Migration50(), new Migration51(), new Migration52(), new Migration53(), new Migration54(),
                new Migration55(), new Migration56(), new Migration57(), new Migration58(), new Migration59(),
                new Migration60(), new Migration61())) {
            // Later migrations are skipped; the list must stay in ascending version order for each
            // schema to be built step by step.
            if (migration.toVersion() <= version) {
                migration.onUpgrade(old, app);
            }
        }
        return old;
    }

    @Test
    public void secondBabyHasItsOwnDatabaseAndFeeds() {
        // An hour ago, so both feeds below lie in the past.
        long start = System.currentTimeMillis() - 3600000;
        // This feed goes to the primary baby's database.
        new FeedingServiceImpl(app).add(FeedingType.LEFT, new Date(start), new Date(start + 600000));

        // Creates a second baby and makes it the current one.
        SecondBabyCreationUtil.createNewBaseline(app);
        String secondBaby = new SelectedBabyRegistry(app).getCurrentBabyIdentifier();
        String secondName = FeedingHistoryTableOpenHelper.createDatabaseNameFrom(secondBaby);
        // The second baby's database has a name of its own and a file already on disk.
        assertNotEquals(FeedingHistoryTableOpenHelper.createDatabaseNameFrom(null), secondName);
        assertTrue(app.getDatabasePath(secondName).exists());
        // Its database starts with no feeds, so the primary baby's feed is not seen.
        assertNull(new FeedingServiceImpl(app).getLatest());
        // Runs from 20 to 30 minutes after the first feed's start, stored in the second baby's
        // database.
        new FeedingServiceImpl(app).add(FeedingType.RIGHT, new Date(start + 1200000), new Date(start + 1800000));

        // Switching to null goes back to the baby whose database name comes from null, as the
        // assertions below rely on.
        new SecondBabyService(app).switchTo(null, false);
        FeedingHistory primaryLatest = new FeedingServiceImpl(app).getLatest();
        // The latest feed is still the LEFT one; the RIGHT feed stayed with the second baby.
        assertEquals(FeedingType.LEFT, primaryLatest.getFeedingType());
        assertEquals(start, primaryLatest.getStartTime().getTime());
    }
}
