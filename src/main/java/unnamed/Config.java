package unnamed;

/**
 * 请求地址。除 baseUrl 外都是 baseUrl 下的路径；注释是使用它的请求类型 (0 = 带回调的请求)。
 */
public final class Config {

    // 服务器地址; 其余都是它下面的路径
    public static final String baseUrl = "http://wap.goonews.example/gn/";

    // 启动与首页
    public static final String urlRefresh = "urlRefresh"; // 2001
    public static final String serverUrlAlt = "serverUrlAlt"; // 2137
    public static final String urlAppInit = "urlAppInit"; // 2018
    public static final String channelUrl = "channelUrl"; // 2021
    public static final String urlLogout = "urlLogout"; // 2011
    public static final String softwareListUrl = "softwareListUrl"; // 2123/2124
    public static final String SHARE = "SHARE"; // 2136
    public static final String shareUrl = "shareUrl"; // 2138

    // 新闻
    public static final String URL_COLUMN_LATEST = "URL_COLUMN_LATEST"; // 2003/2005
    public static final String URL_COLUMN_RANK = "URL_COLUMN_RANK"; // 2003/2005
    public static final String NEWS_DETAIL = "NEWS_DETAIL"; // 2006/2140
    public static final String COMMENTS = "COMMENTS"; // 2007
    public static final String COMMENT_SUBMIT = "COMMENT_SUBMIT"; // 2010
    public static final String RELATED_NEWS = "RELATED_NEWS"; // 2015
    public static final String adAction = "adAction"; // 2017
    public static final String adStatAction = "adStatAction"; // 2020
    public static final String newsForwardUrl = "newsForwardUrl"; // 2122
    public static final String TOPIC_CONTENT = "TOPIC_CONTENT"; // 2125
    public static final String TOPIC_SECTIONS = "TOPIC_SECTIONS"; // 2126
    public static final String VOTE = "VOTE"; // 2127

    // 图片 (后台队列)
    public static final String SEND_MESSAGE_URL = "SEND_MESSAGE_URL"; // 913
    public static final String NOVEL_REPORT_URL = "NOVEL_REPORT_URL"; // 2008/2132
    public static final String NOVEL_ADD_URL = "NOVEL_ADD_URL"; // 2009
    public static final String COVER_URL = "COVER_URL"; // 2150

    // 报刊与收藏
    public static final String urlMagazineList = "urlMagazineList"; // 2002
    public static final String magazineUrl = "magazineUrl"; // 2004
    public static final String ENDPOINT_NOVEL_PAGE = "ENDPOINT_NOVEL_PAGE"; // 2014
    public static final String playAction = "playAction"; // 2119
    public static final String orderCodeUrl = "orderCodeUrl"; // 2120
    public static final String orderConfirmUrl = "orderConfirmUrl"; // 2121
    public static final String orderUrl = "orderUrl"; // 2139
    public static final String coinOrderUrl = "coinOrderUrl"; // 0
    public static final String articleAction = "articleAction"; // 2128
    public static final String collectionDeleteAction = "collectionDeleteAction"; // 2129
    public static final String collectionAction = "collectionAction"; // 2130
    public static final String URL_LIST_LATEST = "URL_LIST_LATEST"; // 2141
    public static final String URL_LIST_RANK = "URL_LIST_RANK"; // 2142
    public static final String ENDPOINT_ARTICLE = "ENDPOINT_ARTICLE"; // 903

    // 原版阅读
    public static final String versionUrl = "versionUrl"; // 101
    public static final String dataUrl = "dataUrl"; // 1000/1012
    public static final String PATH_NEWS = "PATH_NEWS"; // 2/21/22/23
    public static final String PATH_STAT = "PATH_STAT"; // 25
    public static final String PATH_DETAIL = "PATH_DETAIL"; // 66
    public static final String PATH_SUBSCRIBE = "PATH_SUBSCRIBE"; // 102
    public static final String PATH_ACCOUNT = "PATH_ACCOUNT"; // 103
    public static final String PATH_SEND = "PATH_SEND"; // 915
    public static final String PATH_FRIEND = "PATH_FRIEND"; // 1021
    public static final String PATH_GUIDE = "PATH_GUIDE"; // 9012
    public static final String serviceUrl = "serviceUrl"; // 9007
    public static final String COMMENT_LIST = "COMMENT_LIST"; // 9008
    public static final String COMMENT_POST = "COMMENT_POST"; // 9009
    public static final String COMMENT_DELETE = "COMMENT_DELETE"; // 900

    // 用户
    public static final String apiUrl = "apiUrl"; // 1027
    public static final String registerUrl = "registerUrl"; // 1028
    public static final String profileUrl = "profileUrl"; // 1029
    public static final String MESSAGE_LIST = "MESSAGE_LIST"; // 1030
    public static final String avatarUrl = "avatarUrl"; // 1031
    public static final String updateProfileUrl = "updateProfileUrl"; // 1032
    public static final String resetPasswordUrl = "resetPasswordUrl"; // 2131
    public static final String bindUrl = "bindUrl"; // 0
    public static final String feedbackUrl = "feedbackUrl"; // 914

    // 微博
    public static final String POST_TOPIC = "POST_TOPIC"; // 1033/1040
    public static final String topicForwardUrl = "topicForwardUrl"; // 1035
    public static final String POST_COMMENT = "POST_COMMENT"; // 1036
    public static final String TOPIC_DETAIL = "TOPIC_DETAIL"; // 1037
    public static final String HOME_PAGE = "HOME_PAGE"; // 2101/2108
    public static final String TOPIC_LIST = "TOPIC_LIST"; // 2102/2103
    public static final String FOLLOW_LIST = "FOLLOW_LIST"; // 2104
    public static final String FANS_LIST = "FANS_LIST"; // 2105
    public static final String UNFOLLOW_USER = "UNFOLLOW_USER"; // 2106
    public static final String FOLLOW_USER = "FOLLOW_USER"; // 2107
    public static final String TOPIC_VOTE = "TOPIC_VOTE"; // 2134
    public static final String BLOGGER_LIST = "BLOGGER_LIST"; // 0
    public static final String FRIEND_CATEGORIES = "FRIEND_CATEGORIES"; // 0
    public static final String MESSAGE_BOX = "MESSAGE_BOX"; // 0
    public static final String LEAVE_MESSAGE = "LEAVE_MESSAGE"; // 0

    // 圈子
    public static final String CIRCLE_LIST = "CIRCLE_LIST"; // 2109
    public static final String CIRCLE_TOPICS = "CIRCLE_TOPICS"; // 2110
    public static final String createCircleUrl = "createCircleUrl"; // 2111
    public static final String FORUM_LIST_URL = "FORUM_LIST_URL"; // 2112
    public static final String FORUM_LIST_URL_NO_GROUP = "FORUM_LIST_URL_NO_GROUP"; // 2113
    public static final String JOIN_CIRCLE = "JOIN_CIRCLE"; // 2115
    public static final String QUIT_CIRCLE = "QUIT_CIRCLE"; // 2116
    public static final String memberListUrl = "memberListUrl"; // 2117
    public static final String CREATE_CIRCLE = "CREATE_CIRCLE"; // 2118

    // 小说 (前七个的回复是压缩格式)
    public static final String NOVEL_OPEN_URL = "NOVEL_OPEN_URL"; // 0
    public static final String CHAPTER_LIST_URL = "CHAPTER_LIST_URL"; // 0
    public static final String novelContentApi = "novelContentApi"; // 0
    public static final String novelChapterApi = "novelChapterApi"; // 0
    public static final String urlNovelHome = "urlNovelHome"; // 0
    public static final String urlNovelGroup = "urlNovelGroup"; // 0
    public static final String urlNovelRank = "urlNovelRank"; // 0
    public static final String VOTE_URL = "VOTE_URL"; // 0
    public static final String COMMENT_LIST_URL = "COMMENT_LIST_URL"; // 0
    public static final String COMMENT_SUBMIT_URL = "COMMENT_SUBMIT_URL"; // 0

    // 搜索、任务与设置
    public static final String SEARCH_URL = "SEARCH_URL"; // 2133
    public static final String TASK_LIST_URL = "TASK_LIST_URL"; // 0
    public static final String AWARD_URL = "AWARD_URL"; // 0
    public static final String exchangeUrl = "exchangeUrl"; // 0
    public static final String RANK_URL = "RANK_URL"; // 0
    public static final String CMD_SETTINGS_SAVE = "CMD_SETTINGS_SAVE"; // 2135
    public static final String CMD_CITY_LIST = "CMD_CITY_LIST"; // 2012
    public static final String CMD_CITY_SAVE = "CMD_CITY_SAVE"; // 2013
    public static final String CMD_CHECKIN_INFO = "CMD_CHECKIN_INFO"; // 0
    public static final String CMD_CHECKIN_CLAIM = "CMD_CHECKIN_CLAIM"; // 0
}
