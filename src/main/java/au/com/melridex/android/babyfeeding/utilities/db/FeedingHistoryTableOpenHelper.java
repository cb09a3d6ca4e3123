package au.com.melridex.android.babyfeeding.utilities.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.migrations.MigrationBase;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration20;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration21;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration22;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration23;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration25;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration26;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration27;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration28;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration29;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration30;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration31;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration32;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration33;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration34;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration35;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration36;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration37;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration39;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration40;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration41;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration42;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration44;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration45;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration46;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration47;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration48;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration49;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration50;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration51;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration52;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration53;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration54;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration55;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration56;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration57;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration58;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration59;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration60;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration61;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration62;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration63;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration64;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration65;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration66;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration67;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration68;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration69;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration70;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration71;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration72;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration73;
import au.com.melridex.android.babyfeeding.utilities.migrations.Migration74;
import au.com.melridex.android.babyfeeding.utilities.migrations.MigrationTo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens one baby's database and builds or upgrades it by walking the migrations in
 * utilities.migrations in version order; versions without a migration are simply skipped. The
 * primary baby has its own database and every secondary baby one named after its identifier. One
 * helper is shared per database name, so every caller gets the same connection.
 */
public class FeedingHistoryTableOpenHelper extends SQLiteOpenHelper {

    /**
     * This is the newVersion that onUpgrade receives, so a migration with a higher toVersion never
     * runs on upgrade until this number is raised to reach it.
     */
    private static final int DATABASE_VERSION = 74;

    /**
     * Changing any of these names makes existing installs open a new, empty database instead of
     * the stored one.
     */
    private static final String PRIMARY_DATABASE_NAME = "feeding_histories.db";
    private static final String SECONDARY_DATABASE_NAME_PREFIX = "feeding_histories_";
    private static final String DATABASE_NAME_SUFFIX = ".db";

    /**
     * These steps change only application-wide preferences, not the database: the sync interval,
     * the installation time that starts the trial, the skin, the installation differentiator and
     * the legacy UI choice. They run with the primary baby's database only, so creating a second
     * baby's database does not restart the trial or undo choices made since.
     */
    private static final List<Class<? extends MigrationTo>> PRIMARY_DATABASE_ONLY_MIGRATIONS = Arrays.<Class<? extends MigrationTo>>asList(
            Migration60.class, Migration67.class, Migration68.class, Migration69.class, Migration74.class);

    /**
     * Keyed by database name and read or written only inside the synchronized getInstance.
     */
    private static final Map<String, FeedingHistoryTableOpenHelper> INSTANCES = new HashMap<String, FeedingHistoryTableOpenHelper>();

    private final Context context;
    private final boolean primaryDatabase;

    /**
     * The helper of the baby selected at the time of the call.
     */
    public static FeedingHistoryTableOpenHelper getInstance(Context context) {
        // The selection is read once; a baby selected afterwards needs another call.
        String babyIdentifier = SelectedBabyRegistry.CURRENT_BABY_IDENTIFIER(context);
        return getInstance(context, babyIdentifier);
    }

    /**
     * A null identifier stands for the primary baby. A helper made for another application context
     * (a new process's application) is replaced.
     */
    static synchronized FeedingHistoryTableOpenHelper getInstance(Context context, String babyIdentifier) {
        String databaseName = createDatabaseNameFrom(babyIdentifier);
        FeedingHistoryTableOpenHelper helper = INSTANCES.get(databaseName);
        // Compared by identity with the application context, so callers passing different
        // activities of one process share one helper.
        if (helper == null || helper.context != context.getApplicationContext()) {
            // Only a null identifier is primary, so a secondary database never runs the
            // primary-only migrations.
            helper = new FeedingHistoryTableOpenHelper(context.getApplicationContext(), databaseName, babyIdentifier == null);
            INSTANCES.put(databaseName, helper);
        }
        return helper;
    }

    /**
     * The primary baby (null) uses the primary database; any other identifier gets a database of
     * its own, for example "feeding_histories_1420070400000.db".
     */
    public static String createDatabaseNameFrom(String babyIdentifier) {
        if (babyIdentifier == null) {
            return PRIMARY_DATABASE_NAME;
        }
        // The identifier is used as it stands in the file name, so it must be a valid file name,
        // and different identifiers give different databases.
        return SECONDARY_DATABASE_NAME_PREFIX + babyIdentifier + DATABASE_NAME_SUFFIX;
    }

    private FeedingHistoryTableOpenHelper(Context context, String databaseName, boolean primaryDatabase) {
        // A null cursor factory gives the default cursors.
        super(context, databaseName, null, DATABASE_VERSION);
        // Always the application context, so migrations that write preferences reach the
        // application-wide ones.
        this.context = context;
        this.primaryDatabase = primaryDatabase;
    }

    /**
     * SQLiteOpenHelper does not call onUpgrade after onCreate, so a new database runs every
     * migration from the base schema on.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The whole list runs in order with no version check; runIfApplicable still skips the
        // primary-only steps for secondary babies.
        for (MigrationTo migration : migrations()) {
            runIfApplicable(migration, db);
        }
    }

    /**
     * Runs each migration whose version lies after oldVersion, up to and including newVersion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A lower stored version never arrives here; SQLiteOpenHelper sends downgrades to
        // onDowngrade.
        for (MigrationTo migration : migrations()) {
            int toVersion = migration.toVersion();
            // Excludes oldVersion and includes newVersion: upgrading from 72 to 74 runs the
            // migrations with toVersion 73 and 74, but not 72.
            if (oldVersion < toVersion && toVersion <= newVersion) {
                runIfApplicable(migration, db);
            }
        }
    }

    private void runIfApplicable(MigrationTo migration, SQLiteDatabase db) {
        // Matched by exact class, so a subclass of a listed migration is not treated as
        // primary-only.
        if (!primaryDatabase && PRIMARY_DATABASE_ONLY_MIGRATIONS.contains(migration.getClass())) {
            return;
        }
        migration.onUpgrade(db, context);
    }

    /**
     * In ascending version order.
     */
    private static List<MigrationTo> migrations() {
        // Built anew on every call. onCreate runs them in list order, so a migration added out of
        // version order would run against a schema it does not expect.
        return Arrays.<MigrationTo>asList(
                new MigrationBase(),
                new Migration20(), new Migration21(), new Migration22(), new Migration23(), new Migration25(), new Migration26(),
                new Migration27(), new Migration28(), new Migration29(), new Migration30(), new Migration31(), new Migration32(),
                new Migration33(), new Migration34(), new Migration35(), new Migration36(), new Migration37(), new Migration39(),
                new Migration40(), new Migration41(), new Migration42(), new Migration44(), new Migration45(), new Migration46(),
                new Migration47(), new Migration48(), new Migration49(), new Migration50(), new Migration51(), new Migration52(),
                new Migration53(), new Migration54(), new Migration55(), new Migration56(), new Migration57(), new Migration58(),
                new Migration59(), new Migration60(), new Migration61(), new Migration62(), new Migration63(), new Migration64(),
                new Migration65(), new Migration66(), new Migration67(), new Migration68(), new Migration69(), new Migration70(),
                new Migration71(), new Migration72(), new Migration73(), new Migration74());
    }

}
