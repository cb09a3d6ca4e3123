/*
 * Locates the sync backup zip inside the app's external cache directory, under the subfolder named
 * by BACKUP_FOR_SYNC. getFile returns null when external storage is not mounted, and exists treats
 * that null as false.
 */
package au.com.melridex.android.babyfeeding.sync;

import android.content.Context;
import android.os.Environment;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportFileType;

import java.io.File;

public class SynchronizationBackupFile {
    private final Context context;

    public SynchronizationBackupFile(Context context) {
        this.context = context;
    }

    /**
     * Unlike getFile, this performs no mount check before building the path.
     */
    public File getDirectory() {
        File externalStorageDirectory = context.getExternalCacheDir();
        ExportFileType exportFileType = ExportFileType.BACKUP_FOR_SYNC;
        File backupDirectory = new File(externalStorageDirectory, exportFileType.getContextDirectory());
        return backupDirectory;
    }


    public File getFile() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        File directory = getDirectory();
        File backupFile = new File(directory, "sync_backup.fbk.zip");
        return backupFile;
    }

    public boolean exists() {
        File backupFile = getFile();
        if (backupFile == null) {
            return false;
        }
        return backupFile.exists();
    }
}
