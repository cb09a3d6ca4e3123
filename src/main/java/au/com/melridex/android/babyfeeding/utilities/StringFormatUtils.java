/*
 * Formats a count as "x" followed by the number, with optional HTML bold tags. For example, 3
 * gives "x3", or "<b>x3</b>" when bolded.
 */
package au.com.melridex.android.babyfeeding.utilities;

public class StringFormatUtils {

	public static String formatMultiplesString(int count,boolean bolded) {
		return bolded ? "<b>x"+count+"</b>" : "x" + count;
	}

}
