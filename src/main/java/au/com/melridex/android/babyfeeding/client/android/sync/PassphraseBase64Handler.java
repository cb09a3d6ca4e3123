/*
 * Converts a passphrase to and from Base64 over its UTF-8 bytes, using Android's DEFAULT flags. If
 * UTF-8 were reported unsupported, each method returns its input unchanged.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class PassphraseBase64Handler {

	private static final String CHARACTER_SET = "UTF-8";

	public static String encode(String passphrase) {
		try {
			// DEFAULT output ends with a line break, which decoding with DEFAULT accepts.
			return Base64.encodeToString(passphrase.getBytes(CHARACTER_SET), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			return passphrase;
		}
	}

	public static String decode(String encoded) {
		try {
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			return new String(bytes, CHARACTER_SET);
		} catch (UnsupportedEncodingException e) {
			return encoded;
		}
	}

}
