package unnamed;

import static org.junit.Assert.*;
import static unnamed.NewsJobsTest.*;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The comment jobs: read an article's comments, post one, emoticons, forward to my weibo. */
@RunWith(MidletRunner.class)
public class CommentJobsTest {

    /** From the home screen: the article 5001 (国内's second), on its tab 文章. */
    static NewsDetailScreen article(Goonews g) throws Exception {
        column(g, 0);
        send(g, Config.NEWS_DETAIL, DOWN, FIRE);
        return (NewsDetailScreen) g.screen();
    }

    /** The tab 评论 shows the newest 5 comments (2007), 下一页 (4) the older ones; an empty comment is
     *  refused before it is sent; a comment (2010) is answered with the first page, which then shows it first. */
    @Test
    public void readsAndPostsComments() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            NewsDetailScreen s = article(g);
            send(g, Config.COMMENTS, RIGHT);
            CommentPage page = (CommentPage) s.toolbar.getSelectedItem();
            EmojiTextItem[] shown = (EmojiTextItem[]) field(page, "comments");
            assertEquals(5, shown.length);
            assertEquals("路人甲", shown[0].getText());
            assertEquals(2, g.data().commentList.getTotalPages());
            send(g, Config.COMMENTS, '4');
            assertEquals(2, g.data().commentList.getCurrentPage());
            assertEquals("终于等到这一天了</顶>", g.data().commentList.comments[0].getSummary());
            focus(g, field(page, "submitButton"));
            g.press(FIRE);
            assertEquals("请输入要发表的内容!", prompt(g));
            assertEquals(0, g.requests(Config.COMMENT_SUBMIT).size());
            g.press(SOFT_RIGHT);
            focus(g, field(page, "commentInput"));
            g.type("说得好</顶>");
            focus(g, field(page, "submitButton"));
            send(g, Config.COMMENT_SUBMIT, FIRE);
            assertEquals("评论成功", prompt(g));
            assertEquals("评论(7)", page.getTitle());
            assertEquals(1, g.data().commentList.getCurrentPage());
            NewsEntry mine = g.data().commentList.comments[0];
            assertEquals("说得好</顶>", mine.getSummary());
            assertEquals("网友" + g.data().updateInfo.getUserId(), mine.getUrl());
        } finally {
            g.stop();
        }
    }

    /** 评论 (the tab's or the article's command) opens the box 发表评论, 插入表情 the face list; a face goes
     *  into the text as its tag; past the box's 100 characters it is refused ("超出最大字符限制") and the text
     *  stays; 确定 posts the comment (2010). */
    @Test
    public void insertsEmoticons() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            NewsDetailScreen s = article(g);
            g.press(menu(g, "评论"));
            TextBox box = (TextBox) g.current();
            assertEquals("发表评论", box.getTitle());
            box.setString("好");
            g.command("插入表情");
            assertTrue(g.screen() instanceof FacePickerScreen);
            g.press(RIGHT, FIRE);
            assertSame(box, g.current());
            assertEquals("好</顶>", box.getString());
            StringBuffer full = new StringBuffer();
            while (full.length() < 97) {
                full.append('长');
            }
            box.setString(full.toString());
            g.command("插入表情");
            g.press(FIRE);
            assertEquals("超出最大字符限制", prompt(g));
            assertEquals(full.toString(), box.getString());
            g.press(SOFT_RIGHT, SOFT_RIGHT);
            assertSame(box, g.current());
            box.setString("好</顶>");
            g.command("确定");
            assertTrue(MidletHarness.waitFor(() -> g.requests(Config.COMMENT_SUBMIT).size() == 1, 5000));
            g.waitIdle();
            assertEquals("评论成功", prompt(g));
            assertEquals("评论(7)", s.toolbar.getItem(1).getTitle());
        } finally {
            g.stop();
        }
    }

    /** From the home screen: its first article (今日头条). */
    static NewsDetailScreen headline(Goonews g) throws Exception {
        for (Object item : list(g).getItems()) {
            if (item instanceof LabeledItem) {
                focus(g, item);
                break;
            }
        }
        send(g, Config.NEWS_DETAIL, FIRE);
        return (NewsDetailScreen) g.screen();
    }

    /** 转发 asks a logged-out user to log in; logged in, the words (2122) forward the article to my weibo,
     *  where the post then stands first in my timeline. */
    @Test
    public void forwardsToMyWeibo() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            headline(g);
            g.press(menu(g, "转发"));
            assertTrue(g.screen() instanceof LoginScreen);
            g.press(menu(g, "返回"));
            g.press(menu(g, "返回"));
            g.login("tiyumi", "123456");
            long nid = headline(g).getNews().getId();
            g.press(menu(g, "转发"));
            assertTrue(g.screen() instanceof CommentReplyScreen);
            g.press(DOWN);
            g.type("值得一看");
            send(g, Config.newsForwardUrl, menu(g, "提交"));
            assertEquals("转发成功", prompt(g));
            assertEquals("" + nid, Goonews.param(g.requests(Config.newsForwardUrl).get(0), "nid"));
            g.press(SOFT_RIGHT);
            g.press(menu(g, "返回"));
            for (int i = 0; i < 6 && !(g.screen() instanceof WeiboScreen); i++) {
                g.press(RIGHT);
            }
            assertTrue(MidletHarness.waitFor(() -> g.data().weibo != null, 5000)); // the weibo screen asks for its page once it shows
            g.waitIdle();
            assertEquals("值得一看 【城市轨道交通新线路开通】", g.data().weibo.header.items[0].getSummary());
        } finally {
            g.stop();
        }
    }
}
