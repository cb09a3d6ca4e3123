/*
 * Pairs each export kind with a file extension and a directory path. BACKUP and BACKUP_FOR_SYNC
 * share fbk.zip and differ only in directory, while ZIP and BACKUP share /files/export.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing;

public enum ExportFileType {

    ZIP ("zip", "/files/export"),
    BACKUP ("fbk.zip", "/files/export"),
    BACKUP_FOR_SYNC ("fbk.zip", "/sync/backup");

    private final String extension;
    private final String contextDirectory;

    ExportFileType(String extension, String contextDirectory) {
        this.extension = extension;
        this.contextDirectory = contextDirectory;
    }

    public String getContextDirectory() {
        return contextDirectory;
    }

    public String getExtension() {
        return extension;
    }
}
