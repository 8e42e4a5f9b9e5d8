package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** 百闻搜索: 博友, 报刊, 圈子, 小说 by keyword, paged; each result opens its own screen. */
@RunWith(MidletRunner.class)
public class SearchJobsTest {
    private static final int SOFT_RIGHT = MidletHarness.SOFT_RIGHT, FIRE = MidletHarness.FIRE,
            DOWN = MidletHarness.DOWN, LEFT = MidletHarness.LEFT;

    /** From the home screen: 选项 > 搜索, the keyword, the kind (0 博友 1 报刊 2 圈子 3 小说 in a 2×2 grid), 搜索. */
    private static SearchResultPage search(Goonews g, String keyword, int kind) throws Exception {
        Thread.sleep(300);                                  // the canvas drops keys while a screen comes back
        g.press(NewsJobsTest.menu(g, "搜索"));
        SearchForm form = (SearchForm) g.screen();
        Thread.sleep(300);
        g.type(keyword);
        Thread.sleep(300);
        g.press(DOWN);                                      // into the grid, at 报刊 (row 0, column 1)
        if (kind >= 2) {
            g.press(DOWN);
        }
        if (kind % 2 == 0) {
            g.press(LEFT);
        }
        g.press(FIRE);
        NewsJobsTest.send(g, Config.SEARCH_URL, NewsJobsTest.menu(g, "搜索"));
        assertNotSame(form, g.screen());
        return (SearchResultPage) g.screen();
    }

    /** An empty keyword is refused; 小说 "的" lists 5 a page, 下一页 gives page 2, a novel opens. */
    @Test
    public void searchesNovels() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            g.press(NewsJobsTest.menu(g, "搜索"));
            SearchForm form = (SearchForm) g.screen();
            g.press(NewsJobsTest.menu(g, "搜索"));
            assertFalse("搜索内容不能为空！", form.promptBar.selected);
            assertSame(form, g.screen());
            g.press(SOFT_RIGHT, SOFT_RIGHT);                  // 返回 the prompt, 返回 home
            assertTrue(g.screen() instanceof HomeScreen);

            search(g, "的", 3);
            assertEquals("3", Goonews.param(g.requests(Config.SEARCH_URL).get(0), "stype"));
            SearchLists r = g.data().results;
            assertTrue(r.total > 10);
            assertEquals(1, r.page);
            assertEquals((r.total + 4) / 5, r.pageCount);
            assertEquals(5, r.novelTitles.length);
            assertEquals("青云山下", r.novelTitles[0]);
            assertEquals("陈远舟", r.novelAuthors[0]);

            NewsJobsTest.send(g, Config.SEARCH_URL, NewsJobsTest.menu(g, "下一页"));
            assertEquals("2", Goonews.param(g.requests(Config.SEARCH_URL).get(1), "p"));
            assertEquals(2, g.data().results.page);
            long novel = g.data().results.novelIds[0];
            NewsJobsTest.send(g, Config.NOVEL_OPEN_URL, FIRE);
            assertEquals(String.valueOf(novel), Goonews.param(g.requests(Config.NOVEL_OPEN_URL).get(0), "novelId"));
        } finally {
            g.stop();
        }
    }

    /** Back from what a result opened (its 返回), then the results' 返回 and the form's 返回: home again. */
    private static void back(Goonews g) throws Exception {
        while (!(g.screen() instanceof SearchResultPage)) {
            g.h.display().callSerially(() -> g.canvas().goBack());
            g.h.sync();
        }
        Thread.sleep(300);
        g.press(NewsJobsTest.menu(g, "返回"));
        Thread.sleep(300);
        g.press(NewsJobsTest.menu(g, "返回"));
        assertNull(g.data().results);
        assertTrue(g.screen() instanceof HomeScreen);
    }

    /** Back to the home screen, as the navigation's 首页 does. */
    static void home(Goonews g) throws Exception {
        g.h.display().callSerially(() -> g.canvas().popTo(g.canvas().cachedScreen));
        g.h.sync();
    }

    /** Opens the selected result and returns the request it sent for this path (null: none). */
    private static String open(Goonews g, String path) throws Exception {
        int sent = g.requests(path).size();
        g.press(FIRE);
        if (!MidletHarness.waitFor(() -> g.requests(path).size() > sent, 2000)) {
            return null;
        }
        g.waitIdle();
        return g.requests(path).get(sent);
    }

    /** A circle opens (2110) once logged in; a blogger's weibo (2108 bps 901), not one's own; a magazine
     *  (2119 bps 408). */
    @Test
    public void opensWhatItFinds() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            search(g, "跑", 2);
            assertEquals("跑步俱乐部", g.data().results.groupNames[0]);
            assertNull(open(g, Config.CIRCLE_TOPICS));
            assertTrue(g.screen() instanceof LoginScreen);
            back(g);

            long uid = g.account("alice", "123456");
            g.login("alice", "123456");
            search(g, "跑", 2);
            assertEquals("102", Goonews.param(open(g, Config.CIRCLE_TOPICS), "gid"));
            home(g);                                        // left without 返回: the next search is a new one

            SearchResultPage page = search(g, "alice", 0);
            assertEquals(uid, g.data().results.bloggerIds[0]);
            assertNull(open(g, Config.HOME_PAGE));
            assertFalse("这是你自己的微薄", page.promptBar.selected);
            g.press(SOFT_RIGHT);                            // 返回 the prompt
            back(g);

            search(g, "猫", 0);
            String weibo = open(g, Config.HOME_PAGE);
            assertEquals(String.valueOf(g.data().results.bloggerIds[0]), Goonews.param(weibo, "ouid"));
            assertEquals("901", Goonews.param(weibo, "bps"));
            back(g);

            search(g, "日报", 1);
            String magazine = open(g, Config.playAction);
            assertEquals("3", Goonews.param(magazine, "mid"));
            assertEquals("408", Goonews.param(magazine, "bps"));
            assertEquals("百闻日报", g.data().rankEntry.getName());
        } finally {
            g.stop();
        }
    }
}
