/*
 * Collects a version and an error message from "key:value" strings, one string per parseKeyValue
 * call, and reports whether a non-blank error was seen.
 */
package au.com.melridex.android.babyfeeding.utilities.network;

public class SaveToServerResponse {

    private static final String VERSION = "version";
    private static final String ERROR_MESSAGE = "errorMessage";

    private String version;
    private String errorMessage;

    /**
     * Splits on the first colon only, so "errorMessage:a:b" stores "a:b" and "version:17" stores
     * "17". Unknown keys are ignored. A string with no colon throws
     * ArrayIndexOutOfBoundsException. Returns this so calls can be chained.
     */
    public SaveToServerResponse parseKeyValue(String keyValue) {
        String key = keyValue.split(":", 2)[0];
        String value = keyValue.split(":", 2)[1];

        if (VERSION.equals(key)) {
            this.version = value;
        } else if (ERROR_MESSAGE.equals(key)) {
            this.errorMessage = value;
        }

        return this;
    }

    /**
     * A message made only of whitespace does not count as an error.
     */
    public boolean isError() {
        return errorMessage != null && !"".equals(errorMessage.trim());
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getVersion() {
        return version;
    }
}
