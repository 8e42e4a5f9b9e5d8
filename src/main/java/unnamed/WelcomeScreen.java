/*
 * A loading screen that animates a chapter's page images over a three-band background, with a
 * cycling progress bar, a label and a numeric percentage. Setup loads the images and precomputes
 * bar and page positions from DataPool.chapterInfo. onActivate advances the counters once per
 * tick, and paintContent draws from them. Chapter 1 slides every page across ten steps; chapter 2
 * shows the pages one at a time. Both calls do nothing while selected is true, and setSelected
 * resets the animation. setMode picks the layout and turns on the back button, which adjust passes
 * to the listener.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.GameCanvas;
import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WelcomeScreen extends ViewItem
{

    /**
     * When true, and the engine exists in DataPool mode 1, paintContent asks the engine for its
     * progress and redraws the digits.
     */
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
    /**
     * Four y offsets, one per frame of the loading strip, so that drawing the whole image at
     * barFrameY[barFrame] under a one-frame clip shows that frame.
     */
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
    /**
     * Precomputed x per page and step for chapter 1, indexed [page][step] with stepCount columns.
     */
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

    /**
     * The three images must load before init(), because setupFrames reads the sizes of the loading
     * and digit images.
     */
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
        if (!WelcomeScreen.imagesLoaded) {
            this.loadingImage = GraphicsUtil.loadImage("/loading.png");
            this.labelImage = GraphicsUtil.loadImage("/jiazai.png");
            this.digitsImage = GraphicsUtil.loadImage("/numBig.png");
            WelcomeScreen.imagesLoaded = true;
        }
        this.init();
        this.selected = true;
        this.sharedImage = GraphicsUtil.loadImage("/menu_btn.png");
        // Height of the band above the 134-pixel middle band, plus one. For a 320-pixel canvas:
        // (320 - 134) / 2 + 1 = 94.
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

    /**
     * Each call rewinds both animations to their first frame and sets the step and slide timers
     * back to -1, so the next tick advances at once. extent becomes 2 when selected and -1 when
     * not.
     */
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

    /**
     * Lays out the bar, the digits and the per-page animation data for the current chapter.
     * Chapter ids other than 1 and 2 get no page data.
     */
    private void setupFrames() {
        this.barFrameY = new int[4];
        this.barWidth = this.loadingImage.getWidth();
        // The loading image holds four frames stacked vertically, so each frame is a quarter of
        // its height.
        this.barFrameHeight = this.loadingImage.getHeight() / 4;
        this.barX = (MainMIDLet.getCanvas().getWidth() - this.barWidth >> 1) - 20;
        this.barY = MainMIDLet.getCanvas().getHeight() - 6 - 14;
        this.barStartX = this.barX;
        for (int i = 0; i < 4; ++i) {
            this.barFrameY[i] = this.barY - this.barFrameHeight * i;
        }
        // The digit strip has 12 equal cells, and room is left for three of them 20 pixels from
        // the right edge. A 120-pixel strip on a 240-wide view gives 240 - 10 * 3 - 20 = 190.
        this.digitsX = this.width - this.digitsImage.getWidth() / 12 * 3 - 20;
        this.digitsY = this.barY;
        switch (this.model.chapterId) {
            case 1: {
                this.stepCount = 10;
                this.pieceCount = this.model.pages.length;
                this.pieceX = new int[this.pieceCount][this.stepCount];
                this.pieceY = new int[this.pieceCount][this.stepCount];
                this.pieceWidth = new int[this.pieceCount];
                this.pieceHeight = new int[this.pieceCount];
                this.offsetX = new int[this.pieceCount];
                this.offsetY = new int[this.pieceCount];
                this.stepX = new int[this.pieceCount];
                this.stepY = new int[this.pieceCount];
                this.remainderX = new int[this.pieceCount];
                this.remainderY = new int[this.pieceCount];
                this.step = 0;
                this.piecePause = 0;
                for (int i = 0; i < this.pieceCount; ++i) {
                    this.pieceWidth[i] = this.model.pages[i].image.getWidth();
                    this.pieceHeight[i] = this.model.pages[i].image.getHeight();
                    // The horizontal distance from left to width is split into stepCount equal
                    // moves, and the remainder is kept apart. For left 20 and width 125: stepX 10,
                    // remainderX 5.
                    this.stepX[i] = (this.model.pages[i].width - this.model.pages[i].left) / this.stepCount;
                    this.stepY[i] = (this.model.pages[i].height - this.model.pages[i].top) / this.stepCount;
                    this.remainderX[i] = (this.model.pages[i].width - this.model.pages[i].left) % this.stepCount;
                    this.remainderY[i] = (this.model.pages[i].height - this.model.pages[i].top) % this.stepCount;
                }
                for (int i = 0; i < this.pieceCount; ++i) {
                    for (int j = 0; j < this.stepCount; ++j) {
                        this.offsetX[i] = this.stepX[i] * j;
                        this.offsetY[i] = this.stepY[i] * j;
                        // Only x moves; every step keeps the page's top as y. With left 20 and
                        // stepX 10, the columns run 20, 30, … 110.
                        this.pieceX[i][j] = this.model.pages[i].left + this.offsetX[i];
                        this.pieceY[i][j] = this.model.pages[i].top;
                        if (this.step == this.stepCount) {
                            final int[] array = this.pieceX[i];
                            final int n = j;
                            array[n] += this.remainderX[i];
                            final int[] array2 = this.pieceY[i];
                            final int n2 = j;
                            array2[n2] += this.remainderY[i];
                        }
                    }
                }
                break; }
            case 2: {
                // The slide count comes from pageCount rather than pages.length, so pages must
                // have at least pageCount entries.
                this.slideCount = this.model.pageCount;
                this.slideX = new int[this.slideCount];
                this.slideY = new int[this.slideCount];
                this.slideWidth = new int[this.slideCount];
                this.slideHeight = new int[this.slideCount];
                this.slideIndex = 0;
                this.slidePause = 0;
                for (int i = 0; i < this.slideCount; ++i) {
                    this.slideX[i] = this.model.pages[i].left;
                    this.slideY[i] = this.model.pages[i].top;
                    this.slideWidth[i] = this.model.pages[i].image.getWidth();
                    this.slideHeight[i] = this.model.pages[i].image.getHeight();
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
        // A barX of 0 is taken to mean layout has not run yet, so it runs before anything is
        // drawn.
        if (this.barX == 0) {
            this.setupFrames();
        }
        // The caller's clip is saved here because the bar, the pieces and the label each narrow
        // the clip. It is restored before the button is drawn.
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
		Graphics graphics2 = graphics;
        switch (this.model.chapterId) {
            case 1: {
                this.drawFrames(graphics2);
                break;
            }
            case 2: {
                this.drawBackground(graphics2);
                // Anchor 3 combines horizontal and vertical centre, so the current slide is
                // centred on the canvas.
                graphics2.drawImage(this.model.pages[this.slideIndex].image, MainMIDLet.getCanvas().getWidth() / 2, MainMIDLet.getCanvas().getHeight() / 2, 3);
                break;
            }
        }
        graphics2 = graphics;
        // Mode -1 moves the bar to x = -500, off screen. Mode 1 shifts it 30 pixels left of
        // centre, and any other mode centres it.
        if (this.mode == -1) {
            this.barX = -500;
        }
        else if (this.mode == 1) {
            this.barX = (MainMIDLet.getCanvas().getWidth() - this.loadingImage.getWidth() >> 1) - 30;
        }
        else {
            this.barX = MainMIDLet.getCanvas().getWidth() - this.loadingImage.getWidth() >> 1;
        }
        graphics2.setClip(this.barX, this.barY, this.barWidth, this.barFrameHeight);
        graphics2.setColor(4014145);
        graphics2.fillRect(this.barX, this.barY, this.barWidth, this.barFrameHeight);
        graphics2.setClip(this.barX, this.barY, this.barWidth, this.barFrameHeight);
        // The image is drawn at the selected frame's offset so that, under the bar-sized clip,
        // only frame barFrame shows.
        graphics2.drawImage(this.loadingImage, this.barX, this.barFrameY[this.barFrame], 0);
        this.labelWidth = this.labelImage.getWidth();
        // The label image has two halves stacked vertically; the clip below shows only the top
        // one.
        this.labelHeight = this.labelImage.getHeight() / 2;
        if (this.mode == -1) {
            this.labelX = -500;
        }
        else if (this.mode == 1) {
            this.labelX = (MainMIDLet.getCanvas().getWidth() - this.labelWidth >> 1) - 20;
        }
        else {
            this.labelX = MainMIDLet.getCanvas().getWidth() - this.labelWidth >> 1;
        }
        // The label sits 2 pixels above the bar.
        this.labelY = this.barY - 2 - this.labelHeight;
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
            // The button is placed 10 pixels in from the bottom-right corner, with its text
            // centred inside using the font's metrics. The percentage is also drawn 3 pixels right
            // of the bar's original x.
            graphics.drawImage(this.sharedImage, MainMIDLet.getCanvas().getWidth() - 41 - 10, MainMIDLet.getCanvas().getHeight() - 21 - 10, 0);
            graphics.drawString("\u8fd4\u56de", MainMIDLet.getCanvas().getWidth() - 41 - 10 + (this.sharedImage.getWidth() - this.font.stringWidth("\u8fd4\u56de")) / 2, MainMIDLet.getCanvas().getHeight() - 21 - 10 + (this.sharedImage.getHeight() - this.font.getHeight()) / 2, 0);
            SplashScreen.drawDigits(graphics, this.digitsImage, this.progress, this.barStartX + this.loadingImage.getWidth() + 3, this.digitsY, 12);
        }
        graphics2 = graphics;
        graphics2.setClip(this.labelX, this.labelY, this.labelWidth, this.labelHeight);
        graphics2.drawImage(this.labelImage, this.labelX, this.labelY, 0);
        // The clip is left covering the whole canvas, not the caller's saved clip.
        graphics2.setClip(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());
    }

    /**
     * The key goes to navigate first. The listener's restoreView runs only when the screen is
     * unselected, in mode 1, the key code is 262144 and a listener has been set. The result is
     * always 0.
     */
    public final int adjust(final int n) {
        this.navigate(n);
        if (!this.selected && this.mode == 1 && n == 262144 && this.listener != null) {
            this.listener.restoreView();
        }
        return 0;
    }

    private void drawFrames(final Graphics graphics) {
        this.drawBackground(graphics);
        // step can reach stepCount, one past the last column, so it is clamped. The last position
        // is therefore held for two ticks.
        final int s = Math.min(this.step, this.stepCount - 1);
        int i = 0;
        // Any exception ends drawing for this frame, and the remaining pieces are skipped.
        try {
            while (i < this.pieceCount) {
                graphics.setClip(this.pieceX[i][s], this.pieceY[i][s], this.pieceWidth[i], this.pieceHeight[i]);
                graphics.drawImage(this.model.pages[i].image, this.pieceX[i][s], this.pieceY[i][s], 0);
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
        // y of the 134-pixel middle band. The top band is drawn from 0 and the bottom band from n
        // + 134.
        final int n = (MainMIDLet.getCanvas().getHeight() - 134) / 2;
        GraphicsUtil.drawTiledImage(graphics, this.middleBackground, 0, n, MainMIDLet.getCanvas().getWidth());
        GraphicsUtil.drawTiledImage(graphics, this.bottomBackground, 0, n + 134, MainMIDLet.getCanvas().getWidth());
    }

    /**
     * One animation tick. It cycles the bar frame 0, 1, 2, 3, 0 and copies the progress from
     * DataPool. Then it advances the chapter's animation.
     */
    public final void onActivate() {
        if (this.selected) {
            return;
        }
        if (this.barFrame < 4) {
            ++this.barFrame;
            if (this.barFrame == 4) {
                this.barFrame = 0;
            }
        }
        final DataPool instance = DataPool.getInstance();
        this.progress = instance.getProgress();
        switch (this.model.chapterId) {
            case 1: {
                // A negative piecePause counts up by one each tick. When it reaches 0 the step
                // rewinds to 0, and on that same tick it moves on to 1.
                if (this.piecePause < 0) {
                    ++this.piecePause;
                    if (this.piecePause == 0) {
                        this.step = 0;
                    }
                }
                if (this.piecePause == 0 && this.step < this.stepCount) {
                    // stepTimer returns to -1 after each increment, so step rises by one every
                    // tick.
                    ++this.stepTimer;
                    if (this.stepTimer == 0) {
                        ++this.step;
                        this.stepTimer = -1;
                    }
                    if (this.step == this.stepCount) {
                        // After the tenth step the animation holds for ten ticks before it
                        // restarts.
                        this.piecePause = -10;
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            case 2: {
                if (this.slidePause < 0) {
                    ++this.slidePause;
                    if (this.slidePause == 0) {
                        this.slideIndex = 0;
                    }
                }
                // Slides advance only while the last one has not been reached. With a single page
                // the slide index stays at 0.
                if (this.slidePause == 0 && this.slideIndex < this.slideCount - 1) {
                    ++this.slideTimer;
                    if (this.slideTimer == 0) {
                        ++this.slideIndex;
                        // The first advance after setSelected comes after one tick, because
                        // slideTimer starts at -1. Each later advance waits five ticks (-5 up to
                        // 0). The timer is not reset when the slides loop, so the first slide then
                        // also lasts five ticks.
                        this.slideTimer = -5;
                    }
                    if (this.slideIndex == this.slideCount - 1) {
                        // The last slide is held for ten ticks, then the show restarts at slide 0.
                        this.slidePause = -10;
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

    /**
     * -1 hides the bar and label off screen. 1 shifts them left and adds the back button, extra
     * digits and key handling. Any other value centres them.
     */
    public final void setMode(final int mode) {
        this.mode = mode;
    }

    /**
     * Stored for adjust, which calls restoreView on it. It may be null, in which case the back key
     * does nothing.
     */
    public final void setListener(final NewsController listener) {
        this.listener = listener;
    }
}
