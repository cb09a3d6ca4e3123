/*
 * A checked exception for a rejected passphrase that carries two texts: a detailed one, which is
 * also the Exception message, and a short one for compact display.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

public class InvalidPassphraseException extends Exception {

	private final String detailMessage;
	private final String shortMessage;

	public InvalidPassphraseException(String detailMessage, String shortMessage) {
		super(detailMessage);
		this.detailMessage = detailMessage;
		this.shortMessage = shortMessage;
	}

	public String getShortMessage() {
		return shortMessage;
	}

	public String getDetailMessage() {
		return detailMessage;
	}

}
