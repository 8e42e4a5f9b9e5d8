package unnamed;

import static unnamed.NewsJobsTest.menu;
import static unnamed.NewsJobsTest.send;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.cldc.sms.Connection;

/** Sharing by SMS: recommend the app (13.1), share an article (13.2). */
@RunWith(MidletRunner.class)
public class ShareJobsTest {
    private static final int SOFT_LEFT = MidletHarness.SOFT_LEFT, SOFT_RIGHT = MidletHarness.SOFT_RIGHT,
            FIRE = MidletHarness.FIRE, DOWN = MidletHarness.DOWN;

    /** 选项 > 推荐好友: the text carries the user's code; a wrong number is refused, a right one gets the SMS. */
    @Test
    public void recommendsTheApp() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            Connection.clear();
            send(g, Config.SHARE, menu(g, "推荐好友"));
            assertEquals("2", Goonews.param(g.requests(Config.SHARE).get(0), "sharetype"));
            RecommendPage page = (RecommendPage) g.screen();
            String code = g.data().userCode;
            assertTrue(code.length() > 2);

            g.type("1380013800");                           // ten digits
            g.press(menu(g, "发送"));
            assertFalse("您输入的手机号有误", page.promptBar.selected);
            assertTrue(Connection.sent().isEmpty());
            g.press(SOFT_RIGHT);                            // 返回

            g.type("13800138000");
            send(g, Config.shareUrl, menu(g, "发送"));
            List<String[]> sms = Connection.sent();
            assertEquals(1, sms.size());
            assertEquals("13800138000", sms.get(0)[0]);
            assertTrue(sms.get(0)[1], sms.get(0)[1].startsWith("我正在用百闻手机客户端"));
            assertTrue(sms.get(0)[1], sms.get(0)[1].endsWith("/d?u=" + code));
            String shared = g.requests(Config.shareUrl).get(0);
            assertEquals("13800138000", Goonews.param(shared, "sphone"));
            assertEquals("2", Goonews.param(shared, "sharetype"));
            assertEquals(1, g.data().status);
            assertTrue(g.screen() instanceof HomeScreen);
        } finally {
            g.stop();
        }
    }

    /** An article's 分享: "分享给好友" with its title and link (user's code, article id), sent by SMS. */
    @Test
    public void sharesAnArticle() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            Connection.clear();
            send(g, Config.URL_COLUMN_LATEST, MidletHarness.RIGHT, DOWN, FIRE);  // 新闻 > 国内
            send(g, Config.NEWS_DETAIL, DOWN, FIRE);
            NewsDetailScreen article = (NewsDetailScreen) g.screen();
            send(g, Config.SHARE, menu(g, "分享"));
            String share = g.requests(Config.SHARE).get(0);
            String nid = Goonews.param(share, "nid");
            assertEquals("1", Goonews.param(share, "sharetype"));
            assertTrue(g.screen() instanceof RecommendPage);

            g.type("13900139000");
            send(g, Config.shareUrl, menu(g, "发送"));
            String text = Connection.sent().get(0)[1];
            assertTrue(text, text.startsWith("我在百闻看到一篇好文章《城市轨道交通新线路开通》"));
            assertTrue(text, text.endsWith("http://s.portal.example/?u=" + g.data().userCode + "&n=" + nid + "&mnews=0"));
            assertEquals("1", Goonews.param(g.requests(Config.shareUrl).get(0), "sharetype"));
            assertEquals(nid, Goonews.param(g.requests(Config.shareUrl).get(0), "nid"));
            assertSame(article, g.screen());
        } finally {
            g.stop();
        }
    }
}
