/*
 * Contract for a source of names, index codes, a title and a list page.
 */
package unnamed;

public interface ContentProvider {
	public abstract String[] getNames();

	public abstract int[] getIndexes();

	public abstract String getTitle();

	public abstract ListSource getPage();

}
