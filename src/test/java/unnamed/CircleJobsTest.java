package unnamed;

import static unnamed.NewsJobsTest.field;
import static unnamed.NewsJobsTest.send;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The circle (话题圈) jobs from the program's start against the stand-in: the circles of
 * stubs/seed/circles.xml (北京美食 101 of 百闻小编 with 晨跑的猫 and 读书人, three posts; 周末读书会 104 with four
 * members; six circles in 体育) and the weibo users of weibo.xml (logins bwxiaobian, tiyumi, paobu, huanqiu …).
 */
@RunWith(MidletRunner.class)
public class CircleJobsTest {
    private static final int SOFT_LEFT = MidletHarness.SOFT_LEFT, SOFT_RIGHT = MidletHarness.SOFT_RIGHT, FIRE = MidletHarness.FIRE,
            DOWN = MidletHarness.DOWN, RIGHT = MidletHarness.RIGHT;

    /** From the start to the 微博 tab's 话题圈 (导航 > 3), logged in as the seed user (null: not logged in). */
    static void hub(Goonews g, String login) throws Exception {
        g.home();
        if (login != null) {
            g.login(login, "123456");
        }
        for (int i = 0; i < 8 && !(g.screen() instanceof WeiboScreen); i++) {
            g.press(RIGHT); // the home tabs; 小说 loads its page first
            Thread.sleep(150);
            g.waitIdle();
        }
        assertTrue(g.choose("导航"));
        g.press('3');
        Thread.sleep(200);
        g.waitIdle();
    }

    /** Selects the hub's entry (a circle's link, 更多) starting with this text in the named group (opened first). */
    private static void select(Goonews g, String group, String text) throws Exception {
        ItemListPanel tab = ((WeiboScreen) g.screen()).toolbar.getSelectedItem();
        boolean in = false;
        for (Object o : tab.getItems()) {
            if (o instanceof ExpandableList) {
                in = ((ExpandableList) o).getCaption().equals(group);
                if (in && !((ExpandableList) o).isExpanded()) {
                    g.select(tab, o);
                    g.press(FIRE);
                }
            } else if (in && o instanceof CanvasItem && String.valueOf(((CanvasItem) o).getCaption()).startsWith(text)) {
                g.select(tab, o);
                return;
            }
        }
        fail("no " + text + " in " + group);
    }

    private static List<Long> ids(DownloadInfo[] circles) {
        List<Long> ids = new ArrayList<Long>();
        for (DownloadInfo c : circles) {
            ids.add(c.getOffset());
        }
        return ids;
    }

    private static List<Long> topics(DownloadInfo circle) {
        List<Long> ids = new ArrayList<Long>();
        for (ArticleInfo2 t : circle.channels.items) {
            ids.add(t.getLastTime());
        }
        return ids;
    }

    private static List<Long> ids(long... ids) {
        List<Long> list = new ArrayList<Long>();
        for (long id : ids) {
            list.add(id);
        }
        return list;
    }

    /** 返回 (the menu's last command, the right soft key): the screen before shows. */
    private static void back(Goonews g) throws Exception {
        ViewContainer s = g.screen();
        g.press(SOFT_RIGHT);
        assertTrue(MidletHarness.waitFor(() -> g.screen() != s, 3000));
    }

    /** From the hub: opens the circle of this group's entry. */
    private static CircleScreen open(Goonews g, String group, String name) throws Exception {
        select(g, group, name);
        send(g, Config.CIRCLE_TOPICS, FIRE);
        return (CircleScreen) g.screen();
    }

    /** The commands of the screen's menu as it shows them now. */
    private static List<String> commands(Goonews g) {
        List<String> titles = new ArrayList<String>();
        for (Object c : ((NewsBaseCanvas) g.screen()).getMenuBar().getItems()) {
            titles.add(((Command2) c).getTitle());
        }
        return titles;
    }

    /** Not logged in, the hub asks for log-in first. */
    @Test
    public void hubNeedsLogin() throws Exception {
        Goonews g = new Goonews();
        try {
            hub(g, null);
            assertTrue(g.screen() instanceof LoginScreen);
            assertTrue(g.requests(Config.CIRCLE_LIST).isEmpty());
        } finally {
            g.stop();
        }
    }

    /** The hub's four lists: the circles with most posts and with most members, the categories (with their
     *  number of circles), and mine. */
    @Test
    public void hub() throws Exception {
        Goonews g = new Goonews();
        try {
            hub(g, "tiyumi"); // 体育迷 20002: owns 105 and 106, a member of 102 and 104
            ListSet l = g.data().weibo.navigator;
            assertEquals(ids(101, 103, 102, 105, 104), ids(l.firstList));
            assertEquals(104, l.secondList[0].getOffset());
            assertEquals(4, l.secondList[0].getStatus());
            assertEquals("体育", l.thirdList[1].getUrl());
            assertEquals(6, l.thirdList[1].getStatus());
            assertEquals(ids(102, 104, 105, 106), ids(l.fourthList));
            select(g, "热门话题", "北京美食(3/3)");
        } finally {
            g.stop();
        }
    }

    /** 所有圈子 > a category lists its circles by pages; 我的圈子' 更多 (more than five) lists mine by pages;
     *  a circle there opens it. */
    @Test
    public void categoryAndMyCircles() throws Exception {
        Goonews g = new Goonews("circles.xml", "owner=\"20002\" created=\"2011-06-15\"|owner=\"20001\" created=\"2011-06-15\"",
                "circles.xml", "owner=\"20006\" created=\"2011-06-20\"|owner=\"20001\" created=\"2011-06-20\"");
        try {
            hub(g, "bwxiaobian"); // 百闻小编 is then in six circles
            ItemListPanel tab = ((WeiboScreen) g.screen()).toolbar.getSelectedItem();
            for (Object o : tab.getItems()) {
                if (o instanceof ExpandableList && ((ExpandableList) o).getCaption().equals("所有圈子")) {
                    g.select(tab, o);
                    g.press(FIRE, DOWN, RIGHT); // 生活 | 体育
                }
            }
            send(g, Config.FORUM_LIST_URL, FIRE);
            PageInfo2 p = g.data().weibo.leftPanel;
            assertTrue(g.screen() instanceof ForumPostScreen);
            assertEquals("体育", p.getTitle());
            assertEquals(2, p.getSize());
            assertEquals(ids(102, 105, 106, 107, 108), ids(p.items));
            send(g, Config.FORUM_LIST_URL, '4'); // 下一页
            assertEquals(ids(109), ids(g.data().weibo.leftPanel.items));
            assertEquals("2", Goonews.param(g.requests(Config.FORUM_LIST_URL).get(1), "gsid"));
            send(g, Config.CIRCLE_TOPICS, FIRE);
            assertEquals(109, ((CircleScreen) g.screen()).getCircleId());
            back(g);
            back(g);
            select(g, "我的圈子", "更多");
            send(g, Config.FORUM_LIST_URL_NO_GROUP, FIRE);
            p = g.data().weibo.rightPanel;
            assertEquals(-1, p.getIndex());
            assertEquals(ids(101, 104, 105, 106, 107), ids(p.items));
            send(g, Config.FORUM_LIST_URL_NO_GROUP, '4');
            assertEquals(ids(109), ids(g.data().weibo.rightPanel.items));
        } finally {
            g.stop();
        }
    }

    /** A circle: 圈主, 创建, 微博数, 圈成员, 简介 and its topics newest first, by pages (上一页/下一页). */
    @Test
    public void openCircleByPages() throws Exception {
        Goonews g = new Goonews("circles.xml", "炸酱面</topic>|炸酱面</topic><topic id=\"8101\" uid=\"20003\" time=\"12-09 10:00\">"
                + "早点铺开门了</topic><topic id=\"8102\" uid=\"20005\" time=\"12-09 11:00\">卤煮火烧</topic>"
                + "<topic id=\"8103\" uid=\"20001\" time=\"12-09 12:00\">涮羊肉的季节</topic>");
        try {
            hub(g, "paobu"); // 晨跑的猫, a member of 北京美食
            CircleScreen s = open(g, "热门话题", "北京美食");
            DownloadInfo c = g.data().circle;
            assertEquals("北京美食", c.getUrl());
            assertEquals("百闻小编", c.getTitle());
            assertEquals("2011-03-02", c.getAuthor());
            assertEquals(6, c.getProgress());
            assertEquals(3, c.getStatus());
            assertEquals("京城吃喝，一起分享", c.getMessage());
            assertEquals("退出圈", ((WrapLabel) field(s, "joinButton")).getCaption());
            assertEquals(2, c.channels.getPageCount());
            assertEquals(ids(8103, 8102, 8101, 8003, 8002), topics(c));
            assertEquals("百闻小编", ((EmojiTextItem[]) field(s, "topicItems"))[0].getText()); // 8103's author
            send(g, Config.CIRCLE_TOPICS, '4'); // 下一页
            assertEquals(ids(8001), topics(g.data().circle));
            assertEquals(2, g.data().circle.channels.getCurrentPage());
            send(g, Config.CIRCLE_TOPICS, '1'); // 上一页
            assertEquals(1, g.data().circle.channels.getCurrentPage());
            assertSame(s, g.screen());
        } finally {
            g.stop();
        }
    }

    /** Joining and quitting a circle: the member count, the button and 我的圈子 follow. */
    @Test
    public void joinAndQuit() throws Exception {
        Goonews g = new Goonews();
        try {
            hub(g, "huanqiu"); // 环球观察, in no circle
            assertEquals(0, g.data().weibo.navigator.fourthList.length);
            CircleScreen s = open(g, "热门话题", "北京美食");
            send(g, Config.JOIN_CIRCLE, RIGHT, FIRE); // 加入圈
            assertEquals("成功加入北京美食", g.prompt());
            assertEquals("退出圈", ((WrapLabel) field(s, "joinButton")).getCaption());
            assertEquals(4, g.data().circle.getStatus());
            back(g);
            send(g, Config.CIRCLE_LIST, '3'); // 刷新
            assertEquals(ids(101), ids(g.data().weibo.navigator.fourthList));
            s = open(g, "我的圈子", "北京美食(3/4)");
            assertTrue(g.data().circle.isPaused());
            send(g, Config.QUIT_CIRCLE, RIGHT, FIRE); // 退出圈
            assertEquals("已退出北京美食", g.prompt());
            assertEquals("加入圈", ((WrapLabel) field(s, "joinButton")).getCaption());
            assertEquals(3, g.data().circle.getStatus());
            back(g);
            send(g, Config.CIRCLE_LIST, '3');
            assertEquals(0, g.data().weibo.navigator.fourthList.length);
        } finally {
            g.stop();
        }
    }

    /** A circle's members by pages; 关注Ta (not oneself), Ta的微博. */
    @Test
    public void members() throws Exception {
        Goonews g = new Goonews();
        try {
            hub(g, "huanqiu");
            open(g, "活跃圈子", "周末读书会");
            send(g, Config.JOIN_CIRCLE, RIGHT, FIRE);
            g.prompt();
            send(g, Config.memberListUrl, MidletHarness.LEFT, FIRE); // 圈成员: 5
            assertTrue(g.screen() instanceof MemberListScreen);
            GroupInfo m = g.data().weibo.menu;
            assertEquals(2, m.getPageCount());
            assertEquals(1, m.getCurrentPage());
            assertEquals(20005, m.items[0].getUserId());
            assertEquals(4, m.items.length);
            send(g, Config.memberListUrl, '4'); // 下一页: me
            assertEquals(20004, g.data().weibo.menu.items[0].getUserId());
            assertFalse(g.choose("关注Ta"));
            send(g, Config.memberListUrl, '1');
            MemberListScreen s = (MemberListScreen) g.screen();
            g.select(s.content, field(s, "pager"));
            assertTrue(g.choose("关注Ta")); // on the pages: no one to follow
            assertEquals(0, g.requests(Config.FOLLOW_USER).size());
            g.select(s.content, ((UserItem[]) field(s, "userItems"))[3]); // 小新
            assertTrue(g.choose("关注Ta"));
            assertEquals("20006", Goonews.param(g.requests(Config.FOLLOW_USER).get(0), "ouid"));
            assertNotNull(g.prompt());
            assertTrue(g.choose("Ta的微博"));
            assertTrue(g.screen() instanceof UserProfilePage);
            assertEquals("20006", Goonews.param(g.requests(Config.HOME_PAGE).get(g.requests(Config.HOME_PAGE).size() - 1),
                    "ouid"));
        } finally {
            g.stop();
        }
    }

    /** Creating a circle: the name's length (12 bytes, a Chinese character 2) and a name taken are refused;
     *  then the new circle opens, mine (no 加入圈 for its owner), in the category chosen. */
    @Test
    public void createCircle() throws Exception {
        Goonews g = new Goonews();
        try {
            hub(g, "huanqiu");
            assertTrue(g.choose("创建圈子"));
            CreateCircleScreen s = (CreateCircleScreen) g.screen();
            g.type("一二三四五六七");
            assertTrue(g.choose("确定"));
            assertEquals("圈子名不能超过12英文或6中文,请重新输入", g.prompt());
            assertTrue(g.requests(Config.createCircleUrl).isEmpty());
            g.type("北京美食");
            send(g, Config.createCircleUrl, SOFT_LEFT); // 确定
            assertEquals("圈子北京美食已存在,请换一个名称", g.prompt());
            g.type("徒步旅行");
            g.press(DOWN);
            g.type("周末走山路");
            g.press(DOWN, RIGHT, FIRE); // 分类: 体育
            send(g, Config.CIRCLE_TOPICS, SOFT_LEFT);
            DownloadInfo c = g.data().circle;
            assertTrue(g.screen() instanceof CircleScreen);
            assertEquals("徒步旅行", c.getUrl());
            assertEquals("周末走山路", c.getMessage());
            assertEquals(20004, c.getOwnerId());
            assertEquals(1, c.getStatus());
            assertEquals(1, ((FocusGroup) ((CircleScreen) g.screen()).content.getSelectedItem()).getChildCount());
            back(g);
            send(g, Config.CIRCLE_LIST, '3');
            assertEquals("徒步旅行", g.data().weibo.navigator.fourthList[0].getUrl());
            assertEquals(7, g.data().weibo.navigator.thirdList[1].getStatus()); // 体育
        } finally {
            g.stop();
        }
    }

    /** In a circle, a post lands there; flowers and eggs count (not on one's own post); a comment and a
     *  repost. */
    @Test
    public void postInCircle() throws Exception {
        Goonews g = new Goonews();
        try {
            hub(g, "paobu");
            CircleScreen s = open(g, "热门话题", "北京美食");
            assertTrue(g.choose("发表微博"));
            g.type("簋街夜宵走起来");
            send(g, Config.CIRCLE_TOPICS, SOFT_LEFT); // 提交, then the circle reloads
            DownloadInfo c = g.data().circle;
            assertEquals(4, c.getProgress());
            assertEquals(20003, c.channels.items[0].getCreateTime());
            assertEquals("101", Goonews.param(g.requests(Config.POST_TOPIC).get(0), "gid"));
            assertEquals("发表成功", g.prompt());
            EmojiTextItem[] items = (EmojiTextItem[]) field(s, "topicItems");
            g.select(s.content, items[0]); // mine
            g.press(SOFT_LEFT);
            assertFalse(commands(g).contains("鲜花"));
            g.press(SOFT_LEFT);
            g.select(s.content, items[1]); // 8003 of 读书人
            assertTrue(g.choose("鲜花"));
            assertNotNull(g.prompt());
            assertEquals(1, items[1].getCountIndex());
            assertTrue(g.choose("扔鸡蛋"));
            g.prompt();
            assertEquals(1, items[1].getFaceIndex());
            assertTrue(g.choose("评论"));
            g.h.sync();
            ((javax.microedition.lcdui.TextBox) g.current()).setString("明天就去");
            g.command("确定");
            Thread.sleep(200);
            g.waitIdle();
            assertEquals("评论成功", g.prompt());
            assertTrue(g.choose("转发"));
            send(g, Config.topicForwardUrl, SOFT_LEFT); // 提交
            assertEquals("101", Goonews.param(g.requests(Config.topicForwardUrl).get(0), "gid"));
            assertEquals("转发成功", g.prompt());
            send(g, Config.CIRCLE_TOPICS, '3'); // 刷新
            c = g.data().circle;
            assertEquals(0, c.channels.items[0].getStatus()); // my repost
            assertEquals(ids(8003), ids(c.channels.items[2].getLastTime()));
            assertEquals(1, c.channels.items[2].getCount()); // 评
            assertEquals(1, c.channels.items[2].getScore());
            assertEquals(1, c.channels.items[2].getRank());
        } finally {
            g.stop();
        }
    }
}
