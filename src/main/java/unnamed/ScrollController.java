package unnamed;

/**
 * 分享框的图片页 (ShareScreen 第 2 页)：滚动位置与滚动条，图片由 ShareScreen 绘制。
 */
public final class ScrollController {
    public ShareScreen container;
    // 滚动条
    public ScrollBar bounds = new ScrollBar();
    // 图片总高度，-1 表示需要重新计算
    public int contentHeight = -1;
    // 内容的 Y 滚动偏移量
    public int scrollOffset = 0;
    // 可见区域高度
    public int viewHeight = 0;

    public ScrollController(ShareScreen shareScreen) {
        this.container = shareScreen;
        bounds.setBounds(container.offsetX + container.panelWidth - 5,
                container.offsetY + container.rowHeight + 9,
                3,
                container.offsetY + container.panelHeight - (container.offsetY + container.rowHeight + 5) - 30);
    }

    public final int handleKey(int key) {
        switch (key) {
            case 4096:
                if (contentHeight > 0) {
                    scrollOffset += 20;
                    if (scrollOffset >= 0) {
                        scrollOffset = 0; // 不能超过顶部
                    }
                }
                key = 0;
                break;
            case 32768:
                if (contentHeight > viewHeight) {
                    scrollOffset -= 20;
                    if (scrollOffset < (0 - (contentHeight - viewHeight))) {
                        scrollOffset = (0 - (contentHeight - viewHeight)); // 不能超过底部
                    }
                }
                key = 0;
                break;
        }
        return key;
    }
}
