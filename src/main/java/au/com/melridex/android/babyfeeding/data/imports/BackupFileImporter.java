/*
 * Restores an app backup: a zip whose entries are CSV tables and other files is first checked,
 * then every data table is emptied and refilled inside one write database command. Each zip entry
 * is routed by its exact name to a registered importer, which reads it from the open zip stream.
 * Entries with no importer are held in memory and handed to the extra-file importers afterwards,
 * and cleanup tasks run after that. The current baby's notifications are cleared first and
 * rescheduled at the end. The completion listener and local change cache run in a finally block
 * whether or not the import threw.
 */
package au.com.melridex.android.babyfeeding.data.imports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.imports.importers.BabiesImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.BabyDateOfBirthImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.BabyImagesImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.CleanupImporterTask;
import au.com.melridex.android.babyfeeding.data.imports.importers.EnsureDefaultMedicineCleanupImporterTask;
import au.com.melridex.android.babyfeeding.data.imports.importers.ExcretionNotificationsTriggerImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.ExcretionTimeOfDayNotificationsTriggerImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.ExcretionsImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.ExtraFilesImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.FeedImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.FeedPausesImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.FeedingNotificationsTriggerImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.FeedingTimeOfDayNotificationsTriggerImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.GeneralNotesImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.GeneralNotesNotificationsTriggerImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.GeneralNotesTimeOfDayNotificationsTriggerImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.GrowthsImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.Importer;
import au.com.melridex.android.babyfeeding.data.imports.importers.MedicationRecordsNotificationsTriggerImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.MedicationRecordsTimeOfDayNotificationsTriggerImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.MedicineRecordsImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.MedicinesImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.PumpingNotificationsTriggerImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.PumpingTimeOfDayNotificationsTriggerImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.PumpingsImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.SleepImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.SleepingNotificationsTriggerImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.SleepingTimeOfDayNotificationsTriggerImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.TeethsImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.TemperaturesImporter;
import au.com.melridex.android.babyfeeding.data.imports.importers.VaccinationsImporter;
import au.com.melridex.android.babyfeeding.notifications.BabyNotificationHandler;
import au.com.melridex.android.babyfeeding.sync.LocalChangesCache;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BackupFileImporter {

  private final Context context;
  
  /**
   * Used here only to stamp the last auto backup time when an import starts.
   */
  private final ApplicationPropertiesRegistry registry;
  /**
   * Keyed by exact, case-sensitive zip entry name. Because it is a HashMap, importers run in the
   * order entries appear in the zip, not the order they are registered below.
   */
  private final Map<String, Importer> importers;
  /**
   * Run once after the whole zip has been read, so they see the bytes of every unclaimed entry.
   */
  private final List<ExtraFilesImporter> extraFileDependentImporters;
  /**
   * Run last, after all table and extra-file importers.
   */
  private final List<CleanupImporterTask> cleanupImporterTasks;
  /**
   * Reset after every import of a valid file, even one that threw.
   */
  private final LocalChangesCache localChangesCache;
  
  private final ImportCompletionListener importCompletionListener;
  
  /**
   * Uses the single-baby completion listener, which refreshes caches, widgets and notifications
   * after the import.
   */
  public BackupFileImporter(final Context context) {
    this(context, new ImportSingleBabyCompletionListener(context));
  }

  public BackupFileImporter(Context context, ImportCompletionListener importCompletionListener) {
    this.context = context;
    registry           = new ApplicationPropertiesRegistryImpl(context);
    
    importers = new HashMap<String, Importer>();
    extraFileDependentImporters = new ArrayList<ExtraFilesImporter>();
    cleanupImporterTasks = new ArrayList<CleanupImporterTask>();
    
    // A backup need only contain the four entries isValid checks. If, say, growths.csv is absent,
    // clean still empties growths and nothing refills it.
    importers.put("feeds.csv",                         new FeedImporter(context));
    importers.put("excretions.csv",                    new ExcretionsImporter(context));
    importers.put("vaccinations.csv",                   new VaccinationsImporter(context));
    importers.put("temperatures.csv",                   new TemperaturesImporter(context));
    importers.put("teeths.csv",                   new TeethsImporter(context));
    importers.put("sleeps.csv",       new SleepImporter(context));
    importers.put("pauses.csv",                   new FeedPausesImporter(context));
    importers.put("pumpings.csv",                      new PumpingsImporter(context));
    importers.put("medicines.csv",                     new MedicinesImporter(context));
    importers.put("medicine_records.csv",              new MedicineRecordsImporter(context));
    importers.put("growths.csv",                       new GrowthsImporter(context));
    importers.put("babies.csv",                       new BabiesImporter(context));
    importers.put("feeding_notification_triggers.csv",                       new FeedingNotificationsTriggerImporter(context));
    importers.put("feeding_time_of_day_notification_triggers.csv",                       new FeedingTimeOfDayNotificationsTriggerImporter(context));
    importers.put("pumping_notification_triggers.csv",                       new PumpingNotificationsTriggerImporter(context));
    importers.put("pumpings_time_of_day_notification_triggers.csv",                       new PumpingTimeOfDayNotificationsTriggerImporter(context));
    importers.put("excretion_notification_triggers.csv",                       new ExcretionNotificationsTriggerImporter(context));
    importers.put("excretion_time_of_day_notification_triggers.csv",                       new ExcretionTimeOfDayNotificationsTriggerImporter(context));
    importers.put("medication_records_notification_triggers.csv", new MedicationRecordsNotificationsTriggerImporter(context));
    importers.put("medication_records_time_of_day_notification_triggers.csv", new MedicationRecordsTimeOfDayNotificationsTriggerImporter(context));
    importers.put("baby_date_of_birth.csv",                       new BabyDateOfBirthImporter(context));
    importers.put("general_notes_notification_triggers.csv", new GeneralNotesNotificationsTriggerImporter(context));
    importers.put("general_notes_time_of_day_notification_triggers.csv", new GeneralNotesTimeOfDayNotificationsTriggerImporter(context));
    importers.put("sleeping_notification_triggers.csv", new SleepingNotificationsTriggerImporter(context));
    importers.put("sleepings_time_of_day_notification_triggers.csv", new SleepingTimeOfDayNotificationsTriggerImporter(context));
    importers.put("journal_entries.csv",                            new GeneralNotesImporter(context));
    
    
    // Works from the extraFiles map of unclaimed entries rather than from a stream.
    extraFileDependentImporters.add(new BabyImagesImporter(context));
    
    cleanupImporterTasks.add(new EnsureDefaultMedicineCleanupImporterTask(context));
    
    localChangesCache = new LocalChangesCache(context);
    
    this.importCompletionListener = importCompletionListener;
  }
  
  
  /**
   * Validation runs before any database or notification work, and an invalid path only sets the
   * status to INVALID. isValid itself throws a RuntimeException if a .fbk.zip path cannot be
   * opened or read, and then none of the finally steps below run.
   */
  public void importFile(final String path, final ProcessStatus status, final ProgressUpdateListener progressUpdateListener) {
    if (isValid(path)) {
      
      
      // The handler is bound to the baby selected before the import. Its notifications are cleared
      // now and scheduled again in the finally block, even if the import throws.
      final BabyNotificationHandler babyNotificationHandler = BabyNotificationHandler.forOneBaby(context, BabyIdControl.CURRENTLY(context));
      try {      
        babyNotificationHandler.clear();
        // Holds the bytes of every zip entry that no table importer claims, keyed by entry name.
        final Map<String, byte[]> extraFiles = new HashMap<String, byte[]>();
        
        
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Void>() {
          @Override
          public Void execute(SQLiteDatabase database, List<Cursor> cursorsToClose) {
            doTheImport(path, status, progressUpdateListener, extraFiles, database);
            return null;
          }
        }, DatabaseAccessType.WRITE);
      } finally {
        // These run even when doTheImport throws, so notifications are rescheduled and the
        // completion listener and change cache run after a failed import too. The exception still
        // propagates afterwards.
        babyNotificationHandler.schedule();
        importCompletionListener.onComplete();
        localChangesCache.reset();
      }
    } else {
      status.notValid();
    }
  }


  /**
   * Order matters: every table is emptied before any entry is read, all entries are read before
   * the extra-file importers run, and cleanup runs last so it sees the restored data.
   */
  private void doTheImport(final String path, final ProcessStatus status, final ProgressUpdateListener progressUpdateListener,
      final Map<String, byte[]> extraFiles, SQLiteDatabase database) {
    FileInputStream inputStream = null;
    ZipInputStream zipInputStream = null;
    try {
      // Set before clean, so the time is recorded even if the import later fails.
      registry.setLastAutoBackupTime(System.currentTimeMillis());
      clean(database);
      inputStream = new FileInputStream(path);
      zipInputStream = new ZipInputStream(inputStream);
      ZipEntry zipEntry;

      // getNextEntry skips whatever part of the previous entry was left unread, so an importer
      // need not consume its whole entry.
      while ((zipEntry = zipInputStream.getNextEntry()) != null) {
        String fileName = zipEntry.getName();
        // Example: an entry named feeds.csv goes to the FeedImporter, while an entry under any
        // name not in the map is buffered whole into extraFiles.
        Importer importer = importers.get(fileName);
        if (importer != null) {
          importer.doImport(zipInputStream, status, progressUpdateListener, database);
        } else {
          // Reads only the current entry, since ZipInputStream reports end of stream at the end of
          // each entry.
          byte[] fileBytes = getFileBytes(zipInputStream);
          extraFiles.put(fileName, fileBytes);
        }
      }
      
      for (ExtraFilesImporter extraFilesImporter : extraFileDependentImporters) {
        extraFilesImporter.doImport(status, progressUpdateListener, extraFiles, database);
      }
      
      for (CleanupImporterTask cleanupImporterTask : cleanupImporterTasks) {
        cleanupImporterTask.doCleanup(progressUpdateListener, database);
      }
      
      // success() overwrites any state, so it is set only if nothing moved the status off ACTIVE
      // during the import, for example to ERROR through the status passed to the importers.
      if (status.isActive()) {
        status.success();   
      }
      
    } catch (FileNotFoundException e) {
      // doTheImport declares no checked exceptions so it can be called from
      // DatabaseCommand.execute, so IO failures are rethrown unchecked.
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      // Both streams are closed here whether the import finished or threw.
      CloseableUtility.close(zipInputStream); 
      CloseableUtility.close(inputStream);
    }
  }
  
  /**
   * Copies the rest of the current zip entry into a new array in chunks of up to 2056 bytes, so
   * the whole entry is held in memory. The buffered wrapper is not closed, because closing it
   * would close the zip stream and end the entry loop.
   */
  private byte[] getFileBytes(ZipInputStream zipInputStream) throws IOException {
    byte[] buffer = new byte[2056];
    int readLength;
    BufferedInputStream bis = new BufferedInputStream(zipInputStream);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    while ((readLength = bis.read(buffer)) != -1) {
      out.write(buffer, 0, readLength);
    }
    out.flush();
    byte[] fileBytes = out.toByteArray();
    return fileBytes;
  }

  /**
   * A file is accepted only if its path ends in .fbk.zip, checked case-sensitively, and the zip
   * holds entries named exactly feeds.csv, excretions.csv, sleeps.csv and pauses.csv. Example:
   * backup.fbk.zip with all four gives true. The same file without pauses.csv gives false, and so
   * does backup.zip, without the file being opened. A null path throws NullPointerException.
   */
  private boolean isValid(String path) {
    if (!path.endsWith(".fbk.zip")) {
      return false;
    }
    
    FileInputStream inputStream = null;
    ZipInputStream zipInputStream = null;
    try {
      inputStream = new FileInputStream(path);
      zipInputStream = new ZipInputStream(inputStream);
      ZipEntry zipEntry;
      
      List<String> imagesContext = new ArrayList<String>();
      while ((zipEntry = zipInputStream.getNextEntry()) != null) {
        imagesContext.add(zipEntry.getName());
      }
      
      if (imagesContext.contains("feeds.csv") && 
          imagesContext.contains("excretions.csv") &&
          imagesContext.contains("sleeps.csv") &&
          imagesContext.contains("pauses.csv")) {
        return true;
      } else {
        return false;
      }
    } catch (FileNotFoundException e) {
      // A missing or unreadable file is reported as an exception, not as invalid.
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      CloseableUtility.close(zipInputStream);
      CloseableUtility.close(inputStream);
    }
  }

  /**
   * Empties every table the import refills, plus related ones such as feeding_notifications and
   * the feeding detail tables. There is no condition, so the rows of all babies are removed. The
   * order deletes medicine_records before medicines and the feeding detail and pause tables before
   * feeding_histories. Keep that order when adding tables.
   */
  private void clean(SQLiteDatabase database) {
    database.execSQL("delete from medicine_records");
    database.execSQL("delete from medicines");

    database.execSQL("delete from pumpings");
    
    database.execSQL("delete from growths");
    database.execSQL("delete from feeding_notifications");
    database.execSQL("delete from feeding_notification_triggers");
    database.execSQL("delete from time_of_day_feeding_notification_triggers");

    database.execSQL("delete from babies_date_of_birth");
    
    database.execSQL("delete from baby_images");
    database.execSQL("delete from babies");
    database.execSQL("delete from feeding_notifications");
    database.execSQL("delete from solids_feeding_food_types");
    database.execSQL("delete from solids_feeding_history_details");
    database.execSQL("delete from bottle_feeding_history_details");
    database.execSQL("delete from feeding_pauses");
    database.execSQL("delete from feeding_histories");
    database.execSQL("delete from excretions");
    database.execSQL("delete from vaccinations");
    database.execSQL("delete from temperatures");
    database.execSQL("delete from teeth");
    database.execSQL("delete from sleeping_notification_triggers");
    database.execSQL("delete from time_of_day_sleeping_notification_triggers");
    database.execSQL("delete from sleepings");
    database.execSQL("delete from excretions_notification_triggers");
    database.execSQL("delete from time_of_day_excretion_notification_triggers");

    database.execSQL("delete from pumping_notification_triggers");
    database.execSQL("delete from time_of_day_pumping_notification_triggers");

    database.execSQL("delete from medicine_notification_triggers");
    database.execSQL("delete from time_of_day_medicine_notification_triggers");
    database.execSQL("delete from gen_notes");
    database.execSQL("delete from general_notes_notification_triggers");
    database.execSQL("delete from time_of_day_general_notes_notification_triggers");
  }
}
