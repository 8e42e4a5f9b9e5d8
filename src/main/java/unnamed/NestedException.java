/*
 * Exception whose message joins an optional text, the parser position and the cause, and whose
 * stack trace prints that message before the cause's own trace.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

public final class NestedException extends Exception {
	private Throwable cause = null;

	public NestedException(String message, XmlPullParser msp, Throwable cause) {
		super((message == null ? "" : message + " ")
				+ (msp == null ? "" : "(position:" + msp.getPositionDescription() + ") ")
				+ (cause == null ? "" : "caused by: " + cause));
		this.cause = cause;
	}

	public final void printStackTrace() {
		if (cause == null) {
			super.printStackTrace();
		} else {
			// Holding the System.err lock keeps both outputs together.
			synchronized (System.err) {
				System.err.println(super.getMessage() + "; nested exception is:");
				cause.printStackTrace();
			}
		}
	}
}
