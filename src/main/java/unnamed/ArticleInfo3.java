package unnamed;

public final class ArticleInfo3
{
    private long id;
    private String title;
    private long time;

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final long getId()
    {
        return id;
    }

    public final void setId(long id)
    {
        this.id = id;
    }

    public final long getTime()
    {
        return time;
    }

    public final void setTime(long time)
    {
        this.time = time;
    }

    private int type;

    public final int getType()
    {
        return type;
    }

    private String image;

    public final String getImage()
    {
        return image;
    }

    private String price;

    public final String getPrice()
    {
        return price;
    }

    private String detail;

    public final String getDetail()
    {
        return detail;
    }
}
