/*
 * Plain holder for one news item's strings and a count, with no logic.
 */
package unnamed;

public final class NewsEntry
{

    /**
     * getSummary and setSummary use the field named title, while getTitle and setTitle use the
     * field named content.
     */
    public final String getSummary()
    {
        return title;
    }

    public final void setSummary(String s)
    {
        title = s;
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String s)
    {
        url = s;
    }

    public final String getTitle()
    {
        return content;
    }

    public final void setTitle(String s)
    {
        content = s;
    }

    public final int getCount()
    {
        return count;
    }

    public final void setCount(int i)
    {
        count = i;
    }

	public NewsEntry()		{		}

    private String title;
    private String content;
    private String url;
    private int count;
}
