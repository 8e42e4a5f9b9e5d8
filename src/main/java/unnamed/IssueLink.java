package unnamed;

/**
 * 专题里一个栏目的文章链接
 */
public final class IssueLink {
	public LinkItem ids[] = null;
}
