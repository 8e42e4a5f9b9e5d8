/*
 * Mutable record for one list entry: a numeric id, a title, a long time value, an int type, and
 * image, price and detail strings. Each field is read and written through a plain getter and
 * setter that does no checking.
 */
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

    /**
     * The price is kept as a String, so any formatting is left to whoever sets it, and null is
     * accepted like the other reference fields.
     */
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

    public final void setType(int type)
    {
        this.type = type;
    }

    public final void setImage(String image)
    {
        this.image = image;
    }

    /** 相关报道等列表项的设置 (DataSet 解析 2015) */
    public final void setPrice(String price)
    {
        this.price = price;
    }

    public final void setDetail(String detail)
    {
        this.detail = detail;
    }
}
