/*
 * Checked exception that carries no message, cause or extra state.
 */
package unnamed;

public final class LoadException extends Exception {

	public LoadException() {
		super();
	}
}
