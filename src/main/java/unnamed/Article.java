package unnamed;

/**
 * 文章的编号与标题。
 */
public final class Article {
    public String id;
    public String title;
}
