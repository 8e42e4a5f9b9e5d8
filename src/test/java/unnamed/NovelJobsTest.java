package unnamed;

import static unnamed.NewsJobsTest.prompt;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Novel jobs, from the program's start against the stand-in (stubs/seed/novels.xml). */
@RunWith(MidletRunner.class)
public class NovelJobsTest {

    /** A field of a screen or widget, private ones included. */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // the superclass's
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Waits until the program has sent its count-th request for the path and handled the reply. */
    private static void sent(Goonews g, String path, int count) throws Exception {
        assertTrue(path + " #" + count, MidletHarness.waitFor(() -> g.requests(path).size() >= count, 5000));
        g.waitIdle();
    }

    /** The novel tab of the home screen, loaded (keys: 首页 → 新闻 → 报刊 → 小说). */
    private static HomeScreen novelTab(Goonews g) throws Exception {
        g.home();
        g.press(MidletHarness.RIGHT, MidletHarness.RIGHT, MidletHarness.RIGHT);
        sent(g, Config.urlNovelHome, 1);
        return (HomeScreen) g.screen();
    }

    /** Opens the first recommended novel (青云山下) from the novel tab's strip and waits for 简介 and 目录. */
    private static NovelPage openRecommended(Goonews g, HomeScreen home) throws Exception {
        int before = g.requests(Config.CHAPTER_LIST_URL).size();
        ((ItemListPanel) field(home, "novelTab")).selectItem((CanvasItem) field(home, "imageStrip"));
        g.press(MidletHarness.FIRE);
        sent(g, Config.CHAPTER_LIST_URL, before + 1);
        assertEquals("601", param(g, Config.NOVEL_OPEN_URL, "bps"));
        return (NovelPage) g.screen();
    }

    /** A parameter of the latest request for the path. */
    private static String param(Goonews g, String path, String key) {
        List<String> urls = g.requests(path);
        return Goonews.param(urls.get(urls.size() - 1), key);
    }

    /** The novel tab with its lists, categories and covers; a category's novels, paged; an empty one. */
    @Test
    public void novelTabAndCategories() throws Exception {
        Goonews g = new Goonews();
        try {
            HomeScreen home = novelTab(g);
            assertTrue(home.novelLoaded);
            assertEquals("1", param(g, Config.urlNovelHome, "cp"));
            assertArrayEquals(new String[] {"玄幻", "都市", "武侠", "科幻", "历史", "灵异"}, home.novelGroupNames);
            assertArrayEquals(new int[] {7001, 7002, 7004, 7013}, g.data().novelRecommendIds);
            LabeledItem[][] lists = field(home, "novelListItems");
            assertEquals("1.星海归途", lists[1][0].getCaption()); // 排行 by 人气
            assertEquals("云端图书馆", lists[2][0].getCaption()); // 新书上架
            assertEquals("青云山下", lists[3][0].getCaption()); // 最新更新
            assertEquals(5, lists[3].length);
            assertTrue("cover (2150)", MidletHarness.waitFor(() -> g.data().novelCovers[0] != null
                    && g.data().novelCovers[0].hasImage(), 10000));
            assertEquals("7001", Goonews.param(g.requests(Config.COVER_URL).get(0), "novelId"));
            home.onCommand((Command2) field(home, "refreshCommand"), 0); // 刷新 on the tab asks again
            sent(g, Config.urlNovelHome, 2);
            assertEquals(5, ((LabeledItem[][]) field(home, "novelListItems"))[1].length);

            g.press(MidletHarness.DOWN, MidletHarness.FIRE); // 小说分类: 玄幻
            sent(g, Config.urlNovelGroup, 1);
            assertEquals("1", param(g, Config.urlNovelGroup, "novelGrpId"));
            NovelListScreen list = (NovelListScreen) g.screen();
            LabeledItem[] novels = field(list, "recordItems");
            assertEquals(5, novels.length);
            assertEquals("青云山下", novels[0].getCaption());
            list.onCommand((Command2) field(list, "nextCommand"), 0);
            sent(g, Config.urlNovelGroup, 2);
            assertEquals("2", param(g, Config.urlNovelGroup, "p"));
            novels = field(list, "recordItems");
            assertEquals(1, novels.length);
            assertEquals("少年与龙", novels[0].getCaption());

            list.toolbar.setSelectedIndex(5); // the tab 灵异 has no novels
            sent(g, Config.urlNovelGroup, 3);
            assertEquals("6", param(g, Config.urlNovelGroup, "novelGrpId"));
            Vector<?> items = list.toolbar.getItem(5).getItems();
            assertEquals("无对应分类小说", ((CanvasItem) items.lastElement()).getCaption());
        } finally {
            g.stop();
        }
    }

    /** "更多" under 排行 pages the ranking; a novel opens from it; a flower counts, a second vote not. */
    @Test
    public void rankingOpenAndVote() throws Exception {
        Goonews g = new Goonews();
        try {
            HomeScreen home = novelTab(g);
            WrapLabel[] more = field(home, "moreLabels");
            ((SelectionListener) field(more[1], "listener15")).onSelect(more[1], 0);
            sent(g, Config.urlNovelRank, 1);
            assertEquals("10", param(g, Config.urlNovelRank, "rankType"));
            RankScreen rank = (RankScreen) g.screen();
            rank.onCommand((Command2) field(rank, "nextCommand"), 0);
            sent(g, Config.urlNovelRank, 2);
            assertEquals("2", param(g, Config.urlNovelRank, "cp"));
            LabeledItem[] novels = field(rank, "recordItems");
            assertEquals("茶马古道", novels[0].getCaption()); // the 6th most popular
            assertEquals(3, (int) (Integer) field(field(rank, "pager"), "itemCount"));

            rank.content.selectItem(novels[0]);
            g.press(MidletHarness.FIRE);
            sent(g, Config.CHAPTER_LIST_URL, 1);
            assertEquals("7013", param(g, Config.NOVEL_OPEN_URL, "novelId"));
            NovelPage page = (NovelPage) g.screen();
            assertEquals("茶马古道(完结)", ((TextLabel) field(page, "titleLabel")).getCaption());
            assertEquals("杨远 著", ((TextLabel) field(page, "authorLabel")).getCaption());
            assertEquals("人气:691", ((WrapLabel) field(page, "popularLabel")).getCaption());
            assertEquals(14, (int) (Integer) field(page, "flowerCount"));

            page.onSelect((UiWidget) field(page, "flowerButton"), 0);
            sent(g, Config.VOTE_URL, 1);
            assertEquals("1", param(g, Config.VOTE_URL, "thing"));
            assertEquals("献花成功", prompt(g));
            assertEquals(15, (int) (Integer) field(page, "flowerCount"));
            g.press(MidletHarness.SOFT_RIGHT);
            page.onSelect((UiWidget) field(page, "eggButton"), 0);
            sent(g, Config.VOTE_URL, 2);
            assertEquals("您已经投过票了", prompt(g));
            assertEquals(0, (int) (Integer) field(page, "eggCount"));
            g.press(MidletHarness.SOFT_RIGHT);

            page.onCommand((Command2) field(page, "backCommand"), 0); // back to the ranking, and open it again
            g.press(MidletHarness.FIRE);
            sent(g, Config.CHAPTER_LIST_URL, 2);
            page = (NovelPage) g.screen(); // the counters are the server's
            assertEquals(15, (int) (Integer) field(page, "flowerCount"));
            assertEquals("人气:692", ((WrapLabel) field(page, "popularLabel")).getCaption());
        } finally {
            g.stop();
        }
    }

    /** The chapter list (order, pages, jump), reading with the next page prefetched, the next
     *  chapter, night mode and full screen, the bookmark, and 继续阅读 from gnlastread. */
    @Test
    public void chaptersReadingAndProgress() throws Exception {
        Goonews g = new Goonews();
        try {
            HomeScreen home = novelTab(g);
            NovelPage page = openRecommended(g, home);
            page.onCommand((Command2) field(page, "catalogCommand"), 0);
            LabeledItem[] chapters = field(page, "chapterItems");
            assertEquals(10, chapters.length);
            assertEquals("第一章 山村少年", chapters[0].getCaption());
            page.onCommand((Command2) field(page, "orderCommand"), 0); // 目录倒序
            sent(g, Config.CHAPTER_LIST_URL, 2);
            assertEquals("-1", param(g, Config.CHAPTER_LIST_URL, "order"));
            assertEquals("第十二章 云海之外", ((LabeledItem[]) field(page, "chapterItems"))[0].getCaption());
            page.onSelect((UiWidget) field(page, "jumpButton"), 0);
            assertEquals("页码必须是数字", prompt(g));
            g.press(MidletHarness.SOFT_RIGHT);
            ((TextInputItem) field(page, "pageField")).setText("2");
            page.onSelect((UiWidget) field(page, "jumpButton"), 0);
            sent(g, Config.CHAPTER_LIST_URL, 3);
            chapters = field(page, "chapterItems");
            assertEquals("第一章 山村少年", chapters[1].getCaption());

            ((ItemListPanel) field(page, "chapterPanel")).selectItem(chapters[1]);
            g.press(MidletHarness.FIRE);
            sent(g, Config.novelContentApi, 2); // page 1, and page 2 fetched ahead
            NovelReaderScreen reader = (NovelReaderScreen) g.screen();
            assertEquals("700101", param(g, Config.novelContentApi, "cId"));
            assertEquals("2", param(g, Config.novelContentApi, "p"));
            reader.onCommand((Command2) field(reader, "prevPageCommand"), 0); // 下一页: the page fetched ahead
            assertTrue(MidletHarness.waitFor(() -> (Integer) field(reader, "currentPage") == 2, 5000));
            sent(g, Config.novelContentApi, 3); // page 3 ahead
            assertEquals(3, (int) (Integer) field(reader, "totalPages"));
            assertTrue(((String[]) field(((TextLabel[]) field(reader, "contentLabels"))[0], "lines"))[0].contains("今天去北坡"));

            reader.onSelect((UiWidget) field(reader, "nextChapterButton"), 0);
            sent(g, Config.novelChapterApi, 1);
            assertEquals("1", param(g, Config.novelChapterApi, "target"));
            assertEquals("第二章 古洞残经", ((TextLabel) field(reader, "titleLabel")).getCaption());

            reader.onCommand((Command2) field(reader, "nightModeCommand"), 0);
            reader.onCommand((Command2) field(reader, "fullScreenCommand"), 0);
            assertEquals("退出夜间模式", ((Command2) field(reader, "nightModeCommand")).getTitle());
            assertEquals("退出全屏", ((Command2) field(reader, "fullScreenCommand")).getTitle());
            assertTrue(reader.inTransition);

            reader.onCommand((Command2) field(reader, "bookmarkCommand"), 0); // 收藏 (2128)
            sent(g, Config.articleAction, 1);
            assertEquals("7001", param(g, Config.articleAction, "novelid"));
            assertEquals("700102", param(g, Config.articleAction, "cptid"));
            assertEquals("收藏成功", prompt(g));
            g.press(MidletHarness.SOFT_RIGHT);

            // gnlastread: count, then (novel, chapter, page, order) each
            RecordStore rs = RecordStore.openRecordStore("gnlastread", false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
            rs.closeRecordStore();
            assertEquals(1, in.readInt());
            assertArrayEquals(new int[] {7001, 700102, 1}, new int[] {in.readInt(), in.readInt(), in.readInt()});

            reader.onCommand((Command2) field(reader, "backCommand11"), 0); // 返回目录
            page.onCommand((Command2) field(page, "backCommand"), 0);
            page = openRecommended(g, home);
            WrapLabel resume = field(page, "continueButton");
            assertNotNull(resume);
            int read = g.requests(Config.novelContentApi).size();
            ((SelectionListener) field(resume, "listener15")).onSelect(resume, 0);
            sent(g, Config.novelContentApi, read + 1);
            assertEquals("700102", Goonews.param(g.requests(Config.novelContentApi).get(read), "cId"));
            NovelReaderScreen resumed = (NovelReaderScreen) g.screen();
            assertEquals("第二章 古洞残经", ((TextLabel) field(resumed, "titleLabel")).getCaption());

            resumed.onCommand((Command2) field(resumed, "backCommand11"), 0); // to the novel tab: 收藏夹 lists the
            page.onCommand((Command2) field(page, "backCommand"), 0); // bookmark under 小说
            home.onCommand((Command2) field(home, "favoritesCommand"), 0);
            sent(g, Config.collectionAction, 1);
            ReportNovelScreen favorites = (ReportNovelScreen) g.screen();
            favorites.toolbar.setSelectedIndex(1);
            sent(g, Config.collectionAction, 2);
            assertEquals("青云山下(第二章 古洞残经)", ((TextLabel[]) field(favorites, "novelButtons"))[0].getCaption());
        } finally {
            g.stop();
        }
    }

    /** A novel's comments, paged; an empty one is refused on the phone; a posted comment is listed first. */
    @Test
    public void comments() throws Exception {
        Goonews g = new Goonews();
        try {
            NovelPage page = openRecommended(g, novelTab(g));
            page.onCommand((Command2) field(page, "commentCommand"), 0);
            sent(g, Config.COMMENT_LIST_URL, 1);
            CommentPage box = field(page, "commentBox");
            EmojiTextItem[] shown = field(box, "comments");
            assertEquals(5, shown.length);
            assertEquals("老读者", shown[0].getText());
            page.onCommand((Command2) field(box, "nextButton"), 0);
            sent(g, Config.COMMENT_LIST_URL, 2);
            assertEquals("2", param(g, Config.COMMENT_LIST_URL, "p"));
            shown = field(box, "comments");
            assertEquals(1, shown.length);
            assertEquals("山间清风", shown[0].getText());

            box.onSelect((UiWidget) field(box, "submitButton"), 0);
            assertEquals("请输入要发表的内容!", prompt(g));
            g.press(MidletHarness.SOFT_RIGHT);
            ((TextInputItem) field(box, "commentInput")).setText("林青的故事真好看");
            box.onSelect((UiWidget) field(box, "submitButton"), 0);
            sent(g, Config.COMMENT_SUBMIT_URL, 1);
            assertEquals("评论成功", prompt(g));
            shown = field(box, "comments");
            assertEquals("网友" + g.data().updateInfo.getUserId(), shown[0].getText());
            assertEquals("林青的故事真好看", field(shown[0], "body"));
        } finally {
            g.stop();
        }
    }

    /** gnlastread keeps the last five novels: a sixth takes the place of the one read longest ago. */
    @Test
    public void progressKeepsTheLastFiveNovels() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            ReadProgressStore store = ReadProgressStore.getInstance();
            for (int novel = 1; novel <= 5; novel++) {
                store.saveProgress(novel, novel * 10, 1);
            }
            store.saveProgress(1, 11, 2); // novel 1 read again: now 2 is the oldest
            store.saveProgress(6, 60, 1);
            assertEquals(-1, store.getPage(2));
            assertEquals(2, store.getPage(1));
            assertEquals(11, store.getChapter(1));
            assertEquals(60, store.getChapter(6));
            RecordStore rs = RecordStore.openRecordStore("gnlastread", false);
            assertEquals(5, new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readInt());
            rs.closeRecordStore();
        } finally {
            g.stop();
        }
    }
}
