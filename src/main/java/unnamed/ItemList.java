/*
 * Wraps one public Vector that callers read and change directly.
 */
package unnamed;

import java.util.Vector;

public final class ItemList {
	/**
	 * Raw Vector, so elements are untyped and need casting when read.
	 */
	public Vector items = new Vector();
}
