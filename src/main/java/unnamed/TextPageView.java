/*
 * A scrollable text panel that draws wrapped subtitle and body lines over a tiled background, with
 * a proportional scrollbar and an optional back icon. Callers size it with setBounds, then call
 * setText before setSubtitle. This order matters because setSubtitle runs loadTheme, which wraps
 * and measures only while text is pending and then clears that text. Movement is a state machine
 * in the inherited extent field: setters and adjust pick a state, and the next onActivate carries
 * it out, with 3 as rest. While selected, painting and key handling do nothing.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPageView extends ViewItem {
    private String text;
    private String[] lines;
    private Font font4;
    private int lineHeight;
    private int lineSpacing = 3;
    private String subtitle;
    private String[] subtitleLines;
    private int lineStep;
    private int scrollDirection;
    private int visibleLineCount;
    private int scrollbarLength;
    private int scrollTarget;
    /**
     * Offset of the first line from posY. It starts at 10 and drops as the view scrolls down, so
     * 10 also means scrolled to the top.
     */
    public int scrollY = 10;
    private Image background4;
    private boolean showBackButton = false;
    private static Image backIcon;
    private int startY;
    /**
     * Distance from the canvas bottom at which a deselected panel is parked.
     */
    private int bottomMargin = 46;
    private int themeIndex;
    private boolean needsRedraw = false;
    private int anchor = 0;
    private int accentColor = 16776960;
    private int textColor = 16777215;

    public TextPageView(ViewContainer parent, int id) {
        super(48);
    }

    /**
     * Both themes take their text colours from themeColors[0]; they differ only in the colour of
     * the one-pixel-high background strip.
     */
    public final void loadTheme() {
        this.font4 = SessionState.screenFont;
        if (this.themeIndex == 0) {
            this.accentColor = UiConfig.themeColors[0][4];
            this.textColor = UiConfig.themeColors[0][5];
            this.background4 = null;
            this.background4 = GraphicsUtil.createSolidImage(UiConfig.themeColors[0][6], this.width, 1);
        } else if (this.themeIndex == 1) {
            this.accentColor = UiConfig.themeColors[0][4];
            this.textColor = UiConfig.themeColors[0][5];
            this.background4 = null;
            this.background4 = GraphicsUtil.createSolidImage(-869255343, this.width, 1);
        }

        if (this.text != null && this.text.length() > 0) {
            this.scrollbarLength = 0;
            this.scrollTarget = 0;
            this.scrollY = 10;
            // A 14-pixel font gives a 17-pixel line pitch and a 34-pixel scroll step.
            this.lineHeight = this.font4.getHeight() + this.lineSpacing;
            this.lineStep = 2 * this.lineHeight;
            if (this.text != null) {
                if (this.scrollTarget == 0) {
                    this.scrollTarget = this.height;
                }

                if (this.visibleLineCount == 0) {
                    // Computed only once; later calls keep the first value.
                    this.visibleLineCount = (this.height - 5) / this.font4.getHeight();
                }

                if (this.subtitle != null) {
                    // The wrap width leaves 14 pixels on each side, matching the left text margin
                    // used when painting.
                    this.subtitleLines = GraphicsUtil.splitLines(this.subtitle, SessionState.screenFont, this.width - 28);
                } else {
                    this.subtitleLines = new String[0];
                }

                if (this.text != null && this.lines == null) {
                    this.lines = GraphicsUtil.splitLines(this.text, this.font4, this.width - 28);
                }

                if (this.scrollbarLength == 0) {
                    // The thumb is the visible fraction of the content scaled to the height-4
                    // track. With height 200 and 25 lines of 20 pixels, 200*100/500 gives 40, and
                    // 40*196/100 gives a 78-pixel thumb. A full-track thumb means no scrollbar is
                    // drawn.
                    if (this.visibleLineCount < this.lines.length + this.subtitleLines.length - 1) {
                        int contentHeight = (this.lines.length + this.subtitleLines.length) * this.lineHeight;
                        this.scrollbarLength = this.height * 100 / contentHeight * (this.height - 4) / 100;
                    } else {
                        this.scrollbarLength = this.height - 4;
                    }
                }
            }

            // Clearing the pending text stops later loadTheme calls from resetting the scroll or
            // rewrapping until setText runs again.
            this.text = null;
        }
    }

    public final void paintContent(Graphics g) {
        if (!this.selected) {
            g.setClip(this.posX, this.posY, this.width, this.height);
            int savedColor = g.getColor();
            g.setColor(UiConfig.themeColors[0][0]);
            int i;
            if (this.background4 != null) {
                // The background is a one-pixel strip, drawn once per row to fill the height.
                for(i = 0; i < this.height; ++i) {
                    g.drawImage(this.background4, this.posX, this.posY + i, 0);
                }

                g.drawImage(this.background4, this.posX, this.posY, 0);
            } else {
                g.fillRect(this.posX, this.posY, this.width, this.height);
            }

            // buttonImage is tiled one column at a time along the top edge.
            for(i = 0; i < this.width; ++i) {
                g.drawImage(buttonImage, this.posX + i, this.posY, 0);
            }

            g.setFont(this.font4);
            // Anchor 17 is HCENTER|TOP, so centred lines are placed at the middle; otherwise the
            // 14-pixel margin applies.
            int lineX = this.anchor == 17 ? this.posX + this.width / 2 : this.posX + 14;
            int lineY = this.posY + this.scrollY;
            g.setColor(this.accentColor);
            // Subtitle lines come first in the accent colour, and body lines continue below them.
            for(i = 0; this.subtitleLines != null && i < this.subtitleLines.length; ++i, lineY += this.lineHeight) {
                g.drawString(this.subtitleLines[i], lineX, lineY, this.anchor);
            }

            g.setColor(this.textColor);
            for(i = 0; this.lines != null && i < this.lines.length; ++i, lineY += this.lineHeight) {
                g.drawString(this.lines[i], lineX, lineY, this.anchor);
            }

            if (this.lines != null && this.scrollbarLength < this.height - 4) {
                int contentHeight = (this.lines.length + this.subtitleLines.length) * this.lineHeight;
                // 10 - scrollY is how far the content has scrolled, and scaling it into the track
                // places the thumb. For example, 100 pixels into 500 of content at height 200
                // gives 100*196/500 = 39 pixels down; the thumb uses the text colour still set.
                g.fillRect(this.posX + this.width - 5, this.posY + 2 + (10 - this.scrollY) * (this.height - 4) / contentHeight, 3, this.scrollbarLength);
            }

            g.setColor(16777215);
            g.drawRect(this.posX, this.posY, this.width - 1, this.height - 1);
            g.setColor(savedColor);
            // The clip is widened to the whole canvas so the back icon can be drawn outside the
            // panel.
            g.setClip(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());
            if (this.showBackButton && backIcon != null) {
                g.setColor(0);
                // Anchor 40 is BOTTOM|RIGHT, which puts the icon 5 pixels in from the lower-right
                // corner, with the label centred inside it.
                g.drawImage(backIcon, MainMIDLet.getCanvas().getWidth() - 5, MainMIDLet.getCanvas().getHeight() - 5, 40);
                g.drawString("\u8fd4\u56de", MainMIDLet.getCanvas().getWidth() - 5 - (backIcon.getWidth() - this.font4.stringWidth("\u8fd4\u56de")) / 2, MainMIDLet.getCanvas().getHeight() - 5 - (backIcon.getHeight() - this.font4.getHeight()) / 2, 40);
            }

        }
    }

    /**
     * Carries out the state in extent. State 0 moves the panel to startY, 1 applies one pending
     * scroll step, and 2 moves it to the canvas bottom and selects it; each of these ends in 3.
     * Direction -1 raises scrollY, which shows earlier lines.
     */
    public final void onActivate() {
        if (!this.selected) {
            switch(this.extent) {
            case -1:
                return;
            case 0:
                this.posY = this.startY;
                this.extent = 3;
                return;
            case 1:
                switch(this.scrollDirection) {
                case -1:
                    this.scrollY += this.lineStep;
                    this.scrollDirection = 0;
                    this.extent = 3;
                    return;
                case 1:
                    this.scrollY -= this.lineStep;
                    this.scrollDirection = 0;
                    this.extent = 3;
                default:
                    return;
                }
            case 2:
                this.posY = MainMIDLet.getCanvas().getHeight();
                this.extent = 3;
                this.setSelected(true);
            default:
            }
        }
    }

    /**
     * Only records a request for onActivate to perform, and only while resting with wrapped lines.
     * Key 4096 scrolls toward the start and is refused at scrollY 10. Key 32768 scrolls toward the
     * end while scrollY exceeds height minus the content height, which is -300 for height 200 with
     * 500 pixels of content. The method always returns 0.
     */
    public final int adjust(int key) {
        if (this.selected) {
            return 0;
        } else {
            if (this.extent == 3 && this.lines != null && this.lines.length > 0) {
                switch(key) {
                case 4096:
                    this.scrollDirection = -1;
                    if (this.scrollY != 10) {
                        this.scrollTarget -= this.lineStep;
                        this.extent = 1;
                    }
                    break;
                case 32768:
                    this.scrollDirection = 1;
                    if (this.scrollY > this.height - (this.lines.length + this.subtitleLines.length) * this.lineHeight) {
                        this.scrollTarget += this.lineStep;
                        this.extent = 1;
                    }
                }
            }

            return 0;
        }
    }

    public final void markDirty(boolean dirty) {
        this.needsRedraw = true;
    }

    public final void setAnchor(int anchor) {
        this.anchor = 17;
    }

    /**
     * Deselecting parks the panel bottomMargin above the canvas bottom (at 274 on a 320-pixel
     * canvas) and sets extent 0, so the next onActivate moves it to startY.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            this.extent = 3;
        } else if (!selected) {
            this.posY = MainMIDLet.getCanvas().getHeight() - this.bottomMargin;
            this.extent = 0;
        }

    }

    /**
     * Lines stay null until setText and loadTheme run again, so no body text is painted in the
     * meantime.
     */
    public final void clear() {
        this.setSelected(true);
        if (this.lines != null) {
            for(int i = 0; i < this.lines.length; ++i) {
                this.lines[i] = null;
            }
        }

        this.lines = null;
    }

    /**
     * Null or empty text is ignored and the current lines are kept. Otherwise the old lines are
     * dropped so that loadTheme wraps the new text.
     */
    public final void setText(String text) {
        if (text != null && text.length() != 0) {
            this.text = text;
            if (this.lines != null) {
                for(int i = 0; i < this.lines.length; ++i) {
                    this.lines[i] = null;
                }

                this.lines = null;
            }

        }
    }

    /**
     * Exceptions from loadTheme are caught and discarded, so extent always becomes 0 and the panel
     * moves to startY on the next onActivate.
     */
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;

        try {
            this.loadTheme();
        } catch (Exception e) {
            (new StringBuffer("\u6587\u672c\u9875\u9762\u5f02\u5e38")).append(e.getMessage()).toString();
        }

        this.extent = 0;
    }

    /**
     * startY is only stored here; the panel stays parked near the canvas bottom until onActivate
     * runs with extent 0.
     */
    public final void setBounds(int x, int startY, int width, int height) {
        this.posX = x;
        this.posY = MainMIDLet.getCanvas().getHeight() - this.bottomMargin;
        this.width = width;
        this.height = height;
        this.startY = startY;
    }

    public final void setTextColor(int color) {
        this.textColor = color;
    }

    public final void setAccentColor(int color) {
        this.accentColor = color;
    }

    public final void setBackButton(boolean show) {
        if (backIcon == null) {
            // The icon is static, so it is loaded once and shared by every instance.
            backIcon = GraphicsUtil.loadImage("/menu_btn.png");
        }

        this.showBackButton = true;
    }

    public final void useAltTheme(int theme) {
        this.themeIndex = 1;
    }
}
