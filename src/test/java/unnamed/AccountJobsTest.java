package unnamed;

import static unnamed.NewsJobsTest.send;
import static org.junit.Assert.*;

import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The account jobs: log in, register, reset the password, edit the profile, the avatar, bind. */
@RunWith(MidletRunner.class)
public class AccountJobsTest {
    private static final int SOFT_LEFT = MidletHarness.SOFT_LEFT, SOFT_RIGHT = MidletHarness.SOFT_RIGHT,
            FIRE = MidletHarness.FIRE, UP = MidletHarness.UP, DOWN = MidletHarness.DOWN, RIGHT = MidletHarness.RIGHT;

    /** The user id kept in the record store gnconfig (ConfigStore: version, then the id). */
    private static long storedUid() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("gnconfig", false);
        try {
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1)));
            in.readInt();
            return in.readLong();
        } finally {
            rs.closeRecordStore();
        }
    }

    /** From the home screen: 选项 > 登录注册. */
    private static LoginScreen openLogin(Goonews g) throws Exception {
        g.press(SOFT_LEFT, DOWN, DOWN, FIRE);
        return g.await(LoginScreen.class);
    }

    /** An account with a phone number, made as RegisterScreen makes one (1028). */
    private static void account(String name, String password, String phone) throws Exception {
        new java.net.URL(Config.baseUrl + Config.registerUrl + "?uid=0&rname=" + name + "&pswd=" + password
                + "&cpsphone=" + phone + "&regnum=").openStream().close();
    }

    /** Logs in by keys and answers "是否进入微博首页?" with 确定: my weibo (2101). */
    private static WeiboScreen myWeibo(Goonews g, String name) throws Exception {
        g.account(name, "123456");
        openLogin(g);
        g.type(name);
        g.press(DOWN);
        g.type("123456");
        send(g, Config.apiUrl, DOWN, FIRE);
        send(g, Config.HOME_PAGE, FIRE);
        return g.await(WeiboScreen.class);
    }

    /** My weibo's card, 改资料 (1030): the profile to edit. */
    private static ProfileEditScreen editProfile(Goonews g) throws Exception {
        send(g, Config.MESSAGE_LIST, FIRE);
        return g.await(ProfileEditScreen.class);
    }

    /** The colour of an image's middle pixel (RGB). */
    private static int colour(javax.microedition.lcdui.Image image) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** A wrong password is refused with the stand-in's message; the right one logs in, keeps the uid, opens my weibo. */
    @Test
    public void logsIn() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            long uid = g.account("alice", "123456");
            long device = g.data().updateInfo.getUserId();
            LoginScreen login = openLogin(g);
            g.type("alice");
            g.press(DOWN);
            g.type("654321");
            send(g, Config.apiUrl, DOWN, FIRE);
            assertEquals("密码错误,请重新输入", DataPool.gameInfo.name);
            assertFalse("the message is shown", login.promptBar.selected);
            assertFalse(g.data().updateInfo.isForceUpdate());
            assertEquals(device, storedUid());

            g.press(SOFT_RIGHT, UP);                       // 返回, back to the password
            g.type("123456");
            send(g, Config.apiUrl, DOWN, FIRE);
            assertTrue(g.data().updateInfo.isForceUpdate());
            assertEquals(uid, g.data().updateInfo.getUserId());
            assertEquals(String.valueOf(uid), SessionState.userId);
            assertEquals(uid, storedUid());
            assertNotNull("是否进入微博首页?", login.statusPanel);
            g.press(FIRE);                                 // 确定
            g.waitIdle();
            g.await(WeiboScreen.class);
        } finally {
            g.stop();
        }
    }

    /** A taken name is refused; a new one makes an account the stand-in keeps, logged in at once. */
    @Test
    public void registers() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            g.account("bob", "111111");
            openLogin(g);
            g.press(DOWN, DOWN, RIGHT, FIRE);              // 新用户注册
            RegisterScreen register = g.await(RegisterScreen.class);
            g.type("bob");
            g.press(DOWN);
            g.type("222222");
            g.press(DOWN);
            g.type("13912345678");
            send(g, Config.registerUrl, SOFT_LEFT); // 注册
            assertEquals("用户名bob已被注册,请换一个", DataPool.gameInfo.name);
            assertFalse(g.data().updateInfo.isForceUpdate());

            g.press(SOFT_RIGHT, UP, UP);                   // 返回, back to the name
            g.type("carol");
            send(g, Config.registerUrl, SOFT_LEFT);
            long uid = g.data().updateInfo.getUserId();
            assertTrue(g.data().updateInfo.isForceUpdate());
            assertEquals(uid, storedUid());
            assertNotNull(register.statusPanel);
            assertEquals("carol", register.getUserName());

            g.press(RIGHT, FIRE);                          // 返回: logged in, home again; the account logs in anew
            g.await(HomeScreen.class);
            g.login("carol", "222222");
            assertEquals(uid, g.data().updateInfo.getUserId());
        } finally {
            g.stop();
        }
    }

    /** A phone that isn't the account's is refused; then the new password logs in and the old one no more. */
    @Test
    public void resetsPassword() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            account("dave", "123456", "13911112222");
            openLogin(g);
            g.press(DOWN, DOWN, DOWN, FIRE);               // 重设密码
            AccountPage page = g.await(AccountPage.class);
            g.type("dave");
            g.press(DOWN);
            g.type("13911113333");
            g.press(DOWN);
            g.type("654321");
            send(g, Config.resetPasswordUrl, DOWN, FIRE);
            assertSame(page, g.screen());
            assertFalse("手机号与该用户不符", page.promptBar.selected);

            g.press(SOFT_RIGHT, UP, UP);                   // 返回, back to the phone
            g.type("13911112222");
            send(g, Config.resetPasswordUrl, DOWN, DOWN, FIRE);
            assertFalse("密码重设成功", g.await(HomeScreen.class).promptBar.selected);
            g.press(SOFT_RIGHT);

            java.io.DataInputStream old = new java.io.DataInputStream(new java.net.URL(Config.baseUrl + Config.apiUrl
                    + "?uid=0&rname=dave&pswd=123456").openStream());
            assertEquals(0, old.readLong());
            g.login("dave", "654321");
        } finally {
            g.stop();
        }
    }

    /** A sex other than 男/女 is refused; the changed profile shows on my card and in the next 改资料. */
    @Test
    public void editsProfile() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            myWeibo(g, "erin");
            ProfileEditScreen edit = editProfile(g);
            g.press(DOWN);
            g.type("Erin2");
            g.press(DOWN, DOWN);
            g.type("x");
            g.press(DOWN);
            g.type("1995-05-05");
            g.press(DOWN);
            g.type("记者");
            g.press(SOFT_LEFT);                            // 确定
            assertFalse("请重新输入性别", edit.promptBar.selected);
            assertEquals(0, g.requests(Config.updateProfileUrl).size());

            g.press(SOFT_RIGHT, UP, UP);                   // 返回, back to the sex
            g.type("女");
            send(g, Config.updateProfileUrl, SOFT_LEFT);
            g.await(WeiboScreen.class); // 资料修改成功, then my page anew (2101)
            assertEquals("Erin2", g.data().weibo.getTitle());
            assertEquals("女", g.data().weibo.getAuthor());

            editProfile(g);
            assertEquals("Erin2", DataPool.gameInfo.category);
            assertEquals("女", DataPool.gameInfo.link);
            assertEquals("1995-05-05", DataPool.gameInfo.getUrl());
            assertEquals("记者", DataPool.gameInfo.getPath());
        } finally {
            g.stop();
        }
    }

    /** The avatar picked (1029, 1031) becomes mine on the card. */
    @Test
    public void changesAvatar() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            WeiboScreen weibo = myWeibo(g, "fay");
            editProfile(g);
            send(g, Config.profileUrl, FIRE);       // the avatar item: the choices
            g.await(AvatarEditScreen.class);
            assertEquals(4, DataPool.gameInfo.tags.length);
            send(g, Config.avatarUrl, DOWN, DOWN, FIRE);
            assertEquals("3", Goonews.param(g.requests(Config.avatarUrl).get(0), "picName"));
            g.await(ProfileEditScreen.class);
            g.press(SOFT_RIGHT);                           // 取消: my card takes the new avatar
            assertSame(weibo, g.await(WeiboScreen.class));
            assertEquals(0x4060d0, colour(weibo.getProfileCard().getItem().image));
        } finally {
            g.stop();
        }
    }

    /** 绑定手机号 texts the uid to the service number, then the bind request binds this phone's number. */
    @Test
    public void bindsPhone() throws Exception {
        Goonews g = new Goonews();
        try {
            g.home();
            myWeibo(g, "gus");
            ProfileEditScreen edit = editProfile(g);
            assertFalse(DataPool.gameInfo.isFlagged());
            for (int i = 0; i < 12 && !"绑定手机号".equals(edit.content.getSelectedItem().getCaption()); i++) {
                g.press(DOWN);                             // to 绑定手机号 (a DOWN may scroll instead)
            }
            final int sent = g.requests(Config.bindUrl).size();
            g.press(FIRE);
            assertTrue(MidletHarness.waitFor(() -> g.requests(Config.bindUrl).size() > sent, 5000));
            g.waitIdle();
            java.util.List<String[]> sms = org.microemu.cldc.sms.Connection.sent();
            assertEquals(UiConfig.phoneNumber, sms.get(sms.size() - 1)[0]);
            assertEquals(SessionState.userId, sms.get(sms.size() - 1)[1]);
            assertFalse("绑定成功", edit.promptBar.selected);

            g.press(SOFT_RIGHT, SOFT_RIGHT);               // 返回, 取消; then 改资料 again
            editProfile(g);
            assertTrue(DataPool.gameInfo.isFlagged());
            assertEquals(SessionState.pendingPath, DataPool.gameInfo.title);
        } finally {
            g.stop();
        }
    }
}
