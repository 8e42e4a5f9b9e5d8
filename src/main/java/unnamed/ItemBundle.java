/*
 * Wraps one public array of ArticleInfo3 entries, with no behavior.
 */
package unnamed;

public final class ItemBundle {

	public ArticleInfo3[] entries;
}
