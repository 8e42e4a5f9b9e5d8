/*
 * Reports errors by printing the stack trace of the given throwable to standard error.
 */
package unnamed;

import java.util.Vector;

public final class ErrorLog {

    public static void logError(Throwable t) {
        new StringBuffer("error>>>").append(t.getClass()).append(":").append(t.getMessage()).toString();
        t.printStackTrace();
    }

    /**
     * Takes a label for where the failure happened, but the output is still only the stack trace.
     */
    public static void logErrorAt(String label, Throwable t) {
        new StringBuffer().append("error at: ").append(label).append(">>ex:").append(t.getClass()).append("_").append(t.getMessage()).toString();
        t.printStackTrace();
    }

    static {
        new Vector();
        System.currentTimeMillis();
    }
}
