/*
 * Contract for one extra export item: a count, an output file name, and a method that writes the
 * item into a given file.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing.extras;

import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;

import java.io.File;

public interface AdditionalDataExporter {

    public int getTotal();
    public String getFileName();
    public void export(ProgressUpdateListener progressUpdateListener, File file);

}
