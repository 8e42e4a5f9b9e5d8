/*
 * Runs the app's single full-screen canvas: it holds the current ViewContainer and a back stack of
 * screens, turns key and pointer events into state, and sends that state to the current screen
 * from a background loop. The event callbacks only record things: key bits go into
 * pressedKeys/releasedKeys, and press, drag and release coordinates go into fields and pending
 * flags. run reads these about every 100 ms, calls the screen's handlers in a fixed order, then
 * calls onActivate. handleCommand takes a numeric command id and a parameter table. It updates or
 * replaces the current screen from shared DataPool state and often queues a follow-up UrlRequest.
 * The static lock serialises resizes, screen changes, back navigation and command handling. start2
 * installs the first screen, and startLoop starts the loop thread, which runs until stopLoop
 * clears running.
 */
package com.torvenia.goonews20.kjava.main;

import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppConfig;
import unnamed.AppFonts;
import unnamed.AppState;
import unnamed.AvatarEditScreen;
import unnamed.ViewContainer;
import unnamed.CircleScreen;
import unnamed.CommentPage;
import unnamed.Config;
import unnamed.ConfigStore;
import unnamed.CreateCircleScreen;
import unnamed.DataPool;
import unnamed.ErrorLog;
import unnamed.ForumPostScreen;
import unnamed.GraphicsUtil;
import unnamed.HomeScreen;
import unnamed.ImageHolder;
import unnamed.ItemListPanel;
import unnamed.ItemStrip;
import unnamed.LabeledItem;
import unnamed.LoginScreen;
import unnamed.MagazineDetailScreen;
import unnamed.MemberListScreen;
import unnamed.MenuOverlay;
import unnamed.MessageListScreen;
import unnamed.MessageQueue;
import unnamed.NewsBaseCanvas;
import unnamed.NewsCategoryScreen;
import unnamed.NewsController;
import unnamed.NewsDetailScreen;
import unnamed.NewsListScreen;
import unnamed.NewsListScreen2;
import unnamed.NewsReaderScreen;
import unnamed.OrderScreen;
import unnamed.PageState;
import unnamed.PagedListPanel;
import unnamed.PreferenceScreen;
import unnamed.ProfileEditScreen;
import unnamed.RecommendPage;
import unnamed.RegisterScreen;
import unnamed.ReportNovelScreen;
import unnamed.ArticleInfo3;
import unnamed.ShareScreen;
import unnamed.SearchResultPage;
import unnamed.SessionState;
import unnamed.TaskScreen;
import unnamed.TextPageView;
import unnamed.TopicCommentScreen;
import unnamed.TopicPage;
import unnamed.UiConfig;
import unnamed.UiWidget;
import unnamed.UrlRequest;
import unnamed.UserProfilePage;
import unnamed.ViewContainer;
import unnamed.WeiboScreen;

public final class GameCanvas extends Canvas implements Runnable {
	/**
	 * Bitmask of keys currently held, built by mapKey and by the bottom-corner pointer checks. It
	 * is volatile because the event thread writes it and the loop thread reads and trims it each
	 * tick.
	 */
	private volatile int pressedKeys;
	/**
	 * Bits of keys released since the last tick. run first clears these bits from pressedKeys and
	 * then zeroes this mask. A key pressed and released within one tick is therefore still
	 * delivered once.
	 */
	private volatile int releasedKeys;
	/**
	 * Shared monitor for sizeChanged, goBack, popTo, setScreen and handleCommand. Where both locks
	 * are taken, lock is taken before screenStack. run does not take it.
	 */
	private static final Object lock = new Object();
	/**
	 * Loop flag. startLoop sets it and stopLoop clears it. run checks it once per tick.
	 */
	public volatile boolean running;
	public ViewContainer currentScreen;
	/**
	 * Set by startLoop. run converts the elapsed time to whole seconds and stores it in
	 * ConfigStore.
	 */
	private long startTime;
	/**
	 * DataPool singleton set in start2. Command 103 compares its cancel time with the controller's
	 * request time.
	 */
	public static DataPool engine;
	/**
	 * Becomes true once the pointer moves more than 10 px on either axis from the press point. It
	 * stays true until the next press and stops a release from counting as a tap.
	 */
	private static boolean dragged = false;

	/**
	 * Set by a release outside the bottom strip with no drag. run consumes it once and calls the
	 * tap handlers with the press coordinates.
	 */
	private static boolean tapPending = false;

	/**
	 * Coordinates of the last press, -1 until the first press. run needs both to be set before it
	 * delivers a tap.
	 */
	public static int pointerDownX = -1;
	public static int pointerDownY = -1;
	/**
	 * Latest drag point. run resets it to -1 after it passes the point to onMoved, so each
	 * recorded move is delivered at most once.
	 */
	public static int dragX = -1;
	public static int dragY = -1;
	/**
	 * Set true on every press. This class never clears it.
	 */
	public static boolean pointerDown = false;

	/**
	 * Back stack holding ViewContainers and other Displayables, with the most recently stored
	 * screen on top. Access is synchronised on the stack itself.
	 */
	private Stack screenStack = new Stack();

	/**
	 * Replaced by run with GraphicsUtil.formatTime() each time tickCounter runs out.
	 */
	public static String statusText = "";

	/**
	 * Loaded from ConfigStore's item total when the loop starts, before run begins overwriting
	 * that total with elapsed seconds.
	 */
	public static int sessionId;

	/**
	 * Handoff flags from the event thread to the loop. run clears each one after calling onPointer
	 * or onReleased.
	 */
	private boolean pressPending = false;
	private boolean releasePending = false;
	/**
	 * Release coordinates, kept for onReleased on the next tick.
	 */
	private static int releaseX;
	private static int releaseY;
	/**
	 * Counts loop ticks down to the next status-text and ConfigStore save. Starting at 50, the
	 * first save happens on tick 51, about 5 s in. After that it is reset to 200, giving one save
	 * every 200 ticks, about 20 s at the 100 ms pace.
	 */
	private int tickCounter = 50;

	/**
	 * HomeScreen used by commands 913, 2150 and 2131. It must be set before those commands arrive,
	 * because they dereference it directly.
	 */
	public HomeScreen cachedScreen = null;

	/**
	 * Read at the end of command 2006 to choose the argument passed to
	 * NewsDetailScreen.setExiting.
	 */
	private boolean autoPlay = false;

	/**
	 * Full-screen mode gives the canvas the whole display. The bottom strip used for the soft-key
	 * corner checks in pointerPressed and pointerReleased is part of that display.
	 */
	public GameCanvas() {
		setFullScreenMode(true);
	}

	/**
	 * Resizes the content list and toolbar of a NewsBaseCanvas while holding lock, so a command
	 * cannot swap the screen halfway through. It then reloads the widget line metrics. Exceptions
	 * are swallowed, so a failed resize never reaches the platform.
	 */
	protected final void sizeChanged(int w, int h) {
		try {
			synchronized (lock) {
				// Only NewsBaseCanvas screens expose content and toolbar. Any other screen skips
				// straight to the metric reload.
				if (currentScreen instanceof NewsBaseCanvas) {
					ItemListPanel lst = ((NewsBaseCanvas) currentScreen).content;
					ItemStrip tabs = ((NewsBaseCanvas) currentScreen).toolbar;
					if (lst != null) {
						lst.setSize(w, h);
					}
					if (tabs != null) {
						tabs.resize(w, h);
					}
				}
			}
			// Runs for every screen type, outside lock, after the panels have taken the new size.
			UiWidget.reloadListLine();
			super.sizeChanged(w, h);
		} catch (Exception e) {
		}
	}

	/**
	 * rowHeight is computed before the first screen is created, as gap plus font height; for
	 * example gap 4 and fontHeight 16 give 20. The DataPool singleton is also fetched here.
	 */
	public final void start2() {
		UiWidget.rowHeight = UiWidget.gap + UiWidget.fontHeight;

		engine = DataPool.getInstance();

		try {
			// The welcome screen is loaded first and then shown with store false. It never enters
			// the back stack, so goBack cannot return to it.
			currentScreen = new WelcomeScreen();
			currentScreen.onLoad();
			setScreen(currentScreen, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a non-canvas Displayable and, if store is set, pushes it on the back stack. A null
	 * argument returns at once without sleeping.
	 */
	public final void showDisplayable(Displayable svc, boolean store) {

		if (svc != null) {
			MainMIDLet.instance.getDisplay().setCurrent(svc);
			if (store) {
				synchronized (screenStack) {
					screenStack.push(svc);
				}
			}
		} else {
			return;
		}
		try {
			// Waits 100 ms after the display switch. An interrupt just ends the wait early.
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Returns to the previous stack entry. It looks at the top of the stack and at what the
	 * display shows now. If the top is what is showing (either the canvas's current screen or the
	 * current Displayable), it pops that entry and re-shows the one below. Otherwise it re-shows
	 * the top itself. For example, with [A,B] and B on the canvas, it pops B and popTo(A) leaves
	 * [A] with A shown.
	 */
	public final void goBack() {
		synchronized (lock) {
		synchronized (this.screenStack) {
			// An empty stack, or a null current display, makes goBack do nothing.
			if (!this.screenStack.empty()) {
				Object svc = this.screenStack.peek();
				Displayable current = null;

				if ((current = MainMIDLet.instance.getDisplay().getCurrent()) != null) {
					// The canvas is showing, so the stack top is compared with the canvas's
					// current screen, not with the Displayable.
					if (current.equals(this)) {
						if (svc.equals(this.currentScreen)) {
							// The size check keeps the bottom entry. With only one stored screen,
							// goBack leaves it where it is.
							if (this.screenStack.size() > 1) {
								this.screenStack.pop();
								popTo(this.screenStack.peek());
							}
						} else {
							popTo(svc);
						}
					} else if (svc.equals(current)) {
						if (this.screenStack.size() > 1) {
							this.screenStack.pop();
							popTo(this.screenStack.peek());
						}
					} else {
						popTo(svc);
					}
				}
			}
		}
		}
	}

	/**
	 * Stack.search compares entries with equals and returns -1 when the screen is absent, so this
	 * is true for a match at any depth.
	 */
	public final boolean isOnStack(ViewContainer svc) {
		int pos;
		if ((pos = this.screenStack.search(svc)) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Pops everything above svc and svc itself, then shows svc again with store true, which pushes
	 * it back on top. For example, [A,B,C] with popTo(A) pops C, B and A, then pushes A, leaving
	 * [A]. If svc is not on the stack, nothing happens.
	 */
	public final void popTo(Object svc) {
		Object top;
		synchronized (lock) {
		synchronized (this.screenStack) {
			if (this.screenStack.search(svc) != -1) {
				// search finds the nearest copy from the top. If a screen was stored twice, the
				// loop stops at its upper copy.
				do {
					top = this.screenStack.pop();
				} while (!top.equals(svc));

				// ViewContainers go back through setScreen. Every other entry is shown as a
				// Displayable.
				if (top instanceof ViewContainer) {
					setScreen((ViewContainer) top, true);
				} else {
					showDisplayable((Displayable) top, true);
				}
			}
		}
		}
	}

	/**
	 * Switches the canvas to another ViewContainer. The outgoing screen is told it lost focus and
	 * the new one gets onVisibility(false). A null screen is ignored. Nothing stops the same
	 * screen being pushed more than once.
	 */
	public final void setScreen(ViewContainer svc, boolean store) {
		if (svc == null)
			return;
		synchronized (lock) {
			if (this.currentScreen != null)
				this.currentScreen.onFocusChange(false);
			this.currentScreen = svc;
			this.currentScreen.onVisibility(false);

			// With store false (for example commands 2, 41 and 2119), the new screen is shown but
			// goBack cannot return to it.
			if (store) {
				synchronized (this.screenStack) {
					this.screenStack.push(this.currentScreen);
				}
			}
		}
		// Called outside lock, so the display switch does not hold up other lock users.
		MainMIDLet.instance.getDisplay().setCurrent(this);
	}

	/**
	 * Sets the small font as the default before the screen paints. With no current screen, nothing
	 * is drawn. Screen exceptions are printed instead of being thrown to the platform.
	 */
	public final void paint(Graphics g) {
		try {
			ViewContainer v = null;
			// Set on each paint, so a screen that changes the font cannot carry it over into the
			// next frame.
			g.setFont(AppFonts.smallFont);
			if ((v = this.currentScreen) == null)
				return;
			v.paintAll(g);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A repeat counts as another press, so holding a key sets its bit again on every repeat.
	 */
	public final void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}

	/**
	 * Only ORs bits in. The bits are removed by run when the matching release arrives, or by
	 * clearKey and resetKeys.
	 */
	public final void keyPressed(int keyCode) {
		this.pressedKeys = mapKey(keyCode, this.pressedKeys);
	}

	/**
	 * Marks the key as released. run drops it from pressedKeys on the next tick.
	 */
	public final void keyReleased(int keyCode) {
		this.releasedKeys = mapKey(keyCode, this.releasedKeys);
	}

	/**
	 * Drops all pending key state at once, including bits not yet seen by run.
	 */
	public final void resetKeys() {
		this.pressedKeys = 0;
		this.releasedKeys = 0;
	}

	/**
	 * XOR with 0xFFFFFFFF is the bitwise complement, so only the mask bits are cleared. For
	 * example, clearKey(0x1000) removes the UP bit and keeps any digit bits.
	 */
	public final void clearKey(int keyMask) {
		this.pressedKeys &= (keyMask ^ 0xFFFFFFFF);
	}

	/**
	 * Each call starts a new loop thread. sessionId is read before the new thread starts writing
	 * the elapsed-time total back.
	 */
	final void startLoop() {
		// Reads the total saved by an earlier run before this run overwrites it.
		sessionId = ConfigStore.getInstance().getItemTotal();
		this.running = true;
		this.startTime = System.currentTimeMillis();
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Only clears the flag. The thread finishes its current tick, including the up to 100 ms
	 * sleep, before it exits.
	 */
	final void stopLoop() {
		this.running = false;
	}

	/**
	 * Turns a platform key code into one bit ORed onto bitMask. Codes 48 to 57 (keys 0 to 9) give
	 * 0x1 to 0x200, 42 (star) gives 0x400 and 35 (pound) gives 0x800. Game actions give UP 0x1000,
	 * LEFT 0x2000, RIGHT 0x4000, DOWN 0x8000 and FIRE 0x10000. Soft keys give 0x20000 or 0x40000.
	 * For example, key 53 with mask 0x1000 returns 0x1020.
	 */
	private int mapKey(int sysKey, int bitMask) {
		int gameKey = 0;

		// Digit, star and pound codes return here, before getGameAction. A digit that the device
		// also maps to a game action therefore sets only its digit bit.
		switch (sysKey) {
		case 35:
			return bitMask | 0x800;
		case 42:
			return bitMask | 0x400;
		case 48:
			return bitMask | 0x1;
		case 49:
			return bitMask | 0x2;
		case 50:
			return bitMask | 0x4;
		case 51:
			return bitMask | 0x8;
		case 52:
			return bitMask | 0x10;
		case 53:
			return bitMask | 0x20;
		case 54:
			return bitMask | 0x40;
		case 55:
			return bitMask | 0x80;
		case 56:
			return bitMask | 0x100;
		case 57:
			return bitMask | 0x200;
		}

		// getGameAction rejects codes that are not valid key codes. The exception leaves gameKey
		// at 0, so the code falls through to the soft-key switch.
		try {
			gameKey = getGameAction(sysKey);
		} catch (Exception ex) {
		}

		switch (gameKey) {
		case Canvas.UP:
			return bitMask | 0x1000;
		case Canvas.LEFT:
			return bitMask | 0x2000;
		case Canvas.RIGHT:
			return bitMask | 0x4000;
		case Canvas.DOWN:
			return bitMask | 0x8000;
		// Codes -6 and -7 are left out of FIRE, so on a device that reports them as FIRE they
		// still reach the soft-key switch below.
		case Canvas.FIRE:
			if (sysKey != -6 && sysKey != -7)
				return bitMask | 0x10000;
			break;
		}

		// Soft keys: left maps to 0x20000, right to 0x40000
		switch (sysKey) {
		case -22:
		case -7:
		case 22:
			return bitMask | 0x40000;
		case -21:
		case -6:
		case 21:
			return bitMask | 0x20000;
		}

		// Unknown codes return the mask unchanged, so the key is ignored.
		return bitMask;
	}

	/**
	 * Records drag points only after the pointer has moved more than 10 px from the press on
	 * either axis. For example, a press at (100,200) and a move to (105,208) is ignored; a move to
	 * (112,200) sets dragged, and every later move is then recorded.
	 */
	protected final void pointerDragged(int x, int y) {
		int xShift, yShift;
		xShift = x - pointerDownX;
		yShift = y - pointerDownY;
		// Once dragged is true, each later move is recorded even when it goes back inside the 10
		// px square.
		if (Math.abs(xShift) > 10 || Math.abs(yShift) > 10 || dragged) {
			dragX = x;
			dragY = y;
			dragged = true;
		}
	}

	/**
	 * Starts a new gesture: it clears drag and tap state and queues onPointer for the loop. A
	 * press in the bottom strip, near either corner, sets a soft-key bit.
	 */
	protected final void pointerPressed(int x, int y) {
		this.pressPending = true;
		pointerDown = true;
		dragged = false;
		tapPending = false;

		// The strip height is UiConfig.lineHeight. The corner check is skipped when the current
		// NewsBaseCanvas has a statusPanel. Any other screen type always gets it.
		if (y > MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight
				&& (!(this.currentScreen instanceof NewsBaseCanvas) || ((NewsBaseCanvas) this.currentScreen).statusPanel == null)) {
			// The corner width is the width of a fixed label in the small font plus 10 px. 131072
			// is 0x20000, the same bit mapKey gives the left soft key, and 262144 is 0x40000 for
			// the right.
			if (x < UiWidget.fontSmall.stringWidth("\u9009\u9879") + 10) {
				this.pressedKeys |= 131072;
			} else if (x > MainMIDLet.getCanvas().getWidth()
					- UiWidget.fontSmall.stringWidth("\u9009\u9879") - 10) {
				this.pressedKeys |= 262144;
			}
		}
		// Stored after the strip test, so the drag threshold and the tap in run use this press
		// point.
		pointerDownX = x;
		pointerDownY = y;
	}

	/**
	 * Queues onReleased with the release point. A release outside the bottom strip that followed
	 * no drag also becomes a tap.
	 */
	protected final void pointerReleased(int x, int y) {
		this.releasePending = true;
		releaseX = x;
		releaseY = y;
		// The release side does not check statusPanel, so a corner release sets its soft-key bit
		// even where the press was not mapped.
		if (y > MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight) {
			if (x < UiWidget.fontSmall.stringWidth("\u9009\u9879") + 10) {
				this.releasedKeys |= 131072;
			} else if (x > MainMIDLet.getCanvas().getWidth()
					- UiWidget.fontSmall.stringWidth("\u9009\u9879") - 10) {
				this.releasedKeys |= 262144;
			}
			// Any release in the strip returns here, even between the corners. It never becomes a
			// tap, but onReleased is still queued.
			return;
		}
		// A release in the same tick as its corner press sets the same bit in both masks. run
		// delivers it once and then clears it.
		if (!dragged)
			tapPending = true;
	}

	/**
	 * Asks for a repaint. For screens other than NewsController and NewsDetailScreen,
	 * serviceRepaints also makes the caller wait until the paint is done.
	 */
	public final void refresh() {
		// These two screen types only queue the repaint, so the caller does not block on painting.
		if ((this.currentScreen instanceof NewsController)
				|| ((this.currentScreen instanceof NewsDetailScreen))) {
			repaint();
		} else {
			repaint();
			serviceRepaints();
		}
	}

	/**
	 * Loop body, once per tick: periodic save, keys, press, tap, drag, release, then onActivate.
	 * It then sleeps for the rest of a 100 ms slot. The outer catch logs any failure and keeps the
	 * loop running.
	 */
	public final void run() {
		while (this.running) {
			try {
				// Every 200 ticks after the first 50, it refreshes the status text and saves the
				// elapsed seconds. For example, 125000 ms since startLoop is saved as 125.
				if (this.tickCounter <= 0) {
					statusText = GraphicsUtil.formatTime();
					this.tickCounter = 200;
					// The int cast of seconds wraps only after about 68 years of uptime.
					long elapsed = System.currentTimeMillis() - this.startTime;
					int total = (int) (elapsed / 1000L);
					ConfigStore.getInstance().setItemTotal(total).save();
				}
				this.tickCounter--;
				long ticks = System.currentTimeMillis();

				// The snapshot is taken before trimming, so a key released this tick is still
				// delivered once.
				int keys = this.pressedKeys;
				// Held keys keep their bits. For example, pressed 0x1020 with released 0x20
				// delivers 0x1020 now and leaves 0x1000, so UP goes out again next tick.
				this.pressedKeys &= (this.releasedKeys ^ 0xFFFFFFFF);
				this.releasedKeys = 0;
				if (this.currentScreen != null) {
					if (keys != 0)
						this.currentScreen.adjust(keys);
					// Press first, so screens see the press before any tap, drag or release from
					// the same tick.
					if (this.pressPending) {
						this.currentScreen.onPointer(pointerDownX, pointerDownY);
						this.pressPending = false;
					}
					// The tap uses the press coordinates, not the release point. A NewsBaseCanvas
					// may handle it through handlePointerDown; otherwise onPressed gets it.
					if ((tapPending)
							&& (pointerDownX != -1)
							&& (pointerDownY != -1)) {
						boolean handled = false;
						// The fallback to onPressed runs only when handlePointerDown returns
						// false, so the tap is not handled twice.
						if ((this.currentScreen instanceof NewsBaseCanvas)) {
							handled = ((NewsBaseCanvas) this.currentScreen)
									.handlePointerDown(pointerDownX, pointerDownY);
						}
						if (!handled)
							this.currentScreen.onPressed(pointerDownX, pointerDownY);
						tapPending = false;
					}
					// Drags go only to screens whose focused item is one of these scrolling or
					// overlay types, or to any NewsBaseCanvas. Otherwise dragX and dragY stay set
					// and are delivered on a later tick when the condition holds.
					if (((this.currentScreen.currentItem instanceof TextPageView) ||
							(this.currentScreen.currentItem instanceof PagedListPanel) ||
							(this.currentScreen.currentItem instanceof MenuOverlay) ||
							(this.currentScreen.currentItem instanceof ShareScreen) ||
							(this.currentScreen instanceof NewsBaseCanvas))
							&& (dragX != -1) && (dragY != -1)) {
						// Only the latest point is passed on. Moves that came in between ticks are
						// merged into one.
						this.currentScreen.onMoved(dragX, dragY);
						dragX = -1;
						dragY = -1;
					}
					// The release comes last, after the tap and drag of the same gesture.
					if (this.releasePending) {
						this.currentScreen.onReleased(releaseX, releaseY);
						this.releasePending = false;
					}
					// The static reload tick runs first for NewsBaseCanvas screens. Both calls
					// have their own catch, so a failure here is logged and the tick still sleeps.
					try {
						if ((this.currentScreen instanceof NewsBaseCanvas)) {
							NewsBaseCanvas.tickReload();
						}
						this.currentScreen.onActivate();
					} catch (Exception e) {
						e.printStackTrace();
						ErrorLog.logError(e);
					}
				}

				// ticks now holds the time left in the 100 ms slot. Work taking 30 ms gives a 70
				// ms sleep; work taking 120 ms gives -20 and no sleep.
				ticks = 100L - (System.currentTimeMillis() - ticks);

				if (ticks > 0L)
					try {
						Thread.sleep(ticks);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			} catch (Exception e) {
				// Anything else that fails in a tick is printed and logged, and the loop goes
				// straight on to the next tick.
				e.printStackTrace();
				ErrorLog.logError(e);
			}
		}
	}

	/**
	 * Handles a numeric command. Most cases move data that other parts of the app have put into
	 * DataPool onto the current screen, open a new screen, or queue another UrlRequest. The whole
	 * switch runs while holding lock. Cases mostly return; only 2102 and 2108 reach the shared
	 * tail after the switch. Unknown ids do nothing. Casts of currentScreen assume the screen type
	 * each command is meant for.
	 */
	public final void handleCommand(int cmdId, Hashtable params) {
		UrlRequest request = null;
		synchronized (lock) {
			// The screen at entry is kept here. Cases 2110, 2112, 2113, 2117 and 2119 call onHide
			// on it after setScreen has already replaced currentScreen.
			ViewContainer screen = this.currentScreen;
			switch (cmdId) {
			// Puts the wait view in mode 0, loads the controller and shows it without adding it to
			// the back stack.
			case 2:
				ViewContainer.getWaitView().setSelected(true);
				ViewContainer.getWaitView().setMode(0);
				NewsController.getInstance().onLoad();
				MainMIDLet.getCanvas().setScreen(NewsController.getInstance(),
						false);
				return;

			// Reloads the current screen in place: it releases its children, runs onLoad again,
			// then puts the wait view back in mode 0.
			case 21:
			case 22:
			case 23:
				MainMIDLet.getCanvas().currentScreen.releaseChildren();
				MainMIDLet.getCanvas().currentScreen.onLoad();

				ViewContainer.getWaitView().setMode(0);

				return;

			// Fills the history button from the paged list data in DataPool and sets the
			// controller's item order to 28.
			case 25:
				NewsController.getInstance().bottomBar.setSelected(true);
				NewsController.getInstance().historyButton.setPagedItems(
						DataPool.listData.total, DataPool.listData.pageCount,
						DataPool.listData.titles);
				NewsController.getInstance().historyButton.setSelected(false);
				NewsController.getInstance().currentItem.order = 28;
				NewsController.getInstance().returnState = -1;
				NewsController.getInstance().bottomBar.setMenuButtonShown(false);
				return;

			case 41:
				NewsController.getInstance().onLoad();
				MainMIDLet.getCanvas().setScreen(NewsController.getInstance(),
						false);
				return;

			case 43:
				MainMIDLet.getCanvas().currentScreen.releaseChildren();
				NewsController.getInstance().onLoad();
				MainMIDLet.getCanvas().setScreen(NewsController.getInstance(),
						false);
				return;

			// With no items, it shows a prompt and uses order 36. Otherwise it fills readButton
			// and uses order 34.
			case 66: {
				NewsController controller = NewsController.getInstance();
				if (PageState.totalCount == 0) {
					controller.bottomBar.setSelected(true);
					controller.articleList.setSelected(false);
					controller.articleList.show("\u672c\u671f\u6ca1\u6709\u5bfc\u8bfb\u65b0\u95fb", "",
							"\u8fd4\u56de");

					controller.currentItem.order = 36;
				} else {
					// The starting index counts the first page only when it exists. For example,
					// pageCount 3 and extraCount 2 give 5 with a first page and 4 without.
					int index;
					if (PageState.hasFirstPage) {
						index = PageState.pageCount + PageState.extraCount;
					} else {
						index = PageState.pageCount + PageState.extraCount - 1;
					}

					controller.readButton.setItemsWithSelection(PageState.texts, PageState.pageMarkers,
							PageState.ids, PageState.pageSize, index);
					if (PageState.hasFirstPage) {
						controller.readButton.selectSecondItem(1);
					}
					controller.currentItem.order = 34;
					controller.bottomBar.setSelected(true);
					controller.readButton.setSelected(false);
				}
				controller.returnState = -1;
				controller.bottomBar.setMenuButtonShown(false);
				return;
			}

			// Only starts the controller's polling.
			case 102:
				NewsController.getInstance().startPolling();
				return;

			// Drops the result when the controller has a request time and the engine reports that
			// same time as cancelled.
			case 103:
				if ((NewsController.getInstance().requestTime != 0L)
						&& (engine.getCancelTime() == NewsController.getInstance().requestTime)) {
					return;
				}

				// When not logged in, the view is made inactive and order set to 36. The checks
				// below still run.
				if (!AppState.loggedIn) {
					NewsController.getInstance().view.inactive = true;
					NewsController.getInstance().currentItem.order = 36;
				}
				// secondaryIndex 2 (set by command 105) shows the session message with no second
				// label and stops polling.
				if (2 == SessionState.secondaryIndex) {
					NewsController.getInstance().menuBar.setSelected(true);
					ViewContainer.getWaitView().setSelected(true);
					NewsController.getInstance().articleList.setSelected(false);
					NewsController.getInstance().articleList
							.show(DataPool.sessionState.value, null, "\u8fd4\u56de");
					NewsController.getInstance().view.inactive = true;
					NewsController.getInstance().currentItem.order = 36;
					return;
				}

				// After more than two refreshes (3 or more), it shows the session message with two
				// labels instead of polling again.
				if (NewsController.refreshCount > 2) {
					NewsController.getInstance().menuBar.setSelected(true);
					ViewContainer.getWaitView().setSelected(true);
					NewsController.getInstance().articleList.setSelected(false);
					NewsController.getInstance().articleList.show(
							DataPool.sessionState.value, "\u786e\u5b9a", "\u8fd4\u56de");

					return;
				}

				NewsController.getInstance().pollStatus();

				return;

			// Shows the service text when not logged in. It always sets secondaryIndex to 2, so
			// the next 103 shows the session message instead of polling.
			case 105:
				if (!AppState.loggedIn) {
					NewsController.getInstance().menuBar.setSelected(true);
					ViewContainer.getWaitView().setSelected(true);
					NewsController.getInstance().articleList.setSelected(false);
					NewsController.getInstance().articleList.show(
							AppConfig.serviceText, null, "\u8fd4\u56de");

					NewsController.getInstance().view.inactive = true;
					NewsController.getInstance().currentItem.order = 36;
				}
				SessionState.secondaryIndex = 2;
				return;

			case 900:
				DataPool.sessionState.value = null;
				return;

			case 1021: // the exit prompt's 确定 answered: leave the e-paper as the prompt's 退出 does
				NewsController.getInstance().bottomBar.setSelected(true);
				NewsController.getInstance().currentItem.order = 50;
				// 262144 is 0x40000, the right soft-key bit, so the controller handles this as a
				// right soft-key press with order 50.
				NewsController.getInstance().adjust(262144);
				return;

			case 903:
				((NewsBaseCanvas) this.currentScreen).onHide();
				NewsBaseCanvas.openMainScreen();
				return;

			// Both cover arrays go to cachedScreen, then MessageQueue is enabled again.
			case 913:
				cachedScreen.applyOfficialMagazineImages(DataPool.groups.homeData.officialMagazineCovers);
				cachedScreen.applyRelatedMagazineImages(DataPool.groups.homeData.relatedMagazineCovers);

				MessageQueue.getInstance().enabled = true;
				return;

			case 914:
				((NewsBaseCanvas) this.currentScreen).onHide();
				((NewsBaseCanvas) this.currentScreen).showSimplePrompt(
						DataPool.groups.updateInfo.getFeedbackReply(), null, "\u8fd4\u56de");

				return;

			case 915: {
				NewsController controller = NewsController.getInstance();
				controller.onSearchResult();

				NewsController.getInstance().returnState = -1;

				return;
			}

			case 1000:
			case 1012:
				MainMIDLet.getCanvas().currentScreen.onLoad();
				NewsController.getInstance().onLoad();
				MainMIDLet.getCanvas().setScreen(NewsController.getInstance(),
						false);
				return;

			// Checks gameInfo.id. Zero or negative shows its name with a single label; a positive
			// id asks the follow-up question with two labels.
			case 1027:
				((LoginScreen) this.currentScreen).onHide();
				if (DataPool.gameInfo.id <= 0L) {
					((LoginScreen) this.currentScreen).showSimplePrompt(
							DataPool.gameInfo.name, null,
							"\u8fd4\u56de");
					return;
				}
				((LoginScreen) this.currentScreen).showStatus(new StringBuffer()
						.append(DataPool.gameInfo.name).append(" \u662f\u5426\u8fdb\u5165\u5fae\u535a\u9996\u9875?").toString(),
						"\u786e\u5b9a", "\u8fd4\u56de");
				return;

			// Same test as 1027. On success the status also lists the user name, password and
			// phone read back from the register screen.
			case 1028:
				((RegisterScreen) this.currentScreen).onHide();
				if (DataPool.gameInfo.id <= 0L) {
					((RegisterScreen) this.currentScreen).showSimplePrompt(
							DataPool.gameInfo.name, null,
							"\u8fd4\u56de");
					return;
				}
				((RegisterScreen) this.currentScreen).showStatus(new StringBuffer()
						.append(DataPool.gameInfo.name)
						.append("\n\u7528\u6237\u540d:").append(((RegisterScreen) this.currentScreen).getUserName())
						.append("\n\u5bc6\u3000\u7801:").append(((RegisterScreen) this.currentScreen).getPassword())
						.append("\n\u624b\u673a\u53f7:").append(((RegisterScreen) this.currentScreen).getPhone())
						.append("\n\u662f\u5426\u8fdb\u5165\u5fae\u535a\u9996\u9875?").toString(),
						"\u786e\u5b9a", "\u8fd4\u56de");
				return;

			case 1029:
				((NewsBaseCanvas) this.currentScreen).onHide();
				MainMIDLet.getCanvas().setScreen(
						new AvatarEditScreen(DataPool.gameInfo), false);
				return;

			// The profile card image is passed on only from a WeiboScreen; any other screen passes
			// null. The editor is stacked so goBack can return.
			case 1030: {
				((NewsBaseCanvas) this.currentScreen).onHide();
				ImageHolder pic = null;

				if ((this.currentScreen instanceof WeiboScreen)) {
					pic = ((WeiboScreen) this.currentScreen)
							.getProfileCard().getItem();
				}
				MainMIDLet.getCanvas().setScreen(
						new ProfileEditScreen(DataPool.gameInfo,
								pic), true);
				return;
			}

			// goBack runs first, so the ProfileEditScreen cast applies to the screen below the
			// current one. The stored image is then cleared so it is not handed over twice.
			case 1031:
				((NewsBaseCanvas) this.currentScreen).onHide();
				MainMIDLet.getCanvas().goBack();

				((ProfileEditScreen) this.currentScreen)
						.setProfileHeader(DataPool.groups.weibo.getImage());
				DataPool.groups.weibo.setImage((Image) null);
				return;

			// A non-zero replyCount shows the label with a suffix and a tip, then asks for page 1
			// of the home page for the current user.
			case 1032:
				if (DataPool.dataLoader.replyCount != 0) {
					((NewsBaseCanvas) this.currentScreen)
							.showSimplePrompt(new StringBuffer().append(DataPool.dataLoader.label)
									.append("\u8fdb\u5165\u6211\u7684\u9996\u9875").toString(),
									null, "\u8fd4\u56de");
					((NewsBaseCanvas) this.currentScreen).showTip();

					// 2101 is also one of this switch's cases. lastRequestId records the request
					// timestamp on the screen.
					request = new UrlRequest(2101, Config.HOME_PAGE);
					request.putParam("p", "1");
					request.putParam("uid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ouid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					((NewsBaseCanvas) this.currentScreen).lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				((NewsBaseCanvas) this.currentScreen).showSimplePrompt(
						DataPool.dataLoader.label, null, "\u8fd4\u56de");
				((NewsBaseCanvas) this.currentScreen).onHide();
				return;

			// Chooses its work from the current screen type. A WeiboScreen shows the pending
			// message. A TopicCommentScreen asks for the topic again and clears the editor. A
			// TaskScreen switches Weibo to tab 1. Other screens show whichever message is pending,
			// and a CircleScreen on 1033 also asks for its topic list.
			case 1033:
			case 1035:
			case 1036:
				if ((this.currentScreen instanceof WeiboScreen)) {
					((WeiboScreen) this.currentScreen)
							.setMyTopics(DataPool.groups.weibo.toolbar);
					String temp;
					// notice wins over the result message. The result message is cleared only when
					// it is the one used.
					if ((temp = DataPool.groups.notice) == null) {
						temp = DataPool.groups.weibo.result.getMessage();
						DataPool.groups.weibo.result.setMessage(null);
					}
					DataPool.groups.notice = null;
					((NewsBaseCanvas) this.currentScreen)
							.showSimplePrompt(temp, null,
									"\u8fd4\u56de");
					((WeiboScreen) this.currentScreen)
							.setSquareList(DataPool.groups.weibo.footer);
					((NewsBaseCanvas) this.currentScreen).onHide();
					return;
				}
				// The topic is reloaded from page 1, with uid and ouid both set to the session
				// user.
				if ((this.currentScreen instanceof TopicCommentScreen)) {
					request = new UrlRequest(1037, Config.TOPIC_DETAIL);
					request.putParam("tid", new StringBuffer().append(
							DataPool.dataLoader.reply.getTypeId()).toString());
					request.putParam("uid", SessionState.userId);
					request.putParam(
							"ouid",
							new StringBuffer()
									.append(SessionState.userId)
									.toString());
					request.putParam("p", "1");
					request.putParam("into", "1");
					((TopicCommentScreen) this.currentScreen).lastRequestId = request.timestamp;
					((TopicCommentScreen) this.currentScreen).commentEditor.setText("");
					DataPool.getInstance().addTask(request);
					return;
				}
				// A TaskScreen switches Weibo to tab 1 and reloads its square list before the
				// prompt.
				if ((this.currentScreen instanceof TaskScreen)) {
					((NewsBaseCanvas) this.currentScreen).onHide();

					WeiboScreen.showTab(1);
					WeiboScreen.instance.reloadSquare();
					((NewsBaseCanvas) this.currentScreen).showSimplePrompt(
							DataPool.groups.notice, null, "\u8fd4\u56de");
					return;
				}
				// A message is shown only when it is non-empty. notice is cleared either way.
				if ((DataPool.groups.notice != null)
						&& (DataPool.groups.notice.length() > 0)) {
					((NewsBaseCanvas) this.currentScreen).showSimplePrompt(DataPool.groups.notice,
							null, "\u8fd4\u56de");
				} else if ((DataPool.groups.weibo.result != null)
						&& (DataPool.groups.weibo.result.getMessage() != null)
						&& (DataPool.groups.weibo.result.getMessage().length() > 0)) {
					((NewsBaseCanvas) this.currentScreen)
							.showSimplePrompt(DataPool.groups.weibo.result.getMessage(), null, "\u8fd4\u56de");
				}
				DataPool.groups.notice = null;
				// Only 1033 on a CircleScreen asks for the circle's topics again, page 1, under
				// command 2110.
				if (((this.currentScreen instanceof CircleScreen))
						&& (1033 == cmdId)) {
					request = new UrlRequest(2110, Config.CIRCLE_TOPICS);
					request.putParam("uid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam(
							"ouid",
							new StringBuffer()
									.append(
											DataPool.groups.updateInfo.getUserId())
									.toString());
					request.putParam("gid", new StringBuffer().append(
							((CircleScreen) this.currentScreen).getCircleId())
							.toString());
					request.putParam("p", new StringBuffer().append(1)
							.toString());
					((CircleScreen) this.currentScreen).lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				((NewsBaseCanvas) this.currentScreen).onHide();
				return;

			// If the current screen is not a TopicCommentScreen, it opens one for the loaded
			// reply, using a user or circle id taken from the current screen. HomeScreen passes
			// 0L, and unknown screen types open nothing.
			case 1037:
				((NewsBaseCanvas) this.currentScreen).onHide();
				// On a TopicCommentScreen, the post is replaced in place and any non-empty result
				// message is shown once and then cleared.
				if (!(this.currentScreen instanceof TopicCommentScreen)) {
					if ((this.currentScreen instanceof WeiboScreen)) {
						setScreen(
								new TopicCommentScreen(
										DataPool.dataLoader.reply, WeiboScreen
												.getUserId()),
								true);
						return;
					}
					if ((this.currentScreen instanceof UserProfilePage)) {
						setScreen(
								new TopicCommentScreen(
										DataPool.dataLoader.reply,
										((UserProfilePage) this.currentScreen)
												.getUserId()),
								true);
						return;
					}
					if ((this.currentScreen instanceof CircleScreen)) {
						setScreen(
								new TopicCommentScreen(
										DataPool.dataLoader.reply,
										((CircleScreen) this.currentScreen)
												.resetTipPosition(),
										((CircleScreen) this.currentScreen)
												.getCircleId()), true);
						return;
					}
					// Only the reply and 0L are passed; no user id is taken from the home screen.
					if ((this.currentScreen instanceof HomeScreen)) {
						setScreen(
								new TopicCommentScreen(
										DataPool.dataLoader.reply, 0L),
								true);
						return;
					}
					if ((this.currentScreen instanceof MessageListScreen)) {
						setScreen(
								new TopicCommentScreen(
										DataPool.dataLoader.reply,
										((MessageListScreen) this.currentScreen).currentTopicId),
								true);
					}
					return;
				}
				((TopicCommentScreen) this.currentScreen)
						.setPost(DataPool.dataLoader.reply);
				// Checked link by link, so a null weibo or result just skips the prompt.
				if ((DataPool.groups.weibo != null)
						&& (DataPool.groups.weibo.result != null)
						&& (DataPool.groups.weibo.result.getMessage() != null)
						&& (!DataPool.groups.weibo.result.getMessage().equals(
								""))) {
					((NewsBaseCanvas) this.currentScreen).onHide();
					((NewsBaseCanvas) this.currentScreen)
							.showSimplePrompt(DataPool.groups.weibo.result
									.getMessage(), null, "\u8fd4\u56de");
					DataPool.groups.weibo.result
							.setMessage(null);
				}
				return;

			case 1040:
				if ((this.currentScreen instanceof WeiboScreen)) {
					((WeiboScreen) this.currentScreen)
							.setMyTopics(DataPool.groups.weibo.toolbar);
					String temp;
					if ((temp = DataPool.groups.notice) == null) {
						temp = DataPool.groups.weibo.result.getMessage();
						DataPool.groups.weibo.result.setMessage(null);
					}

					DataPool.groups.notice = null;
					((NewsBaseCanvas) this.currentScreen)
							.showSimplePrompt(temp, null,
									"\u8fd4\u56de");
					((WeiboScreen) this.currentScreen)
							.setMyTopics(DataPool.groups.weibo.toolbar);
					((NewsBaseCanvas) this.currentScreen).onHide();
				}
				return;

			// Leaving the preference screen: goBack first, then the confirmation prompt on the
			// screen below. If that screen is the HomeScreen, the block below rebuilds it in the
			// same call.
			case 2001:
				if ((this.currentScreen != null)
						&& ((this.currentScreen instanceof PreferenceScreen))) {
					this.currentScreen.onHide();
					goBack();

					((NewsBaseCanvas) this.currentScreen).showSimplePrompt(
							"\u504f\u597d\u8bbe\u7f6e\u6210\u529f", "", "\u8fd4\u56de");
				}

				// Rebuilds the home tabs, content and menu, and restores the saved tab index.
				// onHide runs only when the float button is not selected.
				if ((this.currentScreen != null) && ((this.currentScreen instanceof HomeScreen))) {
					if (!HomeScreen.floatButton.selected)
						((HomeScreen) this.currentScreen).onHide();
					((HomeScreen) this.currentScreen).adImageQueued = false;
					((HomeScreen) this.currentScreen).buildNewsTab();
					((HomeScreen) this.currentScreen).buildMagazineTab();
					((HomeScreen) this.currentScreen).buildHomeContent();
					((HomeScreen) this.currentScreen).toolbar.setSelectedIndex(HomeScreen.currentTab);
					((HomeScreen) this.currentScreen).buildMenu();
				}
				return;

			case 2002:
				if ((this.currentScreen instanceof NewsReaderScreen)) {
					((NewsReaderScreen) this.currentScreen).firstAvailableIndex();
					((NewsBaseCanvas) this.currentScreen).onHide();
				}
				return;

			// ti must parse as an integer; a non-numeric value throws out of handleCommand. The
			// page is built only when ti matches the category's first available index; any other
			// value just prints a message.
			case 2003:
				if ((this.currentScreen instanceof NewsCategoryScreen)) {
					if ((params.containsKey("ti"))
							&& (Integer.parseInt((String) params.get("ti")) == ((NewsCategoryScreen) this.currentScreen)
									.firstAvailableIndex())) {
						int i = ((NewsCategoryScreen) this.currentScreen).firstAvailableIndex();
						((NewsCategoryScreen) this.currentScreen).buildPage(i);
						((NewsBaseCanvas) this.currentScreen).onHide();
						NewsCategoryScreen.queueImageDownloads(i);
					} else {
						System.out.println("download content of next page");
					}

				}

				return;

			// A MagazineDetailScreen loads the magazine in place. From the listed screens, a new
			// detail screen is stacked when the subscription page count is 0 or 1. Other counts
			// open nothing.
			case 2004:
				if ((this.currentScreen instanceof MagazineDetailScreen)) {
					((MagazineDetailScreen) this.currentScreen)
							.loadMagazine(DataPool.groups.magazine);
					((NewsBaseCanvas) this.currentScreen).onHide();
				} else if (((this.currentScreen instanceof NewsReaderScreen))
						|| ((this.currentScreen instanceof HomeScreen))
						|| ((this.currentScreen instanceof OrderScreen))
						|| ((this.currentScreen instanceof NewsDetailScreen))
						|| ((this.currentScreen instanceof ReportNovelScreen))
						|| ((this.currentScreen instanceof NewsListScreen2))
						|| ((this.currentScreen instanceof SearchResultPage))) {
					if (DataPool.groups.subscription.getPageCount() == 0) {
						MagazineDetailScreen msd = new MagazineDetailScreen(
								DataPool.groups.magazine);
						((NewsBaseCanvas) this.currentScreen).onHide();
						setScreen(msd, true);
					} else if (DataPool.groups.subscription.getPageCount() == 1) {
						MagazineDetailScreen msd = new MagazineDetailScreen(
								DataPool.groups.magazine);

						((NewsBaseCanvas) this.currentScreen).onHide();
						setScreen(msd, true);
					}
				}
				return;

			case 2005:
				((NewsBaseCanvas) this.currentScreen).onHide();
				((NewsCategoryScreen) this.currentScreen).onLoad();
				return;

			// Opens or updates an article reader. The channel list it is given depends on the
			// current screen and its selected tab. A prestore key means the article is fetched
			// ahead of time: off a NewsDetailScreen it returns at once. On one, it either shows
			// the article or keeps it as the next one.
			case 2006: {
				NewsDetailScreen newScreen = null;
				if (params.containsKey("prestore")) {
					if (!(this.currentScreen instanceof NewsDetailScreen))
						return;
				}
				if ((this.currentScreen instanceof MagazineDetailScreen)) {
					// state stays 0 when resetTipPosition is true and becomes 3 when it is false.
					// In the true case the new reader is also marked as exiting.
					int state = 0;
					if (!((MagazineDetailScreen) this.currentScreen).resetTipPosition()) {
						state = 3;
					}
					NewsDetailScreen newScreen2 = new NewsDetailScreen(
							DataPool.groups.article,
							DataPool.groups.magazine.items, true, false, state,
							false);
					if (((MagazineDetailScreen) this.currentScreen).resetTipPosition()) {
						newScreen2.setExiting(true);
					}
					((MagazineDetailScreen) this.currentScreen).setViewing(false);
					((NewsBaseCanvas) this.currentScreen).onHide();
					setScreen(newScreen2, true);
				} else if (!((this.currentScreen instanceof NewsDetailScreen))
						&& ((!(this.currentScreen instanceof HomeScreen)) || (!((HomeScreen) this.currentScreen)
								.isAdEnabled()))
						&& (!(this.currentScreen instanceof NewsListScreen))) {
					// Builds the channel list from the id and summary rows of the category's
					// current tab. With no idMatrix, the category is just hidden.
					if ((this.currentScreen instanceof NewsCategoryScreen)) {
						if (params.containsKey("prestore"))
							return;
						if (DataPool.groups.columns.idMatrix == null) {
							((NewsBaseCanvas) this.currentScreen).onHide();
							return;
						}
						ArticleInfo3[] channelArray = new ArticleInfo3[DataPool.groups.columns.idMatrix[((NewsCategoryScreen) this.currentScreen)
								.firstAvailableIndex()].length];
						for (int i = 0; i < channelArray.length; i++) {
							channelArray[i] = new ArticleInfo3();

							channelArray[i]
									.setId(DataPool.groups.columns.idMatrix[((NewsCategoryScreen) this.currentScreen)
											.firstAvailableIndex()][i]);

							channelArray[i]
									.setTitle(DataPool.groups.columns.summaryMatrix[((NewsCategoryScreen) this.currentScreen)
											.firstAvailableIndex()][i]);
						}
						NewsDetailScreen newScreen2 = new NewsDetailScreen(
								DataPool.groups.article, channelArray, 2);
						((NewsBaseCanvas) this.currentScreen).onHide();
						setScreen(newScreen2, true);
					} else if ((this.currentScreen instanceof HomeScreen)) {
						if (params.containsKey("prestore"))
							return;
						// type is 0 when the carousel was opened and 1 otherwise. It is passed to
						// each reader built from the home screen below.
						int type = 1;
						if (((HomeScreen) this.currentScreen).carouselOpened) {
							type = 0;
						}
						// Tab 1 joins the hot list and the normal list. For example, 2 hot and 3
						// listed ids give 5 entries, and entry 3 takes listed item 3-2=1.
						if (((HomeScreen) this.currentScreen).toolbar.getSelectedIndex() == 1) {
							ArticleInfo3[] channelArray = new ArticleInfo3[DataPool.groups.newsData.hotNewsIds.length
									+ DataPool.groups.newsData.listNewsIds.length];
							for (int i = 0; i < channelArray.length; i++) {
								channelArray[i] = new ArticleInfo3();

								if (i < DataPool.groups.newsData.hotNewsIds.length) {
									channelArray[i].setTitle(DataPool.groups.newsData.hotNewsTitles[i]);
									channelArray[i].setId(DataPool.groups.newsData.hotNewsIds[i]);
								} else {
									channelArray[i]
											.setTitle(DataPool.groups.newsData.listNewsTitles[(i - DataPool.groups.newsData.hotNewsIds
													.length)]);

									channelArray[i]
											.setId(DataPool.groups.newsData.listNewsIds[(i - DataPool.groups.newsData.hotNewsIds
													.length)]);
								}
							}
							NewsDetailScreen newScreen2 = new NewsDetailScreen(
									DataPool.groups.article, channelArray, 0);
							((NewsBaseCanvas) this.currentScreen).onHide();
							setScreen(newScreen2, true);
						} else if ((((HomeScreen) this.currentScreen)
								.toolbar.getSelectedItem().getItems().elementAt(((HomeScreen) this.currentScreen).toolbar.getSelectedItem()
								.getSelectedIndex()) instanceof LabeledItem)) {
							// The selected LabeledItem's flags choose the source: 0 focus, 1
							// latest, and 2 headlines, the last only on tab 0. With any other
							// combination newScreen stays null, and setScreen ignores null.
							if (((LabeledItem) ((HomeScreen) this.currentScreen)
									.toolbar.getSelectedItem().getItems().elementAt(((HomeScreen) this.currentScreen)
									.toolbar.getSelectedItem().getSelectedIndex())).getFlags() == 0) {
								ArticleInfo3[] channelArray = new ArticleInfo3[DataPool.groups.homeData.focusIds.length];
								for (int i = 0; i < channelArray.length; i++) {
									channelArray[i] = new ArticleInfo3();

									channelArray[i]
											.setTitle(DataPool.groups.homeData.focusTitles[i]);

									channelArray[i]
											.setId(DataPool.groups.homeData.focusIds[i]);
								}

								newScreen = new NewsDetailScreen(
										DataPool.groups.article, channelArray,
										type);
							} else if (((LabeledItem) ((HomeScreen) this.currentScreen)
									.toolbar.getSelectedItem().getItems().elementAt(((HomeScreen) this.currentScreen)
									.toolbar.getSelectedItem().getSelectedIndex())).getFlags() == 1) {
								ArticleInfo3[] channelArray = new ArticleInfo3[DataPool.groups.homeData.latestIds.length];
								for (int i = 0; i < channelArray.length; i++) {
									channelArray[i] = new ArticleInfo3();

									channelArray[i]
											.setTitle(DataPool.groups.homeData.latestTitles[i]);

									channelArray[i]
											.setId(DataPool.groups.homeData.latestIds[i]);
								}

								newScreen = new NewsDetailScreen(
										DataPool.groups.article, channelArray,
										type);
							} else if ((((LabeledItem) ((HomeScreen) this.currentScreen)
									.toolbar.getSelectedItem().getItems().elementAt(((HomeScreen) this.currentScreen)
									.toolbar.getSelectedItem().getSelectedIndex())).getFlags() == 2)
									&& (((HomeScreen) this.currentScreen).toolbar.getSelectedIndex() == 0)) {
								ArticleInfo3[] channelArray = new ArticleInfo3[DataPool.groups.homeData.headlineIds.length];
								for (int i = 0; i < channelArray.length; i++) {
									channelArray[i] = new ArticleInfo3();

									channelArray[i]
											.setTitle(DataPool.groups.homeData.headlineTitles[i]);

									channelArray[i]
											.setId(DataPool.groups.homeData.headlineIds[i]);
								}

								newScreen = new NewsDetailScreen(
										DataPool.groups.article, channelArray, true,
										false, type, true);
							}
							((NewsBaseCanvas) this.currentScreen).onHide();
							setScreen(newScreen, true);
						} else if (((HomeScreen) this.currentScreen)
								.getCarousel().isEnabled()) {
							// A carousel article gets a single entry. Its id comes from the
							// carousel's selected index, not from the article itself.
							ArticleInfo3[] channelArray = new ArticleInfo3[1];

							channelArray[0] = new ArticleInfo3();

							channelArray[0].setTitle(DataPool.groups.article.getTitle());

							channelArray[0].setId(DataPool.groups.homeData.carouselNewsIds[((HomeScreen) this.currentScreen).getCarousel().getSelectedIndex()]);
							NewsDetailScreen newScreen2 = new NewsDetailScreen(
									DataPool.groups.article, channelArray,
									type);
							((NewsBaseCanvas) this.currentScreen).onHide();
							setScreen(newScreen2, true);
						} else if (((HomeScreen) this.currentScreen)
								.getBannerView().isEnabled()) {
							ArticleInfo3[] channelArray = new ArticleInfo3[1];

							channelArray[0] = new ArticleInfo3();

							channelArray[0].setTitle(DataPool.groups.article.getTitle());

							channelArray[0]
									.setId((long) DataPool.groups.article.getId());
							NewsDetailScreen newScreen2 = new NewsDetailScreen(
									DataPool.groups.article, channelArray,
									type);
							((NewsBaseCanvas) this.currentScreen).onHide();
							setScreen(newScreen2, true);
						} else {
							System.out.println("Add content");
						}
					} else {
						if (params.containsKey("prestore")) {
							return;
						}
						ArticleInfo3[] channelArray = new ArticleInfo3[1];

						channelArray[0] = new ArticleInfo3();

						channelArray[0].setTitle(DataPool.groups.article.getTitle());

						channelArray[0].setId((long) DataPool.groups.article.getId());
						NewsDetailScreen newScreen2 = new NewsDetailScreen(
								DataPool.groups.article, channelArray, 2);
						((NewsBaseCanvas) this.currentScreen).onHide();
						setScreen(newScreen2, true);
					}
				} else {
					// The isad value must equal "1". It sets the static adsDisabled and stacks a
					// separate reader marked as ad-requested.
					if ((params.get("isad") != null)
							&& (params.get("isad").equals("1"))) {
						// Static flag, so it applies to every NewsDetailScreen, not just the one
						// built here.
						NewsDetailScreen.adsDisabled = true;

						ArticleInfo3[] channelArray = new ArticleInfo3[1];

						channelArray[0] = new ArticleInfo3();

						channelArray[0].setTitle(DataPool.groups.article.getTitle());

						channelArray[0].setId((long) DataPool.groups.article.getId());
						NewsDetailScreen newScreen2 = new NewsDetailScreen(
								DataPool.groups.article, channelArray, false,
								false, -1, false);
						newScreen2.markAdRequested(true);
						((NewsBaseCanvas) this.currentScreen).onHide();
						setScreen(newScreen2, true);
					} else if (((NewsDetailScreen) this.currentScreen).getCurrentIndex() == 0) {
						((NewsDetailScreen) this.currentScreen).applyOffset(0);
						// Index 0 with prestore works under NewsDetailScreen.lock. If the reader
						// is already waiting, the article is shown and nextPending cleared;
						// otherwise it is kept for later.
						if (params.containsKey("prestore")) {
							synchronized (NewsDetailScreen.lock) {
								if (((NewsDetailScreen) this.currentScreen).nextPending) {
									((NewsDetailScreen) this.currentScreen).nextPending = false;
									((NewsDetailScreen) this.currentScreen)
											.showNews(DataPool.groups.article);
								} else {
									((NewsDetailScreen) this.currentScreen)
											.setNextNews(DataPool.groups.article);
								}
							}
						} else {
							((NewsDetailScreen) this.currentScreen)
									.showNews(DataPool.groups.article);
							((NewsBaseCanvas) this.currentScreen).onHide();
						}
					} else if (((NewsDetailScreen) this.currentScreen).getCurrentIndex() == 2) {
						ArticleInfo3[] channelArray = ((NewsDetailScreen) this.currentScreen)
								.getNews().owner.issues;
						((NewsBaseCanvas) this.currentScreen).onHide();
						setScreen(new NewsDetailScreen(DataPool.groups.article,
								channelArray, true, false, 0, false), true);
					}
					// Runs after every path through this else block and reads whatever screen is
					// current by then.
					if (this.autoPlay)
						((NewsDetailScreen) this.currentScreen).setExiting(true);
					else {
						((NewsDetailScreen) this.currentScreen).setExiting(false);
					}

				}
				// Every path through 2006 that does not return early calls onHide on the screen
				// that is current at that point.
				this.currentScreen.onHide();
				return;
			}

			// Loads comments into the selected tab's panel, or into content when there is no
			// toolbar. Only CommentPage panels take them.
			case 2007:
				if ((this.currentScreen instanceof NewsBaseCanvas)) {
					ItemStrip tabs = null;
					ItemListPanel lst;
					if ((tabs = ((NewsBaseCanvas) this.currentScreen).toolbar) != null)
						lst = tabs.getSelectedItem();
					else {
						lst = ((NewsBaseCanvas) this.currentScreen).content;
					}

					if ((lst instanceof CommentPage)) {
						((CommentPage) lst).loadComments(DataPool.groups.commentList);
					}
					((NewsBaseCanvas) this.currentScreen).onHide();
				}
				return;

			case 2010:
				if ((this.currentScreen instanceof NewsBaseCanvas)) {
					ItemStrip tabs = null;
					ItemListPanel lst = null;
					if ((tabs = ((NewsBaseCanvas) this.currentScreen).toolbar) != null)
						lst = tabs.getSelectedItem();
					else {
						lst = ((NewsBaseCanvas) this.currentScreen).content;
					}

					if (tabs != null) {
						// Only the first CommentPage among the tabs is scrolled to the top, then
						// the loop stops.
						for (int i = 0; i < tabs.getItemCount(); i++) {
							ItemListPanel panel;
							if (((panel = tabs.getItem(i)) instanceof CommentPage)) {
								((CommentPage) panel).viewTop();
								break;
							}

						}

					}

					if ((lst instanceof CommentPage)) {
						((CommentPage) lst).loadComments(DataPool.groups.commentList);
					}

					((NewsBaseCanvas) this.currentScreen).onHide();
					((NewsBaseCanvas) this.currentScreen)
							.showSimplePrompt(DataPool.groups.message, null, "\u8fd4\u56de");
				}
				return;

			case 2011:
				((NewsBaseCanvas) this.currentScreen).onHide();
				((NewsBaseCanvas) this.currentScreen)
						.showSimplePrompt(DataPool.groups.message, null, "\u8fd4\u56de");
				return;

			case 2012:
				if ((this.currentScreen instanceof PreferenceScreen)) {
					((PreferenceScreen) this.currentScreen)
							.loadCityData(DataPool.groups.preferences);
				}
				((NewsBaseCanvas) this.currentScreen).onHide();
				return;

			// The screen updates run only when the float button is not selected. initBanner runs
			// with the weather data either way.
			case 2013:
				if (!NewsBaseCanvas.floatButton.selected) {
					if ((this.currentScreen instanceof PreferenceScreen)) {
						MainMIDLet.instance.canvas.goBack();
						if ((this.currentScreen instanceof NewsBaseCanvas)) {
							((NewsBaseCanvas) this.currentScreen).showSimplePrompt(
									"\u5929\u6c14\u8bbe\u7f6e\u6210\u529f", "", "\u8fd4\u56de");

						}

					}

					((NewsBaseCanvas) MainMIDLet.getCanvas().currentScreen).onHide();
				}
				// 2021 reaches this same call, so this runs on both commands.
				NewsBaseCanvas.initBanner(DataPool.groups.weather);
				return;

			case 2014:
				((NewsBaseCanvas) this.currentScreen).onHide();
				((NewsReaderScreen) this.currentScreen).firstAvailableIndex();
				return;

			case 2015:
				if ((this.currentScreen instanceof NewsDetailScreen)) {
					((NewsDetailScreen) this.currentScreen).showRelated(DataPool.groups.article);

					((NewsBaseCanvas) this.currentScreen).onHide();
				}
				return;

			// Asks for the channel list for the user's city under command 2021, which runs
			// initBanner.
			case 2018:
				request = new UrlRequest(2021, Config.channelUrl);
				request.putParam("ctid", new StringBuffer().append(
						DataPool.groups.updateInfo.getCityId()).toString());
				DataPool.getInstance().addTask(request);
				return;

			case 2021:
				NewsBaseCanvas.initBanner(DataPool.groups.weather);
				return;

			// Profile data goes to a UserProfilePage or WeiboScreen in place. From anywhere else,
			// the Weibo screen is shown first and then filled.
			case 2101:
				if ((this.currentScreen instanceof UserProfilePage)) {
					((UserProfilePage) this.currentScreen)
							.setProfileData(DataPool.groups.weibo);
					((NewsBaseCanvas) this.currentScreen).onHide();
					return;
				}
				if ((this.currentScreen instanceof WeiboScreen)) {
					((WeiboScreen) this.currentScreen)
							.setPageData(DataPool.groups.weibo);
					((NewsBaseCanvas) this.currentScreen).onHide();
					return;
				}
				// show() makes the Weibo screen current, so the onHide below runs on it, not on
				// the screen that received the command.
				WeiboScreen.show();
				WeiboScreen.instance.setPageData(DataPool.groups.weibo);

				((NewsBaseCanvas) this.currentScreen).onHide();
				return;

			// Leaves the switch and goes to the shared tail after it.
			case 2102:
				break;

			case 2103:
				if ((this.currentScreen instanceof WeiboScreen)) {
					((WeiboScreen) this.currentScreen)
							.setMyTopics(DataPool.groups.weibo.toolbar);

					((NewsBaseCanvas) this.currentScreen).onHide();
					return;
				}
				if ((this.currentScreen instanceof HomeScreen)) {
					((NewsBaseCanvas) this.currentScreen).onHide();

					WeiboScreen.show();
					((WeiboScreen) this.currentScreen).toolbar.setSelectedIndex(3);
					((WeiboScreen) this.currentScreen)
							.setMyTopics(DataPool.groups.weibo.toolbar);
				}
				return;

			// Follow lists fill a WeiboScreen or UserProfilePage in place. From the home screen,
			// Weibo is opened on tab 4. The group is cleared afterwards either way, so it is used
			// once.
			case 2104:
				if ((this.currentScreen instanceof WeiboScreen)) {
					((WeiboScreen) this.currentScreen)
							.setFollows(DataPool.groups.weibo.followGroup);

					((NewsBaseCanvas) this.currentScreen).onHide();
					if (DataPool.groups.weibo.getFollowMessage() != null) {
						((NewsBaseCanvas) this.currentScreen)
								.showSimplePrompt(DataPool.groups.weibo
										.getFollowMessage(), null, "\u8fd4\u56de");
						DataPool.groups.weibo
								.setFollowMessage(null);
					}
				} else if ((this.currentScreen instanceof UserProfilePage)) {
					((UserProfilePage) this.currentScreen)
							.setFollowList(DataPool.groups.weibo.followGroup);

					((NewsBaseCanvas) this.currentScreen).onHide();
				} else if ((this.currentScreen instanceof HomeScreen)) {
					((NewsBaseCanvas) this.currentScreen).onHide();
					WeiboScreen.show();
					((WeiboScreen) this.currentScreen).toolbar.setSelectedIndex(4);
					((WeiboScreen) this.currentScreen)
							.setFollows(DataPool.groups.weibo.followGroup);
				}
				// Cleared on every path, including screen types that used nothing.
				DataPool.groups.weibo.followGroup = null;
				return;

			case 2105:
				if ((this.currentScreen instanceof WeiboScreen)) {
					((WeiboScreen) this.currentScreen)
							.setFans(DataPool.groups.weibo.fansGroup);

					((NewsBaseCanvas) this.currentScreen).onHide();
				} else if ((this.currentScreen instanceof UserProfilePage)) {
					((UserProfilePage) this.currentScreen)
							.setFansList(DataPool.groups.weibo.fansGroup);

					((NewsBaseCanvas) this.currentScreen).onHide();
				} else if ((this.currentScreen instanceof HomeScreen)) {
					((NewsBaseCanvas) this.currentScreen).onHide();
					WeiboScreen.show();
					((WeiboScreen) this.currentScreen).toolbar.setSelectedIndex(5);
					((WeiboScreen) this.currentScreen)
							.setFans(DataPool.groups.weibo.fansGroup);
				}

				DataPool.groups.weibo.fansGroup = null;
				return;

			// 2106 and 2107 match, except that 2107 also prompts on a MemberListScreen. A result
			// of 1 on Weibo asks for the follow list again under 2104. Other outcomes show and
			// clear the follow message, or flip the follow state shown.
			case 2106:
				if (DataPool.groups.weibo.getFollowResult() == 1
						&& (this.currentScreen instanceof WeiboScreen)) {
					request = new UrlRequest(2104, Config.FOLLOW_LIST);
					request.putParam("uid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ouid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("haslevel", "1");
					request.putParam("p", "1");
					((NewsBaseCanvas) this.currentScreen).lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else {
					if ((DataPool.groups.weibo.getFollowResult() != 1)
							&& ((this.currentScreen instanceof WeiboScreen))) {
						((NewsBaseCanvas) this.currentScreen).onHide();
						((NewsBaseCanvas) this.currentScreen)
								.showSimplePrompt(DataPool.groups.weibo.getFollowMessage(), null,
										"\u8fd4\u56de");
						DataPool.groups.weibo.setFollowMessage(null);
					} else if ((this.currentScreen instanceof UserProfilePage)) {
						((UserProfilePage) this.currentScreen)
								.setReplyEnabled(!((UserProfilePage) this.currentScreen)
										.isWatched());

						((NewsBaseCanvas) this.currentScreen).onHide();
						((NewsBaseCanvas) this.currentScreen)
								.showSimplePrompt(DataPool.groups.weibo.getFollowMessage(), null,
										"\u8fd4\u56de");
						DataPool.groups.weibo.setFollowMessage(null);
					} else if ((this.currentScreen instanceof TopicCommentScreen)) {
						((TopicCommentScreen) this.currentScreen)
								.setFollowing(!((TopicCommentScreen) this.currentScreen)
										.firstAvailableIndex());
						((NewsBaseCanvas) this.currentScreen).onHide();
						((NewsBaseCanvas) this.currentScreen)
								.showSimplePrompt(DataPool.groups.weibo.getFollowMessage(), null,
										"\u8fd4\u56de");
						DataPool.groups.weibo.setFollowMessage(null);
					}
				}
				return;

			case 2107:
				if (DataPool.groups.weibo.getFollowResult() == 1
						&& (this.currentScreen instanceof WeiboScreen)) {
					request = new UrlRequest(2104, Config.FOLLOW_LIST);
					request.putParam("uid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ouid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("haslevel", "1");
					request.putParam("p", "1");
					((NewsBaseCanvas) this.currentScreen).lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else {
					if ((DataPool.groups.weibo.getFollowResult() != 1)
							&& ((this.currentScreen instanceof WeiboScreen))) {
						((NewsBaseCanvas) this.currentScreen).onHide();
						((NewsBaseCanvas) this.currentScreen)
								.showSimplePrompt(DataPool.groups.weibo.getFollowMessage(), null,
										"\u8fd4\u56de");
						DataPool.groups.weibo.setFollowMessage(null);
					} else if ((this.currentScreen instanceof UserProfilePage)) {
						((UserProfilePage) this.currentScreen)
								.setReplyEnabled(!((UserProfilePage) this.currentScreen)
										.isWatched());

						((NewsBaseCanvas) this.currentScreen).onHide();
						((NewsBaseCanvas) this.currentScreen)
								.showSimplePrompt(DataPool.groups.weibo.getFollowMessage(), null,
										"\u8fd4\u56de");
						DataPool.groups.weibo.setFollowMessage(null);
					} else if ((this.currentScreen instanceof TopicCommentScreen)) {
						((TopicCommentScreen) this.currentScreen)
								.setFollowing(!((TopicCommentScreen) this.currentScreen)
										.firstAvailableIndex());
						((NewsBaseCanvas) this.currentScreen).onHide();
						((NewsBaseCanvas) this.currentScreen)
								.showSimplePrompt(DataPool.groups.weibo.getFollowMessage(), null,
										"\u8fd4\u56de");
						DataPool.groups.weibo.setFollowMessage(null);
					} else if ((this.currentScreen instanceof MemberListScreen)) {
						((NewsBaseCanvas) this.currentScreen).onHide();
						((NewsBaseCanvas) this.currentScreen)
								.showSimplePrompt(DataPool.groups.weibo.getFollowMessage(), null,
										"\u8fd4\u56de");
						DataPool.groups.weibo.setFollowMessage(null);
					}
				}
				return;

			// ouid must be a numeric string; a missing or non-numeric value throws out of
			// handleCommand. onHide runs before the screen check.
			case 2108: {
				((NewsBaseCanvas) this.currentScreen).onHide();
				// Parsed before the branch but used only when a new profile page is opened.
				long ouid = Long.parseLong((String) params.get("ouid"));
				if ((this.currentScreen instanceof UserProfilePage)) {
					((UserProfilePage) this.currentScreen)
							.setUserId(((UserProfilePage) this.currentScreen)
									.getOtherUid());
					((UserProfilePage) this.currentScreen)
							.setProfileData(DataPool.groups.weibo);
					((UserProfilePage) this.currentScreen).toolbar.setSelectedIndex(0);
					((UserProfilePage) this.currentScreen).clearTabSelection();
				} else {
					DataPool.groups.weibo.fansGroup = null;
					DataPool.groups.weibo.followGroup = null;
					setScreen(
							new UserProfilePage(DataPool.groups.weibo, ouid),
							true);
				}
				// Both branches leave a UserProfilePage current, so the WeiboScreen and HomeScreen
				// checks after the switch change nothing for 2108.
				break;
			}

			case 2109:
				if ((this.currentScreen instanceof WeiboScreen)) {
					((WeiboScreen) this.currentScreen)
							.setCircles(DataPool.groups.weibo.navigator);

					((NewsBaseCanvas) this.currentScreen).onHide();
					return;
				}
				if ((this.currentScreen instanceof HomeScreen)) {
					((NewsBaseCanvas) this.currentScreen).onHide();
					WeiboScreen.show();
					((WeiboScreen) this.currentScreen).toolbar.setSelectedIndex(2);
					((WeiboScreen) this.currentScreen)
							.setCircles(DataPool.groups.weibo.navigator);
				}
				return;

			// Coming from the circle editor, goBack first removes it, so the circle opens on top
			// of the screen below.
			case 2110:
				if ((this.currentScreen instanceof CreateCircleScreen)) {
					goBack();
				}

				if ((this.currentScreen instanceof CircleScreen)) {
					((CircleScreen) this.currentScreen)
							.loadCircle(DataPool.groups.circle);
				} else {
					setScreen(
							new CircleScreen(DataPool.groups.circle),
							true);
				}
				// Hides the screen that was current on entry, which may be a screen that is no
				// longer showing.
				screen.onHide();
				return;

			// A positive status is used as the new circle's gid for a topic request under 2110
			// with ct 103. Zero or less shows the message instead. Both fields are reset for the
			// next command.
			case 2111:
				if (DataPool.groups.status > 0) {
					request = new UrlRequest(2110, Config.CIRCLE_TOPICS);
					request.putParam("uid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ct", "103");
					request.putParam("gid", new StringBuffer().append(DataPool.groups.status)
							.toString());
					request.putParam("p", "1");
					((NewsBaseCanvas) this.currentScreen).lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else {
					((NewsBaseCanvas) this.currentScreen).onHide();
					((NewsBaseCanvas) this.currentScreen).showSimplePrompt(DataPool.groups.message,
							"", "\u8fd4\u56de");
				}
				DataPool.groups.message = "";
				DataPool.groups.status = 0;
				return;

			// Left panel data with page flag 1. It fills an open ForumPostScreen or stacks a new
			// one. 2113 does the same with the right panel and flag 2.
			case 2112:
				if ((this.currentScreen instanceof ForumPostScreen)) {
					((ForumPostScreen) this.currentScreen)
							.setPageData(DataPool.groups.weibo.leftPanel, 1);
				} else {
					setScreen(new ForumPostScreen(DataPool.groups.weibo.leftPanel,
							1), true);
				}

				screen.onHide();
				return;

			case 2113:
				if ((this.currentScreen instanceof ForumPostScreen)) {
					((ForumPostScreen) this.currentScreen)
							.setPageData(DataPool.groups.weibo.rightPanel, 2);
				} else {
					setScreen(new ForumPostScreen(DataPool.groups.weibo.rightPanel,
							2), true);
				}

				screen.onHide();
				return;

			// Only a CircleScreen reacts. Status 1 also calls firstAvailableIndex before the
			// message goes to sendAdStat.
			case 2115:
			case 2116:
				if ((this.currentScreen instanceof CircleScreen)) {
					((NewsBaseCanvas) this.currentScreen).onHide();

					if (DataPool.groups.status == 1) {
						((CircleScreen) this.currentScreen).firstAvailableIndex();
					}

					((CircleScreen) this.currentScreen)
							.sendAdStat(DataPool.groups.message);
					DataPool.groups.status = 0;
					DataPool.groups.message = "";
				}
				return;

			case 2117:
				if ((this.currentScreen instanceof MemberListScreen)) {
					((MemberListScreen) this.currentScreen)
							.setMemberList(DataPool.groups.weibo.menu);
				} else {
					setScreen(
							new MemberListScreen(
									DataPool.groups.weibo.menu,
									DataPool.groups.circle), true);
				}

				screen.onHide();
				return;

			case 2118:
				((NewsBaseCanvas) this.currentScreen).onHide();
				setScreen(new CreateCircleScreen(
						DataPool.groups.weibo.listener), true);
				return;

			// With exactly one subscription page, it shows the order screen without stacking it.
			// Otherwise it asks for magazine page 1, with mid taken from the open article if there
			// is one, or from the subscription.
			case 2119:
				if (DataPool.groups.subscription.getPageCount() == 1) {
					setScreen(new OrderScreen(DataPool.groups.subscription),
							false);
					screen.onHide();
					return;
				}
				if ((this.currentScreen instanceof NewsDetailScreen) && (DataPool.groups.article != null)) {
					request = new UrlRequest(2004, Config.magazineUrl);
					request.putParam("pageNum", "1");

					request.putParam("mid", new StringBuffer().append(
							DataPool.groups.article.getMid()).toString());

					((NewsBaseCanvas) this.currentScreen).lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				request = new UrlRequest(2004, Config.magazineUrl);
				request.putParam("pageNum", "1");
				request.putParam("mid", new StringBuffer().append(
						DataPool.groups.subscription.getPageNum()).toString());

				((NewsBaseCanvas) this.currentScreen).lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;

			case 2120: {
				int count;
				boolean sent;
				// For example, with 3 codes where the second send fails, sent is false and the
				// third is never sent. With 0 codes, sent is true and the order is checked
				// straight away.
				if ((count = DataPool.groups.mediaOrder.getCount()) != 0) {
					sent = false;
					// Sends each code in turn and stops at the first failure
					for (int i = 0; i < count
							&& (sent = GraphicsUtil.sendSms(DataPool.groups.mediaOrder.getNumber(),
									DataPool.groups.mediaOrder.codes[i])); i++) {
					}
				} else {
					sent = true;
				}
				if (sent) {
					try {
						// This 13 s sleep runs on the calling thread while holding lock, so
						// sizeChanged, setScreen, goBack and other commands wait for it.
						Thread.sleep(13000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					request = new UrlRequest(2139, Config.orderUrl);
					request.putParam("mpid", new StringBuffer().append(
							DataPool.groups.mediaOrder.getId()).toString());
					((NewsBaseCanvas) this.currentScreen).lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				((NewsBaseCanvas) this.currentScreen).onHide();
				((NewsBaseCanvas) this.currentScreen).showSimplePrompt(
						"\u8ba2\u9605\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u6216\u9009\u62e9\u5176\u4ed6\u5a92\u4f53\uff01",
						null, "\u8fd4\u56de");
				return;
			}

			// Status 1 shows the message with an extra left label; any other status leaves that
			// label empty.
			case 2121:
				((NewsBaseCanvas) this.currentScreen).onHide();
				if (DataPool.groups.status == 1)
					((NewsBaseCanvas) this.currentScreen).showPrompt(
							DataPool.groups.message, "\u9605\u8bfb",
							"\u8fd4\u56de", true);
				else {
					((NewsBaseCanvas) this.currentScreen).showPrompt(
							DataPool.groups.message, "",
							"\u8fd4\u56de", true);
				}

				DataPool.groups.status = 0;
				DataPool.groups.message = "";
				return;

			case 2122:
				((NewsBaseCanvas) this.currentScreen).onHide();
				((NewsBaseCanvas) this.currentScreen)
						.showSimplePrompt(DataPool.groups.message, null, "\u8fd4\u56de");
				DataPool.groups.message = "";
				DataPool.groups.status = 0;
				return;

			// Rebuilds the home service section, hiding the screen first only when the float
			// button is not selected.
			case 2123:
				if ((this.currentScreen != null)
						&& ((this.currentScreen instanceof HomeScreen))) {
					if (!HomeScreen.floatButton.selected) {
						((HomeScreen) this.currentScreen).onHide();
					}
					((HomeScreen) this.currentScreen).buildServiceSection(true);
				}

				return;

			// From the home screen it stacks a new list screen. On an open list screen it reloads
			// it in place.
			case 2124:
				if ((this.currentScreen != null)
						&& ((this.currentScreen instanceof HomeScreen))) {
					if (!HomeScreen.floatButton.selected) {
						((HomeScreen) this.currentScreen).onHide();
					}
					setScreen(
							new NewsListScreen(),
							true);
					return;
				}
				if ((this.currentScreen != null)
						&& ((this.currentScreen instanceof NewsListScreen))) {
					if (!NewsListScreen.floatButton.selected) {
						((NewsListScreen) this.currentScreen).onHide();
					}
					((NewsListScreen) this.currentScreen)
							.reload();
				}
				return;

			// onHide runs first. An open TopicPage reloads itself; otherwise a new one is stacked.
			case 2125:
				((NewsBaseCanvas) this.currentScreen).onHide();
				if ((this.currentScreen instanceof TopicPage)) {
					((TopicPage) this.currentScreen).onLoad();
					return;
				}
				setScreen(new TopicPage(DataPool.groups.topic),
						true);
				return;

			case 2126:
				((NewsBaseCanvas) this.currentScreen).onHide();
				if ((this.currentScreen instanceof TopicPage)) {
					((TopicPage) this.currentScreen)
							.setTopicData(DataPool.groups.topic);
				}
				return;

			case 2127:
				((NewsBaseCanvas) this.currentScreen).onHide();
				((NewsBaseCanvas) this.currentScreen)
						.showSimplePrompt(DataPool.groups.message, "", "\u8fd4\u56de");

				if (DataPool.groups.status == 1) {
					((TopicPage) this.currentScreen).firstAvailableIndex();
				}
				DataPool.groups.status = 0;
				DataPool.groups.message = "";
				return;

			case 2128:
			case 2129:
				((NewsBaseCanvas) this.currentScreen).onHide();
				((NewsBaseCanvas) this.currentScreen)
						.showSimplePrompt(DataPool.groups.message, "", "\u8fd4\u56de");
				// Only 2129 with status 1 on a report screen removes an entry: tab 0 removes the
				// selected media and tab 1 the selected novel, each followed by a rebuild.
				if (DataPool.groups.status == 1 && cmdId == 2129
						&& (this.currentScreen instanceof ReportNovelScreen)) {
					if (((ReportNovelScreen) this.currentScreen).toolbar.getSelectedIndex() == 0) {
						((ReportNovelScreen) this.currentScreen).removeSelectedMedia();
						((ReportNovelScreen) this.currentScreen).buildMediaPanel();
					} else if (((ReportNovelScreen) this.currentScreen).toolbar.getSelectedIndex() == 1) {
						((ReportNovelScreen) this.currentScreen).removeSelectedNovel();
						((ReportNovelScreen) this.currentScreen).buildNovelPanel();
					}
				}
				DataPool.groups.status = 0;
				DataPool.groups.message = "";
				return;

			case 2130:
				((NewsBaseCanvas) this.currentScreen).onHide();
				if ((this.currentScreen instanceof ReportNovelScreen)) {
					if (((ReportNovelScreen) this.currentScreen).toolbar.getSelectedIndex() == 0) {
						((ReportNovelScreen) this.currentScreen).buildMediaPanel();
						return;
					}
					((ReportNovelScreen) this.currentScreen).buildNovelPanel();
					return;
				}
				setScreen(new ReportNovelScreen(DataPool.groups.reports, 0), true);
				return;

			// Status 1 goes back to cachedScreen, popping everything above it. The prompt then
			// appears on whatever screen is current.
			case 2131:
				((NewsBaseCanvas) this.currentScreen).onHide();
				if (DataPool.groups.status == 1) {
					MainMIDLet.getCanvas().popTo(
							MainMIDLet.getCanvas().cachedScreen);
				}
				((NewsBaseCanvas) this.currentScreen).showSimplePrompt(
						DataPool.groups.message, "",
						"\u8fd4\u56de");

				DataPool.groups.status = 0;
				DataPool.groups.message = "";
				return;

			case 2133:
				((SearchResultPage) this.currentScreen).onLoad();
				((SearchResultPage) this.currentScreen).onHide();
				return;

			// dotype must be numeric and is read only when status is 1. The count update is passed
			// to whichever of the four screen types is current.
			case 2134:
				this.currentScreen.onHide();
				((NewsBaseCanvas) this.currentScreen).showSimplePrompt(DataPool.groups.message,
						null, "\u8fd4\u56de");
				if (DataPool.groups.status == 1) {
					int respstatus = Integer.parseInt((String) params
							.get("dotype"));
					if ((this.currentScreen instanceof CircleScreen))
						((CircleScreen) this.currentScreen)
								.updateTopicCounts(respstatus);
					else if ((this.currentScreen instanceof WeiboScreen))
						((WeiboScreen) this.currentScreen)
								.updateSelectedCount(respstatus);
					else if ((this.currentScreen instanceof UserProfilePage))
						((UserProfilePage) this.currentScreen)
								.onCountChanged(respstatus);
					else if ((this.currentScreen instanceof TopicCommentScreen))
						((TopicCommentScreen) this.currentScreen)
								.updateCounter(respstatus);
				}
				return;

			// Like 2013, but the prompt shows the message from DataPool instead of a fixed text.
			case 2135:
				if ((this.currentScreen instanceof PreferenceScreen)) {
					MainMIDLet.instance.canvas.goBack();
					if ((this.currentScreen instanceof NewsBaseCanvas)) {
						((NewsBaseCanvas) this.currentScreen)
								.showSimplePrompt(DataPool.groups.message, "",
										"\u8fd4\u56de");
					}

				}
				((NewsBaseCanvas) this.currentScreen).onHide();

				DataPool.groups.status = 0;
				DataPool.groups.message = "";
				return;

			// On status 1, nid and mnews must both be numeric. nid 0 opens a recommend page with
			// the user code. Any other value builds a share URL that carries both numbers.
			case 2136:
				((NewsBaseCanvas) this.currentScreen).onHide();
				if (DataPool.groups.status == 1) {
					int dotype = Integer.parseInt((String) params.get("nid"));
					int dovalue = Integer
							.parseInt((String) params.get("mnews"));
					String url;
					if (dotype == 0) {
						url = new StringBuffer().append(DataPool.groups.updateInfo.getRecommendText())
								.append("u=").append(DataPool.groups.userCode)
								.toString();
						MainMIDLet.getCanvas().setScreen(
								new RecommendPage(url), true);
						return;
					}
					url = new StringBuffer().append(
							DataPool.groups.updateInfo.getShareText()).append(
							"http://s.portal.example/?").append("u=").append(
							DataPool.groups.userCode).append("&n=").append(dotype)
							.append("&mnews=").append(dovalue)
							.toString();
					MainMIDLet.getCanvas().setScreen(
							new RecommendPage(dotype, 1, dovalue, url),
							true);
					return;
				}
				((NewsBaseCanvas) this.currentScreen)
						.showSimplePrompt(DataPool.groups.message, null, "\u8fd4\u56de");
				return;

			case 2138:
				((NewsBaseCanvas) this.currentScreen).onHide();
				MainMIDLet.getCanvas().goBack();
				return;

			// Status 1 with confirmFlag 1 sends a confirmation under 2121 with isok true. Status 1
			// without it shows the message. Any other status goes back first.
			case 2139:
				if (DataPool.groups.status == 1) {
					if (DataPool.groups.confirmFlag == 1) {
						((NewsBaseCanvas) this.currentScreen).showTip();
						request = new UrlRequest(2121, Config.orderConfirmUrl);

						request.putParam("mpid", new StringBuffer().append(
								DataPool.groups.mediaOrder.getId()).toString());
						request.putParam("isok", "true");
						((NewsBaseCanvas) this.currentScreen).lastRequestId = request.timestamp;
						DataPool.getInstance().addTask(request);
						return;
					}
					((NewsBaseCanvas) this.currentScreen).onHide();
					((NewsBaseCanvas) this.currentScreen).showPrompt(
							DataPool.groups.message, null, "\u8fd4\u56de",
							true);
					return;
				}
				((NewsBaseCanvas) this.currentScreen).onHide();
				// goBack changes currentScreen, so the prompt below appears on the screen that was
				// under the order screen.
				MainMIDLet.getCanvas().goBack();
				((NewsBaseCanvas) this.currentScreen).showSimplePrompt(
						DataPool.groups.message, null, "\u8fd4\u56de");
				return;

			case 2141:
			case 2142:
				((NewsListScreen2) this.currentScreen).firstAvailableIndex();
				((NewsListScreen2) this.currentScreen).onHide();
				return;

			case 2150:
				cachedScreen.applyRecommendList(DataPool.groups.novelCovers);
				MessageQueue.getInstance().enabled = true;
				return;

			// Failures are swallowed here so that an uninitialised controller or share screen does
			// not abort the command.
			case 9007:
				try {
					NewsController.getInstance().bottomBar.setSelected(true);
					ShareScreen.getInstance().loading = false;
				} catch (Exception ex) {
				}
				return;

			case 9008:
				try {
					NewsController.getInstance().titleBar2.commentView.reset();
				} catch (Exception e) {
				}
				return;

			case 9009:
				try {
					NewsController.getInstance().titleBar2.commentView.clearComment();
				} catch (Exception e) {
				}
				return;

			// Resets the share article view if there is one, then sets controller order 27 with
			// titleBar2 deselected.
			case 9012:
				if (ShareScreen.getInstance().articleView != null) {
					ShareScreen.getInstance().articleView.reset();
				}
				NewsController.getInstance().readButton.setSelected(true);
				NewsController.getInstance().bottomBar.setSelected(true);
				NewsController.getInstance().titleBar2.setSelected(false);
				NewsController.getInstance().currentItem.order = 27;
				return;

			// Unknown ids are ignored.
			default:
				return;
			}

			// Reached only from 2102 and 2108
			if ((this.currentScreen instanceof WeiboScreen)) {
				((WeiboScreen) this.currentScreen)
						.setSquareList(DataPool.groups.weibo.footer);
				((NewsBaseCanvas) this.currentScreen).onHide();
				return;
			}
			// Only 2102 can get here with a HomeScreen current, since 2108 always leaves a profile
			// page.
			if ((this.currentScreen instanceof HomeScreen)) {
				((NewsBaseCanvas) this.currentScreen).onHide();
				WeiboScreen.show();
			}
		}
	}

	/**
	 * Sends a downloaded image to the item with the matching id on the current screen. 2008 covers
	 * category, magazine and article screens, 2009 the home banner, and 2132 topic covers.
	 * Failures are printed and never reach the caller.
	 */
	public final void onImageLoaded(int cmdId, int id, Image img) {
		try {
			// A null image is skipped on category and magazine screens, but the MessageQueue index
			// 2 path still refreshes the article images.
			if (cmdId == 2008) {
				if ((this.currentScreen instanceof NewsCategoryScreen)) {
					if ((img == null) || (((NewsCategoryScreen) this.currentScreen).newsItems == null)) {
						return;
					}
					int parentIndex = ((NewsCategoryScreen) this.currentScreen)
							.firstAvailableIndex();
					if ((parentIndex == -1)
							|| ((((NewsCategoryScreen) this.currentScreen).newsItems[parentIndex] == null)))
						return;
					int max = ((NewsCategoryScreen) this.currentScreen).newsItems[parentIndex].length;
					// Every position whose id matches gets the image, so duplicate ids all show
					// it.
					for (int k = 0; k < max; k++) {
						if ((DataPool.groups.columns.idMatrix[((NewsCategoryScreen) MainMIDLet.getCanvas().currentScreen)
								.firstAvailableIndex()] == null)
								|| (DataPool.groups.columns.idMatrix[((NewsCategoryScreen) MainMIDLet
										.getCanvas().currentScreen).firstAvailableIndex()][k] != id))
							continue;
						((NewsCategoryScreen) this.currentScreen).newsItems[parentIndex][k]
								.setImage(img);
					}

				} else if ((this.currentScreen instanceof MagazineDetailScreen)) {
					// Positions are matched by index between issueItems and the magazine's item
					// list.
					if (img != null) {
						for (int i = 0; i < ((MagazineDetailScreen) this.currentScreen).issueItems.length; i++) {
							if (DataPool.groups.magazine.items[i].getId() != id)
								continue;
							((MagazineDetailScreen) this.currentScreen).issueItems[i]
									.setImage(img);
						}

					}

				} else if ((this.currentScreen instanceof NewsDetailScreen)) {
					// The MessageQueue index decides the target: 2 refreshes the open article's
					// own images and 1 the related items.
					if (MessageQueue.getInstance().getIndex() == 2) {
						if ((id == DataPool.groups.article.getId())
								&& ((this.currentScreen instanceof NewsDetailScreen))) {
							((NewsDetailScreen) this.currentScreen)
									.setImages(DataPool.groups.article.images);

						}

					} else if ((MessageQueue.getInstance().getIndex() == 1)
							&& (img != null)
							&& ((this.currentScreen instanceof NewsDetailScreen))
							&& (((NewsDetailScreen) this.currentScreen).relatedItems != null)) {
						for (int i = 0; i < ((NewsDetailScreen) this.currentScreen).relatedItems.length; i++) {
							if (DataPool.groups.article.owner.issues[i].getId() != id)
								continue;
							((NewsDetailScreen) this.currentScreen).relatedItems[i]
									.setImage(img);
						}

					}

				}

			} else if (cmdId == 2009) {
				// Home image downloads are queued on every 2009, even when img is null.
				if ((this.currentScreen instanceof HomeScreen)) {
					((HomeScreen) this.currentScreen).queueImageDownloads();
					if (img != null) {
						((HomeScreen) this.currentScreen).setBannerImage(img);
					}
				}
			} else if ((cmdId == 2132)
					&& ((this.currentScreen instanceof TopicPage))
					&& (id == DataPool.groups.topic.getIssueNumber())) {
				((TopicPage) this.currentScreen)
						.setImages(DataPool.groups.topic.covers);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the section whose timestamp equals id, then the entry in it whose ad id equals
	 * imageType, and stores the image. The item argument is not read.
	 */
	public final void onItemImageLoaded(int item, long imageType, long id,
			Image img) {
		// It returns after the first match, so only one entry is updated even if several would
		// match.
		for (int i = 0; i < DataPool.groups.sectionData.items.length; i++) {
			if (DataPool.groups.sectionData.items[i].getTimestamp() != id)
				continue;
			for (int j = 0; j < DataPool.groups.sectionData.items[i].items.length; j++) {
				if (DataPool.groups.sectionData.items[i].items[j].getAdId() != imageType)
					continue;
				DataPool.groups.sectionData.items[i].items[j].setImage(img);
				// The image is shown straight away only on a magazine or article screen with the
				// float button and prompt bar selected and no status panel.
				if ((((this.currentScreen instanceof MagazineDetailScreen)) || ((this.currentScreen instanceof NewsDetailScreen)))
						&& (NewsBaseCanvas.floatButton.selected)
						&& (((NewsBaseCanvas) this.currentScreen).promptBar.selected)
						&& (((NewsBaseCanvas) this.currentScreen).statusPanel == null)) {
					((NewsBaseCanvas) this.currentScreen).showItemImage();
				}
				return;
			}
		}
	}

	public final void setAutoPlay(boolean ra) {
		this.autoPlay = false;
	}
}
