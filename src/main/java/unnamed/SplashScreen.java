/*
 * Shows the welcome splash with a loading animation while it first checks the version and then
 * requests the data. onLoad runs from the constructor, loads the images and works out every
 * drawing position. onActivate then advances the animation counters and, once imageIndex reaches
 * 1, a state machine that moves from state 0 (version request) through 7 to 2 (data request).
 * requestMode records which request is live and selects the strip frame that paintContent draws,
 * and requestId lets adjust cancel that request. commandAction handles the update prompt, either
 * opening the update link and exiting or moving on to data loading.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.GameCanvas;
import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 启动画面屏幕类
public final class SplashScreen extends NewsBaseCanvas implements CommandListener {
	
	private Image digitsImage;       // 数字图片
	private Image welcomeImage;      // 欢迎图片
	private Image topBgImage;        // 顶部背景图
	private Image bottomBgImage;     // 底部背景图
	private Image bgImage;           // 主背景图
	private Image loadingImage;      // 加载提示图
	private Image menuBtnImage;      // 菜单按钮图
	/**
	 * Timestamp of the most recently queued request, passed to the engine when the user cancels.
	 */
	private long requestId;          // 请求ID
	private int loadingFrame = 0;    // 加载动画帧
	private Image jiazaiImage;       // "加载中"图片
	private int jiazaiWidth;         // "加载中"图片宽度
	private int jiazaiFrameHeight;   // "加载中"图片帧高度
	private int jiazaiX;             // "加载中"X坐标
	private int jiazaiY;             // "加载中"Y坐标
	private int frameDelay = 3;      // 每帧停留时间
	private int frameCounter = 0;    // 帧计数器
	private int imageIndex = 0;      // 当前图片索引
	private boolean ready;           // 是否加载完成
	private int pauseCounter = 0;    // 停留计数器
	private int pauseLength = -15;   // 停留长度
	private int state;               // 当前状态 0-检查版本 2-加载数据 7-版本检查完成
	private UrlRequest versionRequest = null;  // 版本检查请求
	private UrlRequest dataRequest = null;     // 数据加载请求
	private Command okCommand = new Command("确定", Command.OK, 1);      // 确定命令
	private Command cancelCommand = new Command("取消", Command.BACK, 1);  // 取消命令
	private int imageCount;          // 图片总数
	private Image[] digitImages;     // 数字图片数组
	private static boolean smallScreen = false;  // 是否小屏
	private String[] hintTexts;      // 提示文本数组
	private int[] hintXs;            // 提示文本X坐标数组
	private Font font;               // 字体对象
	private int loadingX;            // 加载动画X坐标
	private int loadingY;            // 加载动画Y坐标
	private int loadingRightX;       // 加载动画右侧X坐标
	private int loadingBottomY;      // 加载动画底部Y坐标
	private int scrollOffset;        // 滚动偏移量
	private int[] digitYs;           // 数字Y坐标数组
	private int requestMode = 0;     // 请求模式 0-无 1-版本检查 2-数据加载
	private int progress;            // 加载进度

	// 构造函数
	public SplashScreen() {
		super((byte) 0);
		
		// Loading everything here lets paintContent use the images and positions from the first
		// paint.
		onLoad();	
	}

	// 绘制所有内容
	public final void paintAll(Graphics g) {
		paintContent(g);
	}

	// 按键处理
	public final int adjust(int keyCode) {
		navigate(keyCode);
		if (state != 9) {
			// Outside state 9 these keys abort loading: the pending task is cancelled, the global
			// flags are set, the canvas goes back, and the image references are dropped.
			if (keyCode == -7 || Math.abs(keyCode) == 22 || keyCode == 262144) {
				GameCanvas.engine.cancelTask(requestId);
				AppState.loadCancelled = true;
				MainMIDLet.ready = true;
				MainMIDLet.getCanvas().goBack();
				// 释放图片资源
				if (welcomeImage != null) {
					welcomeImage = null;
				}
				if (loadingImage != null) {
					loadingImage = null;
				}
				if (menuBtnImage != null) {
					menuBtnImage = null;
				}
				if (jiazaiImage != null) {
					jiazaiImage = null;
				}
				topBgImage = null;
				bgImage = null;
				bottomBgImage = null;
			}
		} else {
			// In state 9 both key groups lead to the same result: the issue id is cleared and
			// state moves to 2.
			if (keyCode == -6 || Math.abs(keyCode) == 21) {
				goBackToWelcome();
			} else if (keyCode == -7 || Math.abs(keyCode) == 22) {
				restartWelcome();
			} else {
				switch (keyCode) {
				case 131072:
					goBackToWelcome();
					break;
				case 262144:
					restartWelcome();
				}
			}
		}
		return 0;
	}

	// 清除期刊ID并转入加载数据
	private void goBackToWelcome() {
		AppConfig.issueId = null;
		// With the issue id cleared, the next data request sends niid 0.
		state = 2;
	}

	// 清除期刊ID并转入加载数据
	private void restartWelcome() {
		AppConfig.issueId = null;
		state = 2;
	}

	// 加载事件处理
	public final void onLoad() {
		// 初始化加载
		ready = false;

		// 加载欢迎图片和背景图
		if (welcomeImage == null) {
			welcomeImage = GraphicsUtil.loadImage("/welcome.png");
		}
		// marginY is the space above and below the centred welcome image, so a canvas of 320 and
		// an image of 200 give 60.
		int marginY = (MainMIDLet.getCanvas().getHeight() - welcomeImage.getHeight()) / 2;
		if (topBgImage == null) {
			topBgImage = GraphicsUtil.loadScaledWidth("/welbgt.png", marginY);
		}
		if (bgImage == null) {
			bgImage = GraphicsUtil.loadImage("/welbg.png");
		}
		if (bottomBgImage == null) {
			bottomBgImage = GraphicsUtil.loadScaledWidth("/welbgb.png", marginY);
		}
		if (loadingImage == null) {
			loadingImage = GraphicsUtil.loadImage("/loading.png");
		}
		if (menuBtnImage == null) {
			menuBtnImage = GraphicsUtil.loadImage("/menu_btn.png");
		}

		try {
			// All four slots point to the same digit strip image.
			imageCount = 4;
			digitImages = new Image[imageCount];
			digitsImage = GraphicsUtil.loadImage("/numBig.png");
			digitImages[0] = digitsImage;
			digitImages[1] = digitsImage;
			digitImages[2] = digitsImage;
			digitImages[3] = digitsImage;
			digitYs = new int[imageCount];

			jiazaiImage = GraphicsUtil.loadImage("/jiazai.png");
			jiazaiWidth = jiazaiImage.getWidth();
			// The strip holds two frames stacked vertically, so one frame is half its height.
			jiazaiFrameHeight = jiazaiImage.getHeight() / 2;

			if (MainMIDLet.getCanvas().getWidth() <= 220) {
				smallScreen = true;
			}
			// The animation is centred, then moved 20 px left: width 240 and image width 100 give
			// (140 >> 1) - 20 = 50. loadingY sits 20 px above the bottom edge.
			this.loadingX = ((MainMIDLet.getCanvas().getWidth() - this.loadingImage.getWidth()) >> 1) - 20;
			this.loadingY = MainMIDLet.getCanvas().getHeight() - 6 - 14;
			this.jiazaiX = smallScreen ? this.loadingX : ((MainMIDLet.getCanvas().getWidth() - this.jiazaiWidth) >> 1) - 20;

			// On small screens the progress digits end 32 px inside the animation's right edge and
			// sit on the strip's row. Otherwise they start 3 px past that edge, on the animation's
			// row.
			this.loadingRightX = this.loadingX + this.loadingImage.getWidth() - (smallScreen ? 32 : -3);
			this.jiazaiY = this.loadingY - 2 - this.jiazaiFrameHeight;
			this.loadingBottomY = smallScreen ? this.jiazaiY : this.loadingY;

			for (int i = 0; i < this.imageCount; ++i) {
				// Shift binds more loosely than minus, so this is (height - frameHeight -
				// imageHeight) >> 1, for example (320 - 20 - 30) >> 1 = 135.
				this.digitYs[i] = MainMIDLet.getCanvas().getHeight() - this.jiazaiFrameHeight - this.digitImages[i].getHeight() >> 1;
			}
		} catch (Exception ex) {
		}
		setupHints();
	}

	// 绘制内容
	public final void paintContent(Graphics g) {
		if (digitImages == null && digitImages.length == 0) {
			return;
		}

		// 绘制黑色背景
		g.setColor(0);
		g.fillRect(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());
		
		// 绘制顶部背景
		GraphicsUtil.drawTiledImage(g, this.topBgImage, 0, 0, MainMIDLet.getCanvas().getWidth());
		
		// This uses the same formula as marginY, so the welcome background starts where the top
		// band ends.
		int welcomeY = (MainMIDLet.getCanvas().getHeight() - this.welcomeImage.getHeight()) / 2;
		// 绘制欢迎背景
		GraphicsUtil.drawTiledImage(g, this.bgImage, 0, welcomeY, MainMIDLet.getCanvas().getWidth());
		
		// 绘制欢迎图片（居中）
		if (this.welcomeImage != null) {
			g.drawImage(this.welcomeImage, MainMIDLet.getCanvas().getWidth() / 2, welcomeY, 17);
		}
		
		// 绘制底部背景
		GraphicsUtil.drawTiledImage(g, this.bottomBgImage, 0, welcomeY + this.welcomeImage.getHeight(), MainMIDLet.getCanvas().getWidth());
		
		// 绘制菜单按钮区域
		if (this.menuBtnImage != null) {
			// The button is placed as a 41 x 21 box, 10 px from the right and bottom edges, and
			// the label below is centred inside that box.
			g.drawImage(this.menuBtnImage, MainMIDLet.getCanvas().getWidth() - 41 - 10, MainMIDLet.getCanvas().getHeight() - 21 - 10, 0);
		}
		
		// 绘制"取消"按钮文字
		g.setFont(AppFonts.smallFont);
		g.setColor(3609859);
		// The label is measured with the font field, which setupHints sets to the same small font.
		g.drawString("取消", MainMIDLet.getCanvas().getWidth() - 41 - 10 + (41 - this.font.stringWidth("取消")) / 2, MainMIDLet.getCanvas().getHeight() - 10 - 21 + (21 - this.font.getHeight()) / 2, 0);

		if (this.state != 9) {
			// 绘制加载动画
			if (this.loadingImage != null) {
				// The animation image holds four frames stacked vertically. The clip shows one
				// quarter, and the offset shifts frame loadingFrame (0 to 3) into view.
				g.setClip(this.loadingX, this.loadingY, this.loadingImage.getWidth(), this.loadingImage.getHeight() / 4);
				g.drawImage(this.loadingImage, this.loadingX, this.loadingY - this.loadingImage.getHeight() / 4 * this.loadingFrame, 0);
				g.setClip(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());
			}

			// 绘制"加载中"提示
			g.setClip(this.jiazaiX, this.jiazaiY, this.jiazaiWidth, this.jiazaiFrameHeight);
			if (this.requestMode == 1) {
				if (this.jiazaiImage != null) {
					g.drawImage(this.jiazaiImage, this.jiazaiX, this.jiazaiY - this.jiazaiFrameHeight, 0);
				}
			} else if (this.requestMode == 2 && this.jiazaiImage != null) {
				g.drawImage(this.jiazaiImage, this.jiazaiX, this.jiazaiY, 0);
			}

			// 绘制加载进度（数字）
			if (this.imageIndex > 0) {
				drawDigits(g, this.digitsImage, this.progress, this.loadingRightX, this.loadingBottomY, 12);
				return;
			}
		} else if (this.state == 9) {
			// 状态9的覆盖界面
			g.drawImage(GraphicsUtil.createSolidImage(-1275068416, 0, 0), 0, MainMIDLet.getCanvas().getHeight(), 0);
			g.setColor(16777215);
			g.drawRect(0, MainMIDLet.getCanvas().getHeight(), 0, 0);
			g.setColor(16777215);
			Font oldFont = g.getFont();
			g.setFont(AppFonts.smallFont);
			for (int i = 0; i < ((Object[]) null).length; ++i) {
				g.drawString(null, 0 + (0 - AppFonts.smallFont.stringWidth(null) >> 1), MainMIDLet.getCanvas().getHeight() + 3 + i * 0, 0);
			}
			g.setColor(65280);
			g.drawString(null, 6, MainMIDLet.getCanvas().getHeight() - 5 - 3 - 3, 0);
			g.drawString(null, MainMIDLet.getCanvas().getWidth() - 3, MainMIDLet.getCanvas().getHeight() - 5 - 3 - 3, 0);
			g.setFont(oldFont);
		}
	}

	// 设置提示文字
	private void setupHints() {
		if (digitImages[imageIndex] != null) {
			scrollOffset = -digitImages[imageIndex].getWidth();
			int canvasWidth = MainMIDLet.getCanvas().getWidth();
			int imageWidth = digitImages[imageIndex].getWidth();
		}

		font = AppFonts.smallFont;
		this.hintTexts = new String[2];
		this.hintXs = new int[2];
		this.hintTexts[0] = "手机版与纸刊发行同步";
		this.hintTexts[1] = "每次打开均为最新内容";
		// Each hint is centred, so a width of 240 and a text width of 120 give x = 60.
		this.hintXs[0] = MainMIDLet.getCanvas().getWidth() - this.font.stringWidth(this.hintTexts[0]) >> 1;
		this.hintXs[1] = MainMIDLet.getCanvas().getWidth() - this.font.stringWidth(this.hintTexts[1]) >> 1;

		// The Y is recomputed only for slots 2 and up, the indices that imageIndex cycles through
		// after the first pass.
		for (int i = 2; i < this.imageCount; ++i) {
			if (digitImages[i] != null) {
				this.digitYs[i] = MainMIDLet.getCanvas().getHeight() - this.jiazaiFrameHeight - this.digitImages[i].getHeight() >> 1;
			}
		}
	}

	// 绘制数字
	public static void drawDigits(Graphics g, Image img, int value, int rightX, int bottomY, int digitWidth) {
		// The strip is split into digitWidth equal cells, and cell n is drawn for digit n.
		int singleDigitWidth = img.getWidth() / digitWidth;
		int imgHeight = img.getHeight();
		// Drawing starts three cells right of rightX with cell 10, then adds one digit per cell to
		// the left. For example, 57 draws 7 and then 5 to its left, and 0 still draws a single 0
		// because the loop runs at least once.
		int x = rightX + singleDigitWidth * 3;
		g.setClip(x, bottomY, singleDigitWidth, imgHeight);
		g.drawImage(img, x - singleDigitWidth * 10, bottomY, 20);
		int digit;
		do {
			x -= singleDigitWidth;
			digit = value % 10;
			value /= 10;
			g.setClip(x, bottomY, singleDigitWidth, imgHeight);
			g.drawImage(img, x - digit * singleDigitWidth, bottomY, 0);
		} while (value > 0);
		// The clip is reset to the full canvas so that later drawing is not limited to the last
		// digit cell.
		g.setClip(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());
	}

	// 激活事件处理
	public final void onActivate() {
		super.onActivate();

		// The state machine waits until the animation has reached its first image step.
		if (imageIndex >= 1) {
			switch (this.state) {
			case 0:  // 检查版本
				// The request is queued only once, and later calls just poll it. Status 0 sets
				// progress to 100 and moves to state 7.
				if (this.versionRequest == null) {
					this.progress = 0;
					this.versionRequest = new UrlRequest(101, Config.versionUrl);
					this.versionRequest.putParam("ver", AppConfig.appVersion);
					this.versionRequest.putParam("ct", AppConfig.channel);
					if (AppConfig.issueId == null) {
						this.versionRequest.putParam("niid", "0");
					} else {
						this.versionRequest.putParam("niid", AppConfig.issueId);
					}
					DataPool.getInstance().addTask(this.versionRequest);
					// Kept so that a cancel key in adjust can stop this request.
					this.requestId = this.versionRequest.timestamp;
					this.requestMode = 1;
					this.progress = 0;
				} else if (this.versionRequest.status == 0) {
					this.progress = 100;
					this.state = 7;
				}
				break;
			case 2:  // 加载数据
				if (this.dataRequest == null) {
					this.progress = 0;
					// The request type depends on MainMIDLet.ready. Both types send page 1 and the
					// current issue id, or 0 when none is set.
					if (!MainMIDLet.ready) {
						this.dataRequest = new UrlRequest(1012, Config.dataUrl);
					} else {
						this.dataRequest = new UrlRequest(1000, Config.dataUrl);
					}
					this.dataRequest.putParam("p", "1");
					this.dataRequest.putParam("ncp", "1");
					this.dataRequest.putParam("iap", "1");
					if (AppConfig.issueId == null) {
						this.dataRequest.putParam("niid", "0");
					} else {
						this.dataRequest.putParam("niid", AppConfig.issueId);
					}
					DataPool.getInstance().addTask(this.dataRequest);
					this.requestId = this.dataRequest.timestamp;
					this.requestMode = 2;
					this.progress = 0;
				} else if (this.dataRequest.status == 0) {
					this.progress = 100;
				} else {
					// Any other status moves state to 3, which no case here handles.
					this.state++;
				}
				break;
			case 7:  // 版本检查完成，转入加载数据
				boolean first = MainMIDLet.ready;
				this.state = 2;
				// Dropping the version request lets state 0 issue a fresh one if the screen
				// returns there.
				this.versionRequest = null;
				break;
			}
		}

		if (state == 9) return;

		if (requestMode == 1 || requestMode == 2) {
			// While a request is live, progress follows the data pool's figure instead of the
			// fixed 0 or 100.
			progress = DataPool.getInstance().getProgress();
		}

		// Trace from the start: frameCounter climbs to frameDelay over three calls, the fourth
		// call sets pauseCounter to -15, and fifteen more calls bring it back to 0 and raise
		// imageIndex on the nineteenth call.
		if (imageIndex < imageCount) {
			// 处理停留逻辑
			if (pauseCounter < 0) {
				pauseCounter++;
				if (pauseCounter == 0) {
					imageIndex++;
					if (imageIndex == imageCount) {
						// After the last index the cycle wraps back to 2, so indices 0 and 1 are
						// passed through only once.
						imageIndex = 2;
						frameCounter = 0;
						setupHints();
						return;
					}
					frameCounter = 0;
					setupHints();
				}
			}
			// 动画帧更新
			if (loadingFrame == frameDelay) {
				// loadingFrame cycles through 0 to 3, matching the four frames clipped in
				// paintContent.
				loadingFrame = 0;
			} else {
				loadingFrame++;
			}

			if (pauseCounter == 0 && frameCounter < frameDelay) {
				frameCounter++;
				return;
			}

			if (pauseCounter == 0 && frameCounter == frameDelay) {
				pauseCounter = pauseLength;
			}
		}
	}
	
	// 索引选择变化回调
	public final void onIndexChanged(int index) {
	}

	// 索引选择回调
	public final void onIndexSelected(int index) {
	}
	
	// 命令处理
	public final void commandAction(Command cmd, Displayable d) {
		if (cmd == okCommand) {
			try {
				// The update link is opened before exiting. If the platform cannot handle it, the
				// error is printed and the app still exits.
				MainMIDLet.instance.platformRequest(AppConfig.updateUrl);
			} catch (ConnectionNotFoundException ex) {
				ex.printStackTrace();
			}
			MainMIDLet.instance.exitApp();
		} else if (cmd == cancelCommand) {
			AppConfig.updateCheck = 0;
			// State 7 makes the next activation move on to data loading.
			state = 7;
			// A nonzero forceUpdate means that declining the update ends the app.
			if (AppConfig.forceUpdate == 0) {
				MainMIDLet.showCanvas();
			} else {
				MainMIDLet.instance.exitApp();
			}
		}
	}
}
