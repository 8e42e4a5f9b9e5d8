package unnamed;

/**
 * 数据中心：解析 2001-2199 各类回复，保存各界面随后读取的数据。
 */
public final class DataSet {
    /** 当前用户与阅读偏好 */
    public UpdateInfo updateInfo = new UpdateInfo();

    /** 解析类型为 type 的回复 */
    public void handle(byte[] data, int type) {
    }

    /** 发表微博的回复 (1033) */
    public void handleMessage(byte[] data) {
    }

    /** 微博个人页数据 (头像见 1031) */
    public ArticleInfo4 weibo;

    /** 当前新闻 (NewsDetailScreen 显示；2008 图片) */
    public ItemData article;

    /** 专题 (TopicPage；2132 封面) */
    public IssueInfo topic;

    /** 首页数据 (HomeScreen；913 杂志封面) */
    public CategoryData homeData;

    /** 推荐小说编号与封面 (HomeScreen；2150) */
    public int[] novelRecommendIds;
    public ImageCache[] novelCovers;

    /** 启动时直接打开的地址 (HomeScreen；DownloadData 不查其内容类型) */
    public String startupUrl;

    /** 微博操作 (1035/1036/1040) 解包后的 XML 回复，从 offset 处开始解析 */
    public void dispatchData(byte[] data, int offset) {
    }

    /** 广告位 (2017; 各屏的 sectionData/adSlots/catalog) */
    public StampedItems ads;

    /** 服务列表 (2123/2124) */
    public PagingState serviceList;

    /** 当前圈子 (2110) */
    public DownloadInfo circle;
}
