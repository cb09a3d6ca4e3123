package au.com.melridex.android.babyfeeding.sync;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The zip saved by the last synchronization, as read from synchronization_last_save_zip.
 */
public class LastSynchronization {

    private final long id;
    private final byte[] zipFile;

    public LastSynchronization(long id, byte[] zipFile) {
        this.id = id;
        // The array is kept as given, not copied, so later changes to it show in every stream.
        this.zipFile = zipFile;
    }

    /**
     * Each call returns a new stream over the stored bytes.
     */
    public InputStream getZipFileInputStream() {
        // Each stream starts at the first byte and reading one does not move another.
        return new ByteArrayInputStream(zipFile);
    }

}
