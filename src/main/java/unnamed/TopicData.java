/*
 * Holds four public arrays, two of ints and two of Strings, which callers fill.
 */
package unnamed;

public final class TopicData
{
    public int[] ids;
    public int[] counts;
    public String[] texts;
    public String[] labels;

public TopicData()
{
}
}
