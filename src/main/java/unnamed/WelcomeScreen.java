package unnamed;

import com.torvenia.goonews20.kjava.main.GameCanvas;
import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WelcomeScreen extends ViewItem
{

    private boolean progressEnabled;
    private Image topBackground;
    private Image middleBackground;
    private Image loadingImage;
    private int progress;
    private static boolean imagesLoaded;
    public int mode;
    private NewsController listener;
    private Image labelImage;
    private ChapterInfo model;
    private Image digitsImage;
    private Image bottomBackground;
    private int barX;
    private int barY;
    private int barStartX;
    private int step;
    private int digitsX;
    private int digitsY;
    private int labelWidth;
    private int labelHeight;
    private int labelX;
    private int[] barFrameY;
    private int barFrame;
    private int piecePause;
    private int barWidth;
    private int barFrameHeight;
    private int stepCount;
    private int pieceCount;
    private int slideCount;
    private int[] slideX;
    private int[] slideY;
    private int[] slideWidth;
    private int[] slideHeight;
    private int[][] pieceX;
    private int[][] pieceY;
    private int[] pieceWidth;
    private int[] pieceHeight;
    private int[] offsetX;
    private int[] offsetY;
    private int[] stepX;
    private int[] stepY;
    private int[] remainderX;
    private int[] remainderY;
    private int slideIndex;
    private int labelY;
    private int slidePause;
    private int slideTimer;
    private int stepTimer;

    public WelcomeScreen() {
        super(10, (byte)0);
        this.progressEnabled = true;
        this.progress = 0;
        this.mode = -1;
        this.listener = null;
        this.barFrame = 0;
        this.slideTimer = -1;
        this.stepTimer = -1;
        WelcomeScreen.imagesLoaded = false;
        this.extent = 3;
        final WelcomeScreen welcomeScreen = this;
        if (!WelcomeScreen.imagesLoaded) {
            final WelcomeScreen welcomeScreen2 = welcomeScreen;
            welcomeScreen2.loadingImage = GraphicsUtil.loadImage("/loading.png");
            welcomeScreen2.labelImage = GraphicsUtil.loadImage("/jiazai.png");
            welcomeScreen2.digitsImage = GraphicsUtil.loadImage("/numBig.png");
            WelcomeScreen.imagesLoaded = true;
        }
        this.init();
        this.selected = true;
        this.sharedImage = GraphicsUtil.loadImage("/menu_btn.png");
        final int a = (MainMIDLet.getCanvas().getHeight() - 134) / 2 + 1;
        if (this.topBackground == null) {
            this.topBackground = GraphicsUtil.loadScaledWidth("/welbgt.png", a);
        }
        if (this.middleBackground == null) {
            this.middleBackground = GraphicsUtil.loadImage("/welbg.png");
        }
        if (this.bottomBackground == null) {
            this.bottomBackground = GraphicsUtil.loadScaledWidth("/welbgb.png", a);
        }
    }

    public final void init() {
        this.model = DataPool.chapterInfo;
        this.setupFrames();
    }

    public final void setSelected(final boolean selected) {
        if (selected) {
            this.extent = 2;
            this.selected = true;
        }
        else {
            this.selected = false;
        }
        this.slideIndex = 0;
        this.step = 0;
        this.progress = 0;
        this.piecePause = 0;
        this.slidePause = 0;
        this.stepTimer = -1;
        this.slideTimer = -1;
        if (!selected) {
            this.extent = -1;
        }
    }

    private void setupFrames() {
        final WelcomeScreen welcomeScreen = this;
        welcomeScreen.barFrameY = new int[4];
        welcomeScreen.barWidth = welcomeScreen.loadingImage.getWidth();
        welcomeScreen.barFrameHeight = welcomeScreen.loadingImage.getHeight() / 4;
        welcomeScreen.barX = (MainMIDLet.getCanvas().getWidth() - welcomeScreen.barWidth >> 1) - 20;
        welcomeScreen.barY = MainMIDLet.getCanvas().getHeight() - 6 - 14;
        welcomeScreen.barStartX = welcomeScreen.barX;
        for (int i = 0; i < 4; ++i) {
            welcomeScreen.barFrameY[i] = welcomeScreen.barY - welcomeScreen.barFrameHeight * i;
        }
        welcomeScreen.digitsX = welcomeScreen.width - welcomeScreen.digitsImage.getWidth() / 12 * 3 - 20;
        welcomeScreen.digitsY = welcomeScreen.barY;
        switch (this.model.chapterId) {
            case 1: {
            	final WelcomeScreen welcomeScreen2 = this;
                welcomeScreen2.stepCount = 10;
                welcomeScreen2.pieceCount = welcomeScreen2.model.pages.length;
                welcomeScreen2.pieceX = new int[welcomeScreen2.pieceCount][welcomeScreen2.stepCount];
                welcomeScreen2.pieceY = new int[welcomeScreen2.pieceCount][welcomeScreen2.stepCount];
                welcomeScreen2.pieceWidth = new int[welcomeScreen2.pieceCount];
                welcomeScreen2.pieceHeight = new int[welcomeScreen2.pieceCount];
                welcomeScreen2.offsetX = new int[welcomeScreen2.pieceCount];
                welcomeScreen2.offsetY = new int[welcomeScreen2.pieceCount];
                welcomeScreen2.stepX = new int[welcomeScreen2.pieceCount];
                welcomeScreen2.stepY = new int[welcomeScreen2.pieceCount];
                welcomeScreen2.remainderX = new int[welcomeScreen2.pieceCount];
                welcomeScreen2.remainderY = new int[welcomeScreen2.pieceCount];
                welcomeScreen2.step = 0;
                welcomeScreen2.piecePause = 0;
                final WelcomeScreen welcomeScreen3 = this;
                for (int i = 0; i < welcomeScreen3.pieceCount; ++i) {
                    welcomeScreen3.pieceWidth[i] = welcomeScreen3.model.pages[i].image.getWidth();
                    welcomeScreen3.pieceHeight[i] = welcomeScreen3.model.pages[i].image.getHeight();
                    welcomeScreen3.stepX[i] = (welcomeScreen3.model.pages[i].width - welcomeScreen3.model.pages[i].left) / welcomeScreen3.stepCount;
                    welcomeScreen3.stepY[i] = (welcomeScreen3.model.pages[i].height - welcomeScreen3.model.pages[i].top) / welcomeScreen3.stepCount;
                    welcomeScreen3.remainderX[i] = (welcomeScreen3.model.pages[i].width - welcomeScreen3.model.pages[i].left) % welcomeScreen3.stepCount;
                    welcomeScreen3.remainderY[i] = (welcomeScreen3.model.pages[i].height - welcomeScreen3.model.pages[i].top) % welcomeScreen3.stepCount;
                }
                for (int i = 0; i < welcomeScreen3.pieceCount; ++i) {
                    for (int j = 0; j < welcomeScreen3.stepCount; ++j) {
                        welcomeScreen3.offsetX[i] = welcomeScreen3.stepX[i] * j;
                        welcomeScreen3.offsetY[i] = welcomeScreen3.stepY[i] * j;
                        welcomeScreen3.pieceX[i][j] = welcomeScreen3.model.pages[i].left + welcomeScreen3.offsetX[i];
                        welcomeScreen3.pieceY[i][j] = welcomeScreen3.model.pages[i].top;
                        if (welcomeScreen3.step == welcomeScreen3.stepCount) {
                            final int[] array = welcomeScreen3.pieceX[i];
                            final int n = j;
                            array[n] += welcomeScreen3.remainderX[i];
                            final int[] array2 = welcomeScreen3.pieceY[i];
                            final int n2 = j;
                            array2[n2] += welcomeScreen3.remainderY[i];
                        }
                    }
                }
                break; }
            case 2: {
            	final WelcomeScreen welcomeScreen2 = this;
                welcomeScreen2.slideCount = welcomeScreen2.model.pageCount;
                welcomeScreen2.slideX = new int[welcomeScreen2.slideCount];
                welcomeScreen2.slideY = new int[welcomeScreen2.slideCount];
                welcomeScreen2.slideWidth = new int[welcomeScreen2.slideCount];
                welcomeScreen2.slideHeight = new int[welcomeScreen2.slideCount];
                welcomeScreen2.slideIndex = 0;
                welcomeScreen2.slidePause = 0;
                final WelcomeScreen welcomeScreen3 = this;
                for (int i = 0; i < welcomeScreen3.slideCount; ++i) {
                    welcomeScreen3.slideX[i] = welcomeScreen3.model.pages[i].left;
                    welcomeScreen3.slideY[i] = welcomeScreen3.model.pages[i].top;
                    welcomeScreen3.slideWidth[i] = welcomeScreen3.model.pages[i].image.getWidth();
                    welcomeScreen3.slideHeight[i] = welcomeScreen3.model.pages[i].image.getHeight();
                }
                break; }
        }
    }

    private void drawLabel(final Graphics graphics) {
        SplashScreen.drawDigits(graphics, this.digitsImage, this.progress, this.digitsX, this.digitsY, 11);
    }

    public final void paintContent(final Graphics graphics) {
        if (this.selected) {
            return;
        }
        if (this.barX == 0) {
            this.setupFrames();
        }
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
		Graphics graphics2 = graphics;
		WelcomeScreen welcomeScreen = this;
        switch (this.model.chapterId) {
            case 1: {
                welcomeScreen.drawFrames(graphics2);
                break;
            }
            case 2: {
                welcomeScreen.drawBackground(graphics2);
                graphics2.drawImage(welcomeScreen.model.pages[welcomeScreen.slideIndex].image, MainMIDLet.getCanvas().getWidth() / 2, MainMIDLet.getCanvas().getHeight() / 2, 3);
                break;
            }
        }
        graphics2 = graphics;
        welcomeScreen = this;
        if (welcomeScreen.mode == -1) {
            welcomeScreen.barX = -500;
        }
        else if (welcomeScreen.mode == 1) {
            welcomeScreen.barX = (MainMIDLet.getCanvas().getWidth() - welcomeScreen.loadingImage.getWidth() >> 1) - 30;
        }
        else {
            welcomeScreen.barX = MainMIDLet.getCanvas().getWidth() - welcomeScreen.loadingImage.getWidth() >> 1;
        }
        graphics2.setClip(welcomeScreen.barX, welcomeScreen.barY, welcomeScreen.barWidth, welcomeScreen.barFrameHeight);
        graphics2.setColor(4014145);
        graphics2.fillRect(welcomeScreen.barX, welcomeScreen.barY, welcomeScreen.barWidth, welcomeScreen.barFrameHeight);
        graphics2.setClip(welcomeScreen.barX, welcomeScreen.barY, welcomeScreen.barWidth, welcomeScreen.barFrameHeight);
        graphics2.drawImage(welcomeScreen.loadingImage, welcomeScreen.barX, welcomeScreen.barFrameY[welcomeScreen.barFrame], 0);
        welcomeScreen.labelWidth = welcomeScreen.labelImage.getWidth();
        welcomeScreen.labelHeight = welcomeScreen.labelImage.getHeight() / 2;
        if (welcomeScreen.mode == -1) {
            welcomeScreen.labelX = -500;
        }
        else if (welcomeScreen.mode == 1) {
            welcomeScreen.labelX = (MainMIDLet.getCanvas().getWidth() - welcomeScreen.labelWidth >> 1) - 20;
        }
        else {
            welcomeScreen.labelX = MainMIDLet.getCanvas().getWidth() - welcomeScreen.labelWidth >> 1;
        }
        welcomeScreen.labelY = welcomeScreen.barY - 2 - welcomeScreen.labelHeight;
        this.drawLabel(graphics);
        if (this.progressEnabled && GameCanvas.engine != null && DataPool.mode == 1) {
            final int stopLoop2 = GameCanvas.engine.getProgress();
            final int n = -1;
            if (stopLoop2 != n) {
                GameCanvas.engine.getProgress();
                this.drawLabel(graphics);
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        if (this.mode == 1) {
            graphics.drawImage(this.sharedImage, MainMIDLet.getCanvas().getWidth() - 41 - 10, MainMIDLet.getCanvas().getHeight() - 21 - 10, 0);
            graphics.drawString("\u8fd4\u56de", MainMIDLet.getCanvas().getWidth() - 41 - 10 + (this.sharedImage.getWidth() - this.font.stringWidth("\u8fd4\u56de")) / 2, MainMIDLet.getCanvas().getHeight() - 21 - 10 + (this.sharedImage.getHeight() - this.font.getHeight()) / 2, 0);
            SplashScreen.drawDigits(graphics, this.digitsImage, this.progress, this.barStartX + this.loadingImage.getWidth() + 3, this.digitsY, 12);
        }
        graphics2 = graphics;
        welcomeScreen = this;
        graphics2.setClip(welcomeScreen.labelX, welcomeScreen.labelY, welcomeScreen.labelWidth, welcomeScreen.labelHeight);
        graphics2.drawImage(welcomeScreen.labelImage, welcomeScreen.labelX, welcomeScreen.labelY, 0);
        graphics2.setClip(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());
    }

    public final int adjust(final int n) {
        this.navigate(n);
        if (!this.selected && this.mode == 1 && n == 262144 && this.listener != null) {
            this.listener.restoreView();
        }
        return 0;
    }

    private void drawFrames(final Graphics graphics) {
        this.drawBackground(graphics);
        final Graphics graphics2 = graphics;
        final WelcomeScreen welcomeScreen = this;
        final int s = Math.min(welcomeScreen.step, welcomeScreen.stepCount - 1);
        int i = 0;
        try {
            while (i < welcomeScreen.pieceCount) {
                graphics2.setClip(welcomeScreen.pieceX[i][s], welcomeScreen.pieceY[i][s], welcomeScreen.pieceWidth[i], welcomeScreen.pieceHeight[i]);
                graphics2.drawImage(welcomeScreen.model.pages[i].image, welcomeScreen.pieceX[i][s], welcomeScreen.pieceY[i][s], 0);
                ++i;
            }
            return;
        }
        catch (Exception ex) {
            return;
        }
    }

    private void drawBackground(final Graphics graphics) {
        GraphicsUtil.drawTiledImage(graphics, this.topBackground, 0, 0, MainMIDLet.getCanvas().getWidth());
        final int n = (MainMIDLet.getCanvas().getHeight() - 134) / 2;
        GraphicsUtil.drawTiledImage(graphics, this.middleBackground, 0, n, MainMIDLet.getCanvas().getWidth());
        GraphicsUtil.drawTiledImage(graphics, this.bottomBackground, 0, n + 134, MainMIDLet.getCanvas().getWidth());
    }

    public final void onActivate() {
        if (this.selected) {
            return;
        }
        final WelcomeScreen welcomeScreen = this;
        if (welcomeScreen.barFrame < 4) {
            ++welcomeScreen.barFrame;
            if (welcomeScreen.barFrame == 4) {
                welcomeScreen.barFrame = 0;
            }
        }
        final DataPool instance = DataPool.getInstance();
        this.progress = instance.getProgress();
        switch (this.model.chapterId) {
            case 1: {
            	final WelcomeScreen welcomeScreen2 = this;
                if (welcomeScreen2.piecePause < 0) {
                    ++welcomeScreen2.piecePause;
                    if (welcomeScreen2.piecePause == 0) {
                        welcomeScreen2.step = 0;
                    }
                }
                if (welcomeScreen2.piecePause == 0 && welcomeScreen2.step < welcomeScreen2.stepCount) {
                    ++welcomeScreen2.stepTimer;
                    if (welcomeScreen2.stepTimer == 0) {
                        ++welcomeScreen2.step;
                        welcomeScreen2.stepTimer = -1;
                    }
                    if (welcomeScreen2.step == welcomeScreen2.stepCount) {
                        welcomeScreen2.piecePause = -10;
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            case 2: {
            	final WelcomeScreen welcomeScreen2 = this;
                if (welcomeScreen2.slidePause < 0) {
                    ++welcomeScreen2.slidePause;
                    if (welcomeScreen2.slidePause == 0) {
                        welcomeScreen2.slideIndex = 0;
                    }
                }
                if (welcomeScreen2.slidePause == 0 && welcomeScreen2.slideIndex < welcomeScreen2.slideCount - 1) {
                    ++welcomeScreen2.slideTimer;
                    if (welcomeScreen2.slideTimer == 0) {
                        ++welcomeScreen2.slideIndex;
                        welcomeScreen2.slideTimer = -5;
                    }
                    if (welcomeScreen2.slideIndex == welcomeScreen2.slideCount - 1) {
                        welcomeScreen2.slidePause = -10;
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
        }
    }

    public final void setMode(final int mode) {
        this.mode = mode;
    }

    public final void setListener(final NewsController listener) {
        this.listener = listener;
    }
}
