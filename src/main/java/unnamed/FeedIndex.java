/*
 * Holds an integer id array and a text array, each null until assigned.
 */
package unnamed;

public final class FeedIndex {
    public int[] ids = null;
    public String[] texts = null;
}
