/*
 * Returns the field at an index, or an empty string when the row is too short to have it.
 */
package au.com.melridex.android.babyfeeding.data.imports.importers;

public class CsvImporterUtil {
    public static String getCsvIndexSafely(String[] split, int indexOfString) {
        String result;
        // A row split into 10 fields and asked for index 10 gives "".
        if (indexOfString >= split.length) {
            result = "";
        } else {
            result = split[indexOfString];
        }

        return result;
    }
}
