/*
 * Holds the file that the broker writes from a successful merge reply and can load its whole
 * contents into memory. The broker sets the file right after creating the object, and callers then
 * read it as a File or as bytes.
 */
package au.com.melridex.android.babyfeeding.utilities.network;

import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MergeToServerResponse {

    private File newServerZipFile;

    /**
     * Copies the whole file into a byte array in 2056-byte chunks, so memory use grows with the
     * file size. The file must be set first. An IOException is rethrown unchecked, and all three
     * streams are closed whatever happens.
     */
    public byte[] getZipFileBytes() {
        int BUFFER = 2056;
        byte data[] = new byte[BUFFER];

        FileInputStream dest = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = null;
        try {
            dest = new FileInputStream(newServerZipFile);
            bis = new BufferedInputStream(dest);
            int count;

            bos = new ByteArrayOutputStream();

            while ((count = bis.read(data)) != -1) {
                bos.write(data, 0, count);
            }

            bos.flush();

            return bos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(bis);
            CloseableUtility.close(dest);
            CloseableUtility.close(bos);
        }
    }

    public File getNewServerZipFile() {
        return newServerZipFile;
    }

    public void setNewServerZipFile(File newServerZipFile) {
        this.newServerZipFile = newServerZipFile;
    }
}
