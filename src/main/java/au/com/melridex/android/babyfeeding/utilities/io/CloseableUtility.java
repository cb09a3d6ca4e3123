package au.com.melridex.android.babyfeeding.utilities.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams, readers and writers in finally blocks.
 */
public class CloseableUtility {

    /**
     * A null argument is ignored, and a failure to close is swallowed so that it cannot hide the
     * outcome of the work before it.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // A second close has no effect under the Closeable contract. Only IOException is
                // swallowed; a RuntimeException still propagates.
                closeable.close();
            } catch (IOException e) {
                // Nothing more can be done with a stream that fails to close.
            }
        }
    }
}
