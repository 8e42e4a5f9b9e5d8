package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 数据中心：解析 2001-2199 各类回复，保存各界面随后读取的数据。
 */
public final class DataSet {
    /** 当前用户与阅读偏好 */
    public UpdateInfo updateInfo = new UpdateInfo();

    /** 解析类型为 type 的回复：状态 (4 字节) 之后是 writeUTF 写入的 XML */
    public void handle(byte[] data, int type) throws IOException, XmlPullParserException {
        KXmlParser parser = open(data, 6);
        switch (type) {
            default:
                readResult(parser);
        }
    }

    /** 从 offset 处开始解析 XML */
    private static KXmlParser open(byte[] data, int offset) throws XmlPullParserException {
        KXmlParser parser = new KXmlParser();
        parser.setInput(new ByteArrayInputStream(data, offset, data.length - offset), "utf-8");
        return parser;
    }

    /** 只有结果的回复：<r a="结果码" b="提示"/> */
    private void readResult(KXmlParser parser) throws IOException, XmlPullParserException {
        status = 0;
        message = null;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("r")) {
                status = Integer.parseInt(parser.getAttributeValue(0));
                message = parser.getAttributeValue(1);
            }
            parser.next();
        }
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

    /** 首页新闻栏 (HomeScreen.buildNewsTab) */
    public NewsData newsData;

    /** 当前报刊/来源 (与 AppConfig.mid 同设) */
    public RankEntry rankEntry;

    /** 百闻搜索结果 (2133；SearchResultPage) */
    public SearchLists results;

    /** 天气 (2013/2021；NewsBaseCanvas.initBanner 显示，标题为所选城市) */
    public PictureInfo weather;

    /** 天气城市列表 (2012；PreferenceScreen.loadCityData) */
    public ChoiceData preferences;

    /** 首页横幅广告 (HomeScreen：图片与新闻编号为 getAdId()) */
    public AdItem adInfo;

    /** 启动后是否直接打开 startupUrl */
    public boolean autoOpenUrl;

    /** 回复的结果码与提示 (21xx) */
    public int status;

    public String message;

    /** 发表微博等的提示 (1033-1036) */
    public String notice;

    /** 分享链接里的用户码 (2136) */
    public String userCode;

    /** 1 = 订购需再确认 (2139 → 2121) */
    public int confirmFlag;

    /** 新闻栏目 (2003/2005) */
    public ColumnStore columns;

    /** 报刊的一期 (2004) */
    public NewsListData magazine;

    /** 当前报刊的订阅信息 (2119/2004; 付费则进入 OrderScreen) */
    public ReaderState subscription;

    /** 报刊订购 (2120) */
    public MediaOrder mediaOrder;

    /** 新闻评论 (2007/2010) */
    public IncomeData commentList;

    /** 收藏的报刊与小说 (2130) */
    public ListPager reports;

    /** 预取的下一条新闻 (NewsDetailScreen 退出时清空) */
    public ItemData pendingNews;

    /** 报刊分类与各类报刊 (NewsReaderScreen；2002) */
    public ColumnStore records;

    /** 报刊列表 (NewsListScreen2；2141/2142) */
    public FeedData feed;
}
