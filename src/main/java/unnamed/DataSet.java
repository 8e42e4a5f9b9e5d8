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
            case 2133:
                readSearch(parser);
                break;
            case 2136:
                readShare(parser);
                break;
            case 2109:
                readCircleLists(parser);
                break;
            case 2112:
            case 2113:
                readCirclePage(parser, type);
                break;
            case 2110:
                readCircleTopics(parser);
                break;
            case 2115:
            case 2116:
                readJoin(parser);
                break;
            case 2117:
                readFollows(data, type);
                break;
            case 2118:
                readCategories(parser);
                break;
            case 2012:
                readCities(parser);
                break;
            case 2001:
                readHome(parser);
                break;
            case 2137:
                readPhone(parser);
                break;
            case 2018:
                readCity(parser);
                break;
            case 2021:
                readWeather(parser);
                break;
            case 2123:
            case 2124:
                readServices(parser);
                break;
            case 2013:
                readWeather(parser);
                break;
            case 2002:
            case 2014:
                readMagazineGroups(parser, type);
                break;
            case 2119:
                readSubscription(parser);
                break;
            case 2004:
                readMagazine(parser);
                break;
            case 2120:
                readOrder(parser);
                break;
            case 2139:
                readOrderResult(parser);
                break;
            case 2130:
                readCollection(parser);
                break;
            case 2141:
            case 2142:
                readFeed(parser);
                break;
            case 2003:
            case 2005:
                readColumn(parser);
                break;
            case 2006:
                readArticle(parser);
                break;
            case 2007:
            case 2010:
                readComments(parser);
                break;
            case 2015:
                readRelated(parser);
                break;
            case 2125:
            case 2126:
                readSpecial(parser);
                break;
            case 2101:
            case 2108:
                readProfile(data);
                break;
            case 2102:
            case 2103:
            case 2106:
            case 2107:
                readWeibo(parser);
                break;
            case 2104:
            case 2105:
                readFollows(data, type);
                break;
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

    /** 发表微博的回复 (1033)：<r a="结果" b="提示"/> 与广场、我的话题 (readWeibo)；提示放在 notice */
    public void handleMessage(byte[] data) throws IOException, XmlPullParserException {
        readWeibo(open(data, 6));
        notice = message;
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

    /** 微博操作 (1035/1036/1040) 解包后的 XML 回复，从 offset 处开始解析：广场与我的话题 (readWeibo) */
    public void dispatchData(byte[] data, int offset) throws IOException, XmlPullParserException {
        readWeibo(open(data, offset));
    }

    /** 广告位 (2017; 各屏的 adSlots/catalog) */
    public StampedItems sectionData;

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
    public FeedData feed = new FeedData();

    /** 分享与推荐 (2136)：<r a="结果码" b="提示" c="用户码" d="推荐短信的开头" e="分享短信的开头"/> */
    private void readShare(KXmlParser parser) throws IOException, XmlPullParserException {
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("r")) {
                status = Integer.parseInt(parser.getAttributeValue(0));
                message = parser.getAttributeValue(1);
                userCode = parser.getAttributeValue(2);
                updateInfo.setRecommendText(parser.getAttributeValue(3));
                updateInfo.setShareText(parser.getAttributeValue(4));
            }
            parser.next();
        }
    }

    /** 百闻搜索 (2133)：<s a="类别 0博友 1报刊 2圈子 3小说" b="总条数" c="页" d="总页数"><i a="编号" b="名称" c="…" …/>…</s> */
    private void readSearch(KXmlParser parser) throws IOException, XmlPullParserException {
        SearchLists lists = new SearchLists();
        java.util.Vector rows = new java.util.Vector();
        int kind = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("s")) {
                kind = Integer.parseInt(parser.getAttributeValue(0));
                lists.total = Integer.parseInt(parser.getAttributeValue(1));
                lists.page = Integer.parseInt(parser.getAttributeValue(2));
                lists.pageCount = Integer.parseInt(parser.getAttributeValue(3));
            } else if (event == 2 && parser.getName().equals("i")) {
                String[] row = new String[parser.getAttributeCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = parser.getAttributeValue(i);
                }
                rows.addElement(row);
            }
            parser.next();
        }
        long[] ids = new long[rows.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Long.parseLong(((String[]) rows.elementAt(i))[0]);
        }
        switch (kind) {
            case 0: // 博友：编号 昵称 简介 粉丝数 博文数
                lists.bloggerIds = ids;
                lists.bloggerNames = column(rows, 1);
                lists.bloggerInfo = column(rows, 2);
                lists.bloggerFans = numbers(rows, 3);
                lists.bloggerPosts = numbers(rows, 4);
                break;
            case 1: // 报刊：编号 名称 简介
                lists.paperIds = ids;
                lists.paperNames = column(rows, 1);
                lists.paperInfo = column(rows, 2);
                break;
            case 2: // 圈子：编号 名称 人数
                lists.groupIds = ids;
                lists.groupNames = column(rows, 1);
                lists.groupMembers = numbers(rows, 2);
                break;
            default: // 小说：编号 书名 作者 简介
                lists.novelIds = ids;
                lists.novelTitles = column(rows, 1);
                lists.novelAuthors = column(rows, 2);
                lists.novelSummaries = column(rows, 3);
        }
        results = lists;
    }

    /** rows 各行的第 i 个属性 */
    private static String[] column(java.util.Vector rows, int i) {
        String[] values = new String[rows.size()];
        for (int r = 0; r < values.length; r++) {
            values[r] = ((String[]) rows.elementAt(r))[i];
        }
        return values;
    }

    /** rows 各行的第 i 个属性 (整数) */
    private static int[] numbers(java.util.Vector rows, int i) {
        int[] values = new int[rows.size()];
        for (int r = 0; r < values.length; r++) {
            values[r] = Integer.parseInt(((String[]) rows.elementAt(r))[i]);
        }
        return values;
    }

    /** 微博数据，话题圈与微博各回复写入其中 (未开过微博页时新建)；发表等操作的提示写在 weibo.result */
    private ArticleInfo4 weibo() {
        if (weibo == null) {
            weibo = new ArticleInfo4();
        }
        if (weibo.result == null) {
            weibo.result = new DownloadInfo();
        }
        return weibo;
    }

    /** 一个圈子 (或分类)：<c a="编号" b="名称" c="微博数" d="成员数"/> */
    private static DownloadInfo readCircle(KXmlParser parser) {
        DownloadInfo c = new DownloadInfo();
        c.setOffset(Long.parseLong(parser.getAttributeValue(0)));
        c.setUrl(parser.getAttributeValue(1));
        c.setProgress(Integer.parseInt(parser.getAttributeValue(2)));
        c.setStatus(Integer.parseInt(parser.getAttributeValue(3)));
        return c;
    }

    /** 话题圈首页 (2109)：四个 <l a="个数"> (热门话题、活跃圈子、所有圈子的分类、我的圈子)，各含 <c> */
    private void readCircleLists(KXmlParser parser) throws IOException, XmlPullParserException {
        DownloadInfo[][] lists = new DownloadInfo[4][];
        int k = -1;
        int i = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("l")) {
                lists[++k] = new DownloadInfo[Integer.parseInt(parser.getAttributeValue(0))];
                i = 0;
            } else if (event == 2 && parser.getName().equals("c")) {
                lists[k][i++] = readCircle(parser);
            }
            parser.next();
        }
        ListSet set = new ListSet();
        set.firstList = lists[0];
        set.secondList = lists[1];
        set.thirdList = lists[2];
        set.fourthList = lists[3];
        weibo().navigator = set;
    }

    /** 圈子列表 (2112 某分类的圈子 → leftPanel；2113 我的圈子 → rightPanel)：
     *  <r a="标题" b="总页数" c="当前页" d="分类编号|-1" e="个数"> 含 <c> */
    private void readCirclePage(KXmlParser parser, int type) throws IOException, XmlPullParserException {
        PageInfo2 page = new PageInfo2();
        int i = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("r")) {
                page.setTitle(parser.getAttributeValue(0));
                page.setSize(Integer.parseInt(parser.getAttributeValue(1)));
                page.setPage(Integer.parseInt(parser.getAttributeValue(2)));
                page.setIndex(Integer.parseInt(parser.getAttributeValue(3)));
                page.items = new DownloadInfo[Integer.parseInt(parser.getAttributeValue(4))];
            } else if (event == 2 && parser.getName().equals("c")) {
                page.items[i++] = readCircle(parser);
            }
            parser.next();
        }
        if (type == 2112) {
            weibo().leftPanel = page;
        } else {
            weibo().rightPanel = page;
        }
    }

    /** 一条微博：<t a="编号" b="作者编号" c="作者昵称" d="副标题" e="内容" f="阅读数" g="评论数" h="鲜花" i="鸡蛋"
     *  j="类型 (0 = 转发)" k="等级"/> */
    private static ArticleInfo2 readTopic(KXmlParser parser) {
        ArticleInfo2 t = new ArticleInfo2();
        t.setLastTime(Long.parseLong(parser.getAttributeValue(0)));
        t.setCreateTime(Long.parseLong(parser.getAttributeValue(1)));
        t.setAuthor(parser.getAttributeValue(2));
        t.setTitle(parser.getAttributeValue(3));
        t.setSummary(parser.getAttributeValue(4));
        t.setViewCount(Integer.parseInt(parser.getAttributeValue(5)));
        t.setCount(Integer.parseInt(parser.getAttributeValue(6)));
        t.setScore(Integer.parseInt(parser.getAttributeValue(7)));
        t.setRank(Integer.parseInt(parser.getAttributeValue(8)));
        t.setStatus(Integer.parseInt(parser.getAttributeValue(9)));
        t.setFlag(Integer.parseInt(parser.getAttributeValue(10)));
        return t;
    }

    /** 一个圈子及其话题 (2110 → circle)：<r a="编号" b="名称" c="圈主昵称" d="创建日期" e="微博数" f="成员数" g="简介"
     *  h="圈主编号" i="已加入 1|0" j="总页数" k="当前页" l="个数"> 含 <t> */
    private void readCircleTopics(KXmlParser parser) throws IOException, XmlPullParserException {
        DownloadInfo c = new DownloadInfo();
        ItemInfo topics = new ItemInfo();
        int i = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("r")) {
                c.setOffset(Long.parseLong(parser.getAttributeValue(0)));
                c.setUrl(parser.getAttributeValue(1));
                c.setTitle(parser.getAttributeValue(2));
                c.setAuthor(parser.getAttributeValue(3));
                c.setProgress(Integer.parseInt(parser.getAttributeValue(4)));
                c.setStatus(Integer.parseInt(parser.getAttributeValue(5)));
                c.setMessage(parser.getAttributeValue(6));
                c.setOwnerId(Long.parseLong(parser.getAttributeValue(7)));
                c.setPaused(parser.getAttributeValue(8).equals("1"));
                topics.setId(Integer.parseInt(parser.getAttributeValue(9)));
                topics.setLevel(Integer.parseInt(parser.getAttributeValue(10)));
                topics.items = new ArticleInfo2[Integer.parseInt(parser.getAttributeValue(11))];
            } else if (event == 2 && parser.getName().equals("t")) {
                topics.items[i++] = readTopic(parser);
            }
            parser.next();
        }
        c.channels = topics;
        circle = c;
    }

    /** 加入/退出圈子 (2115/2116)：<r a="结果码" b="提示" c="已加入 1|0"/> */
    private void readJoin(KXmlParser parser) throws IOException, XmlPullParserException {
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("r")) {
                status = Integer.parseInt(parser.getAttributeValue(0));
                message = parser.getAttributeValue(1);
                circle.setPaused(parser.getAttributeValue(2).equals("1"));
            }
            parser.next();
        }
    }

    /** 创建圈子可选的分类 (2118 → weibo.listener)：<r a="个数"> 含 <g a="编号" b="名称"/> */
    private void readCategories(KXmlParser parser) throws IOException, XmlPullParserException {
        FeedIndex f = new FeedIndex();
        int i = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("r")) {
                f.ids = new int[Integer.parseInt(parser.getAttributeValue(0))];
                f.texts = new String[f.ids.length];
            } else if (event == 2 && parser.getName().equals("g")) {
                f.ids[i] = Integer.parseInt(parser.getAttributeValue(0));
                f.texts[i++] = parser.getAttributeValue(1);
            }
            parser.next();
        }
        weibo().listener = f;
    }

    /** 天气城市列表 (2012)：<r a="省数"><p a="编号" b="省名" c="市数"><c a="编号" b="市名"/>…</p>…</r> */
    private void readCities(KXmlParser parser) throws IOException, XmlPullParserException {
        preferences = new ChoiceData();
        int i = -1;
        int j = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2) {
                String name = parser.getName();
                if (name.equals("r")) {
                    int n = Integer.parseInt(parser.getAttributeValue(0));
                    preferences.names = new String[n];
                    preferences.ids = new int[n];
                    preferences.nameGroups = new String[n][];
                    preferences.idGroups = new int[n][];
                } else if (name.equals("p")) {
                    i++;
                    j = 0;
                    preferences.ids[i] = Integer.parseInt(parser.getAttributeValue(0));
                    preferences.names[i] = parser.getAttributeValue(1);
                    int n = Integer.parseInt(parser.getAttributeValue(2));
                    preferences.nameGroups[i] = new String[n];
                    preferences.idGroups[i] = new int[n];
                } else if (name.equals("c")) {
                    preferences.idGroups[i][j] = Integer.parseInt(parser.getAttributeValue(0));
                    preferences.nameGroups[i][j++] = parser.getAttributeValue(1);
                }
            }
            parser.next();
        }
    }

    /** rows 各行的第 i 个属性 (长整数) */
    private static long[] longs(java.util.Vector rows, int i) {
        long[] values = new long[rows.size()];
        for (int r = 0; r < values.length; r++) {
            values[r] = Long.parseLong(((String[]) rows.elementAt(r))[i]);
        }
        return values;
    }

    /** 本机号码 (2137)：<r a="手机号"/>，此后每个请求都带 phone= */
    private void readPhone(KXmlParser parser) throws IOException, XmlPullParserException {
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("r")) {
                SessionState.pendingPath = parser.getAttributeValue(0);
            }
            parser.next();
        }
    }

    /** 用户的天气城市 (2018)：<r a="城市编号"/>，随后以 ctid 取天气 (2021) */
    private void readCity(KXmlParser parser) throws IOException, XmlPullParserException {
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("r")) {
                updateInfo.setCityId(Long.parseLong(parser.getAttributeValue(0)));
            }
            parser.next();
        }
    }

    /** 天气 (2021)：<r><w a="城市名" b="天气"/></r>；没有 w 时不显示 */
    private void readWeather(KXmlParser parser) throws IOException, XmlPullParserException {
        weather = null;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("w")) {
                weather = new PictureInfo();
                weather.setTitle(parser.getAttributeValue(0));
                weather.setLink(parser.getAttributeValue(1));
            }
            parser.next();
        }
    }

    /** 精彩推荐 (2123) 与软件专区 (2124)：<r a="页号" b="总页数" c="条数"><i a="编号" b="动作" c="标题" d="地址或短信内容" e="电话"/>…</r> */
    private void readServices(KXmlParser parser) throws IOException, XmlPullParserException {
        PagingState list = new PagingState();
        int k = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("r")) {
                list.setPageIndex(Integer.parseInt(parser.getAttributeValue(0)));
                list.setPageCount(Integer.parseInt(parser.getAttributeValue(1)));
                list.channels = new Ad[Integer.parseInt(parser.getAttributeValue(2))];
            } else if (event == 2 && parser.getName().equals("i")) {
                list.channels[k++] = new Ad(Long.parseLong(parser.getAttributeValue(0)), Integer.parseInt(parser.getAttributeValue(1)),
                        parser.getAttributeValue(2), parser.getAttributeValue(3), parser.getAttributeValue(4));
            }
            parser.next();
        }
        serviceList = list;
    }

    /** 启动与刷新 (2001)：<u a="用户编号" b="退出推广 1=有" c="推广文字" d="推广地址" e="1=已登录"/> <v a="1=有新版本" b="升级地址" c="升级提示"/> <h a="帮助" b="关于"/>
     * <s a="1=启动时打开" b="启动地址"/> <ad a="横幅广告的新闻编号"/>，然后是各栏 <栏 a="条数"><i …/>…</栏>：
     * rg 城市 (b 本地城市编号 c 城市名；i: 编号 名称)；cr 滚动新闻、hl 今日头条、fo 本地焦点、la 最新消息、hn 热点、ln 新闻列表
     * (i: 编号 类型(1=有图) 分类 来源 标题 时间)；wb 微博精选 (i: 编号 用户编号 作者 内容 时间 原创(0=转发) 阅读 回复 转发 评论 等级)；
     * rm 相关报刊、om 官方推荐、nc 新闻分类、tp 专题 (i: 编号 名称)；mc 报刊分类，其中 <c a="条数" b="编号" c="名称" d="报刊总数"> 各分类的报刊。
     */
    private void readHome(KXmlParser parser) throws IOException, XmlPullParserException {
        CategoryData home = new CategoryData();
        NewsData news = new NewsData();
        java.util.Vector rows = new java.util.Vector();
        int c = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            String name = parser.getName();
            if (event == 2 && name.equals("i")) {
                String[] row = new String[parser.getAttributeCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = parser.getAttributeValue(i);
                }
                rows.addElement(row);
            } else if (event == 2 && name.equals("u")) {
                SessionState.userId = parser.getAttributeValue(0);
                updateInfo.setUserId(Long.parseLong(SessionState.userId));
                ConfigStore.getInstance().setUserId(Long.parseLong(SessionState.userId)).save();
                updateInfo.setUpdateType(Integer.parseInt(parser.getAttributeValue(1)));
                updateInfo.setUpdateMessage(parser.getAttributeValue(2));
                updateInfo.setDownloadUrl(parser.getAttributeValue(3));
                updateInfo.setForceUpdate(parser.getAttributeValue(4).equals("1"));
            } else if (event == 2 && name.equals("v")) {
                AppConfig.updateCheck = Integer.parseInt(parser.getAttributeValue(0));
                AppConfig.updateUrl = parser.getAttributeValue(1);
                AppConfig.updateMessage = parser.getAttributeValue(2);
            } else if (event == 2 && name.equals("h")) {
                updateInfo.setPackageName(parser.getAttributeValue(0));
                updateInfo.setMd5(parser.getAttributeValue(1));
                AppState.helpText = parser.getAttributeValue(0);
            } else if (event == 2 && name.equals("s")) {
                autoOpenUrl = parser.getAttributeValue(0).equals("1");
                startupUrl = parser.getAttributeValue(1);
            } else if (event == 2 && name.equals("ads")) {
                readAds(parser);
            } else if (event == 2 && name.equals("ad")) {
                adInfo = new AdItem();
                adInfo.setAdId(Long.parseLong(parser.getAttributeValue(0)));
            } else if (event == 2) {
                rows.removeAllElements();
                if (name.equals("rg")) {
                    home.setRegionId(Integer.parseInt(parser.getAttributeValue(1)));
                    home.setRegionName(parser.getAttributeValue(2));
                } else if (name.equals("mc")) {
                    int n = Integer.parseInt(parser.getAttributeValue(0));
                    home.magazineCategoryIds = new int[n];
                    home.magazineCategoryNames = new String[n];
                    home.magazineCategoryCounts = new int[n];
                    home.magazineIds = new long[n][];
                    home.magazineNames = new String[n][];
                } else if (name.equals("c")) {
                    home.magazineCategoryIds[c] = Integer.parseInt(parser.getAttributeValue(1));
                    home.magazineCategoryNames[c] = parser.getAttributeValue(2);
                    home.magazineCategoryCounts[c] = Integer.parseInt(parser.getAttributeValue(3));
                }
            } else if (event == 3) {
                if (name.equals("rg")) {
                    home.regionIds = longs(rows, 0);
                    home.regionNames = column(rows, 1);
                } else if (name.equals("cr")) {
                    home.carouselNewsIds = longs(rows, 0);
                    home.carouselTitles = column(rows, 4);
                } else if (name.equals("hl")) {
                    home.headlineIds = longs(rows, 0);
                    home.headlineTags = column(rows, 2);
                    home.headlineSubtitles = column(rows, 3);
                    home.headlineTitles = column(rows, 4);
                } else if (name.equals("fo")) {
                    home.focusIds = longs(rows, 0);
                    home.focusTypes = numbers(rows, 1);
                    home.focusTags = column(rows, 2);
                    home.focusSubtitles = column(rows, 3);
                    home.focusTitles = column(rows, 4);
                    home.focusTimes = longs(rows, 5);
                } else if (name.equals("la")) {
                    home.latestIds = longs(rows, 0);
                    home.latestTypes = numbers(rows, 1);
                    home.latestTags = column(rows, 2);
                    home.latestSubtitles = column(rows, 3);
                    home.latestTitles = column(rows, 4);
                    home.latestEntries = longs(rows, 5);
                } else if (name.equals("wb")) {
                    home.weiboIds = longs(rows, 0);
                    home.weiboUserIds = longs(rows, 1);
                    home.weiboAuthors = column(rows, 2);
                    home.weiboTexts = column(rows, 3);
                    home.weiboTimes = column(rows, 4);
                    home.weiboOriginalFlags = numbers(rows, 5);
                    home.weiboSourceAuthors = numbers(rows, 6);
                    home.weiboSourceTexts = numbers(rows, 7);
                    home.weiboForwardCounts = numbers(rows, 8);
                    home.weiboCommentCounts = numbers(rows, 9);
                    home.weiboColorModes = numbers(rows, 10);
                } else if (name.equals("rm")) {
                    home.relatedMagazineIds = longs(rows, 0);
                    home.relatedMagazineNames = column(rows, 1);
                    home.relatedMagazineCovers = new ImageCache[rows.size()];
                } else if (name.equals("om")) {
                    home.officialMagazineIds = longs(rows, 0);
                    home.officialMagazineNames = column(rows, 1);
                    home.officialMagazineCovers = new ImageCache[rows.size()];
                } else if (name.equals("c")) {
                    home.magazineIds[c] = longs(rows, 0);
                    home.magazineNames[c] = column(rows, 1);
                    c++;
                } else if (name.equals("nc")) {
                    news.categoryNames = column(rows, 1);
                    columns = newsColumns(longs(rows, 0), news.categoryNames);
                } else if (name.equals("tp")) {
                    news.topicIds = longs(rows, 0);
                    news.topicNames = column(rows, 1);
                } else if (name.equals("hn")) {
                    news.hotNewsIds = longs(rows, 0);
                    news.hotNewsTypes = numbers(rows, 1);
                    news.hotNewsTags = column(rows, 2);
                    news.hotNewsSubtitles = column(rows, 3);
                    news.hotNewsTitles = column(rows, 4);
                } else if (name.equals("ln")) {
                    news.listNewsIds = longs(rows, 0);
                    news.listNewsTypes = numbers(rows, 1);
                    news.listNewsTags = column(rows, 2);
                    news.listNewsSubtitles = column(rows, 3);
                    news.listNewsTitles = column(rows, 4);
                }
            }
            parser.next();
        }
        homeData = home;
        records = magazineGroups(home.magazineCategoryIds, home.magazineCategoryNames);
        newsData = news;
    }

    /** 报刊分类 (2001/2002)：NewsReaderScreen 的各标签；各类的报刊由 2014 按页取来 */
    ColumnStore magazineGroups(int[] ids, String[] titles) {
        ColumnStore groups = new ColumnStore();
        groups.ids = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            groups.ids[i] = ids[i];
        }
        groups.titles = titles;
        groups.counts = new int[ids.length];
        groups.types = new int[ids.length];
        groups.idMatrix = new long[ids.length][];
        groups.textMatrix = new String[ids.length][];
        return groups;
    }

    /** 报刊分类 (2002：<gs a="类数"> 含各类的第一页) 或某类的一页报刊 (2014)：
     *  <g a="分类编号" b="分类名" c="页码" d="总页数" e="个数"><m a="报刊编号" b="报刊名"/>…</g> */
    private void readMagazineGroups(KXmlParser parser, int type) throws IOException, XmlPullParserException {
        int g = -1;
        int i = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("gs")) {
                int n = Integer.parseInt(parser.getAttributeValue(0));
                records = magazineGroups(new int[n], new String[n]);
            } else if (event == 2 && parser.getName().equals("g")) {
                long id = Long.parseLong(parser.getAttributeValue(0));
                if (type == 2002) {
                    records.ids[++g] = id;
                    records.titles[g] = parser.getAttributeValue(1);
                } else {
                    g = 0;
                    while (records.ids[g] != id) {
                        g++;
                    }
                }
                records.counts[g] = Integer.parseInt(parser.getAttributeValue(2));
                records.types[g] = Integer.parseInt(parser.getAttributeValue(3));
                int n = Integer.parseInt(parser.getAttributeValue(4));
                records.idMatrix[g] = new long[n];
                records.textMatrix[g] = new String[n];
                i = 0;
            } else if (event == 2 && parser.getName().equals("m")) {
                records.idMatrix[g][i] = Long.parseLong(parser.getAttributeValue(0));
                records.textMatrix[g][i++] = parser.getAttributeValue(1);
            }
            parser.next();
        }
    }

    /** 打开报刊 (2119)：<s a="报刊编号" b="0 可读 / 1 需订购" c="订购标题" d="订购说明"/> */
    private void readSubscription(KXmlParser parser) throws IOException, XmlPullParserException {
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("s")) {
                subscription = new ReaderState();
                subscription.setPageNum(Integer.parseInt(parser.getAttributeValue(0)));
                subscription.setPageCount(Integer.parseInt(parser.getAttributeValue(1)));
                subscription.setTitle(parser.getAttributeValue(2));
                subscription.setUrl(parser.getAttributeValue(3));
            }
            parser.next();
        }
    }

    /** 报刊的一期 (2004)：<m a="报刊编号" b="标题" c="页码" d="总页数" e="条数"><i a="新闻编号" b="1 有图" c="标题" d="摘要"/>…</m> */
    private void readMagazine(KXmlParser parser) throws IOException, XmlPullParserException {
        int i = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("m")) {
                magazine = new NewsListData();
                magazine.setId(Long.parseLong(parser.getAttributeValue(0)));
                magazine.setTitle(parser.getAttributeValue(1));
                magazine.setCurrentPage(Integer.parseInt(parser.getAttributeValue(2)));
                magazine.setPageCount(Integer.parseInt(parser.getAttributeValue(3)));
                magazine.items = new ArticleInfo3[Integer.parseInt(parser.getAttributeValue(4))];
            } else if (event == 2 && parser.getName().equals("i")) {
                ArticleInfo3 item = magazine.items[i++] = new ArticleInfo3();
                item.setId(Long.parseLong(parser.getAttributeValue(0)));
                item.setType(Integer.parseInt(parser.getAttributeValue(1)));
                item.setTitle(parser.getAttributeValue(2));
                item.setImage(parser.getAttributeValue(3));
            }
            parser.next();
        }
    }

    /** 报刊订购 (2120)：<o a="订购包编号" b="短信号码" c="条数"><c a="订购码"/>…</o> */
    private void readOrder(KXmlParser parser) throws IOException, XmlPullParserException {
        int i = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("o")) {
                mediaOrder = new MediaOrder();
                mediaOrder.setId(Long.parseLong(parser.getAttributeValue(0)));
                mediaOrder.setNumber(parser.getAttributeValue(1));
                mediaOrder.setCount(Integer.parseInt(parser.getAttributeValue(2)));
                mediaOrder.codes = new String[mediaOrder.getCount()];
            } else if (event == 2 && parser.getName().equals("c")) {
                mediaOrder.codes[i++] = parser.getAttributeValue(0);
            }
            parser.next();
        }
    }

    /** 订购结果 (2139)：<r a="结果码" b="提示" c="1 = 需再确认 (2121)"/> */
    private void readOrderResult(KXmlParser parser) throws IOException, XmlPullParserException {
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("r")) {
                status = Integer.parseInt(parser.getAttributeValue(0));
                message = parser.getAttributeValue(1);
                confirmFlag = Integer.parseInt(parser.getAttributeValue(2));
            }
            parser.next();
        }
    }

    /** 收藏夹的一页 (2130)：<c a="1 报刊 / 0 小说" b="页码" c="总页数" d="条数"> 含
     *  报刊 <i a="收藏编号" b="报刊编号" c="报刊名" d="最新一期"/> 或 小说 <i a="收藏编号" b="小说编号" c="书名" d="章节名" e="章节编号" f="页码"/> */
    private void readCollection(KXmlParser parser) throws IOException, XmlPullParserException {
        if (reports == null) {
            reports = new ListPager();
        }
        int kind = 1;
        int i = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("c")) {
                kind = Integer.parseInt(parser.getAttributeValue(0));
                int n = Integer.parseInt(parser.getAttributeValue(3));
                if (kind == 1) {
                    reports.setItemCount(Integer.parseInt(parser.getAttributeValue(1)));
                    reports.setTotalCount(Integer.parseInt(parser.getAttributeValue(2)));
                    reports.setPageIndex(n);
                    reports.entries = new ArticleInfo3[n];
                    reports.entryNames = new String[n];
                } else {
                    reports.setStartIndex(Integer.parseInt(parser.getAttributeValue(1)));
                    reports.setSelectedIndex(Integer.parseInt(parser.getAttributeValue(2)));
                    reports.setEndIndex(n);
                    reports.sections = new PackInfo[n];
                    reports.sectionNames = new String[n];
                }
            } else if (event == 2 && parser.getName().equals("i")) {
                if (kind == 1) {
                    ArticleInfo3 paper = reports.entries[i] = new ArticleInfo3();
                    paper.setTime(Long.parseLong(parser.getAttributeValue(0)));
                    paper.setId(Long.parseLong(parser.getAttributeValue(1)));
                    paper.setTitle(parser.getAttributeValue(2));
                    reports.entryNames[i++] = parser.getAttributeValue(3);
                } else {
                    PackInfo novel = reports.sections[i] = new PackInfo();
                    novel.setLastModified(Long.parseLong(parser.getAttributeValue(0)));
                    novel.index = Integer.parseInt(parser.getAttributeValue(1));
                    novel.setName(parser.getAttributeValue(2));
                    reports.sectionNames[i++] = parser.getAttributeValue(3);
                    novel.setSize(Long.parseLong(parser.getAttributeValue(4)));
                    novel.setState(Integer.parseInt(parser.getAttributeValue(5)));
                }
            }
            parser.next();
        }
    }

    /** 报刊列表的一页 (2141 最新更新 / 2142 报刊排行)：<f a="页码" b="总页数" c="条数"><m a="报刊编号" b="显示的名称"/>…</f> */
    private void readFeed(KXmlParser parser) throws IOException, XmlPullParserException {
        int i = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("f")) {
                feed.currentPage = Integer.parseInt(parser.getAttributeValue(0));
                feed.pageTotal = Integer.parseInt(parser.getAttributeValue(1));
                feed.feedIds = new long[Integer.parseInt(parser.getAttributeValue(2))];
                feed.feedTitles = new String[feed.feedIds.length];
            } else if (event == 2 && parser.getName().equals("m")) {
                feed.feedIds[i] = Long.parseLong(parser.getAttributeValue(0));
                feed.feedTitles[i++] = parser.getAttributeValue(1);
            }
            parser.next();
        }
    }

    /** 新闻栏目的一页 (2003/2005 → columns 中该栏目)：<l a="栏目编号" b="页码" c="总页数" d="条数">
     *  <i a="新闻编号" b="有图 1|0" c="标题" d="摘要" e="来源" f="时间或阅读数"/>…</l> */
    private void readColumn(KXmlParser parser) throws IOException, XmlPullParserException {
        int k = 0;
        int i = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("l")) {
                while (columns.ids[k] != Long.parseLong(parser.getAttributeValue(0))) {
                    k++;
                }
                columns.counts[k] = Integer.parseInt(parser.getAttributeValue(1));
                columns.types[k] = Integer.parseInt(parser.getAttributeValue(2));
                int n = Integer.parseInt(parser.getAttributeValue(3));
                columns.idMatrix[k] = new long[n];
                columns.indexMatrix[k] = new int[n];
                columns.summaryMatrix[k] = new String[n];
                columns.urlMatrix[k] = new String[n];
                columns.nameMatrix[k] = new String[n];
                columns.textMatrix[k] = new String[n];
                columns.imageMatrix[k] = new javax.microedition.lcdui.Image[n];
            } else if (event == 2 && parser.getName().equals("i")) {
                columns.idMatrix[k][i] = Long.parseLong(parser.getAttributeValue(0));
                columns.indexMatrix[k][i] = Integer.parseInt(parser.getAttributeValue(1));
                columns.summaryMatrix[k][i] = parser.getAttributeValue(2);
                columns.urlMatrix[k][i] = parser.getAttributeValue(3);
                columns.nameMatrix[k][i] = parser.getAttributeValue(4);
                columns.textMatrix[k][i++] = parser.getAttributeValue(5);
            }
            parser.next();
        }
    }

    /** 新闻的一页 (2006 → article)：<n a="编号" b="标题" c="时间" d="来源" e="报刊编号" f="来源统计码" g="新闻类型" h="页码"
     *  i="总页数" j="阅读数" k="评论数" l="相关报道数" m="来源为报刊 1|0" n="报刊新闻 1|0" o="图片数"><p a="图片高度"/>…<t>正文</t></n> */
    private void readArticle(KXmlParser parser) throws IOException, XmlPullParserException {
        ItemData a = new ItemData();
        int i = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("n")) {
                a.setId(Integer.parseInt(parser.getAttributeValue(0)));
                a.setTitle(parser.getAttributeValue(1));
                a.setDescription(parser.getAttributeValue(2));
                a.setSource(parser.getAttributeValue(3));
                a.setMid(Integer.parseInt(parser.getAttributeValue(4)));
                a.setBps(Integer.parseInt(parser.getAttributeValue(5)));
                a.setNewsType(Integer.parseInt(parser.getAttributeValue(6)));
                a.setPageCount(Integer.parseInt(parser.getAttributeValue(7)));
                a.setPageTotal(Integer.parseInt(parser.getAttributeValue(8)));
                a.setReadCount(Integer.parseInt(parser.getAttributeValue(9)));
                a.setCommentCount(Integer.parseInt(parser.getAttributeValue(10)));
                a.setName(parser.getAttributeValue(11));
                a.setPictureMode(parser.getAttributeValue(12).equals("1"));
                a.setNovel(parser.getAttributeValue(13).equals("1"));
                a.indices = new int[Integer.parseInt(parser.getAttributeValue(14))];
            } else if (event == 2 && parser.getName().equals("p")) {
                a.indices[i++] = Integer.parseInt(parser.getAttributeValue(0));
            } else if (event == 4) {
                a.setText(parser.getText());
            }
            parser.next();
        }
        article = a;
    }

    /** 新闻评论的一页 (2007/2010 → commentList)：<c a="页码" b="总页数" c="条数">[<r a="结果码" b="提示"/>]
     *  <m a="昵称" b="时间" c="等级图标|-1">内容</m>…</c> (2010 带发表评论的结果) */
    private void readComments(KXmlParser parser) throws IOException, XmlPullParserException {
        IncomeData list = new IncomeData();
        int i = -1;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("c")) {
                list.setCurrentPage(Integer.parseInt(parser.getAttributeValue(0)));
                list.setTotalPages(Integer.parseInt(parser.getAttributeValue(1)));
                list.comments = new NewsEntry[Integer.parseInt(parser.getAttributeValue(2))];
            } else if (event == 2 && parser.getName().equals("r")) {
                status = Integer.parseInt(parser.getAttributeValue(0));
                message = parser.getAttributeValue(1);
            } else if (event == 2 && parser.getName().equals("m")) {
                list.comments[++i] = new NewsEntry();
                list.comments[i].setUrl(parser.getAttributeValue(0));
                list.comments[i].setTitle(parser.getAttributeValue(1));
                list.comments[i].setCount(Integer.parseInt(parser.getAttributeValue(2)));
            } else if (event == 4) {
                list.comments[i].setSummary(parser.getText());
            }
            parser.next();
        }
        commentList = list;
    }

    /** 相关报道的一页 (2015 → article.owner)：<g a="新闻编号" b="页码" c="总页数" d="条数"><i …/>…</g> (i 同 2003) */
    private void readRelated(KXmlParser parser) throws IOException, XmlPullParserException {
        MagazineResult related = new MagazineResult();
        int i = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            if (event == 2 && parser.getName().equals("g")) {
                related.setTimestamp(Long.parseLong(parser.getAttributeValue(0)));
                related.setStatus(Integer.parseInt(parser.getAttributeValue(1)));
                related.setTotal(Integer.parseInt(parser.getAttributeValue(2)));
                related.issues = new ArticleInfo3[Integer.parseInt(parser.getAttributeValue(3))];
            } else if (event == 2 && parser.getName().equals("i")) {
                ArticleInfo3 item = new ArticleInfo3();
                item.setId(Long.parseLong(parser.getAttributeValue(0)));
                item.setType(Integer.parseInt(parser.getAttributeValue(1)));
                item.setTitle(parser.getAttributeValue(2));
                item.setImage(parser.getAttributeValue(3));
                item.setPrice(parser.getAttributeValue(4));
                item.setDetail(parser.getAttributeValue(5));
                related.issues[i++] = item;
            }
            parser.next();
        }
        article.owner = related;
    }

    /** 专题 (2125/2126 → topic，刷新时沿用同一对象)：<z a="编号" b="名称" c="封面数" d="栏目数" e="投票数"><t>简介</t>
     *  <p a="封面高度"/>…<s a="栏目编号" b="栏目名" c="条数"><l a="新闻编号" b="分类" c="来源" d="标题"/>…</s>…
     *  <v a="投票编号" b="问题" c="选项数"><o a="选项编号" b="选项" c="票数"/>…</v>…</z> (2125 只有第一栏目的新闻，没有投票) */
    private void readSpecial(KXmlParser parser) throws IOException, XmlPullParserException {
        if (topic == null) {
            topic = new IssueInfo();
        }
        IssueInfo t = topic;
        IssueEntry vote = null;
        int s = -1;
        int v = -1;
        int k = 0;
        int i = 0;
        int event;
        while ((event = parser.getEventType()) != 1) {
            String name = parser.getName();
            if (event == 2 && name.equals("z")) {
                t.setIssueNumber(Integer.parseInt(parser.getAttributeValue(0)));
                t.setName(parser.getAttributeValue(1));
                t.setQuantity(Integer.parseInt(parser.getAttributeValue(2)));
                t.images = new int[t.getQuantity()];
                int n = Integer.parseInt(parser.getAttributeValue(3));
                t.counts = new int[n];
                t.publications = new String[n];
                t.links = new IssueLink[n];
                t.setTotalIssues(Integer.parseInt(parser.getAttributeValue(4)));
                t.badges = new IssueEntry[t.getTotalIssues()];
            } else if (event == 2 && name.equals("p")) {
                t.images[k++] = Integer.parseInt(parser.getAttributeValue(0));
            } else if (event == 2 && name.equals("s")) {
                t.counts[++s] = Integer.parseInt(parser.getAttributeValue(0));
                t.publications[s] = parser.getAttributeValue(1);
                t.links[s] = new IssueLink();
                t.links[s].ids = new LinkItem[Integer.parseInt(parser.getAttributeValue(2))];
                i = 0;
            } else if (event == 2 && name.equals("l")) {
                LinkItem link = new LinkItem();
                link.setId(Long.parseLong(parser.getAttributeValue(0)));
                link.setCategory(parser.getAttributeValue(1));
                link.setTitle(parser.getAttributeValue(2));
                link.setLink(parser.getAttributeValue(3));
                t.links[s].ids[i++] = link;
            } else if (event == 2 && name.equals("v")) {
                vote = t.badges[++v] = new IssueEntry();
                vote.setCount(Integer.parseInt(parser.getAttributeValue(0)));
                vote.setTitle(parser.getAttributeValue(1));
                int n = Integer.parseInt(parser.getAttributeValue(2));
                vote.ids = new int[n];
                vote.counts = new String[n];
                vote.texts = new int[n];
                i = 0;
            } else if (event == 2 && name.equals("o")) {
                vote.ids[i] = Integer.parseInt(parser.getAttributeValue(0));
                vote.counts[i] = parser.getAttributeValue(1);
                vote.texts[i++] = Integer.parseInt(parser.getAttributeValue(2));
            } else if (event == 4) {
                t.setDescription(parser.getText());
            }
            parser.next();
        }
    }

    /** 新闻栏目 (2001 的新闻分类 → columns)：NewsCategoryScreen 的各标签；各栏目的新闻由 2003/2005 按页取来 */
    ColumnStore newsColumns(long[] ids, String[] titles) {
        int n = ids.length;
        ColumnStore c = new ColumnStore();
        c.ids = ids;
        c.titles = titles;
        c.enableArticle = new boolean[n];
        c.counts = new int[n];
        c.types = new int[n];
        c.idMatrix = new long[n][];
        c.indexMatrix = new int[n][];
        c.timeMatrix = new long[n][];
        c.textMatrix = new String[n][];
        c.summaryMatrix = new String[n][];
        c.urlMatrix = new String[n][];
        c.imageMatrix = new javax.microedition.lcdui.Image[n][];
        c.nameMatrix = new String[n][];
        return c;
    }

    /** 广告位 (2001 → sectionData，下标 = 位置 - 1)：<ads a="位置数"><slot a="位置" b="可显示次数" c="条数">
     *  <a a="编号 (类型 1、2 为新闻编号)" b="类型" c="文字" d="链接" e="电话" f="显示次数" g="有新闻 1|0"/>…</slot>…</ads> */
    private void readAds(KXmlParser parser) throws IOException, XmlPullParserException {
        sectionData = new StampedItems();
        sectionData.items = new TimedBlock[Integer.parseInt(parser.getAttributeValue(0))];
        TimedBlock slot = null;
        int i = 0;
        int event;
        while ((event = parser.next()) != 3 || !parser.getName().equals("ads")) {
            if (event == 2 && parser.getName().equals("slot")) {
                slot = new TimedBlock();
                slot.setTimestamp(Long.parseLong(parser.getAttributeValue(0)));
                slot.setCount(Integer.parseInt(parser.getAttributeValue(1)));
                slot.items = new AdItem[Integer.parseInt(parser.getAttributeValue(2))];
                sectionData.items[(int) slot.getTimestamp() - 1] = slot;
                i = 0;
            } else if (event == 2) {
                AdItem ad = new AdItem();
                ad.setAdId(Long.parseLong(parser.getAttributeValue(0)));
                ad.setType(Integer.parseInt(parser.getAttributeValue(1)));
                ad.setLabel(parser.getAttributeValue(2));
                ad.setLink(parser.getAttributeValue(3));
                ad.setTarget(parser.getAttributeValue(4));
                ad.setWeight(Integer.parseInt(parser.getAttributeValue(5)));
                ad.setHeight(Integer.parseInt(parser.getAttributeValue(6)));
                slot.items[i++] = ad;
            }
        }
    }

    /**
     * 微博的 XML (21xx、1033、1035/1036/1040)：<u a=昵称 b=性别 c=年龄 d=等级称号 e=等级 f=博文 g=粉丝 h=关注 i=人气
     * j=排名 k=金币 l=积分 m=留言 n="1 已关注"/> 个人资料；<tl a="1 首页/Ta的微博 2 广场 3 我的话题" b=总页数 c=页> 中每条
     * <t …/> (readTopic 的 a-k，l=所在圈子的名称)；
     * <g a="1 关注 2 粉丝" b=总页数 c=页 d=标题/> (其后的博友见 readFollows)；<f a="1 重新载入关注" b=提示/>；<r a=结果 b=提示/>
     */
    private void readWeibo(KXmlParser parser) throws IOException, XmlPullParserException {
        weibo = null; // 每个回复一份：各屏把自己的那部分留在自己的页面数据里 (WeiboScreen.pageData、UserProfilePage.profile)
        ArticleInfo4 w = weibo();
        ItemInfo list = null;
        java.util.Vector topics = new java.util.Vector();
        int event;
        while ((event = parser.getEventType()) != 1) {
            String name = parser.getName();
            if (event == 2 && name.equals("u")) {
                w.setTitle(parser.getAttributeValue(0));
                w.setAuthor(parser.getAttributeValue(1));
                w.setDate(parser.getAttributeValue(2));
                w.setSummary(parser.getAttributeValue(3));
                w.setRating(Integer.parseInt(parser.getAttributeValue(4)));
                w.setPageCount(Integer.parseInt(parser.getAttributeValue(5)));
                w.setLikeCount(Integer.parseInt(parser.getAttributeValue(6)));
                w.setTotalCount(Integer.parseInt(parser.getAttributeValue(7)));
                w.setViewCount(Integer.parseInt(parser.getAttributeValue(8)));
                w.setPosition(Integer.parseInt(parser.getAttributeValue(9)));
                w.setPageIndex(Integer.parseInt(parser.getAttributeValue(10)));
                w.setSortOrder(Integer.parseInt(parser.getAttributeValue(11)));
                w.setCommentTotal(Integer.parseInt(parser.getAttributeValue(12)));
                w.setHasNext(parser.getAttributeValue(13).equals("1"));
            } else if (event == 2 && name.equals("tl")) {
                list = new ItemInfo();
                list.setId(Integer.parseInt(parser.getAttributeValue(1)));
                list.setLevel(Integer.parseInt(parser.getAttributeValue(2)));
                int target = Integer.parseInt(parser.getAttributeValue(0));
                if (target == 1) {
                    w.header = list;
                } else if (target == 2) {
                    w.footer = list;
                } else {
                    w.toolbar = list;
                }
                topics.removeAllElements();
            } else if (event == 2 && name.equals("t")) {
                ArticleInfo2 t = readTopic(parser);
                t.setUrl(parser.getAttributeValue(11));
                topics.addElement(t);
            } else if (event == 3 && name.equals("tl")) {
                list.items = new ArticleInfo2[topics.size()];
                topics.copyInto(list.items);
            } else if (event == 2 && name.equals("g")) {
                GroupInfo group = new GroupInfo();
                group.setGroupId(Integer.parseInt(parser.getAttributeValue(1)));
                group.setCount(Integer.parseInt(parser.getAttributeValue(2)));
                group.setGroupName(parser.getAttributeValue(3));
                if (parser.getAttributeValue(0).equals("1")) {
                    w.followGroup = group;
                } else if (parser.getAttributeValue(0).equals("3")) {
                    w.menu = group;
                } else {
                    w.fansGroup = group;
                }
            } else if (event == 2 && name.equals("f")) {
                w.setFollowResult(Integer.parseInt(parser.getAttributeValue(0)));
                w.setFollowMessage(parser.getAttributeValue(1));
            } else if (event == 2 && name.equals("r")) {
                status = Integer.parseInt(parser.getAttributeValue(0));
                message = parser.getAttributeValue(1);
            }
            parser.next();
        }
    }

    /** XML 之后还有二进制数据的回复 (2101/2104/2105/2108)：XML 只读到 writeUTF 的长度为止 (readWeibo)，返回其后的数据 */
    private java.io.DataInputStream readHead(byte[] data) throws IOException, XmlPullParserException {
        int length = ((data[4] & 0xff) << 8) | (data[5] & 0xff);
        KXmlParser parser = new KXmlParser();
        parser.setInput(new ByteArrayInputStream(data, 6, length), "utf-8");
        readWeibo(parser);
        return new java.io.DataInputStream(new ByteArrayInputStream(data, 6 + length, data.length - 6 - length));
    }

    /** 个人页 (2101 我的或别人的、2108 别人的)：XML 之后是头像 (i32 长度 + PNG) */
    private void readProfile(byte[] data) throws IOException, XmlPullParserException {
        java.io.DataInputStream in = readHead(data);
        byte[] image = new byte[in.readInt()];
        in.readFully(image);
        weibo.setImage(javax.microedition.lcdui.Image.createImage(image, 0, image.length));
    }

    /** 关注 (2104)、粉丝 (2105)、圈成员 (2117 → menu)：<g …/> 之后是博友列表 (WeiboScreen.readBlogItems) */
    private void readFollows(byte[] data, int type) throws IOException, XmlPullParserException {
        java.io.DataInputStream in = readHead(data);
        (type == 2104 ? weibo.followGroup : type == 2105 ? weibo.fansGroup : weibo.menu).items = WeiboScreen.readBlogItems(null, in);
    }
}
