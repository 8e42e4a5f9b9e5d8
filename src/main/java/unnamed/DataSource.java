/*
 * Abstract base; each subclass decides how createView builds its ListSource.
 */
package unnamed;

public abstract class DataSource {
	protected DataSource() {
	}

	public abstract ListSource createView();
}
