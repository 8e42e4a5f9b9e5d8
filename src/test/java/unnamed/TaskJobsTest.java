package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.cldc.sms.Connection;

/** The task centre 领工资 and the wage ranking 百闻工资榜. */
@RunWith(MidletRunner.class)
public class TaskJobsTest {
    private static final int SOFT_RIGHT = MidletHarness.SOFT_RIGHT, FIRE = MidletHarness.FIRE,
            DOWN = MidletHarness.DOWN;

    /** Every text the screen's list shows (the strings and lines its items hold), one item a line. */
    static String shown(NewsBaseCanvas s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (Object item : s.content.getItems()) {
            for (Class<?> c = item.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    if (f.getType() == String.class) {
                        b.append(f.get(item)).append(' ');
                    } else if (f.getType() == String[].class && f.get(item) != null) {
                        b.append(String.join("", (String[]) f.get(item))).append(' ');
                    }
                }
            }
            b.append('\n');
        }
        return b.toString();
    }

    /** The line of shown() with this text. */
    static String line(String shown, String text) {
        for (String line : shown.split("\n")) {
            if (line.contains(text)) {
                return line.trim();
            }
        }
        return "";
    }

    /** The text of the screen's prompt, if one is up. */
    static String prompt(NewsBaseCanvas s) throws Exception {
        Field f = TextBubble.class.getDeclaredField("lines");
        f.setAccessible(true);
        StringBuilder b = new StringBuilder();
        for (Object line : (Vector<?>) f.get(s.promptBar)) {
            b.append(line);
        }
        return s.promptBar.selected ? "" : b.toString();
    }

    /** Presses DOWN (or UP) until the list's item showing this text is selected. */
    private static void focus(Goonews g, String text) throws Exception {
        NewsBaseCanvas s = (NewsBaseCanvas) g.screen();
        Vector<?> items = s.content.getItems();
        int target = -1;
        for (int i = 0; i < items.size(); i++) {
            if (text.equals(((CanvasItem) items.elementAt(i)).getCaption())) {
                target = i;
            }
        }
        for (int i = 0; i < 40 && s.content.getSelectedItem() != items.elementAt(target); i++) {
            g.press(items.indexOf(s.content.getSelectedItem()) < target ? DOWN : MidletHarness.UP);
        }
        assertSame(text, items.elementAt(target), s.content.getSelectedItem());
    }

    /** Presses FIRE and returns the request it sent for this path. */
    private static String open(Goonews g, String path) throws Exception {
        NewsJobsTest.send(g, path, FIRE);
        return g.requests(path).get(g.requests(path).size() - 1);
    }

    /** From the home screen: the navigation (*) > 领工资 (7). */
    private static TaskScreen taskCentre(Goonews g) throws Exception {
        Thread.sleep(300);
        NewsJobsTest.send(g, Config.TASK_LIST_URL, '*', '7');
        return (TaskScreen) g.screen();
    }

    /** Log in first; the centre shows level, balance and tasks; the wage wants the phone bound
     *  (立即绑定: the bind SMS), is then paid once a day, and the balance follows. */
    @Test
    public void paysTheWageOnce() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            g.press('*', '7');
            assertTrue(g.screen() instanceof LoginScreen);
            assertTrue(g.requests(Config.TASK_LIST_URL).isEmpty());
            SearchJobsTest.home(g);
            long uid = g.account("alice", "123456");
            g.login("alice", "123456");

            TaskScreen tasks = taskCentre(g);
            String text = shown(tasks);
            assertTrue(text, text.contains("1级（新手）"));
            assertTrue(text, text.contains("金币余额：0金币"));
            assertTrue(text, text.contains("已兑换：0金币"));
            assertTrue(text, text.contains("今日可领工资：10金币"));
            assertTrue(text, text.contains("把百闻推荐给一位好友（未完成）"));

            focus(g, ">>查看活动详情");
            g.press(FIRE);
            assertTrue(shown((NewsBaseCanvas) g.screen()).startsWith("活动详情：1.每天登录百闻即可领取基本工资10金币"));
            g.press(SOFT_RIGHT);                            // 返回

            focus(g, ">>点击领取工资");
            NewsJobsTest.send(g, Config.AWARD_URL, FIRE);
            TextInfoScreen wage = (TextInfoScreen) g.screen();
            assertTrue(shown(wage).contains("绑定后才能领取工资"));
            Connection.clear();
            NewsJobsTest.send(g, Config.bindUrl, FIRE);       // 立即绑定
            assertEquals(String.valueOf(uid), Connection.sent().get(0)[1]);
            assertTrue(prompt(wage), prompt(wage).contains("绑定成功"));
            g.press(SOFT_RIGHT, SOFT_RIGHT);                 // 返回 the prompt, 返回

            NewsJobsTest.send(g, Config.AWARD_URL, FIRE);
            text = shown((NewsBaseCanvas) g.screen());
            assertTrue(text, text.contains("恭喜您领取了今天的工资10金币，您现在有10金币。"));
            assertTrue(text, text.contains("立即兑换"));
            g.press(SOFT_RIGHT);
            Thread.sleep(300);
            NewsJobsTest.send(g, Config.AWARD_URL, FIRE);
            assertSame(tasks, g.screen());
            assertTrue(prompt(tasks), prompt(tasks).contains("您今天已经领取过工资了"));

            SearchJobsTest.home(g);
            text = shown(taskCentre(g));
            assertTrue(text, text.contains("金币余额：10金币"));
            assertTrue(text, text.contains("今日工资已领取"));
        } finally {
            g.stop();
        }
    }

    /** 立即兑换 takes whole cards only (不满一张的金币不予兑换); the centre shows what was exchanged. */
    @Test
    public void exchangesWholeCardsOnly() throws Exception {
        Goonews g = new Goonews("tasks.xml", "wage=\"10\"|wage=\"150\"");
        try {
            g.home();
            long uid = g.account("bob", "123456");
            new java.net.URL(Config.baseUrl + Config.bindUrl + "?uid=" + uid + "&phone=13800138000").openStream().close();
            g.login("bob", "123456");
            taskCentre(g);
            focus(g, ">>点击领取工资");
            NewsJobsTest.send(g, Config.AWARD_URL, FIRE);
            TextInfoScreen wage = (TextInfoScreen) g.screen();
            assertTrue(shown(wage).contains("您现在有150金币。可兑换1张阅读卡。"));

            NewsJobsTest.send(g, Config.exchangeUrl, FIRE);      // 立即兑换
            assertEquals("兑换成功！您用100金币兑换了1张阅读卡，剩余50金币。", prompt(wage));
            g.press(SOFT_RIGHT);
            NewsJobsTest.send(g, Config.exchangeUrl, FIRE);
            assertEquals("您有50金币，不满一张阅读卡（100金币），不满一张的金币不予兑换。", prompt(wage));

            SearchJobsTest.home(g);
            String text = shown(taskCentre(g));
            assertTrue(text, text.contains("金币余额：50金币"));
            assertTrue(text, text.contains("已兑换：100金币"));
        } finally {
            g.stop();
        }
    }

    /** 百闻工资榜 lists the users by coins, 5 a page, and opens a user's weibo; a task opens its job
     *  (推荐好友: the SMS), which done today adds its coins to the wage. */
    @Test
    public void ranksAndDoesTasks() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            long uid = g.account("carol", "123456");
            g.login("carol", "123456");
            TaskScreen tasks = taskCentre(g);
            focus(g, ">>百闻工资榜");
            NewsJobsTest.send(g, Config.RANK_URL, FIRE);
            RankingScreen rank = (RankingScreen) g.screen();
            String text = shown(rank);
            assertTrue(text, line(text, "第1名").contains("百闻小编"));
            assertTrue(text, line(text, "第1名").contains("金币余额:356金币"));
            assertFalse(text, text.contains("第6名"));

            while (!(rank.content.getSelectedItem() instanceof PagedSelector)) {
                g.press(DOWN);
            }
            NewsJobsTest.send(g, Config.RANK_URL, FIRE);          // the next page
            assertEquals("2", Goonews.param(g.requests(Config.RANK_URL).get(1), "p"));
            text = shown(rank);
            assertTrue(text, line(text, "第7名").contains("carol"));
            assertTrue(text, line(text, "第7名").contains("金币余额:0金币"));
            g.press(MidletHarness.UP);
            Object user = rank.content.getSelectedItem();
            String weibo = open(g, Config.HOME_PAGE);
            assertEquals(String.valueOf(((UserItem) user).getUserId()), Goonews.param(weibo, "ouid"));
            assertEquals("0", Goonews.param(weibo, "bps"));

            g.h.display().callSerially(() -> g.canvas().popTo(tasks));
            g.h.sync();
            Thread.sleep(300);
            focus(g, "推荐好友（5金币）");
            NewsJobsTest.send(g, Config.SHARE, FIRE);
            Thread.sleep(300);
            g.type("13700137000");
            NewsJobsTest.send(g, Config.shareUrl, NewsJobsTest.menu(g, "发送"));
            assertSame(tasks, g.screen());
            SearchJobsTest.home(g);
            text = shown(taskCentre(g));
            assertTrue(text, text.contains("把百闻推荐给一位好友（已完成）"));
            assertTrue(text, text.contains("今日可领工资：15金币"));
        } finally {
            g.stop();
        }
    }
}
