package unnamed;

import static unnamed.MagazineJobsTest.moveTo;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Home screen jobs, from the program's start against the stand-in. */
@RunWith(MidletRunner.class)
public class HomeJobsTest {

    /** The items of the home tab of a class (ExpandableList: the sections, LabeledItem: the rows). */
    private static List<CanvasItem> items(HomeScreen home, Class<?> kind) {
        List<CanvasItem> list = new ArrayList<CanvasItem>();
        for (Object o : home.getHomeTab().getItems()) {
            if (kind.isInstance(o)) {
                list.add((CanvasItem) o);
            }
        }
        return list;
    }

    private static ExpandableList section(HomeScreen home, String caption) {
        for (CanvasItem s : items(home, ExpandableList.class)) {
            if (((ExpandableList) s).getCaption().startsWith(caption)) {
                return (ExpandableList) s;
            }
        }
        throw new AssertionError("no section " + caption);
    }

    /** Expands 精彩推荐 (2123): the rows follow the section. */
    private static ExpandableList expandServices(Goonews g, HomeScreen home) throws Exception {
        ExpandableList services = section(home, "精彩推荐");
        moveTo(g, home.getHomeTab(), services);
        g.press(MidletHarness.FIRE);
        g.waitIdle();
        return services;
    }

    /** Whether the home's 相关报刊 covers (loaded in the background, ResponseLoader 913) are all in. */
    static boolean coversIn(Goonews g) {
        for (ImageCache c : g.data().homeData.relatedMagazineCovers) {
            if (c == null || !c.hasImage()) {
                return false;
            }
        }
        return true;
    }

    /** The home tab as the startup data (2001) builds it; banner (2009) and covers (913) through the image queue. */
    @Test
    public void homeTabShowsTheStartupData() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            final HomeScreen home = (HomeScreen) g.screen();
            List<String> captions = new ArrayList<String>();
            for (CanvasItem s : items(home, ExpandableList.class)) {
                captions.add(((ExpandableList) s).getCaption());
            }
            assertEquals(Arrays.asList("今日头条 ·3·", "北京焦点 ·2·", "相关报刊 ·3·", "最新消息 ·4·", "微博精选 ·3·",
                    "精彩推荐 "), captions);
            assertEquals(3 + 2 + 4, items(home, LabeledItem.class).size());
            CategoryData data = g.data().homeData;
            assertEquals("城市轨道交通新线路开通", data.headlineTitles[0]);
            assertEquals(3, data.carouselNewsIds.length);
            for (int i = 1; i < data.latestEntries.length; i++) {
                assertTrue(data.latestEntries[i - 1] >= data.latestEntries[i]); // newest first
            }
            assertArrayEquals(new long[] {7001, 7008, 7002}, data.weiboIds);
            assertEquals(0, data.weiboOriginalFlags[1]); // 7008 forwards 7001: shown as 转发
            assertEquals("百闻小编", data.weiboAuthors[0]);
            assertArrayEquals(new long[] {3, 4, 5}, data.relatedMagazineIds);
            assertEquals("北京", data.getRegionName());
            assertTrue(MidletHarness.waitFor(() -> home.getBannerView().getTag() == 5002, 15000));
            assertEquals("5002", Goonews.param(g.requests(Config.NOVEL_ADD_URL).get(0), "nid"));
            assertTrue(MidletHarness.waitFor(() -> coversIn(g), 20000));
            assertEquals("国内", g.data().newsData.categoryNames[0]);
        } finally {
            g.stop();
        }
    }

    /** 刷新 on the news tab: 2001 again with the device's id, the tabs rebuilt, the tab kept. */
    @Test
    public void refreshReloadsTheHomeData() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            HomeScreen home = (HomeScreen) g.screen();
            long uid = g.data().updateInfo.getUserId();
            CategoryData before = g.data().homeData;
            g.press(MidletHarness.RIGHT);
            assertEquals(1, home.toolbar.getSelectedIndex());
            g.press(MidletHarness.SOFT_LEFT, MidletHarness.DOWN, MidletHarness.FIRE); // 导航, 刷新
            assertTrue(MidletHarness.waitFor(() -> g.requests(Config.urlRefresh).size() == 2, 5000));
            g.waitIdle();
            String refresh = g.requests(Config.urlRefresh).get(1);
            assertEquals(String.valueOf(uid), Goonews.param(refresh, "uid"));
            assertNotNull(Goonews.param(refresh, "mcid"));
            assertEquals(uid, g.data().updateInfo.getUserId()); // the same user, no new one
            assertNotSame(before, g.data().homeData);
            assertSame(home, g.screen());
            assertEquals(1, home.toolbar.getSelectedIndex());
        } finally {
            g.stop();
        }
    }

    /** A headline opens the article (2006, mnews=1, bps=110) in NewsDetailScreen. */
    @Test
    public void headlineOpensTheArticle() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            HomeScreen home = (HomeScreen) g.screen();
            moveTo(g, home.getHomeTab(), items(home, LabeledItem.class).get(0));
            g.press(MidletHarness.FIRE);
            assertTrue(MidletHarness.waitFor(() -> g.requests(Config.NEWS_DETAIL).size() > 0, 5000));
            g.waitIdle();
            String open = g.requests(Config.NEWS_DETAIL).get(0);
            assertEquals("5001", Goonews.param(open, "nid"));
            assertEquals("1", Goonews.param(open, "mnews"));
            assertEquals("110", Goonews.param(open, "bps"));
            assertTrue(g.screen() instanceof NewsDetailScreen);
        } finally {
            g.stop();
        }
    }

    /**
     * 精彩推荐 expands (2123); its items: 3/6 open the address, 4 sends the SMS, 5 calls, 1/2 open the
     * article (isad=1); an address without http:// is not opened.
     */
    @Test
    public void servicesExpandAndAct() throws Exception {
        Goonews g = new Goonews("home.xml", "url=\"http://wap.goonews.example/wap/index.jsp\"|url=\"wap.goonews.example/wap/index.jsp\"");
        try {
            g.home();
            HomeScreen home = (HomeScreen) g.screen();
            expandServices(g, home);
            assertEquals("1", Goonews.param(g.requests(Config.softwareListUrl).get(0), "ptype"));
            List<CanvasItem> rows = items(home, LabeledItem.class);
            List<CanvasItem> services = rows.subList(rows.size() - 6, rows.size());
            for (int i = 1; i <= 4; i++) {   // 下载 (3), 短信 (4), 电话 (5), 手机网 without http:// (6)
                moveTo(g, home.getHomeTab(), services.get(i));
                g.press(MidletHarness.FIRE);
            }
            assertTrue(MidletHarness.waitFor(() -> org.microemu.cldc.sms.Connection.sent().size() == 1, 5000));
            assertEquals(Arrays.asList("10658000", "DY BW"), Arrays.asList(org.microemu.cldc.sms.Connection.sent().get(0)));
            assertEquals(Arrays.asList("http://wap.goonews.example/soft/novel.jad", "tel:4008100100"), g.h.platformRequests);
            moveTo(g, home.getHomeTab(), services.get(5));
            g.press(MidletHarness.FIRE);   // 2: the article 5004 as an ad
            assertTrue(MidletHarness.waitFor(() -> g.requests(Config.NEWS_DETAIL).size() > 0, 5000));
            String open = g.requests(Config.NEWS_DETAIL).get(0);
            assertEquals("5004", Goonews.param(open, "nid"));
            assertEquals("1", Goonews.param(open, "isad"));
            g.waitIdle();
            assertTrue(String.valueOf(g.screen()) + g.urls, g.screen() instanceof NewsDetailScreen);
        } finally {
            g.stop();
        }
    }

    /** 更多 opens 软件专区 (2124, 5 a page); 下一页 shows page 2, 刷新 page 1 again. */
    @Test
    public void softwareListPages() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            HomeScreen home = (HomeScreen) g.screen();
            expandServices(g, home);
            List<CanvasItem> labels = items(home, TextLabel.class);
            moveTo(g, home.getHomeTab(), labels.get(labels.size() - 2));   // 更多 (the last TextLabel is the spacer)
            g.press(MidletHarness.FIRE);
            g.waitIdle();
            assertTrue(g.screen() instanceof NewsListScreen);
            assertEquals(1, g.data().serviceList.getPageIndex());
            assertEquals(2, g.data().serviceList.getPageCount());
            assertEquals(5, g.data().serviceList.channels.length);
            g.press(MidletHarness.SOFT_LEFT, MidletHarness.DOWN, MidletHarness.FIRE);   // 下一页
            g.waitIdle();
            assertEquals(2, g.data().serviceList.getPageIndex());
            assertEquals("2", Goonews.param(g.requests(Config.softwareListUrl).get(2), "p"));
            g.press(MidletHarness.SOFT_LEFT, MidletHarness.DOWN, MidletHarness.DOWN, MidletHarness.DOWN,
                    MidletHarness.FIRE);   // 刷新
            g.waitIdle();
            assertEquals(1, g.data().serviceList.getPageIndex());
            assertEquals(4, g.requests(Config.softwareListUrl).size());
        } finally {
            g.stop();
        }
    }

    /** Tabs by keys, the 导航 popup (counted) and 回首页; # collapses the cursor's section. */
    @Test
    public void tabsAndSections() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            HomeScreen home = (HomeScreen) g.screen();
            g.press(MidletHarness.RIGHT);
            assertEquals(1, home.toolbar.getSelectedIndex());
            g.press('*', MidletHarness.DOWN, MidletHarness.DOWN, MidletHarness.FIRE);   // 导航: 报刊
            assertEquals(2, home.toolbar.getSelectedIndex());
            assertEquals(1, ConfigStore.getInstance().getCounter());
            g.press(MidletHarness.LEFT);
            assertEquals(1, home.toolbar.getSelectedIndex());
            g.press(MidletHarness.SOFT_RIGHT);   // 回首页
            assertEquals(0, home.toolbar.getSelectedIndex());
            ExpandableList headlines = section(home, "今日头条");
            CanvasItem first = items(home, LabeledItem.class).get(0);
            moveTo(g, home.getHomeTab(), first);
            g.press('#', '#');   // the row's section: expanded, then collapsed
            assertSame(headlines, home.getHomeTab().getSelectedItem());
            assertFalse(headlines.isExpanded());
            assertTrue(first.isHidden());
            g.press('#');
            assertFalse(first.isHidden());
        } finally {
            g.stop();
        }
    }
}
