package unnamed;

import static unnamed.NewsJobsTest.send;
import static org.junit.Assert.*;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The settings and help jobs: preferences, weather city, check-in, the start prompt, feedback. */
@RunWith(MidletRunner.class)
public class SettingsJobsTest {
    private static final int SOFT_LEFT = MidletHarness.SOFT_LEFT, SOFT_RIGHT = MidletHarness.SOFT_RIGHT,
            FIRE = MidletHarness.FIRE, UP = MidletHarness.UP, DOWN = MidletHarness.DOWN,
            LEFT = MidletHarness.LEFT, RIGHT = MidletHarness.RIGHT;

    /** From the home screen: 选项 > 设置 (the preferences, tab 系统偏好). */
    private static PreferenceScreen openSettings(Goonews g) throws Exception {
        g.press(SOFT_LEFT, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        return g.await(PreferenceScreen.class);
    }

    /** The selected tab's items. */
    private static ItemListPanel tab(NewsBaseCanvas screen) {
        return (ItemListPanel) screen.toolbar.getSelectedItem();
    }

    /** gnconfig as the next start reads it (ConfigStore's constructor, which MainMIDLet's start uses). */
    private static ConfigStore nextStart() throws Exception {
        Constructor<ConfigStore> c = ConfigStore.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    /** Region, start prompt, pictures, font (with its preview) and screen, 保存: kept for the next start. */
    @Test
    public void savesPreferences() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            PreferenceScreen prefs = openSettings(g);
            g.press(DOWN, RIGHT, FIRE);                    // region: 上海
            g.press(DOWN, DOWN, FIRE);                     // 进入时提示进行设置: off
            g.press(DOWN, DOWN, DOWN, FIRE);               // 图片开关: 关闭
            g.press(DOWN, RIGHT, RIGHT, FIRE);             // font: 大号
            WrapLabel preview = null;
            for (Object item : tab(prefs).getItems()) {
                if (item instanceof WrapLabel && ((WrapLabel) item).getCaption().startsWith("当前字体:")) {
                    preview = (WrapLabel) item;
                }
            }
            assertEquals("当前字体:大号", preview.getCaption());
            g.press(DOWN, DOWN, FIRE);                     // 屏幕设置: 小屏
            send(g, Config.CMD_SETTINGS_SAVE, SOFT_LEFT);
            assertEquals("102", Goonews.param(g.requests(Config.CMD_SETTINGS_SAVE).get(0), "mcid"));
            assertFalse("设置保存成功", g.await(HomeScreen.class).promptBar.selected);

            ConfigStore next = nextStart();
            assertFalse(next.isEnabled());
            assertFalse(next.isHighRes());
            assertEquals(3, next.getQuality());
            assertEquals(1, next.getLayout());
            assertEquals(3, g.data().updateInfo.fontSize);

            g.press(SOFT_RIGHT);                           // the stand-in keeps the region: the next 2001 has it
            send(g, Config.urlRefresh, SOFT_LEFT, FIRE);
            assertEquals(102, g.data().homeData.getRegionId());
        } finally {
            g.stop();
        }
    }

    /** The cities by province (2012); 保存 (2013): "天气设置成功", the header's weather is the new city's. */
    @Test
    public void setsWeatherCity() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            assertEquals("北京", g.data().weather.getTitle());
            PreferenceScreen prefs = openSettings(g);
            send(g, Config.CMD_CITY_LIST, RIGHT);   // tab 天气设置
            assertEquals(3, g.data().preferences.names.length);
            g.press(DOWN, DOWN, RIGHT, RIGHT);             // 广东
            g.press(DOWN, DOWN, RIGHT);                    // 深圳
            send(g, Config.CMD_CITY_SAVE, SOFT_LEFT);
            assertEquals("104", Goonews.param(g.requests(Config.CMD_CITY_SAVE).get(0), "ctid"));
            assertFalse("天气设置成功", g.await(HomeScreen.class).promptBar.selected);
            assertEquals("深圳", g.data().weather.getTitle());
            assertEquals("阵雨 17~23℃", g.data().weather.getLink());
        } finally {
            g.stop();
        }
    }

    /** 立即打卡 earns coins once; the next look at the tab says once a day, with the coins. */
    @Test
    public void checksIn() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            PreferenceScreen prefs = openSettings(g);
            send(g, Config.CMD_CITY_LIST, RIGHT);
            send(g, Config.CMD_CHECKIN_INFO, RIGHT); // tab 打卡
            assertTrue(((TextLabel) tab(prefs).getItems().elementAt(0)).getCaption().endsWith("您现有金币0个。"));
            WrapLabel button = (WrapLabel) tab(prefs).getSelectedItem();
            assertEquals("立即打卡", button.getCaption());
            send(g, Config.CMD_CHECKIN_CLAIM, FIRE);
            assertFalse("打卡成功", prefs.promptBar.selected);
            assertFalse(button.isVisible());

            g.press(SOFT_RIGHT, LEFT);                     // 返回; tab 天气设置, then 打卡 again
            send(g, Config.CMD_CHECKIN_INFO, RIGHT);
            String text = ((TextLabel) tab(prefs).getItems().elementAt(0)).getCaption();
            assertTrue(text, text.contains("每天只能打卡一次") && text.endsWith("您现有金币10个。"));
            assertEquals(1, tab(prefs).getItems().size());
        } finally {
            g.stop();
        }
    }

    /** At start, "是否设置阅读偏好?" 确定 opens the preferences. */
    @Test
    public void promptsForPreferences() throws Exception {
        Goonews g = new Goonews();
        try {
            g.boot();
            HomeScreen home = g.await(HomeScreen.class);
            assertFalse("是否设置阅读偏好?", home.promptBar.selected);
            assertFalse(g.data().updateInfo.showDialog);   // once per start
            g.press(SOFT_LEFT);                            // 确定
            assertEquals(0, g.await(PreferenceScreen.class).toolbar.getSelectedIndex());
        } finally {
            g.stop();
        }
    }

    /** Help and about texts; 建议: empty refused, a text sent (914) and thanked for. */
    @Test
    public void sendsFeedback() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            g.press(SOFT_LEFT, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE); // 帮助/关于
            FeedbackPage page = g.await(FeedbackPage.class);
            assertTrue(tab(page).getItems().size() > 0);
            g.press(RIGHT, RIGHT);                         // 建议
            g.press(SOFT_LEFT);                            // 提交, empty
            assertFalse("请输入内容!", page.promptBar.selected);
            assertEquals(0, g.requests(Config.feedbackUrl).size());

            g.press(SOFT_RIGHT);
            g.type("字体再大些");
            send(g, Config.feedbackUrl, SOFT_LEFT);
            assertEquals("感谢您对百闻的反馈,我们会对您提出的意见及时关注,谢谢您对百闻的支持!", g.data().updateInfo.getFeedbackReply());
            assertFalse(page.promptBar.selected);
        } finally {
            g.stop();
        }
    }
}
