package unnamed;

import static unnamed.NewsJobsTest.field;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The message (留言) jobs from the program's start against the stand-in, with the weibo users of
 * stubs/seed/weibo.xml (百闻小编 bwxiaobian 20001, 体育迷 tiyumi 20002, 环球观察 huanqiu 20004, who follows 百闻小编).
 */
@RunWith(MidletRunner.class)
public class MessageJobsTest {
    private static final int SOFT_LEFT = MidletHarness.SOFT_LEFT, FIRE = MidletHarness.FIRE,
            DOWN = MidletHarness.DOWN, RIGHT = MidletHarness.RIGHT;

    /** Logged in from the home screen, on to the 微博 tab: WeiboScreen, 我的首页 (2101) with my card. */
    private static WeiboScreen weibo(Goonews g, String login) throws Exception {
        g.login(login, "123456");
        for (int i = 0; i < 8 && !(g.screen() instanceof WeiboScreen); i++) {
            g.press(RIGHT); // the home tabs; 小说 loads its page first
            Thread.sleep(150);
            g.waitIdle();
        }
        return (WeiboScreen) g.screen();
    }

    /** My card's 留言:N (the card's third row): the message box, or its prompt when empty. */
    private static void box(Goonews g) throws Exception {
        NewsJobsTest.send(g, Config.MESSAGE_BOX, DOWN, DOWN, FIRE);
    }

    /** What another user's phone sends to leave a message (uid, ouid, the text url-encoded); the reply's message. */
    private static String leave(long uid, long ouid, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Config.baseUrl + Config.LEAVE_MESSAGE + "?uid=" + uid
                + "&ouid=" + ouid).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(GraphicsUtil.urlEncode(text).getBytes());
        DataInputStream in = new DataInputStream(c.getInputStream());
        in.readInt();
        try {
            return in.readUTF();
        } finally {
            in.close();
        }
    }

    /** The stand-in's reply to a GET of path + query. */
    private static byte[] get(String pathAndQuery) throws Exception {
        DataInputStream in = new DataInputStream(new URL(Config.baseUrl + pathAndQuery).openStream());
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }

    /** The box's items, as the screen lists them. */
    private static EmojiTextItem[] items(Goonews g) throws Exception {
        return (EmojiTextItem[]) field(g.screen(), "commentItems");
    }

    /** An empty box says so. */
    @Test
    public void emptyBox() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            g.account("nina", "123456");
            weibo(g, "nina");
            assertEquals(0, g.data().weibo.getCommentTotal()); // 留言:0
            box(g);
            assertEquals("留言箱为空！", g.prompt());
            assertTrue(g.screen() instanceof WeiboScreen);
        } finally {
            g.stop();
        }
    }

    /** 给Ta留言 on a user's page (an empty one refused); the message then stands in their box, which
     *  opens on their card's 留言:1. */
    @Test
    public void leaveMessageThenOpenBox() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            weibo(g, "huanqiu");
            assertTrue(g.choose("导航"));
            g.press('6'); // 我的关注: 百闻小编
            Thread.sleep(200);
            g.waitIdle();
            ItemListPanel follows = ((WeiboScreen) g.screen()).toolbar.getSelectedItem();
            for (Object o : follows.getItems()) {
                if (o instanceof UserItem && ((UserItem) o).getUserId() == 20001) {
                    g.select(follows, o);
                }
            }
            NewsJobsTest.send(g, Config.HOME_PAGE, FIRE);
            assertTrue(g.screen() instanceof UserProfilePage);
            g.press(DOWN, FIRE); // 给Ta留言
            g.h.sync();
            g.command("确定");
            assertEquals("内容不能为空", g.prompt());
            assertTrue(g.requests(Config.LEAVE_MESSAGE).isEmpty());
            g.press(FIRE);
            g.h.sync();
            ((javax.microedition.lcdui.TextBox) g.current()).setString("周末一起爬山");
            g.command("确定");
            MidletHarness.waitFor(() -> !g.requests(Config.LEAVE_MESSAGE).isEmpty(), 3000);
            g.waitIdle();
            assertEquals("留言成功", g.prompt());
            assertEquals("20001", Goonews.param(g.requests(Config.LEAVE_MESSAGE).get(0), "ouid"));
            g.canvas().popTo(WeiboScreen.instance);
            assertTrue(g.choose("导航"));
            g.press('8'); // 返回上级: home
            weibo(g, "bwxiaobian");
            assertEquals(1, g.data().weibo.getCommentTotal()); // 留言:1
            box(g);
            assertTrue(g.screen() instanceof MessageListScreen);
            EmojiTextItem[] items = items(g);
            assertEquals(1, items.length);
            assertEquals("环球观察", items[0].getText());
        } finally {
            g.stop();
        }
    }

    /** The box by pages, newest first (刷新 keeps the page); 回复留言 (an empty one refused) leaves a message
     *  in the sender's box; a message about my post opens it (查看话题), one from a user their weibo (Ta的微博). */
    @Test
    public void replyPagesTopicAndWeibo() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            for (int i = 1; i <= 5; i++) {
                assertEquals("留言成功", leave(20002, 20001, "第" + i + "条"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(Config.baseUrl + Config.POST_COMMENT
                    + "?tid=7001&uid=20002&ttype=0&p=1").openConnection(); // 体育迷 comments on 百闻小编's post
            c.setDoOutput(true);
            c.getOutputStream().write(GraphicsUtil.urlEncode("说得好").getBytes());
            c.getInputStream().close();
            weibo(g, "bwxiaobian");
            assertEquals(6, g.data().weibo.getCommentTotal());
            box(g);
            MessageListScreen s = (MessageListScreen) g.screen();
            assertEquals(5, items(g).length);
            assertEquals("说得好", field(items(g)[0], "body"));
            assertEquals("第2条", field(items(g)[4], "body"));
            assertFalse(g.choose("回复留言")); // about my post
            assertTrue(g.choose("查看话题"));
            assertTrue(g.screen() instanceof TopicCommentScreen);
            assertEquals("7001", Goonews.param(g.requests(Config.TOPIC_DETAIL).get(0), "tid"));
            g.canvas().popTo(s);
            NewsJobsTest.send(g, Config.MESSAGE_BOX, '4'); // 下一页
            assertEquals("第1条", field(items(g)[0], "body"));
            NewsJobsTest.send(g, Config.MESSAGE_BOX, '3'); // 刷新: the same page
            assertEquals("2", Goonews.param(g.requests(Config.MESSAGE_BOX).get(2), "p"));
            assertEquals(1, items(g).length);
            assertFalse(g.choose("查看话题")); // a message left to me
            assertTrue(g.choose("回复留言"));
            assertEquals("留言给体育迷", ((javax.microedition.lcdui.TextBox) g.current()).getTitle());
            g.command("确定");
            assertEquals("内容不能为空", g.prompt());
            assertTrue(g.choose("回复留言"));
            ((javax.microedition.lcdui.TextBox) g.current()).setString("收到，谢谢");
            g.command("确定");
            MidletHarness.waitFor(() -> !g.requests(Config.LEAVE_MESSAGE).isEmpty(), 3000);
            g.waitIdle();
            assertEquals("留言成功", g.prompt());
            FeedParser theirs = FeedParser.parse(get(Config.MESSAGE_BOX + "?uid=20002&ouid=20002&p=1"));
            assertEquals("百闻小编", theirs.nicknames[0]);
            assertEquals("收到，谢谢", theirs.contents[0]);
            assertTrue(g.choose("Ta的微博"));
            assertTrue(g.screen() instanceof UserProfilePage);
            assertEquals("20002", Goonews.param(g.requests(Config.HOME_PAGE).get(g.requests(Config.HOME_PAGE).size() - 1),
                    "ouid"));
        } finally {
            g.stop();
        }
    }
}
