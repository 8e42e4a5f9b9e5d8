package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidletHarness.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Magazine jobs, from the program's start against the stand-in. */
@RunWith(MidletRunner.class)
public class MagazineJobsTest {

    /** The home screen's 报刊 tab. */
    static ItemListPanel magazineTab(Goonews g) throws Exception {
        HomeScreen home = (HomeScreen) g.screen();
        g.press(RIGHT, RIGHT);
        assertEquals(2, home.toolbar.getSelectedIndex());
        return home.toolbar.getSelectedItem();
    }

    /** The first item of the panel of this class. */
    static CanvasItem first(ItemListPanel list, Class<?> kind) {
        for (Object o : list.getItems()) {
            if (kind.isInstance(o)) {
                return (CanvasItem) o;
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** UP/DOWN until the panel's cursor is on the item. */
    static void moveTo(Goonews g, ItemListPanel list, CanvasItem item) throws Exception {
        for (int i = 0; i < 40 && list.getSelectedItem() != item; i++) {
            g.press(list.indexOfItem(item) < list.getSelectedIndex() ? UP : DOWN);
        }
        assertSame(item, list.getSelectedItem());
    }

    /** Moves to the magazine in the panel's rows of names (ChoiceMenu, item codes = ids) and presses FIRE. */
    static void choose(Goonews g, ItemListPanel list, int id) throws Exception {
        for (Object o : list.getItems()) {
            if (o instanceof ChoiceMenu) {
                ChoiceMenu row = (ChoiceMenu) o;
                for (int k = 0; k < row.getItemCodes().length; k++) {
                    if (row.getItemCodes()[k] == id) {
                        moveTo(g, list, row);
                        for (int i = 0; i < 3 && row.getSelectedIndex() != k; i++) {
                            g.press(row.getSelectedIndex() < k ? RIGHT : LEFT);
                        }
                        assertEquals(k, row.getSelectedIndex());
                        g.press(FIRE);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no magazine " + id);
    }

    /** 报刊>> (NewsReaderScreen) on the category of the tab's grid (综合). */
    static NewsReaderScreen categories(Goonews g) throws Exception {
        ItemListPanel tab = magazineTab(g);
        moveTo(g, tab, first(tab, ChoiceGroup.class));
        g.press(FIRE);
        g.waitIdle();
        return (NewsReaderScreen) g.screen();
    }

    /** Opens a magazine of the category shown (2119, then 2004 if readable): the screen it leads to. */
    static ViewContainer open(Goonews g, int mid) throws Exception {
        choose(g, ((NewsReaderScreen) g.screen()).toolbar.getSelectedItem(), mid);
        g.waitIdle();
        return g.screen();
    }

    /** The user's id (the device's, made by 2001). */
    static long uid(Goonews g) {
        return g.data().updateInfo.getUserId();
    }

    /** The 报刊 tab from 2001: categories, 最新更新/报刊排行, 官方推荐 with their covers (913), a row per category. */
    @Test
    public void magazineTabShowsCategoriesAndCovers() throws Exception {
        final Goonews g = new Goonews();
        try {
            g.home();
            ItemListPanel tab = magazineTab(g);
            List<String> sections = new java.util.ArrayList<String>();
            for (Object o : tab.getItems()) {
                if (o instanceof ExpandableList) {
                    sections.add(((ExpandableList) o).getCaption());
                }
            }
            assertEquals(java.util.Arrays.asList("报刊分类", "官方推荐 ·2·", "综合 ·已有6种报刊·", "体育 ·已有2种报刊·"), sections);
            assertArrayEquals(new String[] {"综合", "体育"}, g.data().records.titles);
            assertArrayEquals(new long[] {1, 2}, g.data().records.ids);
            assertArrayEquals(new String[] {"·最新更新", "·报刊排行"}, ((ChoiceMenu) first(tab, ChoiceMenu.class)).getItems());
            assertTrue(MidletHarness.waitFor(() -> {
                for (ImageCache c : g.data().homeData.officialMagazineCovers) {
                    if (c == null || !c.hasImage()) {
                        return false;
                    }
                }
                return true;
            }, 20000));
            List<String> covers = g.requests(Config.SEND_MESSAGE_URL);
            assertTrue(covers.toString(), covers.size() >= 2);
        } finally {
            g.stop();
        }
    }

    /** A category's magazines by pages of 5 (2014), the next page, another category (导航). */
    @Test
    public void categoryListsItsMagazinesByPage() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            NewsReaderScreen s = categories(g);
            ColumnStore r = g.data().records;
            assertArrayEquals(new long[] {3, 4, 6, 7, 8}, r.idMatrix[0]);
            assertEquals("百闻日报", r.textMatrix[0][0]);
            assertEquals(2, r.types[0]);
            assertEquals(1, r.counts[0]);
            g.press('4'); // 下一页
            g.waitIdle();
            assertArrayEquals(new long[] {9}, r.idMatrix[0]);
            assertEquals(2, r.counts[0]);
            assertEquals("2", Goonews.param(g.requests(Config.ENDPOINT_NOVEL_PAGE).get(1), "pageNum"));
            g.press('*', DOWN, FIRE); // 导航: 体育
            g.waitIdle();
            assertEquals(1, s.toolbar.getSelectedIndex());
            assertArrayEquals(new long[] {5, 10}, r.idMatrix[1]);
            assertEquals("2", Goonews.param(g.requests(Config.ENDPOINT_NOVEL_PAGE).get(2), "nsid"));
        } finally {
            g.stop();
        }
    }

    /** 最新更新 (2141, newest issue first) and 报刊排行 (2142, most opened first), by pages of 5. */
    @Test
    public void latestAndRankingListsPage() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            ItemListPanel tab = magazineTab(g);
            moveTo(g, tab, first(tab, ChoiceMenu.class));
            g.press(FIRE);
            g.waitIdle();
            FeedData f = g.data().feed;
            assertEquals("百闻日报(2026-12-03)", f.feedTitles[0]);
            assertEquals(5, f.feedIds.length);
            assertEquals(2, f.pageTotal);
            g.press('4'); // 下一页
            g.waitIdle();
            assertEquals(2, f.currentPage);
            assertArrayEquals(new long[] {8, 10, 9}, f.feedIds);
            g.press(SOFT_RIGHT); // 返回
            assertNull(f.feedIds);
            g.press(RIGHT, FIRE); // ·报刊排行
            g.waitIdle();
            assertEquals("报刊排行", ((NewsListScreen2) g.screen()).content.getTitle());
            assertEquals("1.百闻日报(320次阅读)", f.feedTitles[0]);
            assertEquals("503", Goonews.param(g.requests(Config.URL_LIST_RANK).get(0), "bps"));
        } finally {
            g.stop();
        }
    }

    /** A free magazine opens (2119 → 2004): its newest issue by pages of 5 articles; an article (2006). */
    @Test
    public void freeIssueOpensPagesAndReads() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            categories(g);
            MagazineDetailScreen m = (MagazineDetailScreen) open(g, 3);
            assertEquals("407", Goonews.param(g.requests(Config.playAction).get(0), "bps"));
            NewsListData issue = g.data().magazine;
            assertEquals("百闻日报 第1203期", issue.getTitle());
            assertEquals(5, m.issueItems.length);
            assertEquals(2, issue.getPageCount());
            g.press('4'); // 下一页
            g.waitIdle();
            assertEquals(2, g.data().magazine.getCurrentPage());
            assertEquals(2, m.issueItems.length);
            assertEquals(5010, g.data().magazine.items[0].getId());
            g.press(FIRE);
            g.waitIdle();
            assertTrue(g.screen() instanceof NewsDetailScreen);
            String url = g.requests(Config.NEWS_DETAIL).get(0);
            assertEquals("5010", Goonews.param(url, "nid"));
        } finally {
            g.stop();
        }
    }

    /** A paid magazine asks to order (OrderScreen); 订购 sends its codes by SMS (2120), the order is checked
     *  (2139) and, not paid, fails: back on the list with the failure; no issue was sent. */
    @Test
    public void smsOrderOfAnUnpaidUserFails() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            categories(g);
            OrderScreen order = (OrderScreen) open(g, 4);
            assertEquals("《环球时报》", g.data().subscription.getTitle());
            g.press(FIRE); // 订购
            g.waitIdle();
            List<String[]> sms = org.microemu.cldc.sms.Connection.sent();
            assertEquals(2, sms.size());
            assertEquals("10669588", sms.get(0)[0]);
            assertEquals("DY4", sms.get(0)[1]);
            assertEquals("QR4#" + uid(g), sms.get(1)[1]);
            assertEquals(1, g.requests(Config.orderUrl).size());
            assertTrue(g.screen() instanceof NewsReaderScreen);
            assertEquals("订阅失败，请重试或选择其他媒体！", NewsJobsTest.prompt(g));
            assertEquals(0, g.requests(Config.orderConfirmUrl).size());
            assertEquals(0, g.requests(Config.magazineUrl).size());
            assertNotSame(order, g.screen());
        } finally {
            g.stop();
        }
    }

    /** Paid (the test's own World.setPaid): the order is confirmed (2139 → 2121), 阅读 opens the magazine
     *  ordered (2004); after that the magazine opens at once. */
    @Test
    public void smsOrderOfAPaidUserOpensTheIssue() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            categories(g);
            assertTrue(open(g, 4) instanceof OrderScreen);
            g.server.world.setPaid(uid(g));
            g.press(FIRE); // 订购
            g.waitIdle();
            assertEquals("true", Goonews.param(g.requests(Config.orderConfirmUrl).get(0), "isok"));
            assertEquals("订购成功，欢迎阅读《环球时报》", NewsJobsTest.prompt(g));
            g.press(SOFT_LEFT); // 阅读
            g.waitIdle();
            assertEquals("4", Goonews.param(g.requests(Config.magazineUrl).get(0), "mid"));
            assertTrue(g.screen() instanceof MagazineDetailScreen);
            assertEquals(3, g.data().magazine.items.length);
            g.press(SOFT_RIGHT); // 返回
            assertTrue(open(g, 4) instanceof MagazineDetailScreen);
        } finally {
            g.stop();
        }
    }

    /** 金币订购 asks to log in first; logged in and not paid, 金币订阅 offers 领取工资 (CoinSubscribeHandler code 0);
     *  paid, the issue opens (code 1 → 2004). */
    @Test
    public void coinOrderNeedsAnAccountAndCoins() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            g.account("reader1", "123456");
            categories(g);
            open(g, 4);
            g.press(DOWN, FIRE); // 金币订购
            assertTrue(g.screen() instanceof LoginScreen);
            assertEquals(0, g.requests(Config.coinOrderUrl).size());
            g.type("reader1");
            g.press(DOWN);
            g.type("123456");
            g.press(DOWN);
            if (((ChoiceMenu) ((LoginScreen) g.screen()).content.getSelectedItem()).getSelectedIndex() != 0) {
                g.press(LEFT);
            }
            g.press(FIRE); // 登录
            MidletHarness.waitFor(() -> g.requests(Config.apiUrl).size() > 0, 5000);
            g.waitIdle();
            g.press(RIGHT, FIRE); // not 微博首页: back
            assertTrue(g.data().updateInfo.isForceUpdate());
            assertTrue(g.screen() instanceof NewsReaderScreen);
            open(g, 4);
            g.press(DOWN, FIRE); // 金币订购
            g.waitIdle();
            TextInfoScreen info = (TextInfoScreen) g.screen();
            assertEquals("金币订阅", info.content.getTitle());
            boolean wages = false;
            for (Object o : info.content.getItems()) {
                wages |= o instanceof TextLabel && "领取工资".equals(((TextLabel) o).getCaption());
            }
            assertTrue("领取工资", wages);
            assertEquals(uid(g), Long.parseLong(Goonews.param(g.requests(Config.coinOrderUrl).get(0), "uid")));
            g.press(SOFT_RIGHT); // 返回
            assertTrue(open(g, 4) instanceof OrderScreen);
            g.server.world.setPaid(uid(g));
            g.press(DOWN, FIRE); // 金币订购
            g.waitIdle();
            assertTrue(g.screen() instanceof MagazineDetailScreen);
            assertEquals(4, g.data().magazine.getId());
        } finally {
            g.stop();
        }
    }

    /** 原版阅读 (903) opens the e-paper reader's splash on the magazine. */
    @Test
    public void originalLayoutOpensTheEpaperSplash() throws Exception {
        final Goonews g = new Goonews();
        try {
            g.home();
            categories(g);
            open(g, 6);
            g.press(SOFT_LEFT, '2'); // 原版阅读
            assertTrue(MidletHarness.waitFor(() -> g.screen() instanceof SplashScreen, 10000));
            assertEquals("6", Goonews.param(g.requests(Config.ENDPOINT_ARTICLE).get(0), "mid"));
            assertEquals("城市晚报", AppState.currentArticle.title);
        } finally {
            g.stop();
        }
    }
}
