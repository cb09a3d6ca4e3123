/*
 * Prepares free-text notes for three outputs: a one-line row preview cut to 100 characters, a CSV
 * field with commas and line breaks turned into spaces, and a backup form where commas, tabs and
 * line breaks become marker tokens that parseFromBackup turns back. Each method returns an empty
 * string for a null or blank note.
 */
package au.com.melridex.android.babyfeeding.utilities.notes;

import org.apache.commons.lang.StringUtils;

public class NotesFormatter {

    /**
     * Marker tokens for the backup form; none of them occurs inside another, so each replaceAll
     * matches only its own token.
     */
    public static final String NEWLINE = "<<<NEWLINE>>>";
    public static final String TAB = "<<<TAB>>>";
    public static final String COMMA = "<<<COMMA>>>";
    public static final String NEWLINE_R = "<<<NEWLINE_R>>>";
    public static final String R_NEWLINE = "<<<R_NEWLINE>>>";

    public String formatForRow(String note) {
        if (StringUtils.isBlank(note)) {
            return "";
        }

        note = note.replaceAll("\n", " ");
        note = note.replaceAll("\n\r", " ");
        note = note.replaceAll("\r\n", " ");
        note = note.replaceAll("\t", " ");

        // Longer notes become 97 characters plus "...", e.g. a 150-character note ends up 100
        // characters long; shorter notes pass unchanged.
        return StringUtils.abbreviate(note, 100);
    }

    public String formatForCsv(String note) {
        if (StringUtils.isBlank(note)) {
            return "";
        }

        note = note.replaceAll(",", " ");
        note = note.replaceAll("\n", " ");
        note = note.replaceAll("\n\r", " ");
        note = note.replaceAll("\r\n", " ");
        note = note.replaceAll("\t", " ");
        note = note.replaceAll("\r", " ");

        return note;
    }

    public String formatForBackup(String note) {
        if (StringUtils.isBlank(note)) {
            return "";
        }

        note = note.replaceAll(",", COMMA);
        note = note.replaceAll("\n", NEWLINE);
        note = note.replaceAll("\n\r", NEWLINE_R);
        note = note.replaceAll("\r\n", R_NEWLINE);
        note = note.replaceAll("\t", TAB);
        note = note.replaceAll("\r", R_NEWLINE);

        return note;
    }

    public String parseFromBackup(String note) {
        if (StringUtils.isBlank(note)) {
            return "";
        }

        note = note.replaceAll(COMMA, ",");
        note = note.replaceAll(NEWLINE, "\n");
        note = note.replaceAll(NEWLINE_R, "\n\r ");
        note = note.replaceAll(R_NEWLINE, "\r\n");
        note = note.replaceAll(TAB, "\t");

        return note;
    }

}
