/*
 * Exports every kind of stored baby-care record as a set of CSV files on external storage and
 * bundles them into one zip archive. The constructor builds one DAO or service per record type
 * from the context. Export uses those only to sum record counts for the progress listener's
 * maximum. The actual writing goes to one exporter class per type, through a private helper that
 * opens a file stream, runs the exporter and closes the stream. Optional AdditionalDataExporter
 * instances add to the total and write their own files after the built-in ones. The export file
 * type picks the working folder and the zip name, and the zip is written inside the same folder as
 * the CSVs it holds.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import au.com.melridex.android.babyfeeding.client.android.datasharing.extras.AdditionalDataExporter;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.exports.ExcretionsExporter;
import au.com.melridex.android.babyfeeding.data.exports.FeedingHistoriesExporter;
import au.com.melridex.android.babyfeeding.data.exports.GeneralNotesExporter;
import au.com.melridex.android.babyfeeding.data.exports.GrowthsExporter;
import au.com.melridex.android.babyfeeding.data.exports.MedicineRecordsExporter;
import au.com.melridex.android.babyfeeding.data.exports.MedicinesExporter;
import au.com.melridex.android.babyfeeding.data.exports.PausesExporter;
import au.com.melridex.android.babyfeeding.data.exports.PumpingsExporter;
import au.com.melridex.android.babyfeeding.data.exports.SleepsExporter;
import au.com.melridex.android.babyfeeding.data.exports.TeethExporter;
import au.com.melridex.android.babyfeeding.data.exports.TemperaturesExporter;
import au.com.melridex.android.babyfeeding.data.exports.VaccinationsExporter;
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
import au.com.melridex.android.babyfeeding.sync.SynchronizationBackupFile;
import au.com.melridex.android.babyfeeding.teeth.TeethService;
import au.com.melridex.android.babyfeeding.temperature.TemperatureRecordsService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;
import au.com.melridex.android.babyfeeding.vaccinations.VaccinationService;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An instance keeps its context, file type and transformer for its lifetime, so export can be
 * called again; each call builds fresh exporter objects.
 */
public class AndroidExternalFilesExporter {

    /**
     * Compared with free space on the external cache volume in whole megabytes; below this value
     * export stops before any folder or file is created.
     */
    private static final long MINIMUM_REQUIRED_MEGABYTES = 30;
    /**
     * Static and shared by all instances; used only to name the dated export folder.
     */
    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    /**
     * Drives both folder and zip naming: BACKUP_FOR_SYNC takes both from
     * SynchronizationBackupFile, and every other value supplies its own context directory and
     * extension.
     */
    private final ExportFileType exportFileType;
    private final Context context;
    /**
     * Not read here; passed unchanged to each of the twelve built-in exporters.
     */
    private final ExportDataTransformer transformer;
    private FeedingHistoryDao feedingHistoryDao;
    private ExcretionDao excretionDao;
    private SleepingDao sleepingDao;
    private FeedingPauseDao feedingPauseDao;
    private GrowthDao growthDao;
    private PumpingsDao pumpingsDao;
    private MedicationRecordDao medicationRecordDao;
    private MedicineDao medicineDao;
    private final GeneralNotesDao generalNotesDao;
    private VaccinationService vaccinationService;
    private TemperatureRecordsService temperatureRecordsService;
    private final TeethService teethService;

    /**
     * Builds all twelve data sources from the context at once; during export they are read only
     * for their counts.
     */
    public AndroidExternalFilesExporter(Context context, ExportFileType exportFileType, ExportDataTransformer transformer) {
        this.context = context;
        this.exportFileType = exportFileType;
        this.transformer = transformer;
        this.feedingHistoryDao = new FeedingHistorySqlLiteDao(context);
        this.excretionDao = new ExcretionDao(context);
        this.sleepingDao = new SleepingDao(context);
        this.feedingPauseDao = new FeedingPauseDao(context);
        this.growthDao = new GrowthDao(context);
        this.pumpingsDao = new PumpingsDao(context);
        this.medicationRecordDao = new MedicationRecordDao(context);
        this.medicineDao = new MedicineDao(context);
        this.generalNotesDao = new GeneralNotesDao(context);
        this.vaccinationService = new VaccinationService(context);
        this.temperatureRecordsService = new TemperatureRecordsService(context);
        this.teethService = new TeethService(context);
    }

    /**
     * Returns the zip file, or null when external storage is not mounted. The steps must stay in
     * this order: space check, folder creation, progress maximum, the CSV writes, the additional
     * files, then zipping, because the zip reads files that must already be complete and closed. A
     * failure to open an output file comes back as a RuntimeException.
     */
    public File export(ProgressUpdateListener progressUpdateListener, AdditionalDataExporter... additionalDataExporters) throws NotEnoughSpaceForDataExportException {
        String state = Environment.getExternalStorageState();
        // Any state other than mounted, including read-only, returns null without touching the
        // disk.
        if (!(Environment.MEDIA_MOUNTED.equals(state))) {
            return null;
        }

        checkForAdequeteDiskSpace();

        File exportedFolder = null;
        // Only the default branch uses this cache directory; a sync backup takes its folder from
        // SynchronizationBackupFile.
        File parentDirectory = context.getExternalCacheDir();

        switch (exportFileType) {
            case BACKUP_FOR_SYNC:
                SynchronizationBackupFile backupFile = new SynchronizationBackupFile(context);
                exportedFolder = backupFile.getDirectory();
                break;
            default:
                // Joins the type's context directory with the current time formatted for a file
                // name, so runs at different timestamps get separate folders; the zip name later
                // reuses this last folder name.
                exportedFolder = new File(parentDirectory, exportFileType.getContextDirectory() + "/" + FORMATTER.formatForFilename(new Date()));
                break;
        }


        // Also creates the context directory level when it is missing; an existing folder is
        // reused, and each CSV in it is truncated when its stream opens.
        exportedFolder.mkdirs();

        // Row counts summed across the twelve sources, used only as the progress maximum; for
        // example 120 feeds, 40 sleeps and nothing else give 160.
        int totalFeeds = feedingHistoryDao.getCount() + excretionDao.getCount() + sleepingDao.getCount()
                + feedingPauseDao.getCount() + pumpingsDao.getCount() + growthDao.getCount() + medicineDao.getCount()
                + generalNotesDao.getCount()
                + vaccinationService.getCount()
                + temperatureRecordsService.getCount()
                + teethService.getCount()
                + medicationRecordDao.getCount();

        // With no additional exporters the varargs array is empty and this loop does nothing;
        // otherwise their totals widen the bar to cover their rows.
        for (AdditionalDataExporter additionalDataExporter : additionalDataExporters) {
            totalFeeds += additionalDataExporter.getTotal();
        }

        // These are only File objects; nothing exists on disk until each helper opens its stream.
        File feedsExportFile = new File(exportedFolder, "feeds.csv");
        File sleepsExportFile = new File(exportedFolder, "sleeps.csv");
        File excretionsFile = new File(exportedFolder, "excretions.csv");
        File pumpingsFile = new File(exportedFolder, "pumpings.csv");
        File growthsFile = new File(exportedFolder, "growths.csv");
        File pausesFile = new File(exportedFolder, "pauses.csv");
        File medicinesFile = new File(exportedFolder, "medicines.csv");
        File medicineRecordFile = new File(exportedFolder, "medicine_records.csv");
        File generalNotesFile = new File(exportedFolder, "journal_entries.csv");
        File vaccinationsFile = new File(exportedFolder, "vaccinations.csv");
        File temperatureFile = new File(exportedFolder, "temperatures.csv");
        File teethFile = new File(exportedFolder, "teeths.csv");

        // Set once, before any writing, so every exporter reports against the full total.
        progressUpdateListener.setMax(totalFeeds);

        // Each helper returns only after its file is written and closed, which the zip step relies
        // on.
        exportFeedingHistories(progressUpdateListener, feedsExportFile);
        exportPauses(progressUpdateListener, pausesFile);
        exportExcretions(progressUpdateListener, excretionsFile);
        exportPumpings(progressUpdateListener, pumpingsFile);
        exportGrowths(progressUpdateListener, growthsFile);
        exportSleeps(progressUpdateListener, sleepsExportFile);
        exportMedicines(progressUpdateListener, medicinesFile);
        exportMedicineRecords(progressUpdateListener, medicineRecordFile);
        exportGeneralNotes(progressUpdateListener, generalNotesFile);
        exportVaccinations(progressUpdateListener, vaccinationsFile);
        exportTemperatures(progressUpdateListener, temperatureFile);
        exportTeeth(progressUpdateListener, teethFile);

        // The order of this list, not the write order above, sets the entry order in the zip:
        // pauses is written second but zipped fourth.
        final List<File> fileList = new ArrayList<File>(Arrays.asList(
                feedsExportFile,
                sleepsExportFile,
                excretionsFile,
                pausesFile,
                pumpingsFile,
                growthsFile,
                medicinesFile,
                medicineRecordFile,
                generalNotesFile,
                vaccinationsFile,
                temperatureFile,
                teethFile
        ));

        // Additional files are written after all built-in ones, in the order the exporters were
        // passed, and appended to the zip list in that same order. A file name equal to one
        // already listed makes zipping fail, because ZipOutputStream rejects a duplicate entry
        // name and that IOException is rethrown as a RuntimeException.
        for (AdditionalDataExporter additionalDataExporter : additionalDataExporters) {
            String fileName = additionalDataExporter.getFileName();
            File file = new File(exportedFolder, fileName);
            additionalDataExporter.export(progressUpdateListener, file);
            fileList.add(file);
        }

        // The CSVs stay in the folder after zipping; only the zip file is returned.
        return zipCsvs(exportedFolder, fileList);
    }

    /**
     * Same pattern as every per-type helper below: build the exporter with context, listener and
     * transformer, open a truncating stream, write, and close in finally even when exportTo
     * throws.
     */
    private void exportTeeth(ProgressUpdateListener exportProgressUpdateListener, File teethFile) {
        FileOutputStream teethFileOutputStream = null;
        try {
            TeethExporter teethExporter = new TeethExporter(context, exportProgressUpdateListener, transformer);
            teethFileOutputStream = new FileOutputStream(teethFile);
            teethExporter.exportTo(teethFileOutputStream);
        } catch (FileNotFoundException e) {
            // Only a failure to open the stream is caught. It is rethrown unchecked, so export
            // needs no extra checked exception, and the types after this one are not written.
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(teethFileOutputStream);
        }
    }

    /**
     * Measures free space on the volume holding the external cache; when that directory is null,
     * no check is made and export carries on.
     */
    private void checkForAdequeteDiskSpace() throws NotEnoughSpaceForDataExportException {
        File parentDirectory = context.getExternalCacheDir();
        if (parentDirectory != null) {
            StatFs stat = new StatFs(parentDirectory.getPath());
            // Both factors are widened to long before multiplying, since 4096-byte blocks times
            // 1,000,000 free blocks is 4,096,000,000, beyond int range.
            long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
            // Integer division truncates: 4096 × 5,000 = 20,480,000 bytes gives 19, not 19.5.
            long megAvailable = bytesAvailable / (1024 * 1024);

            // In that example 19 < 30, so it throws with both the available and the required
            // figures; exactly 30 passes.
            if (megAvailable < MINIMUM_REQUIRED_MEGABYTES) {
                throw new NotEnoughSpaceForDataExportException(megAvailable, MINIMUM_REQUIRED_MEGABYTES);
            }
        }
    }

    /**
     * Writes the medicine records file, separate from the file written by exportMedicines.
     */
    private void exportMedicineRecords(ProgressUpdateListener exportProgressUpdateListener, File medicineRecordsFile) {
        FileOutputStream medicineRecordFileOutputStream = null;
        try {
            MedicineRecordsExporter medicineExporter = new MedicineRecordsExporter(context, exportProgressUpdateListener, transformer);
            medicineRecordFileOutputStream = new FileOutputStream(medicineRecordsFile);
            medicineExporter.exportTo(medicineRecordFileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(medicineRecordFileOutputStream);
        }
    }

    /**
     * Rows go into journal_entries.csv, so the file name differs from the notes naming used in
     * code.
     */
    private void exportGeneralNotes(ProgressUpdateListener exportProgressUpdateListener, File generalNotesFile) {
        FileOutputStream generalNoteFileOutputStream = null;
        try {
            GeneralNotesExporter generalNotesExporter = new GeneralNotesExporter(context, exportProgressUpdateListener, transformer);
            generalNoteFileOutputStream = new FileOutputStream(generalNotesFile);
            generalNotesExporter.exportTo(generalNoteFileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(generalNoteFileOutputStream);
        }
    }

    /**
     * Writes the medicines list; it is exported just before the medicine records.
     */
    private void exportMedicines(ProgressUpdateListener exportProgressUpdateListener, File medicineFile) {
        FileOutputStream medicineFileOutputStream = null;
        try {
            MedicinesExporter medicineExporter = new MedicinesExporter(context, exportProgressUpdateListener, transformer);
            medicineFileOutputStream = new FileOutputStream(medicineFile);
            medicineExporter.exportTo(medicineFileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(medicineFileOutputStream);
        }
    }

    /**
     * Builds the archive next to the CSVs and returns it; the file list must hold only files that
     * already exist.
     */
    private File zipCsvs(File exportedFolder, List<File> filesToZip) {
        ZipOutputStream zos = null;
        try {
            // One 4 KB buffer is reused for every entry; only len bytes from each read are
            // written, so a short last read adds no stale data.
            byte[] buffer = new byte[4096];
            String zipFileName;

            switch (exportFileType) {
                case BACKUP_FOR_SYNC:
                    // A sync backup reuses the name of the file SynchronizationBackupFile points
                    // to, placed in this export folder.
                    zipFileName = new SynchronizationBackupFile(context).getFile().getName();
                    break;
                default:
                    // For a folder named D and extension E the name is "FeedBaby-data-export-D.E".
                    zipFileName = "FeedBaby-data-export-" + exportedFolder.getName() + "." + exportFileType.getExtension();
                    break;
            }

            // The zip sits in the folder it archives but is not in filesToZip, so it never
            // includes itself.
            File zipfile = new File(exportedFolder, zipFileName);
            // Opening this stream truncates any archive with the same name left by an earlier run.
            zos = new ZipOutputStream(new FileOutputStream(zipfile));

            for (File file : filesToZip) {
                FileInputStream fis = null;

                try {
                    fis = new FileInputStream(file);

                    // Entries use the bare file name, so the archive is flat with no folder paths.
                    ZipEntry ze = new ZipEntry(file.getName());
                    zos.putNextEntry(ze);

                    int len;
                    // read returns -1 at end of file; an empty CSV still gets an entry, with no
                    // data.
                    while ((len = fis.read(buffer)) != -1) {
                        zos.write(buffer, 0, len);
                    }

                } finally {
                    // The input is closed even when a write fails; the next putNextEntry closes
                    // the previous entry itself, so no closeEntry call is needed.
                    closeSilently(fis);
                }
            }

            zos.close();
            return zipfile;
        } catch (FileNotFoundException e) {
            // A listed CSV that does not exist ends here, and no archive is returned.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Closing the zip stream writes the archive's central directory. On success it was
            // already closed above, where a failure is rethrown; here any IOException is only printed.
            closeSilently(zos);
        }

    }

    /**
     * Null-tolerant close used by the zip code; a close failure is printed and swallowed, so it
     * never replaces an exception already being thrown.
     */
    private void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes sleep records, the sixth built-in file in write order.
     */
    private void exportSleeps(ProgressUpdateListener exportProgressUpdateListener, File sleepsExportFile) {
        FileOutputStream sleepingFileOutputStream = null;
        try {
            SleepsExporter sleepsExporter = new SleepsExporter(context, exportProgressUpdateListener, transformer);
            sleepingFileOutputStream = new FileOutputStream(sleepsExportFile);
            sleepsExporter.exportTo(sleepingFileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(sleepingFileOutputStream);
        }
    }

    /**
     * Writes excretion records; like every helper here, an exception from exportTo passes through
     * after the stream is closed.
     */
    private void exportExcretions(ProgressUpdateListener exportProgressUpdateListener, File excretionsFile) {
        FileOutputStream excretionsFileOutputStream = null;
        try {
            ExcretionsExporter excretionsExporter = new ExcretionsExporter(context, exportProgressUpdateListener, transformer);
            excretionsFileOutputStream = new FileOutputStream(excretionsFile);
            excretionsExporter.exportTo(excretionsFileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(excretionsFileOutputStream);
        }
    }

    /**
     * Writes temperature readings through TemperaturesExporter.
     */
    private void exportTemperatures(ProgressUpdateListener exportProgressUpdateListener, File temperaturesFile) {
        FileOutputStream fileOutputStream = null;
        try {
            TemperaturesExporter exporter = new TemperaturesExporter(context, exportProgressUpdateListener, transformer);
            fileOutputStream = new FileOutputStream(temperaturesFile);
            exporter.exportTo(fileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(fileOutputStream);
        }
    }

    /**
     * Writes vaccination records through VaccinationsExporter.
     */
    private void exportVaccinations(ProgressUpdateListener exportProgressUpdateListener, File vaccinationsFile) {
        FileOutputStream fileOutputStream = null;
        try {
            VaccinationsExporter vaccinationsExporter = new VaccinationsExporter(context, exportProgressUpdateListener, transformer);
            fileOutputStream = new FileOutputStream(vaccinationsFile);
            vaccinationsExporter.exportTo(fileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(fileOutputStream);
        }
    }

    /**
     * Writes pumping sessions through PumpingsExporter.
     */
    private void exportPumpings(ProgressUpdateListener exportProgressUpdateListener, File pumpingsFile) {
        FileOutputStream pumpingsFileOutputStream = null;
        try {
            PumpingsExporter pumpingsExporter = new PumpingsExporter(context, exportProgressUpdateListener, transformer);
            pumpingsFileOutputStream = new FileOutputStream(pumpingsFile);
            pumpingsExporter.exportTo(pumpingsFileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(pumpingsFileOutputStream);
        }
    }

    /**
     * Writes growth measurements through GrowthsExporter.
     */
    private void exportGrowths(ProgressUpdateListener exportProgressUpdateListener, File growthsFile) {
        FileOutputStream growthsFileOutputStream = null;
        try {
            GrowthsExporter growthsExporter = new GrowthsExporter(context, exportProgressUpdateListener, transformer);
            growthsFileOutputStream = new FileOutputStream(growthsFile);
            growthsExporter.exportTo(growthsFileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(growthsFileOutputStream);
        }
    }

    /**
     * Writes feeding histories, the first file written, so its rows are the first reported to the
     * listener.
     */
    private void exportFeedingHistories(ProgressUpdateListener exportProgressUpdateListener, File feedsFile) {
        FileOutputStream feedFileOutputStream = null;
        try {
            FeedingHistoriesExporter feedExporter = new FeedingHistoriesExporter(context, exportProgressUpdateListener, transformer);
            feedFileOutputStream = new FileOutputStream(feedsFile);
            feedExporter.exportTo(feedFileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(feedFileOutputStream);
        }
    }

    /**
     * Writes feeding pauses, second in write order though fourth in the zip.
     */
    private void exportPauses(ProgressUpdateListener exportProgressUpdateListener, File pausesFile) {
        FileOutputStream pauseFileOutputStream = null;
        try {
            PausesExporter pauseExporter = new PausesExporter(context, exportProgressUpdateListener, transformer);
            pauseFileOutputStream = new FileOutputStream(pausesFile);
            pauseExporter.exportTo(pauseFileOutputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(pauseFileOutputStream);
        }
    }
}
