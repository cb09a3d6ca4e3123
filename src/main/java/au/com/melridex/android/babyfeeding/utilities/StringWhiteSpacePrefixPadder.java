/*
 * Left-pads a string with spaces up to a fixed width.
 */
package au.com.melridex.android.babyfeeding.utilities;

public class StringWhiteSpacePrefixPadder {

	private final int maxPadLength;
	
	public StringWhiteSpacePrefixPadder(int length) {
		this.maxPadLength = length;
	}
	
	/**
	 * The width is measured on the trimmed text, but the spaces go in front of the untouched
	 * original. With width 5, "ab" becomes "   ab". A string already at or over the width is
	 * returned unchanged.
	 */
	public String pad(String stringToPad) {
		final int stringLength = stringToPad.trim().length();
		if (stringLength < maxPadLength) {
			int whiteSpacesToAdd = maxPadLength - stringLength;

			StringBuilder stringBuilder = new StringBuilder();
			for(int i = 0; i < whiteSpacesToAdd; i++) {
				stringBuilder = stringBuilder.append(" ");
			}
			String whiteSpaces = stringBuilder.toString();
			stringToPad = whiteSpaces + stringToPad;						
		}
		return stringToPad;
	}

}
