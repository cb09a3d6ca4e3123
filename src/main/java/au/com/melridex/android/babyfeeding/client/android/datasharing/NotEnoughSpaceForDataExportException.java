/*
 * Checked exception that reports required and free space in MB; for example, free 3 and minimum 10
 * give "at least 10 MB ... only have 3 MB".
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing;

public class NotEnoughSpaceForDataExportException extends Exception {

    /**
     * The arguments are free space first, then the minimum, the reverse of the order in which the
     * message shows them.
     */
    public NotEnoughSpaceForDataExportException(long freeSpaceInMB, long minimumFreeSpaceInMB) {
        super("Feed Baby requires at least "+minimumFreeSpaceInMB+" MB of space to export data but you only have "+freeSpaceInMB+" MB of space. Please free up some storage space and then try again.");
    }

}
