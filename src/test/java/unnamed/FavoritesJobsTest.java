package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidletHarness.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Favorites jobs 10.7 and 12.1, from the program's start against the stand-in. */
@RunWith(MidletRunner.class)
public class FavoritesJobsTest {

    /** Adds a favorite for the device's user as 2128 does (mid=… or novelid=…&cptid=…&p=…): the test's set-up. */
    static void add(Goonews g, String params) throws Exception {
        new java.net.URL(Config.baseUrl + Config.articleAction + "?" + params + "&uid="
                + g.data().updateInfo.getUserId()).openStream().close();
    }

    /** 选项 > 收藏夹 on the home screen (2130 coltype=1). */
    static ReportNovelScreen favorites(Goonews g) throws Exception {
        g.press(SOFT_LEFT, menuKey(g, "收藏夹"));
        g.waitIdle();
        return (ReportNovelScreen) g.screen();
    }

    /** The digit that picks the menu item with this label (the menu's items are numbered from 1). */
    static char menuKey(Goonews g, String label) {
        java.util.Vector items = ((NewsBaseCanvas) g.screen()).getMenuBar().getItems();
        for (int i = 0; i < items.size(); i++) {
            if (((Command2) items.elementAt(i)).getTitle().equals(label)) {
                return (char) ('1' + i);
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** The captions of the shown tab's entries. */
    static List<String> entries(ReportNovelScreen s) {
        List<String> captions = new ArrayList<String>();
        for (Object o : s.toolbar.getSelectedItem().getItems()) {
            if (o instanceof TextLabel) {
                captions.add(((TextLabel) o).getCaption());
            }
        }
        return captions;
    }

    /** 收藏报刊 on an issue (2128) adds the magazine once; the second time says it is there already. */
    @Test
    public void addsAMagazineOnce() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            MagazineJobsTest.categories(g);
            MagazineJobsTest.open(g, 6);
            g.press(SOFT_LEFT, '1'); // 收藏报刊
            g.waitIdle();
            assertEquals("收藏成功", NewsJobsTest.prompt(g));
            assertEquals("6", Goonews.param(g.requests(Config.articleAction).get(0), "mid"));
            g.press(SOFT_RIGHT, SOFT_LEFT, '1'); // 返回 the prompt, 收藏报刊 again
            g.waitIdle();
            assertEquals("《城市晚报》已在收藏夹中", NewsJobsTest.prompt(g));
            g.press(SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT); // back home
            assertEquals(java.util.Arrays.asList("城市晚报(第1201期)"), entries(favorites(g)));
        } finally {
            g.stop();
        }
    }

    /** 收藏夹 lists the magazines by pages of 5, newest first; the next page; 打开 opens the issue (bps 409);
     *  删除 (2129) removes the entry. */
    @Test
    public void magazinesPageOpenAndDelete() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            for (int mid : new int[] {3, 4, 5, 6, 7, 9}) {
                add(g, "mid=" + mid);
            }
            ReportNovelScreen s = favorites(g);
            assertEquals(5, entries(s).size());
            assertEquals("旅游天地(冬季号)", entries(s).get(0));
            assertEquals(2, g.data().reports.getTotalCount());
            g.press('4'); // 下一页
            g.waitIdle();
            assertEquals("2", Goonews.param(g.requests(Config.collectionAction).get(1), "p"));
            assertEquals(java.util.Arrays.asList("百闻日报(第1203期)"), entries(s));
            ItemListPanel list = s.toolbar.getSelectedItem();
            g.select(list, NewsJobsTest.field(s, "mediaPager"));
            g.press(NewsJobsTest.menu(g, "删除")); // on the pages: nothing to delete
            g.waitIdle();
            assertEquals(java.util.Arrays.asList("百闻日报(第1203期)"), entries(s));
            g.select(list, list.getItems().elementAt(0));
            g.press(FIRE); // 打开
            g.waitIdle();
            assertEquals("409", Goonews.param(g.requests(Config.playAction).get(0), "bps"));
            assertTrue(g.screen() instanceof MagazineDetailScreen);
            assertEquals(3, g.data().magazine.getId());
            g.press(SOFT_RIGHT); // 返回
            assertSame(s, g.screen());
            g.press(SOFT_LEFT, '4'); // 删除
            g.waitIdle();
            assertEquals("删除成功", NewsJobsTest.prompt(g));
            assertEquals(java.util.Arrays.asList("您还没有收藏报刊"), entries(s));
        } finally {
            g.stop();
        }
    }

    /** The 小说 tab (2130 coltype=0): empty at first, then the novels added by 2128 (a chapter and page) by
     *  pages of 5: 删除 one (the others keep their chapter names), the next page, 小说介绍, 继续阅读 at the chapter and page. */
    @Test
    public void novelsDeletePageAndContinueReading() throws Exception {
        final Goonews g = new Goonews();
        try {
            g.home();
            ReportNovelScreen s = favorites(g);
            assertEquals(java.util.Arrays.asList("您还没有收藏报刊"), entries(s));
            g.press(RIGHT); // 小说
            g.waitIdle();
            assertEquals("0", Goonews.param(g.requests(Config.collectionAction).get(1), "coltype"));
            assertEquals(java.util.Arrays.asList("您还没有收藏小说"), entries(s));
            g.press(SOFT_RIGHT); // 返回
            add(g, "novelid=7001&cptid=700102&p=2");
            for (int id = 7002; id <= 7007; id++) {
                add(g, "novelid=" + id + "&cptid=" + id + "01&p=1");
            }
            s = favorites(g);
            g.press(RIGHT);
            g.waitIdle();
            List<String> shown = entries(s);
            assertEquals(5, shown.size());
            g.press(SOFT_LEFT, '5'); // 删除 the first (7007)
            g.waitIdle();
            assertEquals("删除成功", NewsJobsTest.prompt(g));
            assertEquals(shown.subList(1, 5), entries(s));
            g.press(SOFT_RIGHT, '4'); // 下一页
            g.waitIdle();
            String next = g.requests(Config.collectionAction).get(4);
            assertEquals("2", Goonews.param(next, "p"));
            assertEquals("0", Goonews.param(next, "coltype"));
            assertEquals(java.util.Arrays.asList("青云山下(第二章 古洞残经)"), entries(s));
            g.press(SOFT_LEFT, '2'); // 小说介绍
            MidletHarness.waitFor(() -> g.requests(Config.NOVEL_OPEN_URL).size() > 0, 5000);
            g.waitIdle();
            assertEquals("7001", Goonews.param(g.requests(Config.NOVEL_OPEN_URL).get(0), "novelId"));
            assertEquals("610", Goonews.param(g.requests(Config.NOVEL_OPEN_URL).get(0), "bps"));
            assertTrue(g.screen() instanceof NovelPage);
            g.press(SOFT_RIGHT); // 返回
            assertSame(s, g.screen());
            g.press(SOFT_LEFT, '1'); // 继续阅读
            MidletHarness.waitFor(() -> g.requests(Config.novelContentApi).size() > 0, 5000);
            String url = g.requests(Config.novelContentApi).get(0);
            assertEquals("7001", Goonews.param(url, "novelId"));
            assertEquals("700102", Goonews.param(url, "cId"));
            assertEquals("2", Goonews.param(url, "p"));
            assertEquals("610", Goonews.param(url, "bps"));
        } finally {
            g.stop();
        }
    }
}
