/*
 * Holds flat and grouped name and id arrays as public fields, with no behavior.
 */
package unnamed;

public final class ChoiceData {

	public String[] names = null;

	public int[] ids = null;

	public String[][] nameGroups = null;
	public int[][] idGroups = null;

}
