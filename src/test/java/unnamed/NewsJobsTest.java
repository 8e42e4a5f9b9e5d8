package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The news jobs: a column's list, an article, its pages, related reports, topics, list mode, ads. */
@RunWith(MidletRunner.class)
public class NewsJobsTest {
    static final int SOFT_LEFT = MidletHarness.SOFT_LEFT, SOFT_RIGHT = MidletHarness.SOFT_RIGHT,
            FIRE = MidletHarness.FIRE, UP = MidletHarness.UP, DOWN = MidletHarness.DOWN, LEFT = MidletHarness.LEFT,
            RIGHT = MidletHarness.RIGHT;

    /** Presses keys that send a request of this path, and waits for its reply to be handled. */
    static void send(Goonews g, String path, int... keys) throws Exception {
        final int sent = g.requests(path).size();
        g.press(keys);
        assertTrue("no request " + path, MidletHarness.waitFor(() -> g.requests(path).size() > sent, 5000));
        g.waitIdle();
    }

    /** The keys that pick the menu command with this label: the soft keys of a one- or two-item menu, else
     *  the left soft key and the item's digit. */
    static int[] menu(Goonews g, String label) {
        java.util.Vector items = ((NewsBaseCanvas) g.screen()).getMenuBar().getItems();
        for (int i = 0; i < items.size(); i++) {
            if (((Command2) items.elementAt(i)).getTitle().equals(label)) {
                if (items.size() <= 2) {
                    return new int[] {items.size() == 2 && i == 0 ? SOFT_LEFT : SOFT_RIGHT};
                }
                return new int[] {SOFT_LEFT, '1' + i};
            }
        }
        throw new IllegalArgumentException("no command " + label + " in " + items);
    }

    /** From the home screen: the 新闻 tab, its category grid, the column `column` (0 国内). */
    static NewsCategoryScreen column(Goonews g, int column) throws Exception {
        g.press(RIGHT, DOWN);
        for (int i = 0; i < column; i++) {
            g.press(RIGHT);
        }
        send(g, Config.URL_COLUMN_LATEST, FIRE);
        return (NewsCategoryScreen) g.screen();
    }

    /** The selected tab's list (or the screen's). */
    static ItemListPanel list(Goonews g) {
        NewsBaseCanvas s = (NewsBaseCanvas) g.screen();
        return s.toolbar != null ? s.toolbar.getSelectedItem() : s.content;
    }

    /** Presses DOWN or UP as a user does until `item` is selected and on the screen (the list scrolls on DOWN). */
    static void focus(Goonews g, Object item) throws Exception {
        ItemListPanel list = list(g);
        CanvasItem it = (CanvasItem) item;
        for (int i = 0; i < 40 && !(list.getSelectedItem() == it
                && it.getPosY() + it.getHeight2() <= list.getPosY() + list.height); i++) {
            g.press(list.indexOfItem(it) < list.getSelectedIndex() ? UP : DOWN);
            Thread.sleep(100);
        }
        assertSame(item, list.getSelectedItem());
    }

    /** The text of the screen's prompt, or null when none shows. */
    static String prompt(Goonews g) throws Exception {
        TextBubble p = ((NewsBaseCanvas) g.screen()).promptBar;
        if (p.selected) {
            return null;
        }
        StringBuffer text = new StringBuffer();
        java.util.Vector lines = (java.util.Vector) field(p, "lines");
        for (int i = 0; i < lines.size(); i++) {
            text.append(lines.elementAt(i));
        }
        return text.toString();
    }

    /** A private field of the program's object. */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A column's newest articles by pages of 5; no page before the first (1), the next page (4), 刷新 (3);
     *  排行: the most read first. */
    @Test
    public void readsAColumn() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            NewsCategoryScreen s = column(g, 0);
            ColumnStore c = g.data().columns;
            assertEquals(5, s.newsItems[0].length);
            assertEquals(5002, c.idMatrix[0][0]);
            assertEquals("冬季供暖全面启动", c.summaryMatrix[0][0]);
            assertEquals(1, c.counts[0]);
            assertEquals(2, c.types[0]);
            assertTrue("a thumbnail (2008)", MidletHarness.waitFor(() -> field(s.newsItems[0][1], "thumbnail") != null,
                    5000));
            int sent = g.requests(Config.URL_COLUMN_LATEST).size();
            g.press('1');
            Thread.sleep(300);
            assertEquals("no page before the first", sent, g.requests(Config.URL_COLUMN_LATEST).size());
            send(g, Config.URL_COLUMN_LATEST, '4');
            assertEquals(2, c.counts[0]);
            assertArrayEquals(new long[] {5010, 5011}, c.idMatrix[0]);
            assertEquals(2, s.newsItems[0].length);
            send(g, Config.URL_COLUMN_LATEST, '3');
            assertEquals(2, c.counts[0]);
            send(g, Config.URL_COLUMN_RANK, UP, RIGHT, FIRE);
            assertArrayEquals(new long[] {5001, 5002, 5007, 5010, 5008}, c.idMatrix[0]);
            assertEquals("阅120", c.textMatrix[0][0]);
            send(g, Config.URL_COLUMN_RANK, menu(g, "刷新")); // 刷新 keeps 排行
            assertArrayEquals(new long[] {5001, 5002, 5007, 5010, 5008}, c.idMatrix[0]);
        } finally {
            g.stop();
        }
    }

    /** An article from a column opens on page 1 with its pictures (2008) and counts, the next page
     *  prefetched; 下一页 (4) shows it, 上一页 (1) asks for page 1 again; 下一篇 opens the list's next article. */
    @Test
    public void readsAnArticle() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            column(g, 0);
            send(g, Config.NEWS_DETAIL, DOWN, FIRE);
            final NewsDetailScreen s = (NewsDetailScreen) g.screen();
            ItemData a = s.getNews();
            assertEquals(5001, a.getId());
            assertEquals("城市轨道交通新线路开通", a.getTitle());
            assertEquals("新线路今天开通运营，全长二十公里，设站十五座。", a.getText());
            assertEquals(1, a.getPageCount());
            assertEquals(2, a.getPageTotal());
            assertEquals(121, a.getReadCount());
            assertEquals("评论(6)", ((CommentPage) s.toolbar.getItem(1)).getTitle());
            assertTrue(MidletHarness.waitFor(() -> s.getNextNews() != null, 5000));
            assertEquals(2, s.getNextNews().getPageCount());
            final ImageItem2 picture = ((ImageItem2[]) field(s, "pictures"))[1]; // the prefetched page 2 may take a.images over
            assertTrue(MidletHarness.waitFor(() -> field(picture, "image") != null, 5000));
            assertEquals(80, ((javax.microedition.lcdui.Image) field(picture, "image")).getHeight());
            g.press('4');
            assertTrue(MidletHarness.waitFor(() -> s.getNews().getPageCount() == 2, 5000));
            assertEquals("沿线居民出行时间平均缩短二十分钟。", s.getNews().getText());
            send(g, Config.NEWS_DETAIL, '1');
            assertEquals(1, s.getNews().getPageCount());
            focus(g, field(s, "nextArticleLabel"));
            send(g, Config.NEWS_DETAIL, FIRE);
            assertEquals(5007, s.getNews().getId());
        } finally {
            g.stop();
        }
    }

    /** The tab 相关报道 (the article's link to it) asks for page 1 of the related reports (the column's
     *  other articles), 下一页 (4) for page 2; one of them opens in a new article screen whose list is the related reports. */
    @Test
    public void readsRelatedReports() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            column(g, 0);
            send(g, Config.NEWS_DETAIL, DOWN, FIRE);
            NewsDetailScreen s = (NewsDetailScreen) g.screen();
            focus(g, field(s, "relatedHeader"));
            send(g, Config.RELATED_NEWS, FIRE);
            MagazineResult related = s.getNews().owner;
            assertEquals(5, s.relatedItems.length);
            assertEquals(5002, related.issues[0].getId());
            assertEquals(2, related.getTotal());
            send(g, Config.RELATED_NEWS, '4');
            assertEquals(2, s.getNews().owner.getStatus());
            assertEquals(1, s.relatedItems.length);
            assertEquals(5011, s.getNews().owner.issues[0].getId());
            send(g, Config.NEWS_DETAIL, FIRE);
            NewsDetailScreen opened = (NewsDetailScreen) g.screen();
            assertNotSame(s, opened);
            assertEquals(5011, opened.getNews().getId());
            assertEquals("109", Goonews.param(g.requests(Config.NEWS_DETAIL).get(2), "bps"));
        } finally {
            g.stop();
        }
    }

    /** A topic from the 新闻 tab (2125) with its cover (2132), all its sections (2126) and its poll; #
     *  jumps to the section; a vote (2127) counts once: the option shows one vote more, a second vote is refused,
     *  and 刷新 (3) shows the count kept. */
    @Test
    public void readsATopicAndVotes() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            g.press(RIGHT);
            focus(g, ((Object[]) field(g.screen(), "detailLabels"))[0]);
            send(g, Config.TOPIC_CONTENT, FIRE);
            g.waitIdle();
            TopicPage t = (TopicPage) g.screen();
            IssueInfo topic = g.data().topic;
            assertEquals(1, g.requests(Config.TOPIC_SECTIONS).size());
            assertEquals("城市轨道交通建设", topic.getName());
            assertEquals(2, topic.links.length);
            assertEquals(5007, topic.links[1].ids[0].getId());
            assertTrue(MidletHarness.waitFor(() -> topic.covers != null && topic.covers[0] != null, 5000));
            assertEquals(81, topic.badges[0].getCount());
            ExpandableList first = ((ExpandableList[]) field(t, "itemArray"))[0];
            focus(g, ((LabeledItem[][]) field(t, "optionItems"))[0][1]);
            g.press('#');
            assertSame(first, list(g).getSelectedItem());
            assertFalse(first.isExpanded());
            focus(g, field(t, "voteItem"));
            g.press(FIRE);
            TextLabel option = ((TextLabel[][]) field(t, "optionLabelGrid"))[0][1];
            focus(g, option);
            send(g, Config.VOTE, FIRE);
            assertEquals("投票成功", prompt(g));
            assertEquals(" B 偶尔(6)", option.getCaption());
            String vote = g.requests(Config.VOTE).get(0);
            assertEquals("81", Goonews.param(vote, "voteid"));
            assertEquals("812", Goonews.param(vote, "optionid"));
            g.press(SOFT_RIGHT);
            send(g, Config.VOTE, FIRE);
            assertEquals("您已经投过票了", prompt(g));
            g.press(SOFT_RIGHT);
            send(g, Config.TOPIC_SECTIONS, '3');
            assertEquals(" B 偶尔(6)", ((TextLabel[][]) field(t, "optionLabelGrid"))[0][1].getCaption());
        } finally {
            g.stop();
        }
    }

    /** A topic's poll of eight options (6002) lists them all, lettered A to H. */
    @Test
    public void readsATopicPollOfEightOptions() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            g.press(RIGHT);
            focus(g, ((Object[]) field(g.screen(), "detailLabels"))[1]);
            send(g, Config.TOPIC_CONTENT, FIRE);
            g.waitIdle();
            TextLabel[] options = ((TextLabel[][]) field(g.screen(), "optionLabelGrid"))[0];
            assertEquals(" G 健身(6)", options[6].getCaption());
            assertEquals(" H 不运动(1)", options[7].getCaption());
        } finally {
            g.stop();
        }
    }

    /** The list mode byte of gnconfig (ConfigStore: version, 3 longs, 2 booleans, quality, then the layout). */
    static int storedLayout() throws Exception {
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("gnconfig", false);
        try {
            return rs.getRecord(1)[31];
        } finally {
            rs.closeRecordStore();
        }
    }

    /** 小屏模式 lists the column without pictures and keeps the mode in gnconfig; 大屏模式 brings them back. */
    @Test
    public void switchesTheListMode() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            NewsCategoryScreen s = column(g, 0);
            assertEquals(Boolean.TRUE, field(s.newsItems[0][1], "hasImage"));
            g.press(menu(g, "小屏模式"));
            assertTrue(MidletHarness.waitFor(() -> { // the screen rebuilds its menu after the command
                try {
                    return menu(g, "大屏模式") != null;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }, 5000));
            assertEquals(1, g.data().updateInfo.screenSize);
            assertEquals(1, storedLayout());
            assertEquals(Boolean.FALSE, field(s.newsItems[0][1], "hasImage"));
            g.press(menu(g, "大屏模式"));
            assertEquals(2, storedLayout());
            assertEquals(Boolean.TRUE, field(s.newsItems[0][1], "hasImage"));
        } finally {
            g.stop();
        }
    }

    /** The ads of an article read from the 新闻 tab (locations 7 and 8): an article ad opens its article
     *  (2006 isad=1) without ads; a link ad reports the click (2020) and opens the link. */
    @Test
    public void followsArticleAds() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            column(g, 0);
            send(g, Config.NEWS_DETAIL, DOWN, FIRE);
            NewsDetailScreen s = (NewsDetailScreen) g.screen();
            TextLabel[] ads = (TextLabel[]) field(s, "adLabels");
            assertEquals("* 国际航线出行提示", ads[0].getCaption());
            assertEquals("* 冬季公园游览指南", ((TextLabel[]) field(s, "promoLabels"))[0].getCaption());
            focus(g, ads[0]);
            send(g, Config.NEWS_DETAIL, FIRE);
            NewsDetailScreen ad = (NewsDetailScreen) g.screen();
            assertEquals(5004, ad.getNews().getId());
            assertNull(field(ad, "adLabels"));
            String request = g.requests(Config.NEWS_DETAIL).get(g.requests(Config.NEWS_DETAIL).size() - 1);
            assertEquals("1", Goonews.param(request, "isad"));
            g.press(menu(g, "返回"));
            assertSame(s, g.screen());
            focus(g, ads[1]);
            send(g, Config.adStatAction, FIRE);
            String click = g.requests(Config.adStatAction).get(0);
            assertEquals("7", Goonews.param(click, "location"));
            assertEquals("9002", Goonews.param(click, "adid"));
            assertEquals("http://wap.goonews.example/wap/index.jsp", g.h.platformRequests.get(0));
        } finally {
            g.stop();
        }
    }
}
