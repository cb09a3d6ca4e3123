/*
 * Base class for the CSV exporters. exportTo wraps the caller's stream in a buffered writer,
 * writes the header row from getHeaders, then calls the subclass's exportData, which emits rows
 * through writeNewLine. The writer is held in a field, so writeNewLine only works while exportTo
 * is running; outside that window the field is null or already closed. Progress reaches the
 * listener in steps of ten rows, and every IOException is rethrown unchecked.
 */
package au.com.melridex.android.babyfeeding.data.exports;

import android.content.Context;

import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;
import au.com.melridex.android.babyfeeding.utilities.notes.NotesFormatter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public abstract class CsvDataExporter {

    protected final Context context;
    private final ProgressUpdateListener listener;

    private BufferedWriter bufferedWriter;

    /**
     * Counts rows over the object's whole life: it is zeroed only in the constructor, so a second
     * exportTo call on the same instance keeps counting from where the first stopped.
     */
    private int exportRowsCount;
    protected NotesFormatter notesFormatter;

    protected CsvDataExporter(Context context, ProgressUpdateListener progressUpdateListener) {
        this.context = context;
        this.listener = progressUpdateListener;
        this.exportRowsCount = 0;
        notesFormatter = new NotesFormatter();
    }

    public void exportTo(OutputStream outputStream) {
        bufferedWriter = null;
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(outputStream);
            bufferedWriter = new BufferedWriter(writer);
            // The header is written before exportData so that it is the first line. The flush
            // afterwards pushes out any rows written since the last 50-row flush.
            writeHeader(bufferedWriter);
            exportData(this.listener);
            bufferedWriter.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Both writers are closed in finally, so the stream is released even when a row fails.
            // Closing them also closes the caller's output stream.
            CloseableUtility.close(bufferedWriter);
            CloseableUtility.close(writer);
        }
    }

    protected void writeNewLine(String[] lines) {
        try {
            exportRowsCount++;

            // Cells are joined with a bare comma and no quoting, while writeHeader separates cells
            // with a comma followed by a space.
            String lineToWrite = StringUtils.join(lines, ",");
            bufferedWriter.write(lineToWrite);
            bufferedWriter.write("\r\n");

            // Progress is reported only on every tenth row, in steps of ten. With 25 rows the
            // listener sees totals of 10 and 20, and the last 5 rows are never reported.
            if (exportRowsCount % 10 == 0) {
                this.listener.incrementBy(10);
            }

            if (exportRowsCount % 50 == 0) {
                bufferedWriter.flush();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void writeHeader(BufferedWriter bufferedWriter) throws IOException {
        bufferedWriter.write(StringUtils.join(getHeaders(), ", "));
        bufferedWriter.write("\r\n");
    }

    /**
     * Returns the whole minutes between two millisecond timestamps given as text, truncating
     * toward zero: a start of "0" and an end of "150000" give 150000 / 1000 / 60 = 2. A null or
     * non-numeric start gives "0", and a non-numeric end is replaced by the current time, so the
     * duration runs up to now.
     */
    protected String getDurationInMinutes(String rawStartTime, String rawEndTime) {
        String toReturn = null;

        if (!NumberUtils.isNumber(rawStartTime)) {
            toReturn = "0";
        } else {
            if (!NumberUtils.isNumber(rawEndTime)) {
                rawEndTime = String.valueOf(System.currentTimeMillis());
            }

            long startTime = Long.parseLong(rawStartTime);
            long endTime = Long.parseLong(rawEndTime);

            long durationInMinutes = ((endTime - startTime) / 1000L / 60L);
            toReturn = String.valueOf(durationInMinutes);
        }

        return toReturn;
    }

    protected abstract void exportData(ProgressUpdateListener progressUpdateListener);

    protected abstract String[] getHeaders();
}
