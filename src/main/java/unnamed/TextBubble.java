/*
 * Shows a full-width banner near the bottom of the canvas holding either word-wrapped text over a
 * translucent strip or a scaled image. showText or showImage loads content and restarts the
 * animation, onActivate advances a tick counter on each call, and paintContent draws with the
 * current scroll offset so the banner slides down and is clipped away. After a fixed number of
 * ticks it marks itself selected and tells its owner canvas to hide the banner, unless autoClose
 * is set. The selected flag doubles as the hidden state: while it is true nothing is drawn or
 * animated.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextBubble extends ViewItem {
    /**
     * Counts onActivate calls since the last show or reset; drives the slide-out from 40 and the
     * hide at 50.
     */
    private int frameTicks = 0;
    /**
     * Vertical shift added to every drawn element; grows as the banner slides out and returns to 0
     * on reset.
     */
    private int scrollOffset = 0;
    private Image image = null;
    /**
     * 10 means image content from showImage; showText sets 2, which paints the text lines.
     */
    private int mode;
    /**
     * Height of the text strip computed in showText; the paint position is measured up from the
     * canvas bottom using it.
     */
    private int height3;
    private NewsBaseCanvas owner = null;
    /**
     * Static, so one buffer is shared by every TextBubble and each showText replaces it, sized for
     * its own height.
     */
    private static int[] waveBuffer;
    /**
     * When true, the tick checks in onActivate never slide or hide the banner.
     */
    private boolean autoClose = false;
    private Vector lines;
    private Font font3 = AppFonts.smallFont;

    public TextBubble(ViewContainer parent, int id) {
        super(918);
    }

    public final void paintContent(Graphics g) {
        if (!this.selected) {
            Vector lineList = this.lines;
            Font savedFont = g.getFont();
            g.setFont(AppFonts.smallFont);
            int width = MainMIDLet.getCanvas().getWidth();
            // Places the strip's bottom one lineHeight above the canvas bottom.
            int top = MainMIDLet.getCanvas().getHeight() - this.height3 - UiConfig.lineHeight;
            this.setBounds(0, top, width, this.height3);
            if (this.mode == 10) {
                this.height3 = this.height;
                if (this.image != null) {
                    // Scales to the canvas width keeping the aspect ratio: a 120 by 60 image on a
                    // 240-wide canvas becomes 240 by 120. After the first paint the image already
                    // has that width, so later calls keep its size.
                    this.image = GraphicsUtil.scaleImage(this.image, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getWidth() * this.image.getHeight() / this.image.getWidth());
                    this.height = this.image.getHeight();
                    g.setFont(this.font3);
                    // The image sits directly above where the text strip would be, and the clip
                    // cuts off whatever scrollOffset pushes below its bounds.
                    this.setBounds(0, top - this.height, width, this.height);
                    g.setClip(this.posX, this.posY, this.width, this.height);
                    g.drawImage(this.image, this.posX, this.posY + this.scrollOffset, 0);
                    g.setColor(16777215);
                    g.drawRect(this.posX, this.posY + this.scrollOffset, this.width, this.height);
                    g.setClip(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());
                    return;
                }
            }

            // Also reached in mode 10 when no image is held, in which case any earlier text lines
            // are drawn.
            if (lineList != null) {
                g.setClip(this.posX, this.posY, this.width, this.height);
                if (waveBuffer != null) {
                    // The buffer holds two columns of height3 rows, so it is stamped every 2
                    // pixels across the width with alpha processing on, giving a translucent
                    // backdrop whose height shrinks by scrollOffset.
                    for(int column = 0; column < MainMIDLet.getCanvas().getWidth(); column += 2) {
                        g.drawRGB(waveBuffer, 0, 2, column, this.posY + this.scrollOffset, 2, this.height3 - this.scrollOffset, true);
                    }
                }

                // Two one-pixel lines in different colors mark the top edge of the strip and move
                // with it.
                g.setColor(1461901);
                g.drawLine(0, this.posY + this.scrollOffset, MainMIDLet.getCanvas().getWidth(), this.posY + this.scrollOffset);
                g.setColor(10993362);
                g.drawLine(0, this.posY + this.scrollOffset + 1, MainMIDLet.getCanvas().getWidth(), this.posY + this.scrollOffset + 1);
                g.setFont(this.font3);
                g.setColor(16777215);

                for(int line = 0; line < this.lines.size(); ++line) {
                    // Text starts 10 pixels in and 10 down, one font height per line.
                    g.drawString((String)this.lines.elementAt(line), this.posX + 10, this.posY + this.scrollOffset + 10 + line * this.font3.getHeight(), 0);
                }

                g.setClip(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());
            }

            g.setFont(savedFont);
        }
    }

    public final void onActivate() {
        if (!this.selected) {
            // Case 0 falls through into the default branch, so the first call after
            // setSelected(false) moves extent to 3 and also counts a tick.
            switch(this.extent) {
            case 0:
                this.extent = 3;
            default:
                ++this.frameTicks;
                if (this.frameTicks >= 40 && !this.autoClose) {
                    // With height 60, ticks 40 through 49 each add 6, so by tick 49 the banner has
                    // moved down its full height; at tick 50 it adds once more and is then reset.
                    this.scrollOffset += this.height / 10;
                }

                if (this.frameTicks >= 50 && !this.autoClose) {
                    this.frameTicks = 0;
                    this.scrollOffset = 0;
                    // Without an owner the counters still reset, so the banner stays visible and
                    // repeats the cycle.
                    if (this.owner != null) {
                        this.selected = true;
                        this.owner.hideBanner();
                    }
                }
            }
        }
    }

    public final void showText(int id, String text, boolean autoClose) {
        this.frameTicks = 0;
        this.scrollOffset = 0;
        this.autoClose = autoClose;
        this.mode = 2;
        // Wrapping uses a width 40 pixels narrower than the canvas.
        int maxWidth = MainMIDLet.getCanvas().getWidth() - 40;
        Vector wrapped = new Vector();
        if (text != null) {
            // Text that fits is kept as a single line, so an empty string yields one empty line,
            // while null yields no lines.
            if (AppFonts.smallFont.stringWidth(text) > maxWidth) {
                StringBuffer buffer = new StringBuffer();
                int length = text.length();
                int pos = 0;
                // Greedy character wrap: characters are appended until the line width passes the
                // limit, then the line is stored and the buffer cleared. Because the width check
                // comes before each append, the last character may cross the limit.
                while (pos <= length) {
                    int lineWidth = AppFonts.smallFont.stringWidth(buffer.toString());
                    // keep room for one full-width character at the end of each line
                    while (lineWidth <= maxWidth - AppFonts.smallFont.stringWidth("\u56fd")) {
                        char ch = text.charAt(pos);
                        buffer.append(ch);
                        lineWidth += AppFonts.smallFont.charWidth(ch);
                        if (++pos >= length) {
                            break;
                        }
                    }

                    wrapped.addElement(buffer.toString());
                    buffer.setLength(0);
                    if (pos >= length) {
                        break;
                    }
                }
            } else {
                wrapped.addElement(text);
            }
        }

        this.lines = wrapped;
        // One line gets a fixed height of 60; otherwise each line takes font height plus 2, with
        // 10 extra, e.g. 3 lines at font height 14 give 58. No lines give 10.
        if (this.lines.size() == 1) {
            this.height3 = 60;
        } else {
            this.height3 = this.lines.size() * (this.font3.getHeight() + 2) + 10;
        }

        // Rebuilt on every call and filled from the last element down with one ARGB value, two
        // entries per row.
        waveBuffer = new int[2 * this.height3];
        int index = waveBuffer.length;

        while(true) {
            --index;
            if (index < 0) {
                return;
            }

            waveBuffer[index] = -872063841;
        }
    }

    /**
     * A null image leaves the current mode and image as they were but still restarts the
     * animation; autoClose is cleared so this content slides out and hides.
     */
    public final void showImage(int id, Image image) {
        this.frameTicks = 0;
        this.scrollOffset = 0;
        this.autoClose = false;
        if (image != null) {
            this.mode = 10;
            this.image = image;
        }
    }

    /**
     * extent is 2 while hidden and 0 while shown; onActivate turns 0 into 3.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            this.extent = 2;
        } else if (!selected) {
            this.extent = 0;
        }

    }

    /**
     * Only the two listed key codes reach navigate; every key returns 0.
     */
    public final int adjust(int key) {
        switch(key) {
        case 131072:
            navigate(131072);
            break;
        case 262144:
            navigate(262144);
        }

        return 0;
    }

    public final void setOwner(NewsBaseCanvas owner) {
        this.owner = owner;
    }

    public final Image getImage() {
        return this.image;
    }

    /**
     * Drops the held image, so a later paint in mode 10 falls through to the text path.
     */
    public final void clearImage(Image image) {
        this.image = null;
    }
}
