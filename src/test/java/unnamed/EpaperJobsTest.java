package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidletHarness.*;

import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * E-paper 原版阅读 jobs, from the program's start against the stand-in: 百闻日报 (mid 3)
 * has three issues in stubs/seed/epaper.xml, the newest with 3 pages. Billing stays in force: only member() makes the
 * user a member, through the program's own subscription (102, the SMS, 103) after the test's World.setPaid.
 */
@RunWith(MidletRunner.class)
public class EpaperJobsTest {
    /** Menu codes of NewsController's MenuPanel. */
    static final int NEXT = 0, JUMP = 37, PAST = 38, GUIDE = 68, SEARCH = 77;

    /** Home → 报刊>> → the magazine → 选项 > 原版阅读 (903): the splash, then page 1 of the newest issue. */
    static NewsController open(Goonews g, int mid) throws Exception {
        g.home();
        MagazineJobsTest.categories(g);
        MagazineJobsTest.open(g, mid);
        return reopen(g);
    }

    /** 原版阅读 again from the magazine's screen. */
    static NewsController reopen(Goonews g) throws Exception {
        assertTrue(g.choose("原版阅读"));
        assertTrue(MidletHarness.waitFor(() -> g.screen() instanceof NewsController, 15000));
        g.waitIdle();
        return (NewsController) g.screen();
    }

    /** For a paid user (the test's World.setPaid): FIRE on a hot spot shows the subscription panel, FIRE on its
     *  product sends 102 and its SMS, the poll 103 makes the user a member; 返回 closes the message. */
    static void member(Goonews g) throws Exception {
        g.server.world.setPaid(g.data().updateInfo.getUserId());
        g.press(FIRE, FIRE);
        assertTrue(MidletHarness.waitFor(() -> SessionState.primaryIndex == 2 && !g.requests(Config.PATH_ACCOUNT).isEmpty(), 15000));
        g.waitIdle();
        g.press(SOFT_RIGHT);
        assertEquals(13, NewsController.getInstance().currentItem.order);
    }

    /** 菜单, the cursor onto the command, FIRE. */
    static void menu(Goonews g, int code) throws Exception {
        MenuPanel m = NewsController.getInstance().menuList;
        g.press(SOFT_LEFT);
        for (int i = 0; i < 6 && m.itemGroups[0][m.selectedIndex[0]] != code; i++) {
            g.press(DOWN);
        }
        assertEquals(code, m.itemGroups[0][m.selectedIndex[0]]);
        g.press(FIRE);
    }

    /** Types into the shown InputPanel (FIRE opens its TextBox, 确认 takes the text), RIGHT onto its button, FIRE. */
    static void enter(Goonews g, String text) throws Exception {
        g.press(FIRE);
        ((TextBox) g.current()).setString(text);
        g.command("确认");
        g.press(RIGHT, FIRE);
    }

    /** Waits for the n-th request of the path and its handling. */
    static String request(Goonews g, String path, int n) throws Exception {
        assertTrue(path + " #" + n, MidletHarness.waitFor(() -> g.requests(path).size() >= n, 10000));
        g.waitIdle();
        return g.requests(path).get(n - 1);
    }

    /** The splash loads 101 then 1000; page 1 of 百闻日报's newest issue with its hot spots; 取消 on the splash
     *  goes back to the magazine before any page is asked for. */
    @Test
    public void entersTheNewestIssueOrCancels() throws Exception {
        Goonews g = new Goonews();
        try {
            NewsController c = open(g, 3);
            assertEquals("3", Goonews.param(request(g, Config.versionUrl, 1), "mid"));
            assertEquals("0", Goonews.param(request(g, Config.dataUrl, 1), "niid"));
            assertEquals(1, ImageCache2.scale);
            assertEquals(3, ImageCache2.count);
            assertEquals(3, ImageCache2.entries.length);
            assertEquals("城市轨道交通新线路开通", ImageCache2.entries[0].caption);
            assertEquals(12, ImageCache2.entries[0].pageSize); // the hot spot's left
            assertEquals(13, c.currentItem.order);
            assertNotNull(c.view.background);
            g.press(SOFT_RIGHT, SOFT_RIGHT); // 返回, then the exit prompt's 退出
            assertTrue(MidletHarness.waitFor(() -> g.screen() instanceof MagazineDetailScreen, 5000));

            g.choose("原版阅读");
            g.press(SOFT_RIGHT); // 取消 while the splash animates
            assertTrue(MidletHarness.waitFor(() -> g.screen() instanceof MagazineDetailScreen, 5000));
            Thread.sleep(2500);
            assertEquals(1, g.requests(Config.dataUrl).size());
            assertTrue(g.screen() instanceof MagazineDetailScreen);
        } finally {
            g.stop();
        }
    }

    /** '#' next page (22), '*' previous (21), 跳转至 page 3 (23); a page beyond the issue is not asked for. */
    @Test
    public void turnsAndJumpsPages() throws Exception {
        Goonews g = new Goonews();
        try {
            NewsController c = open(g, 3);
            member(g);
            g.press('#');
            assertEquals("2", Goonews.param(request(g, Config.PATH_NEWS, 1), "p"));
            assertEquals(2, ImageCache2.scale);
            assertEquals("城市公园冬季免费开放", ImageCache2.entries[0].caption);
            g.press('*');
            assertEquals("1", Goonews.param(request(g, Config.PATH_NEWS, 2), "p"));
            assertEquals(1, ImageCache2.scale);

            menu(g, JUMP);
            enter(g, "9");
            assertEquals(33, c.currentItem.order);
            g.press(LEFT);
            enter(g, "3");
            assertEquals("3", Goonews.param(request(g, Config.PATH_NEWS, 3), "p"));
            assertEquals(3, ImageCache2.scale);
            assertEquals("高铁新站投入使用", ImageCache2.entries[0].caption);
            assertEquals(3, g.requests(Config.PATH_NEWS).size());
        } finally {
            g.stop();
        }
    }

    /** 浏览往期 (25) lists the three issues; choosing the second loads its page 1 (2, niid). */
    @Test
    public void opensAPastIssue() throws Exception {
        Goonews g = new Goonews();
        try {
            NewsController c = open(g, 3);
            member(g);
            menu(g, PAST);
            assertEquals("3", Goonews.param(request(g, Config.PATH_STAT, 1), "mid"));
            assertEquals(28, c.currentItem.order);
            assertEquals(3, DataPool.listData.ids.length);
            assertEquals("2026年11月30日 第1102期", DataPool.listData.titles[1]);
            g.press(DOWN, FIRE);
            assertEquals("3102", Goonews.param(request(g, Config.PATH_NEWS, 1), "niid"));
            assertEquals(13, NewsController.getInstance().currentItem.order);
            assertEquals(2, ImageCache2.count);
            assertEquals("高铁新站投入使用", ImageCache2.entries[0].caption);
        } finally {
            g.stop();
        }
    }

    /** 本期导读 (66) lists the pages and their articles, two pages a list page; an article opens (9012);
     *  an issue without articles has "本期没有导读新闻". */
    @Test
    public void guideListsAndOpensArticles() throws Exception {
        Goonews g = new Goonews();
        try {
            NewsController c = open(g, 3);
            member(g);
            menu(g, GUIDE);
            request(g, Config.PATH_DETAIL, 1);
            assertEquals(34, c.currentItem.order);
            assertEquals("第1版 要闻", PageState.texts[0]);
            assertEquals(7, PageState.texts.length);
            g.press(RIGHT);
            assertEquals("2", Goonews.param(request(g, Config.PATH_DETAIL, 2), "p"));
            assertEquals("第3版 交通", PageState.texts[0]);
            g.press(FIRE); // the first article of the page (the cursor skips the page's row)
            assertEquals("5010", Goonews.param(request(g, Config.PATH_GUIDE, 1), "nid"));
            assertEquals(27, c.currentItem.order);
            assertEquals("高铁新站投入使用", c.titleBar2.article.caption);

            g.press(SOFT_RIGHT, SOFT_RIGHT); // the article, then the guide
            menu(g, PAST);
            request(g, Config.PATH_STAT, 1);
            g.press(DOWN, DOWN, FIRE); // the oldest issue: pages without articles
            request(g, Config.PATH_NEWS, 1);
            menu(g, GUIDE);
            assertEquals("3101", Goonews.param(request(g, Config.PATH_DETAIL, 3), "niid"));
            assertEquals(0, PageState.totalCount);
            assertEquals(36, c.currentItem.order);
        } finally {
            g.stop();
        }
    }

    /** 搜索新闻 (915): a word not in the issue gives "对不起！没搜索到您想要的新闻"; "城市" finds two articles, one opens. */
    @Test
    public void searchesTheIssue() throws Exception {
        Goonews g = new Goonews();
        try {
            NewsController c = open(g, 3);
            member(g);
            menu(g, SEARCH);
            enter(g, "足球");
            assertTrue(request(g, Config.PATH_SEND, 1) != null);
            assertNull(DataPool.searchResult.entries);
            assertEquals(31, c.currentItem.order);
            g.press(LEFT);
            enter(g, "城市");
            request(g, Config.PATH_SEND, 2);
            assertEquals(30, c.currentItem.order);
            assertEquals(2, DataPool.searchResult.entries.length);
            g.press(DOWN, FIRE);
            assertEquals(27, c.currentItem.order);
            assertEquals("城市公园冬季免费开放", c.titleBar2.article.caption);
        } finally {
            g.stop();
        }
    }

    /** FIRE on a hot spot opens its article (文章, two pages); 图片 asks for its pictures (9007); a related
     *  report opens (9012), and sharing it sends its own link. */
    @Test
    public void hotSpotOpensArticlePicturesAndRelated() throws Exception {
        Goonews g = new Goonews();
        try {
            NewsController c = open(g, 3);
            member(g);
            g.press(FIRE);
            assertEquals(27, c.currentItem.order);
            ShareScreen s = c.titleBar2;
            assertEquals("城市轨道交通新线路开通", s.article.caption);
            assertEquals(2, s.article.limit);
            g.press('#');
            assertEquals(2, s.article.scale);
            g.press(LEFT);
            assertEquals("5001", Goonews.param(request(g, Config.serviceUrl, 1), "nid"));
            assertEquals(2, s.tab);
            assertEquals(2, ResponseData.images.length);
            assertFalse(s.loading);
            g.press(RIGHT, DOWN, DOWN, FIRE); // 上一页 has the cursor, then the first related report
            assertEquals("5002", Goonews.param(request(g, Config.PATH_GUIDE, 1), "nid"));
            assertEquals("冬季供暖全面启动", s.article.caption);
            org.microemu.cldc.sms.Connection.clear();
            g.press(SOFT_LEFT); // 分享文章: the link is the article shown, not the page's hot spot
            enter(g, "13912345678");
            assertTrue(org.microemu.cldc.sms.Connection.sent().get(0)[1].endsWith("wapNewsEdit.html?n=5002"));
        } finally {
            g.stop();
        }
    }

    /** 我参与我评论: the article's comments (9008), their next page, and a comment posted (9009) shown first. */
    @Test
    public void commentsPageAndPost() throws Exception {
        Goonews g = new Goonews();
        try {
            NewsController c = open(g, 3);
            member(g);
            g.press(FIRE, RIGHT);
            assertEquals("1", Goonews.param(request(g, Config.COMMENT_LIST, 1), "p"));
            CommentView v = c.titleBar2.commentView;
            assertEquals(5, c.titleBar2.article.items.length);
            assertEquals(2, c.titleBar2.article.cursor);
            for (int i = 0; i < 20 && v.state != 4; i++) {
                g.press(DOWN);
            }
            g.press(FIRE);
            assertEquals("2", Goonews.param(request(g, Config.COMMENT_LIST, 2), "p"));
            assertEquals(1, c.titleBar2.article.items.length);
            assertEquals("北京网友", c.titleBar2.article.items[0].name);

            for (int i = 0; i < 20 && v.state != 1; i++) {
                g.press(UP);
            }
            g.press(FIRE);
            ((TextBox) g.current()).setString("期待早日通车");
            g.command("确认");
            g.press(DOWN, FIRE);
            String post = request(g, Config.COMMENT_POST, 1);
            assertEquals("5001", Goonews.param(post, "nid"));
            assertEquals("期待早日通车", c.titleBar2.article.items[0].url);
            assertEquals(5, c.titleBar2.article.items.length);
        } finally {
            g.stop();
        }
    }

    /** 分享文章 by SMS: a number of 4 digits is not taken; a number gets the article's link; through the phone
     *  book (PhoneBook, the PIM stand-in's two contacts) each checked friend gets it. */
    @Test
    public void sharesAnArticleBySms() throws Exception {
        Goonews g = new Goonews();
        try {
            NewsController c = open(g, 3);
            member(g);
            org.microemu.cldc.sms.Connection.clear();
            g.press(FIRE, SOFT_LEFT);
            assertEquals(32, c.currentItem.order);
            enter(g, "1391");
            assertEquals(32, c.currentItem.order);
            g.press(LEFT);
            enter(g, "13912345678");
            assertEquals(27, c.currentItem.order);
            List<String[]> sms = org.microemu.cldc.sms.Connection.sent();
            assertEquals(1, sms.size());
            assertEquals("13912345678", sms.get(0)[0]);
            assertTrue(sms.get(0)[1].endsWith("wapNewsEdit.html?n=5001"));

            g.press(SOFT_LEFT, DOWN, FIRE); // 通过电话本推荐好友
            assertEquals(45, c.currentItem.order);
            g.press(FIRE, RIGHT, FIRE, SOFT_LEFT); // both friends (two columns), 发送
            assertEquals(27, c.currentItem.order);
            sms = org.microemu.cldc.sms.Connection.sent();
            assertEquals(3, sms.size());
            assertTrue(sms.get(1)[0].equals("13800138000") || sms.get(2)[0].equals("13800138000"));
            assertTrue(sms.get(2)[1].endsWith("wapNewsEdit.html?n=5001"));
        } finally {
            g.stop();
        }
    }

    /** Billing in force: for a user who has not paid, every action shows the subscription panel; its SMS goes
     *  out, the polls (103) answer not a member, and after three the program says so (确定 polls again). */
    @Test
    public void unpaidMembershipIsRefused() throws Exception {
        Goonews g = new Goonews();
        try {
            NewsController c = open(g, 3);
            org.microemu.cldc.sms.Connection.clear();
            g.press('#');
            assertEquals(35, c.currentItem.order);
            assertTrue(g.requests(Config.PATH_NEWS).isEmpty());
            g.press(FIRE);
            assertEquals("801", Goonews.param(request(g, Config.PATH_SUBSCRIBE, 1), "mpid"));
            List<String[]> sms = org.microemu.cldc.sms.Connection.sent();
            assertEquals("10669501", sms.get(0)[0]);
            assertEquals("BWYB " + g.data().updateInfo.getUserId(), sms.get(0)[1]);
            assertTrue(MidletHarness.waitFor(() -> g.requests(Config.PATH_ACCOUNT).size() == 3, 25000));
            g.waitIdle();
            assertEquals(1, SessionState.primaryIndex);
            assertEquals(36, c.currentItem.order);
            assertFalse(c.articleList.selected);
            assertEquals("尚未开通原版阅读会员，请稍候再试。", DataPool.sessionState.value);
            g.press(SOFT_RIGHT);
            assertEquals(13, c.currentItem.order);
        } finally {
            g.stop();
        }
    }

    /** Records the strings a view paints, each behind the colour it is drawn in ("#ff9c00 帮助信息 …"). */
    static class Painted extends Graphics {
        final StringBuffer text = new StringBuffer();
        int color;
        public void setClip(int x, int y, int w, int h) {}
        public void setFont(Font f) {}
        public void drawImage(Image i, int x, int y, int anchor) {}
        public void fillRect(int x, int y, int w, int h) {}
        public void drawRect(int x, int y, int w, int h) {}
        public int getColor() { return color; }
        public void setColor(int c) { color = c; }
        public void drawString(String s, int x, int y, int anchor) {
            text.append(" #").append(Integer.toHexString(color)).append(' ').append(s);
        }
    }

    /** The '0' key shows 帮助信息 and the help text of the 2001 reply (TextPageView); 返回 closes it. */
    @Test
    public void helpOpensAndCloses() throws Exception {
        Goonews g = new Goonews();
        try {
            NewsController c = open(g, 3);
            // the splash's 101 and 1000 (page 1) must be handled, and the wait view closed, before the key is taken
            request(g, Config.dataUrl, 1);
            assertTrue(MidletHarness.waitFor(() -> ViewContainer.getWaitView().selected && c.bottomBar.selected, 10000));
            g.press('0');
            assertEquals(48, c.currentItem.order);
            assertNotNull(c.titleBar);
            Painted p = new Painted();
            c.titleBar.paintContent(p);
            String help = g.data().updateInfo.getPackageName();
            assertTrue(help.startsWith("百闻读报："));
            String[] drawn = p.text.toString().split(" #dcdcdc ");
            assertEquals(" #ff9c00 帮助信息", drawn[0]);
            assertEquals(help + " #0 返回", String.join("", java.util.Arrays.copyOfRange(drawn, 1, drawn.length)));
            g.press(SOFT_RIGHT);
            assertNull(c.titleBar);
            assertSame(c.view, c.currentItem);
            assertEquals(13, c.currentItem.order);
        } finally {
            g.stop();
        }
    }

    /** 返回 on the page of a user not yet a member shows 101's notice; 确定 asks for the reminder (1021), and
     *  once answered the reader closes as with 退出. */
    @Test
    public void exitPromptAsksForTheReminder() throws Exception {
        Goonews g = new Goonews();
        try {
            NewsController c = open(g, 3);
            g.press(SOFT_RIGHT);
            assertEquals(50, c.currentItem.order);
            assertTrue(DataPool.sessionState.value.startsWith("开通原版阅读会员"));
            g.press(SOFT_LEFT);
            String remind = request(g, Config.PATH_FRIEND, 1);
            assertEquals("3", Goonews.param(remind, "mid"));
            assertEquals(String.valueOf(g.data().updateInfo.getUserId()), Goonews.param(remind, "uid"));
            assertTrue(MidletHarness.waitFor(() -> g.screen() instanceof MagazineDetailScreen, 5000));
        } finally {
            g.stop();
        }
    }
}
