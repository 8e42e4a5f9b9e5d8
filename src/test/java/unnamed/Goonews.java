package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import com.torvenia.goonews20.kjava.main.GameCanvas;
import com.torvenia.goonews20.kjava.main.MainMIDLet;

import goonews.server.StandInServer;

/**
 * Test fixture: the stand-in server in-process on a free port, every http:// address of the test JVM sent to it
 * (and recorded: {@link #urls}), the MIDlet started in the harness and, with {@link #home()}, booted to the home screen.
 * Use from a test run with {@code @RunWith(MidletRunner.class)}; {@link #stop()} in a finally.
 */
public final class Goonews {
    public final StandInServer server;
    public final MidletHarness h;
    /** Every http:// URL opened in this JVM while the fixture runs, in order (the stand-in's requests, the probe, pings). */
    public final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
    private final File seeds;
    private final ProxySelector previous = ProxySelector.getDefault();

    /** The stand-in with the seed files of stubs/seed. */
    public Goonews() throws Exception {
        this(new String[0]);
    }

    /**
     * The stand-in with changed seed files: pairs of "area.xml", "text|replacement" (the first occurrence of text,
     * e.g. "number=\"2.0.8\"|number=\"2.0.9\""), applied to a copy of stubs/seed.
     */
    public Goonews(String... seedChanges) throws Exception {
        seeds = Files.createTempDirectory("goonews-seed").toFile();
        for (File f : new File("stubs/seed").listFiles()) {
            Files.copy(f.toPath(), new File(seeds, f.getName()).toPath());
        }
        for (int i = 0; i < seedChanges.length; i += 2) {
            File f = new File(seeds, seedChanges[i]);
            String[] change = seedChanges[i + 1].split("\\|", 2);
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            if (!text.contains(change[0])) {
                throw new IllegalArgumentException(seedChanges[i] + " has no " + change[0]);
            }
            Files.write(f.toPath(), text.replaceFirst(java.util.regex.Pattern.quote(change[0]),
                    java.util.regex.Matcher.quoteReplacement(change[1])).getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("goonews.seed", seeds.getPath());
        try {
            server = StandInServer.start(0);
        } finally {
            System.clearProperty("goonews.seed");
        }
        MidletHarness.useProxy(server.port());
        final List<Proxy> proxy = Collections.singletonList(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                urls.add(uri.toString());
                return proxy;
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        h = new MidletHarness();
    }

    /** Starts the MIDlet (the welcome screen runs its steps by itself). */
    public Goonews launch() throws Exception {
        h.start();
        return this;
    }

    /**
     * Starts the MIDlet, waits until the home screen shows and DataPool has finished (2001, 2137, 2018, 2021), and
     * answers the home screen's "是否设置阅读偏好?" prompt (shown at every start while that setting is on) with 取消.
     */
    public Goonews home() throws Exception {
        boot();
        final NewsBaseCanvas home = (NewsBaseCanvas) screen();
        if (!MidletHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (!home.promptBar.selected) {
                    press(MidletHarness.SOFT_RIGHT); // a key pressed while the prompt unfolds is not taken
                }
                return home.promptBar.selected;
            }
        }, 5000)) {
            throw new IllegalStateException("the reading-preference prompt is still up");
        }
        return this;
    }

    /** Like home(), leaving the reading-preference prompt up. */
    public Goonews boot() throws Exception {
        launch();
        if (!MidletHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen() instanceof HomeScreen;
            }
        }, 20000)) {
            throw new IllegalStateException("no home screen; on screen: " + screen() + ", requests: " + urls);
        }
        waitIdle();
        return this;
    }

    public GameCanvas canvas() {
        return MainMIDLet.getCanvas();
    }

    /** The program's current screen (GameCanvas.currentScreen). */
    public ViewContainer screen() {
        return MainMIDLet.instance == null ? null : canvas().currentScreen;
    }

    /** What the display shows: the GameCanvas, or an Alert/TextBox the program put up. */
    public Displayable current() {
        return h.current();
    }

    /** The data hub. */
    public DataSet data() {
        return DataPool.groups;
    }

    /**
     * Waits until DataPool's queue is empty (its last reply parsed and handled) and the screen's loading indicator is
     * gone (keys are taken again); fails at once on DataPool's network-error alert.
     */
    public void waitIdle() throws Exception {
        if (!MidletHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                UrlRequest r;
                try {
                    r = DataPool.getInstance().peekTask();
                } catch (ArrayIndexOutOfBoundsException e) {
                    return false; // DataPool's thread took the task off between peekTask's size check and read
                }
                if (r != null && r.status == 1) {
                    throw new IllegalStateException("request " + r.type + " failed (网络连接超时): " + urls);
                }
                return r == null && (NewsBaseCanvas.floatButton == null || NewsBaseCanvas.floatButton.selected);
            }
        }, 20000)) {
            throw new IllegalStateException("DataPool still busy, or the loading tip stays: " + urls);
        }
        sync();
    }

    /**
     * Presses keys (MidletHarness codes) as MidletHarness.press does, giving the canvas loop time to take each;
     * a key that makes the MIDlet exit is fine (no wait on the dead display).
     */
    public void press(int... keys) throws Exception {
        for (int k : keys) {
            J2SEButton button = null;
            for (Object b : DeviceFactory.getDevice().getButtons()) {
                if (((J2SEButton) b).getKeyCode() == k) {
                    button = (J2SEButton) b;
                }
            }
            J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
            input.buttonPressed(button, '\0');
            input.buttonReleased(button, '\0');
            sync();
            takenByCanvas();
            Thread.sleep(150);
        }
    }

    /**
     * (A) Waits (at most 2 s) until GameCanvas's loop has taken the key (its pressedKeys bits are 0 again): the loop
     * polls them every ~100 ms, and a key pressed before that is merged with the one before into a value no screen
     * handles, or lost if it is the same key.
     */
    private void takenByCanvas() throws Exception {
        final Field keyBits = GameCanvas.class.getDeclaredField("pressedKeys");
        keyBits.setAccessible(true);
        MidletHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !h.running() || MainMIDLet.instance == null || keyBits.getInt(canvas()) == 0;
            }
        }, 2000);
    }

    /** (A) Waits (at most 5 s) until the program's screen is one of this class; returns it, or throws. */
    public <T> T await(final Class<T> type) throws Exception {
        if (!MidletHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(screen());
            }
        }, 5000)) {
            throw new IllegalStateException("no " + type.getSimpleName() + ": " + screen());
        }
        return type.cast(screen());
    }

    /** Fires the command with this label of the current Displayable (an Alert, a TextBox), as MidletHarness.command does. */
    public void command(String label) throws Exception {
        final Displayable d = current();
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for (Object c : (Vector<?>) getCommands.invoke(d)) {
            final Command command = (Command) c;
            if (command.getLabel().equals(label)) {
                h.display().callSerially(new Runnable() {
                    public void run() {
                        MIDletBridge.getMIDletAccess(h.midlet()).getDisplayAccess().commandAction(command, d);
                    }
                });
                sync();
                return;
            }
        }
        throw new IllegalArgumentException("no command " + label + " on " + d);
    }

    /** MidletHarness.sync, ending early once the MIDlet has exited. */
    private void sync() throws Exception {
        for (int round = 0; round < 2 && h.running(); round++) {
            final CountDownLatch done = new CountDownLatch(1);
            try {
                h.display().callSerially(new Runnable() {
                    public void run() {
                        done.countDown();
                    }
                });
            } catch (NullPointerException e) { // the MIDlet exited between the check and the call
                if (h.running()) {
                    throw e;
                }
                return;
            }
            if (!MidletHarness.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return done.getCount() == 0 || !h.running();
                }
            }, 10000)) {
                throw new IllegalStateException("the display's event thread is stuck");
            }
        }
    }

    /** The URLs opened for a Config path (e.g. Config.urlRefresh), oldest first. */
    public List<String> requests(String path) {
        List<String> found = new ArrayList<String>();
        synchronized (urls) {
            for (String u : urls) {
                if (u.startsWith(Config.baseUrl + path + "?")) {
                    found.add(u);
                }
            }
        }
        return found;
    }

    /** A parameter of a request URL (the first value; the client doesn't encode values). */
    public static String param(String url, String key) {
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return null;
    }

    /** Stops the MIDlet (if it runs) and the stand-in, and gives the JVM its proxy selector back. */
    public void stop() throws Exception {
        try {
            h.stop();
        } finally {
            server.stop();
            ProxySelector.setDefault(previous);
            for (File f : seeds.listFiles()) {
                f.delete();
            }
            seeds.delete();
        }
    }

    /** Types text into the screen's selected input field as a user does: FIRE opens its TextBox, 确定 takes the text. */
    public void type(String text) throws Exception {
        press(MidletHarness.FIRE);
        MidletHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return current() instanceof javax.microedition.lcdui.TextBox;
            }
        }, 2000);
        ((javax.microedition.lcdui.TextBox) current()).setString(text);
        command("确定");
        MidletHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return current() == canvas();
            }
        }, 2000);
    }

    /** (A) An account on the stand-in, made as RegisterScreen makes one for a new device (1028 registerUrl, uid=0);
     *  returns its user id. Then login(name, password). */
    public long account(String name, String password) throws Exception {
        java.io.DataInputStream in = new java.io.DataInputStream(new java.net.URL(Config.baseUrl + Config.registerUrl
                + "?uid=0&rname=" + name + "&pswd=" + password + "&cpsphone=&regnum=").openStream());
        try {
            long uid = in.readLong();
            String message = in.readUTF();
            if (uid <= 0) {
                throw new IllegalStateException(message);
            }
            return uid;
        } finally {
            in.close();
        }
    }

    /**
     * (A) Logs in from the home screen as a user does: 选项 > 登录注册, the name, the password, 登录 (1027); then answers
     * "… 是否进入微博首页?" with 返回 and is back on the home screen, logged in: DataPool.groups.updateInfo.isForceUpdate(),
     * the account's id in updateInfo.getUserId() and SessionState.userId (sent as uid from then on).
     */
    public void login(String name, String password) throws Exception {
        press(MidletHarness.SOFT_LEFT, MidletHarness.DOWN, MidletHarness.DOWN, MidletHarness.FIRE);
        await(LoginScreen.class);
        final int sent = requests(Config.apiUrl).size();
        type(name);
        press(MidletHarness.DOWN);
        type(password);
        press(MidletHarness.DOWN);
        if (((ChoiceMenu) ((LoginScreen) screen()).content.getSelectedItem()).getSelectedIndex() != 0) {
            press(MidletHarness.LEFT); // the choice row keeps the column last chosen in any screen
        }
        press(MidletHarness.FIRE);
        if (!MidletHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return requests(Config.apiUrl).size() > sent;
            }
        }, 5000)) {
            throw new IllegalStateException("no log-in request");
        }
        waitIdle();
        if (DataPool.gameInfo.id <= 0) {
            throw new IllegalStateException("not logged in: " + DataPool.gameInfo.name);
        }
        final NewsBaseCanvas s = (NewsBaseCanvas) screen();
        if (!MidletHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (s.statusPanel != null && !s.statusPanel.selected && !s.statusPanel.rightButton.isFocused()) {
                    press(MidletHarness.RIGHT); // the panel takes keys once it is up
                }
                return s.statusPanel != null && s.statusPanel.rightButton.isFocused();
            }
        }, 5000)) {
            throw new IllegalStateException("no logged-in panel: " + screen());
        }
        press(MidletHarness.FIRE);
        await(HomeScreen.class);
    }

    /** (C) Chooses a command of the current screen's menu by its title as a user does: with two commands its soft key;
     *  else 选项 opens the menu (the screen rebuilds it), DOWN to the command, FIRE. A greyed command is not taken (the
     *  menu is closed again): returns false. Throws if the screen has no such command. */
    public boolean choose(String title) throws Exception {
        Vector<?> items = ((NewsBaseCanvas) screen()).getMenuBar().getItems();
        if (items.size() != 2) {
            press(MidletHarness.SOFT_LEFT);
            items = ((NewsBaseCanvas) screen()).getMenuBar().getItems();
        }
        for (int i = 0; i < items.size(); i++) {
            Command2 c = (Command2) items.elementAt(i);
            if (c.getTitle().equals(title)) {
                if (c.isFlagged()) {
                    press(MidletHarness.SOFT_LEFT);
                    return false;
                }
                if (items.size() == 2) {
                    press(i == 0 ? MidletHarness.SOFT_LEFT : MidletHarness.SOFT_RIGHT);
                } else {
                    for (int j = 0; j < i; j++) {
                        press(MidletHarness.DOWN);
                    }
                    press(MidletHarness.FIRE);
                }
                Thread.sleep(200);
                waitIdle();
                return true;
            }
        }
        press(MidletHarness.SOFT_LEFT);
        throw new IllegalArgumentException("no command " + title + " on " + screen());
    }

    /** (C) The text of the current screen's prompt (showSimplePrompt), or null when none shows; 返回 closes it. */
    public String prompt() throws Exception {
        String text = NewsJobsTest.prompt(this);
        if (text != null) {
            press(MidletHarness.SOFT_RIGHT);
        }
        return text;
    }

    /** (C) Moves the selection of a list (a screen's content or tab) onto the item, by DOWN/UP. */
    public void select(ItemListPanel list, Object item) throws Exception {
        int target = list.getItems().indexOf(item);
        if (target < 0) {
            throw new IllegalArgumentException("not in the list: " + item);
        }
        for (int i = 0; i < 60 && list.getSelectedIndex() != target; i++) {
            press(list.getSelectedIndex() < target ? MidletHarness.DOWN : MidletHarness.UP);
        }
        if (list.getSelectedIndex() != target) {
            throw new IllegalStateException("cannot reach " + item + " (at " + list.getSelectedItem() + ")");
        }
    }
}
