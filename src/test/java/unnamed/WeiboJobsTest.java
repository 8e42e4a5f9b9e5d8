package unnamed;

import static unnamed.NewsJobsTest.send;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The microblog jobs from the program's start against the stand-in: the seed users of
 * stubs/seed/weibo.xml (体育迷 tiyumi follows 百闻小编 and 晨跑的猫; 百闻小编 has five fans) and their posts 7001–7011.
 */
@RunWith(MidletRunner.class)
public class WeiboJobsTest {
    private static final int SOFT_LEFT = MidletHarness.SOFT_LEFT, SOFT_RIGHT = MidletHarness.SOFT_RIGHT,
            FIRE = MidletHarness.FIRE, UP = MidletHarness.UP, DOWN = MidletHarness.DOWN, RIGHT = MidletHarness.RIGHT;

    /** From the home screen, logged in as the seed user, to the 微博 tab: WeiboScreen, 我的首页 loaded (2101). */
    static WeiboScreen weibo(Goonews g, String login) throws Exception {
        g.home();
        if (login != null) {
            g.login(login, "123456");
        }
        final HomeScreen home = (HomeScreen) g.screen();
        for (int i = 0; i < 6 && g.screen() == home; i++) { // the tabs 首页 新闻 报刊 小说 微博, one at a time
            final int tab = home.toolbar.getSelectedIndex();
            g.press(RIGHT);
            MidletHarness.waitFor(() -> g.screen() != home || home.toolbar.getSelectedIndex() != tab, 2000);
        }
        Thread.sleep(200);
        g.waitIdle();
        return (WeiboScreen) g.screen();
    }

    /** The keys that choose a command of the screen's menu, or null (menu closed) if it has none such: with two
     *  commands a soft key; else the menu is opened here (选项: the screen rebuilds it) and DOWN to it, FIRE. */
    private static int[] menu(Goonews g, String title) throws Exception {
        Vector<?> items = ((NewsBaseCanvas) g.screen()).getMenuBar().getItems();
        if (items.size() != 2) {
            g.press(SOFT_LEFT);
            items = ((NewsBaseCanvas) g.screen()).getMenuBar().getItems();
        }
        int i = 0;
        while (i < items.size() && !((Command2) items.elementAt(i)).getTitle().equals(title)) {
            i++;
        }
        if (i == items.size()) {
            g.press(SOFT_LEFT);
            return null;
        }
        if (items.size() == 2) {
            return new int[] {i == 0 ? SOFT_LEFT : SOFT_RIGHT};
        }
        int[] keys = new int[i + 1];
        Arrays.fill(keys, DOWN);
        keys[i] = FIRE;
        return keys;
    }

    /** The 导航 menu's entry for a tab of the screen (digit i+1 in the list it opens). */
    static void tab(Goonews g, int index) throws Exception {
        g.press(menu(g, "导航"));
        g.press('1' + index);
        Thread.sleep(200);
        g.waitIdle();
    }

    /** Moves the selection of the screen's current list (the tab, or the content) to the item. */
    private static void select(Goonews g, Object item) throws Exception {
        NewsBaseCanvas s = (NewsBaseCanvas) g.screen();
        ItemListPanel list = s.toolbar != null ? s.toolbar.getSelectedItem() : s.content;
        int target = list.getItems().indexOf(item);
        assertTrue(target >= 0);
        for (int i = 0; i < 40 && list.getSelectedIndex() != target; i++) {
            g.press(list.getSelectedIndex() < target ? DOWN : UP);
        }
        assertEquals(target, list.getSelectedIndex());
    }

    /** The posts (their ids) or users (ids) the screen's current tab lists. */
    private static List<Long> listed(Goonews g) {
        List<Long> ids = new ArrayList<Long>();
        for (Object o : ((NewsBaseCanvas) g.screen()).toolbar.getSelectedItem().getItems()) {
            if (o instanceof EmojiTextItem) {
                ids.add((long) ((EmojiTextItem) o).getIndex());
            } else if (o instanceof UserItem) {
                ids.add((long) ((UserItem) o).getUserId());
            }
        }
        return ids;
    }

    /** The list item of the current tab for a post or user id. */
    private static Object item(Goonews g, long id) {
        for (Object o : ((NewsBaseCanvas) g.screen()).toolbar.getSelectedItem().getItems()) {
            if (o instanceof EmojiTextItem && ((EmojiTextItem) o).getIndex() == id
                    || o instanceof UserItem && ((UserItem) o).getUserId() == id) {
                return o;
            }
        }
        throw new AssertionError("no item " + id);
    }

    private static List<Long> ids(long... ids) {
        List<Long> list = new ArrayList<Long>();
        for (long id : ids) {
            list.add(id);
        }
        return list;
    }

    /** Checks a page of posts: newest first, by these authors only (none: any), five at most. */
    private static void newestFirst(ArticleInfo2[] posts, long... authors) {
        assertTrue(posts.length > 0 && posts.length <= 5);
        for (int i = 0; i < posts.length; i++) {
            assertTrue(i == 0 || posts[i].getLastTime() < posts[i - 1].getLastTime());
            assertTrue(authors.length == 0 || ids(authors).contains(posts[i].getCreateTime()));
        }
    }

    /** The posts of the screen's page data, as WeiboScreen keeps them: 1 header, 2 footer (square), 3 toolbar. */
    private static ArticleInfo2[] posts(Goonews g, int which) throws Exception {
        java.lang.reflect.Field f = WeiboScreen.class.getDeclaredField("pageData");
        f.setAccessible(true);
        ArticleInfo4 data = (ArticleInfo4) f.get(g.screen());
        return (which == 1 ? data.header : which == 2 ? data.footer : data.toolbar).items;
    }

    /** Logged in, the home 微博 tab shows my card and my timeline (mine and whom I follow), by pages,
     *  and 我的话题 mine. */
    @Test
    public void homeTimelineAndMyTopics() throws Exception {
        Goonews g = new Goonews();
        try {
            weibo(g, "tiyumi"); // 体育迷 follows 百闻小编 and 晨跑的猫
            ArticleInfo4 me = g.data().weibo;
            assertEquals("体育迷", me.getTitle());
            assertEquals(2, me.getTotalCount()); // 关注
            assertNotNull(((WeiboScreen) g.screen()).getProfileCard().getItem().image);
            newestFirst(posts(g, 1), 20001, 20002, 20003);
            assertEquals(listed(g).get(0).longValue(), posts(g, 1)[0].getLastTime());
            assertTrue(me.header.getPageCount() >= 2);
            long last = posts(g, 1)[posts(g, 1).length - 1].getLastTime();
            send(g, Config.HOME_PAGE, menu(g, "下一页"));
            assertEquals(2, g.data().weibo.header.getCurrentPage());
            newestFirst(posts(g, 1), 20001, 20002, 20003);
            assertTrue(posts(g, 1)[0].getLastTime() < last);
            send(g, Config.HOME_PAGE, menu(g, "刷新"));
            assertEquals(1, g.data().weibo.header.getCurrentPage());
            tab(g, 4); // 我的话题
            newestFirst(posts(g, 3), 20002);
            assertTrue(listed(g).containsAll(ids(7007, 7002)));
            assertEquals("0", Goonews.param(g.requests(Config.TOPIC_LIST).get(0), "ttype"));
        } finally {
            g.stop();
        }
    }

    /** The 微博 tab opens on the square without log-in (我的首页 asks for it: the log-in screen, whose 返回 goes
     *  back to the square); the square's pages. */
    @Test
    public void squareByPages() throws Exception {
        Goonews g = new Goonews();
        try {
            WeiboScreen w = weibo(g, null);
            assertEquals(1, w.toolbar.getSelectedIndex());
            newestFirst(posts(g, 2));
            assertEquals(5, posts(g, 2).length);
            assertEquals(listed(g).get(0).longValue(), posts(g, 2)[0].getLastTime());
            long last = posts(g, 2)[4].getLastTime();
            send(g, Config.TOPIC_LIST, menu(g, "下一页"));
            newestFirst(posts(g, 2));
            assertTrue(posts(g, 2)[0].getLastTime() < last);
            assertEquals("1", Goonews.param(g.requests(Config.TOPIC_LIST).get(1), "ttype"));
            assertEquals("2", Goonews.param(g.requests(Config.TOPIC_LIST).get(1), "p"));
            tab(g, 0);
            assertTrue(g.screen() instanceof LoginScreen);
            g.press(menu(g, "返回"));
            assertSame(w, g.screen());
            assertEquals(1, w.toolbar.getSelectedIndex());
            assertTrue(g.requests(Config.HOME_PAGE).isEmpty());
        } finally {
            g.stop();
        }
    }

    /** My fans and my follows, four users a page. */
    @Test
    public void followsAndFansByPages() throws Exception {
        Goonews g = new Goonews();
        try {
            weibo(g, "bwxiaobian"); // 百闻小编: five fans, follows 环球观察
            tab(g, 6); // 我的粉丝
            assertEquals(ids(20002, 20003, 20004, 20005), listed(g));
            send(g, Config.FANS_LIST, menu(g, "下一页"));
            assertEquals(ids(20006), listed(g));
            assertEquals("2", Goonews.param(g.requests(Config.FANS_LIST).get(1), "p"));
            tab(g, 5); // 我的关注
            assertEquals(ids(20004), listed(g));
        } finally {
            g.stop();
        }
    }

    /** A post shorter than 5 characters is refused by the form; a post (1033) then stands first in the square,
     *  my topics and my timeline; from 我的话题 the form posts a 1040. */
    @Test
    public void postWeibo() throws Exception {
        Goonews g = new Goonews();
        try {
            weibo(g, "tiyumi");
            tab(g, 1); // 广场
            g.press(menu(g, "发表微博"));
            assertTrue(g.screen() instanceof PostForm);
            g.press(DOWN);
            g.type("太短了");
            g.press(menu(g, "提交"));
            assertEquals("您输入的内容过短,请重新输入", g.prompt());
            g.type("冬天也要坚持跑步</微笑>");
            send(g, Config.POST_TOPIC, menu(g, "提交"));
            assertEquals("1", Goonews.param(g.requests(Config.POST_TOPIC).get(0), "ttype"));
            assertEquals("发表成功", g.prompt());
            ArticleInfo2 mine = posts(g, 2)[0];
            assertEquals("冬天也要坚持跑步</微笑>", mine.getSummary());
            assertEquals(20002, mine.getCreateTime());
            assertEquals(mine.getLastTime(), posts(g, 3)[0].getLastTime());
            tab(g, 0);
            send(g, Config.HOME_PAGE, menu(g, "刷新"));
            assertEquals(mine.getLastTime(), (long) listed(g).get(0));
            tab(g, 4);
            g.press(menu(g, "发表微博"));
            g.press(DOWN);
            g.type("话题：今年的马拉松谁去？");
            send(g, Config.POST_TOPIC, menu(g, "提交"));
            assertEquals("0", Goonews.param(g.requests(Config.POST_TOPIC).get(1), "ttype"));
            assertEquals("发表成功", g.prompt());
            assertEquals("话题：今年的马拉松谁去？", posts(g, 3)[0].getSummary());
            assertEquals(mine.getLastTime(), posts(g, 3)[1].getLastTime());
        } finally {
            g.stop();
        }
    }

    /** A post with its comments (1037; one more read), the next page of comments, and the news it
     *  links (详情>>, 2006). */
    @Test
    public void postWithCommentsAndItsNews() throws Exception {
        Goonews g = new Goonews();
        try {
            weibo(g, "bwxiaobian");
            for (int i = 0; i < 5 && !listed(g).contains(7001L); i++) {
                send(g, Config.HOME_PAGE, menu(g, "下一页"));
            }
            select(g, item(g, 7001));
            send(g, Config.TOPIC_DETAIL, FIRE);
            TopicCommentScreen topic = (TopicCommentScreen) g.screen();
            ConfigData post = DataPool.dataLoader.reply;
            assertEquals(7001, post.getTypeId());
            assertEquals(6, post.getPageCount()); // 评6
            assertEquals(37, post.getPageSize()); // 阅
            assertEquals(5, post.getSections().length);
            assertEquals("晚高峰体验了一下，很快", post.getSections()[0].getName()); // the newest first
            assertEquals("体育迷", post.getSections()[0].getDescription());
            assertEquals(2, post.getRank());
            select(g, topic.content.getItems().lastElement()); // the comments' pager: FIRE on its next arrow
            send(g, Config.TOPIC_DETAIL, FIRE);
            assertEquals("2", Goonews.param(g.requests(Config.TOPIC_DETAIL).get(1), "p"));
            post = DataPool.dataLoader.reply;
            assertEquals(1, post.getSections().length);
            assertEquals("终于不用倒两趟车了", post.getSections()[0].getName());
            assertEquals(37, post.getPageSize());
            Object link = null;
            for (Object o : ((TopicCommentScreen) g.screen()).content.getItems()) {
                if (o instanceof TextLabel && "详情>>".equals(((TextLabel) o).getCaption())) {
                    link = o;
                }
            }
            select(g, link);
            send(g, Config.NEWS_DETAIL, FIRE);
            assertEquals("5001", Goonews.param(g.requests(Config.NEWS_DETAIL).get(0), "nid"));
            assertEquals("107", Goonews.param(g.requests(Config.NEWS_DETAIL).get(0), "bps"));
            assertTrue(g.screen() instanceof NewsDetailScreen);
        } finally {
            g.stop();
        }
    }

    /** A comment (1036) then shows first in the post's comments; an empty one is refused by the screen. */
    @Test
    public void commentOnPost() throws Exception {
        Goonews g = new Goonews();
        try {
            weibo(g, "tiyumi");
            for (int i = 0; i < 5 && !listed(g).contains(7005L); i++) {
                send(g, Config.HOME_PAGE, menu(g, "下一页"));
            }
            select(g, item(g, 7005));
            send(g, Config.TOPIC_DETAIL, FIRE);
            g.press(menu(g, "评论"));
            g.command("确定");
            assertEquals("内容不能为空！", g.prompt());
            g.press(menu(g, "评论"));
            ((javax.microedition.lcdui.TextBox) g.current()).setString("暖气很足</顶>");
            g.command("确定");
            assertTrue(MidletHarness.waitFor(() -> g.requests(Config.TOPIC_DETAIL).size() == 2, 5000));
            g.waitIdle();
            assertEquals(1, g.requests(Config.POST_COMMENT).size());
            assertEquals("评论成功", g.prompt());
            ConfigData post = DataPool.dataLoader.reply;
            assertEquals(3, post.getPageCount());
            assertEquals("暖气很足</顶>", post.getSections()[0].getName());
            assertEquals("体育迷", post.getSections()[0].getDescription());
        } finally {
            g.stop();
        }
    }

    /** A repost (1035) stands first in the square, forwarding the post; my own post is not reposted. */
    @Test
    public void repost() throws Exception {
        Goonews g = new Goonews();
        try {
            weibo(g, "tiyumi");
            tab(g, 4); // 我的话题
            tab(g, 0);
            select(g, item(g, posts(g, 3)[0].getLastTime())); // mine
            g.press(menu(g, "转发"));
            send(g, Config.topicForwardUrl, menu(g, "提交"));
            assertEquals("不能转发自己的微博.", g.prompt());
            tab(g, 1);
            ArticleInfo2 other = posts(g, 2)[0].getCreateTime() != 20002 ? posts(g, 2)[0] : posts(g, 2)[1];
            select(g, item(g, other.getLastTime()));
            g.press(menu(g, "转发"));
            assertTrue(g.screen() instanceof CommentReplyScreen);
            g.press(DOWN);
            g.type("看看这个");
            send(g, Config.topicForwardUrl, menu(g, "提交"));
            assertEquals("转发成功", g.prompt());
            ArticleInfo2 first = posts(g, 2)[0];
            assertEquals(20002, first.getCreateTime());
            assertEquals(0, first.getStatus()); // shown as 转发
            assertEquals("看看这个 //@" + other.getAuthor() + ":" + other.getSummary(), first.getSummary());
            assertEquals(2, g.requests(Config.topicForwardUrl).size());
        } finally {
            g.stop();
        }
    }

    /** A flower and an egg raise a post's counters by one, once a user; none on my own posts (not in the menu). */
    @Test
    public void flowerAndEgg() throws Exception {
        Goonews g = new Goonews();
        try {
            weibo(g, "tiyumi");
            tab(g, 1);
            g.press(menu(g, "发表微博"));
            g.press(DOWN);
            g.type("周末一起去看球吧");
            send(g, Config.POST_TOPIC, menu(g, "提交"));
            g.prompt();
            EmojiTextItem mine = (EmojiTextItem) item(g, posts(g, 2)[0].getLastTime()); // first, selected
            assertNull(menu(g, "鲜花"));
            ArticleInfo2 other = posts(g, 2)[1];
            for (int i = 4; i > 0; i--) {
                other = posts(g, 2)[i].getCreateTime() != 20002 ? posts(g, 2)[i] : other;
            }
            EmojiTextItem post = (EmojiTextItem) item(g, other.getLastTime()); // another's
            int flowers = post.getCountIndex();
            select(g, post);
            send(g, Config.TOPIC_VOTE, menu(g, "鲜花"));
            assertEquals("送鲜花成功", g.prompt());
            assertEquals(flowers + 1, post.getCountIndex());
            send(g, Config.TOPIC_VOTE, menu(g, "扔鸡蛋"));
            assertEquals(other.getRank() + 1, post.getFaceIndex());
            g.prompt();
            send(g, Config.TOPIC_VOTE, menu(g, "鲜花"));
            assertEquals("您已经给这条微博送鲜花了", g.prompt());
            assertEquals(flowers + 1, post.getCountIndex());
            select(g, mine);
            assertNull(menu(g, "扔鸡蛋"));
            assertEquals(3, g.requests(Config.TOPIC_VOTE).size());
        } finally {
            g.stop();
        }
    }

    /** Follow from my fans (关注Ta), unfollow from my follows (the list reloads), follow the author of a post
     *  (关注博主 → 取消关注), unfollow on the user's card (不关注 → 关注Ta). */
    @Test
    public void followAndUnfollow() throws Exception {
        Goonews g = new Goonews();
        try {
            weibo(g, "tiyumi");
            tab(g, 6); // 我的粉丝: 晨跑的猫, 读书人
            select(g, item(g, 20005));
            send(g, Config.FOLLOW_USER, menu(g, "关注Ta"));
            assertEquals("关注成功,您关注了读书人", g.prompt());
            tab(g, 5);
            assertEquals(ids(20005, 20003, 20001), listed(g));
            select(g, item(g, 20005));
            send(g, Config.FOLLOW_LIST, menu(g, "取消关注"));
            assertEquals("1", Goonews.param(g.requests(Config.UNFOLLOW_USER).get(0), "haslevel"));
            assertEquals(ids(20003, 20001), listed(g));
            tab(g, 1);
            for (int i = 0; i < 5 && !listed(g).contains(7010L); i++) {
                send(g, Config.TOPIC_LIST, menu(g, "下一页"));
            }
            select(g, item(g, 7010)); // 环球观察's
            send(g, Config.TOPIC_DETAIL, FIRE);
            send(g, Config.FOLLOW_USER, menu(g, "关注博主"));
            assertEquals("关注成功,您关注了环球观察", g.prompt());
            assertNotNull(menu(g, "取消关注"));
            g.press(SOFT_LEFT);
            send(g, Config.HOME_PAGE, menu(g, "博主的微博"));
            UserProfilePage page = (UserProfilePage) g.screen();
            assertEquals(20004, page.getUserId());
            assertTrue(page.isWatched());
            send(g, Config.UNFOLLOW_USER, FIRE); // the card's 不关注
            assertFalse(page.isWatched());
            assertEquals("已取消对环球观察的关注", g.prompt());
        } finally {
            g.stop();
        }
    }

    /** Another user's weibo from my follows (Ta的微博), and Ta的关注 / Ta的粉丝 by pages. */
    @Test
    public void anotherUsersWeibo() throws Exception {
        Goonews g = new Goonews();
        try {
            weibo(g, "tiyumi");
            tab(g, 5);
            select(g, item(g, 20001));
            send(g, Config.HOME_PAGE, menu(g, "Ta的微博"));
            UserProfilePage page = (UserProfilePage) g.screen();
            assertEquals(20001, page.getUserId());
            assertEquals("百闻小编", g.data().weibo.getTitle());
            newestFirst(g.data().weibo.header.items, 20001);
            assertTrue(listed(g).contains(7011L));
            tab(g, 2); // Ta的粉丝
            assertEquals(ids(20002, 20003, 20004, 20005), listed(g));
            send(g, Config.FANS_LIST, menu(g, "下一页"));
            assertEquals(ids(20006), listed(g));
            tab(g, 1); // Ta的关注
            assertEquals(ids(20004), listed(g));
        } finally {
            g.stop();
        }
    }

    /** 博友: the four categories, 更多 lists a category by pages, and a user there opens their weibo. */
    @Test
    public void blogFriends() throws Exception {
        Goonews g = new Goonews();
        try {
            weibo(g, "tiyumi");
            tab(g, 3);
            assertEquals(1, g.requests(Config.FRIEND_CATEGORIES).size());
            java.lang.reflect.Field f = WeiboScreen.class.getDeclaredField("pageData");
            f.setAccessible(true);
            UserCategories c = ((ArticleInfo4) f.get(g.screen())).commentList;
            assertEquals(20001, c.categoryUsers[0][0].getUserId()); // 微博明星: the most fans
            assertEquals(5, c.categoryUsers[0][0].getFans());
            assertEquals(ids(20001, 20004), ids(c.categoryUsers[1][0].getUserId(), c.categoryUsers[1][1].getUserId()));
            Object more = null;
            for (Object o : ((WeiboScreen) g.screen()).toolbar.getSelectedItem().getItems()) {
                if (more == null && o instanceof WrapLabel) {
                    more = o; // 微博明星's 更多
                }
            }
            select(g, more);
            send(g, Config.BLOGGER_LIST, FIRE);
            assertEquals("1", Goonews.param(g.requests(Config.BLOGGER_LIST).get(0), "listtype"));
            assertEquals(4, listed(g).size());
            assertEquals(20001L, (long) listed(g).get(0));
            long uid = listed(g).get(2);
            select(g, item(g, uid));
            send(g, Config.HOME_PAGE, FIRE);
            assertEquals(uid, ((UserProfilePage) g.screen()).getUserId());
            assertEquals("801", Goonews.param(g.requests(Config.HOME_PAGE).get(1), "bps"));
        } finally {
            g.stop();
        }
    }
}
