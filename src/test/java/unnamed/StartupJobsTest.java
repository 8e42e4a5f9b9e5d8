package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.torvenia.goonews20.kjava.main.MainMIDLet;
import com.torvenia.goonews20.kjava.main.WelcomeScreen;

/** Startup jobs, from the program's start against the stand-in. */
@RunWith(MidletRunner.class)
public class StartupJobsTest {

    /** gnconfig record 1: version, user id, …, traffic bytes, online seconds, nav counter. */
    private static long[] gnconfig() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("gnconfig", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        in.readInt();
        long uid = in.readLong();
        in.skipBytes(16 + 5);
        return new long[] {uid, in.readInt(), in.readInt(), in.readInt()};
    }

    /** A new device gets its id, phone number and weather; the counters start anew. */
    @Test
    public void launchRegistersTheDevice() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            List<String> boot = g.requests(Config.urlRefresh);
            assertEquals(1, boot.size());
            assertEquals("0", Goonews.param(boot.get(0), "uid"));
            for (String counter : new String[] {"onlinetime", "liuliang", "daohang", "sv", "ct"}) {
                assertNotNull(counter, Goonews.param(boot.get(0), counter));
            }
            long uid = g.data().updateInfo.getUserId();
            assertTrue(uid > 0);
            assertEquals(uid, gnconfig()[0]);
            String phone = Goonews.param(g.requests(Config.serverUrlAlt).get(0), "phone");
            assertEquals("", phone);
            assertEquals(11, SessionState.pendingPath.length());
            // from then on every request carries the id and the number
            String init = g.requests(Config.urlAppInit).get(0);
            assertEquals(String.valueOf(uid), Goonews.param(init, "uid"));
            assertEquals(SessionState.pendingPath, Goonews.param(init, "phone"));
            // 2018 gave the user's city, 2021 its weather
            assertEquals("101", Goonews.param(g.requests(Config.channelUrl).get(0), "ctid"));
            assertEquals("北京", g.data().weather.getTitle());
            assertEquals("晴 -5~6℃", g.data().weather.getLink());
            assertTrue(g.urls.contains("http://stat.goonews.example/start.jsp?from=goonews"));
            assertEquals(0, AppConfig.updateCheck);
            assertTrue(g.h.platformRequests.isEmpty());
        } finally {
            g.stop();
        }
    }

    /** A newer version in the seed: "版本通知"; 确定 opens the update address and exits. */
    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        Goonews g = new Goonews("startup.xml", "number=\"2.0.8\"|number=\"2.0.9\"");
        try {
            g.launch();
            assertTrue(MidletHarness.waitFor(() -> g.current() instanceof Alert, 10000));
            Alert alert = (Alert) g.current();
            assertEquals("版本通知", alert.getTitle());
            Thread.sleep(300);
            g.command("确定");
            assertEquals(Arrays.asList("http://wap.goonews.example/download/goonews.jad"), g.h.platformRequests);
            assertFalse(g.h.running());
        } finally {
            g.stop();
        }
    }

    /** 取消 exits too, without opening anything; the home screen is never built. */
    @Test
    public void cancellingTheUpdateExits() throws Exception {
        Goonews g = new Goonews("startup.xml", "number=\"2.0.8\"|number=\"2.0.10\"");
        try {
            g.launch();
            assertTrue(MidletHarness.waitFor(() -> g.current() instanceof Alert, 10000));
            Thread.sleep(300);
            g.command("取消");
            assertFalse(g.h.running());
            assertTrue(g.h.platformRequests.isEmpty());
            assertTrue(g.requests(Config.urlAppInit).isEmpty());
        } finally {
            g.stop();
        }
    }

    /** The user's data asks for the exit promotion: 进入 opens its address and exits; no startup fetch when off. */
    @Test
    public void exitPromotion() throws Exception {
        Goonews g = new Goonews("startup.xml", "type=\"0\"|type=\"1\"", "startup.xml", "<startup auto=\"1\"|<startup auto=\"0\"");
        try {
            g.boot();
            HomeScreen home = (HomeScreen) g.screen();
            assertNotNull(home.statusPanel);
            g.press(MidletHarness.SOFT_LEFT);
            assertEquals(Arrays.asList("http://wap.goonews.example/download/promo.jad"), g.h.platformRequests);
            assertFalse(g.h.running());
            for (String u : g.urls) {
                assertFalse(u, u.startsWith("http://stat.goonews.example/"));
            }
        } finally {
            g.stop();
        }
    }

    /** 退出 on the welcome screen ("是否确认退出？"): gnconfig saved. */
    @Test
    public void exitFromTheWelcomeScreen() throws Exception {
        Goonews g = new Goonews();
        try {
            g.launch();
            g.press(MidletHarness.SOFT_RIGHT);
            assertTrue(g.screen() instanceof WelcomeScreen);
            assertFalse(((WelcomeScreen) g.screen()).promptBar.selected);
            g.press(MidletHarness.SOFT_LEFT);
            assertFalse(g.h.running());
            assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("gnconfig"));
        } finally {
            g.stop();
        }
    }

    /** 退出 in the home menu, 确认: gnconfig saved (the nav counter of this session in it), imageref deleted. */
    @Test
    public void exitFromTheHomeMenu() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("imageref"));
            g.press('*', MidletHarness.DOWN, MidletHarness.FIRE, '*', MidletHarness.FIRE); // 导航 新闻, 导航 首页: counter 2
            assertTrue(MidletHarness.waitFor(() -> HomeJobsTest.coversIn(g), 20000)); // else they are saved after the exit
            g.press(MidletHarness.SOFT_LEFT, MidletHarness.UP, MidletHarness.FIRE);
            assertFalse(((HomeScreen) g.screen()).promptBar.selected);
            g.press(MidletHarness.SOFT_LEFT);
            assertFalse(g.h.running());
            assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("imageref"));
            assertEquals(2, gnconfig()[3]);
        } finally {
            g.stop();
        }
    }
}
