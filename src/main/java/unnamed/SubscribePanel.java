/*
 * Draws a framed subscription dialog with a title label, a text menu filled from AppConfig.rtNames
 * and an explanatory body text. layout must run before paint, because it sets the text and the
 * positions that paintContent draws. Key input and pointer presses are both turned into menu key
 * calls, so selection and its IndexListener callback live in the menu.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;

public final class SubscribePanel extends ViewItem {

    private TextListView menu = new TextListView();
    private WrappedLabel titleBar = new WrappedLabel();
    private WrappedLabel body = new WrappedLabel();

    private int lineSpacing = UiConfig.lineSpacing;
    private int marginX = 10;
    private int marginY = 40;
    /**
     * Leaves 10 pixels on each side: a 240-pixel canvas gives 220.
     */
    private int contentWidth = MainMIDLet.getCanvas().getWidth() - 20;
    private int padding;

    private ButtonPainter dialog;

    public SubscribePanel(int index) {
        super(0, (byte) 0);
        MainMIDLet.getCanvas().getHeight();
        this.padding = 3;
        this.dialog = null;
        this.dialog = new ButtonPainter();
    }

    /**
     * Stacks the parts vertically: the title sits below the dialog header, the menu below the
     * title, and the body below the menu. Each part is inset by padding << 1 (6 pixels with
     * padding 3).
     */
    public final void layout() {
        this.titleBar.setText(DataPool.sessionState.value, this.contentWidth - (this.padding << 1));
        this.titleBar.setTextColor(16644096);
        this.titleBar.showBackground(true);
        this.titleBar.setPosition(this.marginX + this.padding, this.marginY + this.lineSpacing + 3);
        // The menu is tall enough for one rowHeight per name, and it is rebuilt and reset to the
        // first item on every layout.
        this.menu.setBounds(this.titleBar.posX + (this.padding << 1), this.titleBar.posY + this.titleBar.getHeight2() + 3, this.titleBar.width - (this.padding << 1), AppConfig.rtNames.length * UiWidget.rowHeight);
        this.menu.clear();

        for (int index = 0; index < AppConfig.rtNames.length; ++index) {
            this.menu.addItem(AppConfig.rtNames[index]);
        }

        this.menu.resetSelection(0);
        String message = "会员用户可以单月中免费阅读客户端所有刊物,欢迎订购";
        this.body.setText(message, this.titleBar.width);
        this.body.setPosition(this.titleBar.posX, this.menu.posY + this.menu.height);
    }

    public final void paintContent(Graphics graphics) {
        // Draws nothing while the selected flag is set.
        if (this.selected) {
            return;
        }

        paintBackground(graphics, 0, 0);
        // The frame spans the canvas minus both margins, starting at (marginX, marginY).
        this.dialog.drawRaisedFrame(graphics, this.lineSpacing, MainMIDLet.getCanvas().getWidth() - (this.marginX << 1), MainMIDLet.getCanvas().getHeight() - (this.marginY << 1), this.marginX, this.marginY);
        graphics.setColor(212559);
        this.font = AppFonts.smallFont;
        graphics.setFont(this.font);
        graphics.drawString("订阅", (MainMIDLet.getCanvas().getWidth() - GraphicsUtil.textWidth("订阅", this.font)) / 2, this.marginY + (this.lineSpacing - this.font.getHeight()) / 2, 0);
        this.titleBar.paint(graphics);
        this.menu.paint(graphics);
        this.body.paint(graphics);
        // Anchor 3 is HCENTER|VCENTER, so the image's centre sits 10 pixels in from the
        // bottom-right corner.
        graphics.drawImage(sharedImage, MainMIDLet.getCanvas().getWidth() - 10 - sharedImage.getWidth() / 2, MainMIDLet.getCanvas().getHeight() - 10 - sharedImage.getHeight() / 2, 3);
    }

    /**
     * Forwards every key to the menu and returns the key unchanged.
     */
    public final int adjust(int key) {
        this.menu.handleKey2(key);
        return key;
    }

    public final void setListener(IndexListener listener) {
        this.menu.setListener(listener);
    }

    /**
     * Turns a press into menu keys. The press counts only if x falls within the first item's
     * horizontal bounds. Then a press on the current row acts like key 65536, and a press on
     * another row repeats key 4096 or 32768 until the menu reaches that row.
     */
    public final void onPressed(int x, int y) {
        // itemBounds rows are read as x, y, width, height.
        if (x < this.menu.itemBounds[0][0] || x > this.menu.itemBounds[0][0] + this.menu.itemBounds[0][2]) {
            return;
        }

        for (int row = 0; row < this.menu.getItemCount(); ++row) {
            if (y >= this.menu.itemBounds[row][1] && y <= this.menu.itemBounds[row][1] + this.menu.itemBounds[row][3]) {
                if (this.menu.visibleSlot == row) {
                    this.menu.handleKey2(65536);
                    return;
                }

                int steps;
                if (this.menu.visibleSlot > row) {
                    steps = this.menu.visibleSlot - row;

                    for (int step = 0; step < steps; ++step) {
                        this.menu.handleKey2(4096);
                    }

                    return;
                }

                if (this.menu.visibleSlot < row) {
                    steps = row - this.menu.visibleSlot;

                    for (int step = 0; step < steps; ++step) {
                        this.menu.handleKey2(32768);
                    }

                    return;
                }
            }
        }

    }
}
