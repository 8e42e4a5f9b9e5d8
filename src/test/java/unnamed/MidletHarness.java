package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.JadProperties;

/**
 * Runs a MIDlet in MicroEmulator's headless context inside the test JVM (what org.microemu.app.Headless does):
 * a 240x320 device, record stores in memory (new for each start), app properties from a JAD
 * (src/main/jad/goonews.jad unless given; {@link #property} overrides one), the MIDlet class from its MIDlet-1.
 * The MIDlet's classes are those of this class's loader: run the test with {@code @RunWith(MidletRunner.class)}
 * so each test method gets fresh ones (the program keeps its state in statics). One MIDlet at a time.
 */
public class MidletHarness {
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    private static boolean used; // a MIDlet already ran on these classes

    /** The URLs the MIDlet asked the platform to open (MIDlet.platformRequest), oldest first. */
    public final List<String> platformRequests = new Vector<String>();

    private final JadProperties jad = new JadProperties();
    private MIDlet midlet;

    public MidletHarness() throws IOException {
        this("src/main/jad/goonews.jad");
    }

    public MidletHarness(String jadFile) throws IOException {
        InputStream in = new FileInputStream(jadFile);
        try {
            jad.read(in);
        } finally {
            in.close();
        }
    }

    /** Sets an app property (getAppProperty) before start. */
    public MidletHarness property(String key, String value) {
        jad.getMainAttributes().putValue(key, value);
        return this;
    }

    /** Starts the emulator and the MIDlet (startApp runs on this thread); recorded SMS are cleared. */
    public MidletHarness start() throws Exception {
        if (used) {
            throw new IllegalStateException("a MIDlet already ran on these classes: use @RunWith(MidletRunner.class)");
        }
        used = true;
        org.microemu.cldc.sms.Connection.clear();
        Host host = new Host(jad);
        List<String> params = new ArrayList<String>(Arrays.asList(
                "--rms", "memory", "--resizableDevice", "240", "320", "--logCallLocation", "false"));
        host.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                J2SEDevice.class);
        String midletClass = jad.getMainAttributes().getValue("MIDlet-1").split(",")[2].trim();
        Method startMidlet = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
        startMidlet.setAccessible(true);
        if (startMidlet.invoke(host, getClass().getClassLoader().loadClass(midletClass), null) == null) {
            throw new IllegalStateException("the MIDlet did not start: see the log above");
        }
        midlet = MIDletBridge.getCurrentMIDlet();
        sync();
        return this;
    }

    public MIDlet midlet() {
        return midlet;
    }

    /** False once the MIDlet has exited (notifyDestroyed) or was stopped. */
    public boolean running() {
        return midlet != null && MIDletBridge.getMIDletContext(midlet) != null;
    }

    public Display display() {
        return Display.getDisplay(midlet);
    }

    /** The Displayable on screen (for Goonews the GameCanvas, or a TextBox while one is open). */
    public Displayable current() {
        return display().getCurrent();
    }

    /**
     * Presses and releases a key through the device's input method, as the emulator's window does: SOFT_LEFT,
     * SOFT_RIGHT, FIRE, UP, DOWN, LEFT, RIGHT, or the character code of '0'..'9', '*', '#'. Soft keys on a
     * screen with commands (e.g. a TextBox) fire the command on that key. Returns once the display delivered them.
     */
    public void press(int keyCode) throws InterruptedException {
        J2SEButton button = null;
        for (Object b : DeviceFactory.getDevice().getButtons()) {
            if (((J2SEButton) b).getKeyCode() == keyCode) {
                button = (J2SEButton) b;
            }
        }
        if (button == null) {
            throw new IllegalArgumentException("no key with code " + keyCode);
        }
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        input.buttonPressed(button, '\0');
        input.buttonReleased(button, '\0');
        sync();
    }

    /** Presses each key of a string of digits, '*' and '#'. */
    public void keys(String keys) throws InterruptedException {
        for (int i = 0; i < keys.length(); i++) {
            press(keys.charAt(i));
        }
    }

    /** Fires the command of the current Displayable that has this label, on the event thread. */
    public void command(String label) throws Exception {
        final Displayable d = current();
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for (Object c : (Vector<?>) getCommands.invoke(d)) {
            final Command command = (Command) c;
            if (command.getLabel().equals(label)) {
                display().callSerially(new Runnable() {
                    public void run() {
                        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, d);
                    }
                });
                sync();
                return;
            }
        }
        throw new IllegalArgumentException("no command " + label + " on " + d);
    }

    /**
     * Waits until the display's event thread has run the events queued so far (keys, commands, repaints,
     * callSerially) and those they queued in turn (Display.setCurrent is itself queued).
     */
    public void sync() throws InterruptedException {
        for (int round = 0; round < 2; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            display().callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("the display's event thread is stuck");
            }
        }
    }

    /** Sends every http:// URL opened in this JVM (the MIDlet's included) to 127.0.0.1:port, e.g. the stand-in. */
    public static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** Polls the condition every 20 ms until it holds (true) or the time is up (false). */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** Destroys the MIDlet (destroyApp(true)) if it still runs. */
    public void stop() throws Exception {
        if (running()) {
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        }
    }

    /** The emulator with the JAD's properties and a headless context like org.microemu.app.Headless. */
    private final class Host extends Common {
        Host(JadProperties jadProperties) {
            super(new EmulatorContext() {
                private final DisplayComponent displayComponent = new NoUiDisplayComponent();
                private final InputMethod inputMethod = new J2SEInputMethod();
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private final FontManager fontManager = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() {
                    return displayComponent;
                }

                public InputMethod getDeviceInputMethod() {
                    return inputMethod;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fontManager;
                }

                public InputStream getResourceAsStream(String name) {
                    return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    platformRequests.add(url);
                    return false;
                }
            });
            jad = jadProperties;
        }
    }
}
