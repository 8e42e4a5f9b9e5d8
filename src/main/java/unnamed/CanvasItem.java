package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 带离屏缓冲区的 Canvas 绘制组件基类。
 * 绘制内容先渲染到 Image 缓冲区，再将缓冲区内容绘制到屏幕。
 * 子类重写 paintContent() 方法定义绘制逻辑。
 */
public class CanvasItem extends UiWidget {
	/** 标题文本 */
	protected String caption = "";
	/** 离屏绘制缓冲区 */
	protected Image buffer = null;
	/** 背景颜色 */
	protected int backgroundColor = 0xffffff;
	/** 事件监听器（所属的列表面板） */
	protected ItemListPanel listener = null;
    boolean needsRedraw = false;

    /**
     * 设置事件监听器。
     * @param item 监听器对象
     */
    protected void setListener(ItemListPanel item) {
        listener = item;
    }

    /**
     * 设置背景颜色。
     * @param color 颜色值
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * 触发事件（转发给监听器显示）。
     * @param event 事件描述
     * @param duration 第一个参数
     * @param severity 第二个参数
     */
    protected final void fireEvent(String event, int duration, int severity) {
        if (event == null) return;
        if (listener != null)
            listener.showToast(event, duration, severity);
    }

    /**
     * 渲染缓冲区内容。
     * 创建与组件同尺寸的离屏 Image，设置坐标平移后调用 paintContent() 绘制，
     * 最后将 Image 保存到 buffer。
     */
    public void render() {
        if (getWidth2() <= 0 || getHeight2() <= 0) {
            return;
        }

        Image image = buffer;
        if (image == null || image.getWidth() != getWidth2() || image.getHeight() != getHeight2()) {
            image = Image.createImage(getWidth2(), getHeight2());
        }

        Graphics g = image.getGraphics();
        g.setFont(fontSmall);
        g.setColor(backgroundColor);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        int left = getPosX();
        int top = getPosY();
        g.translate(-left, -top);
        paintContent(g);
        g.translate(left, top);

        buffer = image;
    }

    /**
     * 使缓冲区失效。
     */
    public void invalidate() {
        buffer = null;
    }

    /**
     * 绘制自身。
     * 如果缓冲区不存在，在画布上直接绘制；否则绘制缓冲区内容。
     * @param g 画布 Graphics 对象
     */
    void paintSelf(Graphics g) {
        if (buffer == null) {
            g.setColor(backgroundColor);
            g.fillRect(getPosX(), getPosY(), getWidth2(), getHeight2());
            paintContent(g);
        } else {
            g.drawImage(buffer, getPosX(), getPosY(), 0);
        }
    }

    /**
     * 获取缓冲区图像。
     * @return 离屏缓冲区 Image
     */
    public final Image getBuffer() {
        return buffer;
    }

    /**
     * 绘制内容（由子类重写实现）。
     * @param g 画布 Graphics 对象
     */
    public void paintContent(Graphics g) {
    }

    /**
     * 获取标题文本。
     * @return 标题
     */
    public String getCaption() {
        return caption;
    }

    /**
     * 设置标题文本。
     * @param text 标题
     */
    public void setCaption(String text) {
        caption = text;
    }

    /**
     * 获取高度（返回行高）。
     * @return 行高
     */
    public int getHeight2() {
        return rowHeight;
    }

    /**
     * 设置启用状态。
     * 如果启用状态发生变化、未被按下且监听器未在拖动，调用 render() 重绘。
     * @param enabled 是否启用
     */
    public void setEnabled(boolean enabled) {
        boolean changed = isEnabled();
        super.setEnabled(enabled);
        if (isPressed() == false && changed != isEnabled()
            && listener != null && listener.isDragging() == false) {
            render();
        }
    }

    /**
     * 直接设置状态，不触发重绘。
     * @param focused 状态值
     */
    public final void applyFocus(boolean focused) {
        super.setEnabled(focused);
    }

    /**
     * 回调，转发为按键 0x10000 的处理。
     * @param w 第一个参数
     * @param h 第二个参数
     */
    public void onSizeChanged(int w, int h) {
        handleKey(0x10000);
    }

    /**
     * 是否可滚动。
     * @return 始终返回 false
     */
    public boolean canScroll() {
        return false;
    }

    /**
     * 隐藏回调。
     */
    public void onHide() { }
}
