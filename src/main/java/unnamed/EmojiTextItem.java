/*
 * Renders one list row with an optional title line and a body in which markers of the form
 * "</name>" or "〈/name〉" are drawn as faces. The faces are cut from a shared strip image, and the
 * closing bracket may be either '>' or '〉'. setBounds does the layout only when the size changes:
 * it records the start offset of each body line in lineBreaks, and the offset and face index of
 * each marker in emojiPositions and emojiIndexes. paintContent replays that layout through
 * drawEmojiLines, then draws the title line with drawTextLine below the body, and getHeight2 adds
 * up the same rows. When readCount and commentCount are both set and the item is enabled, a counts
 * row sits between the body and the title.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EmojiTextItem extends CanvasItem {
    /**
     * Position passed back to the click listener along with this item in handleKey; it is set only
     * through setIndex.
     */
    private int index;
    private String text = ""; // 文本内容
    private String subtitle = ""; // 副标题
    private String body = ""; // 正文
    private SelectionListener clickListener = null; // 监听器
    /**
     * Mode -2 and mode -1 pick different title colors in drawTextLine, but an enabled item
     * overrides either with its own color.
     */
    private int textColorMode = 0; // 大于等于0时为等级图标索引,负值表示标题颜色
    /**
     * -1 means unset; only when both readCount and commentCount differ from -1 do getHeight2 and
     * paintContent use the layout that can hold the counts row.
     */
    private int readCount = -1; // 已读数字
    private int commentCount = -1; // 评论数
    /**
     * Drawn after the flower image in the counts row; -1 hides the whole flower and egg part of
     * that row.
     */
    private int countIndex = -1;
    /**
     * Drawn after the egg image in the counts row, which appears only when countIndex is not -1.
     */
    private int faceIndex = -1;
    /**
     * Only tested for being non-empty: a non-empty value makes drawTextLine draw the group image
     * after the subtitle.
     */
    private String timestampText = "";
    /**
     * Stored and returned only; no layout or drawing in this class reads it.
     */
    private long timestamp = -1;
    /**
     * Set only by the two constructors that take counts; together with the enabled state it adds
     * the counts row.
     */
    private boolean hasCounts = false; // 是否有计数
    private int lineCount = 0; // 行数统计
    /**
     * Start offset in body of each laid-out line; entry 0 is always 0, and lineCount says how many
     * entries are in use.
     */
    private int[] lineBreaks = new int[3]; // 断行
    private int emojiCount = 0; // emoji数量
    /**
     * Offset in body of each face marker's opening bracket. The offsets ascend because setBounds
     * scans left to right, and drawEmojiLines relies on this order to match markers with one
     * running counter.
     */
    private int[] emojiPositions = new int[3]; // emoji位置
    /**
     * Runs parallel to emojiPositions and holds an index into faceNames, which also selects the
     * 19-pixel column in faceImage.
     */
    private int[] emojiIndexes = new int[3]; // 对应的emoji索引
    /**
     * Chooses which of the two read-state icons drawTextLine draws.
     */
    private boolean nightFlag = false;
    /**
     * Becomes true only in setNightFlag, so the read-state icon is drawn only after that call.
     */
    private boolean iconVisible = false;

    // Face icon labels
    public static final String[] faceNames = {
            "踩", "顶", "大笑", "微笑", "难过", "哭", "汗", "鄙视",
            "怒", "调皮", "疑问", "晕", "睡觉", "害羞", "亲亲", "绿脸",
            "耍酷", "闭嘴", "呆滞", "爱慕"
    };

    /**
     * Strip of 19x18 face cells, one per faceNames entry in the same order. It is shared by all
     * items and loaded by the first constructor that finds it null, so a failed load is tried
     * again on the next construction.
     */
    public static Image faceImage; // Face image asset
    /**
     * Raised to 18 in setBounds once a face is found, so the 18-pixel face cells fit; nothing
     * lowers it again.
     */
    private int lineHeight = UiWidget.rowHeight; // 行高
    /**
     * Size seen by the last layout pass; setBounds skips relayout when w and h both match, and the
     * initial -1 forces the first pass.
     */
    private int lastWidth = -1; // 上一次的宽
    private int lastHeight = -1; // 上一次的高

    public final String getText() {
        return this.text;
    }

    /**
     * Appends a line start, growing the array by three slots whenever it is full, so any number of
     * lines fits.
     */
    private void addLineBreak(int newLine) {
        if (this.lineBreaks.length == this.lineCount) {
            int[] newLinesArr = new int[this.lineCount + 3];
            System.arraycopy(this.lineBreaks, 0, newLinesArr, 0, this.lineCount);
            this.lineBreaks = newLinesArr;
        }
        /**
         * 假设 body 是 "ab cd"、lineBreaks 是 [0, 3]
         * 第 1 行 → [0 to 3) → 索引 0..2 → "ab "
         * 第 2 行 → [3 to 5) → 索引 3..4 → "cd"
         */
        // 将 newLine 添加到 lineBreaks 数组，并递增 lineCount
        this.lineBreaks[this.lineCount++] = newLine;
    }

    /**
     * Besides picking the icon, this turns icon drawing on; nothing in this class turns it off
     * again.
     */
    public final void setNightFlag(boolean nightFlag) {
        this.nightFlag = nightFlag;
        this.iconVisible = true;
    }

    /**
     * Leaves title and subtitle null, so no title line is drawn or counted in the height.
     */
    public EmojiTextItem() {
        this(null, null, null);
    }

    public EmojiTextItem(String text, String subtitle, String body) {
        this.addLineBreak(0);
        this.text = text;
        this.subtitle = subtitle;
        if (body == null) {
            body = "";
        }
        this.body = body;
        // Loads the face strip once for all items; on IOException it stays null and the stack
        // trace is printed.
        if (faceImage == null) {
            try {
                faceImage = Image.createImage("/face.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the item as having counts; passing -1 for readCount or commentCount still selects the
     * layout without the counts row.
     */
    public EmojiTextItem(String text, String subtitle, String body, int readCount, int commentCount, int countIndex, int faceIndex) {
        this(text, subtitle, body);
        this.readCount = readCount;
        this.commentCount = commentCount;
        this.countIndex = countIndex;
        this.faceIndex = faceIndex;
        this.hasCounts = true;
    }

    /**
     * Same as the previous constructor, but also stores timestampText, which turns on the group
     * image in the title line.
     */
    public EmojiTextItem(String text, String subtitle, String body, int readCount, int commentCount, int countIndex, int faceIndex, String timestampText) {
        this(text, subtitle, body);
        this.readCount = readCount;
        this.commentCount = commentCount;
        this.countIndex = countIndex;
        this.faceIndex = faceIndex;
        this.timestampText = timestampText;
        this.hasCounts = true;
    }

    @Override
    public final void setBounds(int x, int y, int w, int h) {
        // Bounds are always passed up first; only the relayout below is skipped when the size is
        // unchanged.
        super.setBounds(x, y, w, h);
        if (this.lastWidth == w && this.lastHeight == h) {
            return;
        }
        // If width is not positive, layout is skipped, but the size is still recorded below, so
        // the old line table stays until the size changes again.
        if (this.width > 0) {
            String t = this.body;
            Font f = UiWidget.fontSmall;
            int availableWidth = this.width - 20;
            // Resets both tables; the arrays keep their grown size, and old entries beyond the
            // counts are ignored.
            this.lineCount = 0;
            this.emojiCount = 0;
            this.addLineBreak(0);
            int currentX = 0;
            int charIndex = 0;
            // A null or whitespace-only body keeps the single line that starts at 0.
            if (t != null && !t.trim().equals("")) {
                int textLength = t.length();
                while (charIndex < textLength) {
                    char currentChar = t.charAt(charIndex);
                    // Wraps before a character that would pass the limit, without consuming it, so
                    // that character starts the next line. The currentX > 0 test lets a character
                    // wider than the whole line sit alone instead of looping forever. Example:
                    // with availableWidth 100 and currentX 96, a 6-pixel character gives 102 >
                    // 100, so a new line starts at that character's offset.
                    if (currentX > 0 && currentX + f.charWidth(currentChar) > availableWidth) {
                        this.addLineBreak(charIndex);
                        currentX = 0;
                        continue;
                    }
                    // A newline ends the line after itself: the '\n' stays as the last character
                    // of the old line, and the next line starts one past it.
                    if (currentChar == '\n') {
                        this.addLineBreak(charIndex + 1);
                        currentX = 0;
                        charIndex++;
                        continue;
                    }
                    // 识别 "</表情名>" 形式的表情标记
                    if ((currentChar == '<' || currentChar == '〈') && charIndex + 1 < t.length() && t.charAt(charIndex + 1) == '/') {
                        boolean foundEmoji = false;
                        // Tries each face name in order and takes the first one followed by a
                        // closing bracket. Example: for "ab</微笑>c" at index 2, "微笑" has length 2,
                        // so endIndex is 2 + 2 + 2 = 6 and holds '>'. Offset 2 and face 3 are
                        // stored, and charIndex moves by 2 + 3 to 7, the 'c'.
                        for (int emojiIndex = 0; emojiIndex < faceNames.length; emojiIndex++) {
                            int endIndex = charIndex + 2 + faceNames[emojiIndex].length();
                            if (t.startsWith(faceNames[emojiIndex], charIndex + 2) && endIndex < t.length()
                                    && (t.charAt(endIndex) == '>' || t.charAt(endIndex) == '〉')) {
                                // Grows both parallel arrays by three slots when full, keeping the
                                // existing entries.
                                if (this.emojiPositions.length == this.emojiCount) {
                                    int[] newEmojiPositions = new int[this.emojiCount + 3];
                                    System.arraycopy(this.emojiPositions, 0, newEmojiPositions, 0, this.emojiCount);
                                    this.emojiPositions = newEmojiPositions;
                                }
                                if (this.emojiIndexes.length == this.emojiCount) {
                                    int[] newEmojiIndexes = new int[this.emojiCount + 3];
                                    System.arraycopy(this.emojiIndexes, 0, newEmojiIndexes, 0, this.emojiCount);
                                    this.emojiIndexes = newEmojiIndexes;
                                }
                                this.emojiPositions[this.emojiCount] = charIndex;
                                this.emojiIndexes[this.emojiCount] = emojiIndex;
                                this.emojiCount++;
                                // A face takes 19 pixels of line width, whatever the marker text's
                                // width.
                                currentX += 19;
                                // Skips the whole marker: the name plus the three characters for
                                // the opening bracket, '/' and the closing bracket.
                                charIndex += faceNames[emojiIndex].length() + 3;
                                foundEmoji = true;
                                break;
                            }
                        }
                        // If no name matched, the bracket falls through and is measured as an
                        // ordinary character below.
                        if (foundEmoji) {
                            continue;
                        }
                    }
                    currentX += f.charWidth(currentChar);
                    charIndex++;
                }
                // Raises the height only when at least one face exists; it never shrinks.
                if (this.emojiCount > 0 && 18 > this.lineHeight) {
                    this.lineHeight = 18;
                }
            }
        }
        this.lastWidth = w;
        this.lastHeight = h;
    }

    /**
     * 绘制标题行
     */
    private int drawTextLine(Graphics g, int oy) {
        // x is where the read icon goes; x2 is the title's x, pushed right past the icon when the
        // icon is shown.
        int x = this.posX + 3;
        int x2 = x;
        Image img = null;
        if (this.iconVisible) {
            img = this.nightFlag ? UiWidget.noReadImg : UiWidget.readImg;
        }
        // x5 follows the title text and holds the level icon. x3, the subtitle's x, also skips the
        // level icon and, further down, the read icon. x4 follows the subtitle and holds the group
        // image.
        int x5 = x2 + UiWidget.fontSmall.stringWidth(this.text) + 2;
        int x3 = x5;
        if (this.textColorMode >= 0) {
            x3 += UiWidget.iconWidth + 5;
        }
        int x4 = x3 + (this.subtitle != null ? UiWidget.fontSmall.stringWidth(this.subtitle) : 0) + 4;
        // Centers the font vertically within lineHeight; icons are centered the same way using
        // their own heights.
        int textY = oy + ((this.lineHeight - UiWidget.fontHeight) / 2);
        if (this.iconVisible) {
            x3 += img.getWidth() + 5;
            x2 += UiWidget.noReadImg.getWidth() + UiWidget.gap;
            g.drawImage(img, x, oy + ((this.lineHeight - UiWidget.iconHeight) / 2), 0);
        }
        // 如果标题不为空
        if (this.text != null) {
            // A non-negative mode draws the level icon at x5; negative modes only set the title
            // color, and an enabled item then overrides it.
            if (this.textColorMode >= 0) {
                UiWidget.drawLevelIcon(g, this.textColorMode, x5, oy + ((this.lineHeight - UiWidget.iconHeight) / 2), isEnabled());
            } else {
                if (this.textColorMode == -2) {
                    g.setColor(2591936);
                } else if (this.textColorMode == -1) {
                    g.setColor(280453);
                }
                if (isEnabled()) {
                    g.setColor(16774293);
                }
            }
            g.drawString(this.text, x2, textY, 20);
        }
        // The subtitle color depends only on the enabled state.
        if (isEnabled()) {
            g.setColor(13421772);
        } else {
            g.setColor(6250335);
        }
        if (this.subtitle != null) {
            g.drawString(this.subtitle, x3, textY, 20);
        }
        if (this.timestampText != null && this.timestampText.length() > 0) {
            g.drawImage(UiWidget.groupImg, x4, oy + ((this.lineHeight - UiWidget.groupImg.getHeight()) / 2), 20);
        }
        // Returns one line height whether or not anything was drawn.
        return this.lineHeight;
    }

    /**
     * 绘制文本正文
     */
    private int drawEmojiLines(Graphics g, int y) {
        // The body color depends only on the enabled state.
        if (isEnabled()) {
            g.setColor(14218745);
        } else {
            g.setColor(4210752);
        }
        // Running index into the face tables, shared across all lines; because face offsets ascend
        // and lines are visited in order, each face is matched when the walk reaches its offset.
        int emojiIndex = 0;
        Font font = g.getFont();
        // Shifts text so it sits centered against the 19-pixel face slot; for example, a 15-pixel
        // font gives (15 - 19) / 2 = -2, which draws text 2 pixels lower.
        int yOffset = (UiWidget.fontSmall.getHeight() - 19) / 2;
        for (int i = 0; i < this.lineCount; i++) {
            // A line ends where the next one starts; the last line ends at the end of the body.
            int nextLineStart = this.lineCount - 1 == i ? this.body.length() : this.lineBreaks[i + 1];
            // 当前行起始位置
            int charPos = this.lineBreaks[i];
            int x = this.posX + 3;
            while (charPos < nextLineStart) {
                // 绘制表情图片
                if (emojiIndex < this.emojiCount && charPos == this.emojiPositions[emojiIndex]) {
                    g.drawRegion(faceImage, this.emojiIndexes[emojiIndex] * 19, 0, 19, 18, 0, x, y, 0);
                    x += 19;
                    charPos += 3 + faceNames[this.emojiIndexes[emojiIndex]].length();
                    emojiIndex++;
                } else {
                    char c = this.body.charAt(charPos);
                    g.drawString(String.valueOf(c), x, y - yOffset, 0);
                    // Other characters are drawn one at a time and advanced by the width in the
                    // graphics context's current font.
                    x += GraphicsUtil.charWidth(font, c);
                    charPos++;
                }
            }
            y += this.lineHeight;
        }
        // The height used is lineCount rows, even for an empty body, which still has one line.
        return this.lineCount * this.lineHeight;
    }

    /**
     * 计算条目高度
     */
    @Override
    public final int getHeight2() {
        // A hidden item takes no space.
        if (isHidden()) {
            return 0;
        }
        // Example: with gap 4 and lineHeight 18, an enabled item with counts, two body lines and a
        // title gives 4 + 4 + 36 + 18 + 18 = 80.
        int height = UiWidget.gap + 0;
        if (isEnabled()) {
            height += UiWidget.gap;
        }
        // Both branches add the body rows and the title row; only this one can also add the counts
        // row, matching paintContent.
        if (this.readCount != -1 && this.commentCount != -1) {
            height += this.lineCount * this.lineHeight;
            if (isEnabled() && this.hasCounts) {
                height += this.lineHeight;
            }
            if (this.text != null) {
                return height + this.lineHeight;
            }
            return height;
        }
        if (this.text != null) {
            height += this.lineHeight;
        }
        return height + (this.lineCount * this.lineHeight);
    }

    /**
     * 绘制条目内容
     */
    @Override
    public final void paintContent(Graphics g) {
        // Nothing is drawn until a layout pass has given the item a positive width.
        if (this.width <= 0) {
            return;
        }
        int y = this.posY;
        // 如果是选中状态,绘制高亮背景
        if (isEnabled()) {
            int colorValue = 810901;
            // The offset returned by drawTriangle moves y down before the bar is drawn over the
            // item's height minus the gap and 2 pixels.
            y += GraphicsUtil.drawTriangle(g, this.posX + this.lineHeight, y, colorValue);
            GraphicsUtil.drawTitleBar(g, this.posX, y - 1, this.width, getHeight2() - UiWidget.gap - 2);
            y += UiWidget.gap / 2;
        }

        // Rows are drawn in the order body, counts row, title line: the same rows getHeight2
        // counts.
        if (this.readCount != -1 && this.commentCount != -1) {
            y += drawEmojiLines(g, y);
            if (isEnabled() && this.hasCounts) {
                int timestampY = y;
                int textX = this.posX + 3;
                int textY = timestampY;
                // Labels and numbers alternate between two colors, with 10-pixel gaps between
                // pairs. The flower and egg images, with countIndex and faceIndex, follow only
                // when countIndex is not -1.
                if (this.readCount != -1 && this.commentCount != -1) {
                    String s = "阅";
                    g.setColor(9894907);
                    g.drawString(s, textX, textY, 0);
                    textX += g.getFont().stringWidth(s);
                    String s2 = new StringBuffer().append(this.readCount).toString();
                    g.setColor(16777215);
                    g.drawString(s2, textX, textY, 0);
                    textX += g.getFont().stringWidth(s2);
                    textX += 10;
                    String s3 = "评";
                    g.setColor(9894907);
                    g.drawString(s3, textX, textY, 0);
                    textX += g.getFont().stringWidth(s3);
                    String s4 = new StringBuffer().append(this.commentCount).toString();
                    g.setColor(16777215);
                    g.drawString(s4, textX, textY, 0);
                    textX += g.getFont().stringWidth(s4);
                    if (this.countIndex != -1) {
                        textX += 10;
                        g.drawImage(UiWidget.flowerImg, textX, textY, 0);
                        textX += UiWidget.flowerImg.getWidth();
                        textX += 2;
                        String s5 = new StringBuffer().append(this.countIndex).toString();
                        g.setColor(16777215);
                        g.drawString(s5, textX, textY, 0);
                        textX += g.getFont().stringWidth(s5);
                        textX += 10;
                        g.drawImage(UiWidget.eggImg, textX, textY + 2, 0);
                        textX += UiWidget.eggImg.getWidth();
                        textX += 2;
                        String s6 = new StringBuffer().append(this.faceIndex).toString();
                        g.setColor(16777215);
                        g.drawString(s6, textX, textY, 0);
                        g.getFont().stringWidth(s6);
                    }
                }
                // The counts row always takes one line height.
                y += this.lineHeight;
            }
            if (this.text != null) {
                drawTextLine(g, y);
                return;
            }
            return;
        } else {
            y += drawEmojiLines(g, y);
            if (this.text != null) {
                drawTextLine(g, y);
                return;
            }
            return;
        }
    }

    @Override
    public final boolean handleKey(int key) {
        // Only this key reports a selection, yet every key is reported as handled by returning
        // true.
        if (key == 65536 && this.clickListener != null) {
            this.clickListener.onSelect(this, this.index);
        }
        return true;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setClickListener(SelectionListener actionListener) {
        this.clickListener = actionListener;
    }

    public final void setTextColorMode(int mode) {
        this.textColorMode = mode;
    }

    public final int getFaceIndex() {
        return this.faceIndex;
    }

    public final void setFaceIndex(int faceIndex) {
        this.faceIndex = faceIndex;
    }

    public final int getCountIndex() {
        return this.countIndex;
    }

    public final void setCountIndex(int countIndex) {
        this.countIndex = countIndex;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
