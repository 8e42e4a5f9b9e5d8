/*
 * Builds and paints a user profile card. A constructor first calls initContent, which measures the
 * text to choose a normal or taller wide layout, loads the shared static images and creates the
 * labels; it then creates the reply button and calls layoutRows to place every child. That order
 * matters because layoutRows reads the avatar image, the labels and replyButton.getTextY().
 * Selecting a child reaches onSelect, which turns it into a numeric type for listener4.
 * paintContent draws the background, border, bottom strip and divider before the children, and
 * onHide clears the images that all instances share.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UserInfoCard extends FocusGroup implements SelectionListener {

    /**
     * Shared by every card and loaded only while null, so the first card to load decides the size
     * used by all until onHide clears it.
     */
    private static Image bgImage = null;

    private static Image navImage = null;

    private static Image lineImage = null;
   
    /** 0: 显示“改资料”模式 1: 显示“关注”模式 */
    private int mode = 0;

    /**
     * Caption for toggleButton, recomputed by setWatched from mode and watched.
     */
    private String toggleLabel = "改资料";

    /** 用户头像 */
    private ImageHolder item = null;

    /** 用户昵称 */
    private String name = "";

    /**
     * Receives onSelect(this, type) for every selected child, so it must be set through
     * setListener before any selection.
     */
    private SelectionListener listener4 = null;

    /** 关注人数 */
    private int age = 0;

    /** 是否已关注Ta */
    private boolean watched = false;

    /** 头像 */
    private ImageItem2 avatar;

    /** 内容，带等级图标 */
    private WrapLabel contentLabel;

    /** 副标题，颜色随等级变化 */
    private WrapLabel subtitleLabel;

    /** 用户昵称 */
    private WrapLabel nameLabel;

    /** 年龄 */
    private WrapLabel ageLabel;

    /** 改资料或关注Ta按钮 */
    private WrapLabel toggleButton;

    private WrapLabel replyButton;

    private WrapLabel fansLabel;

    private WrapLabel watchCountLabel;

    private WrapLabel postLabel;

    private WrapLabel powerLabel;

    private WrapLabel rankLabel;

    private WrapLabel forumButton;

    private WrapLabel topicButton;

    private WrapLabel workerFundButton;

    private WrapLabel coinLabel;

    private WrapLabel pointLabel;

    /**
     * Inset of the bottom strip from the card edges, set by loadImages2 to at least 5.
     */
    private int pad = 0;

    /** 文字过宽时改用加高的布局 */
    private boolean wideLayout = false;

    /**
     * 构造函数：用户信息（改资料模式）
     * 
     * @param item 用户头像
     * @param subtitle 副标题
     * @param name 昵称
     * @param ageText 年龄
     * @param commentCount 留言数
     * @param fans 粉丝数
     * @param reserved 未使用
     * @param content 内容
     * @param watchCount 关注人数
     * @param alert 未使用
     * @param posts 博文数
     * @param rank 排名
     * @param popularity 人气
     * @param coins 金币
     * @param points 积分
     * @param level 等级（0到8）
     */
    public UserInfoCard(ImageHolder item, String subtitle, String name, String ageText, int commentCount,
            int fans, int reserved, String content, int watchCount, int alert, int posts, int rank, int popularity,
            int coins, int points, int level) {
        super(false);
        initContent(item, subtitle, name, ageText, fans, reserved, content, watchCount, 0, posts, rank, popularity,
                coins, points, level);

        // The comment count is part of the caption, e.g. 5 gives "留言:5".
        replyButton = new WrapLabel("留言:" + commentCount, 214917);
        replyButton.setNormalColor(4342336);
        replyButton.setVisible(true);
        replyButton.setHighlighted(true);
        replyButton.setListener(this);

        forumButton = new WrapLabel("博友", 214917);
        forumButton.setNormalColor(4342336);
        forumButton.setHighlighted(true);
        forumButton.setListener(this);

        topicButton = new WrapLabel("我的话题", 214917);
        topicButton.setNormalColor(4342336);
        topicButton.setHighlighted(true);
        topicButton.setListener(this);

        // Forum and topic buttons go on the reply button's row; with the worker-fund layout the
        // reply button starts at pad*2, so they follow it after one gap.
        int y = this.layoutRows(true);
        int x = pad * 2 + replyButton.getContentWidth() + gap;
        int width1 = forumButton.getContentWidth();
        int width2 = topicButton.getContentWidth();
        this.addFocusableChild(forumButton, x, y, width1, 2);
        x += width1 + gap;
        this.addFocusableChild(topicButton, x, y, width2, 2);
    }

    /**
     * 构造函数：用户信息（可指定按钮模式和关注状态）
     * 
     * @param item 用户头像
     * @param subtitle 副标题
     * @param name 昵称
     * @param ageText 年龄
     * @param commentCount 未使用
     * @param fans 粉丝数
     * @param reserved 未使用
     * @param content 内容
     * @param watchCount 关注人数
     * @param mode 按钮模式（0改资料 1关注）
     * @param posts 博文数
     * @param rank 排名
     * @param popularity 人气
     * @param watched 是否已关注Ta
     * @param coins 金币
     * @param points 积分
     * @param level 等级（0到8）
     */
    public UserInfoCard(ImageHolder item, String subtitle, String name, String ageText, int commentCount,
            int fans, int reserved, String content, int watchCount, int mode, int posts, int rank, int popularity,
            boolean watched, int coins, int points, int level) {
        super(false);

        initContent(item, subtitle, name, ageText, fans, reserved, content, watchCount, mode, posts, rank,
                popularity, coins, points, level);
        // This variant uses a fixed caption, so commentCount is not shown.
        this.replyButton = new WrapLabel("给Ta留言", 214917);
        this.replyButton.setNormalColor(4342336);
        this.replyButton.setVisible(true);
        this.replyButton.setHighlighted(true);
        this.replyButton.setListener(this);

        layoutRows(false);
        // initContent already created toggleButton from the default watched=false; this call only
        // updates its caption to the real state.
        setWatched(watched);
    }
    

    /**
     * Leaves every label and the avatar null, so layout and selection need one of the other
     * constructors.
     */
    public UserInfoCard() {
    }

    private void loadImages2() {
        // The background is scaled with a length of eight rows in the wide layout and seven
        // otherwise, and getHeight2 reports its height as the card height.
        int len = wideLayout ? (rowHeight << 3) : rowHeight * 7;
        if (bgImage == null) {
            bgImage = GraphicsUtil.loadScaledWidth("/infobg.png", len);
        }
        if (navImage == null) {
            navImage = GraphicsUtil.loadScaledWidth("/infonav.png", buttonCenterImg
                    .getHeight());
        }
        if (lineImage == null) {
            lineImage = GraphicsUtil.loadImage("/infoline.png");
        }
        // Centres the strip vertically in one line height with a floor of 5, e.g. lineHeight 30
        // and strip height 24 give 3, which is raised to 5.
        pad = (UiConfig.lineHeight - navImage.getHeight()) / 2;
        if (pad < 5) {
            pad = 5;
        }
    }

    /**
     * 初始化内容数据
     * 
     * @param item 用户头像
     * @param subtitle 副标题
     * @param name 昵称
     * @param ageText 年龄
     * @param fans 粉丝数
     * @param reserved 未使用
     * @param content 内容
     * @param watchCount 关注人数
     * @param mode 按钮模式（0改资料 1关注）
     * @param posts 博文数
     * @param rank 排名
     * @param popularity 人气
     * @param coins 金币
     * @param points 积分
     * @param level 等级（0到8）
     */
    private void initContent(ImageHolder item, String subtitle, String name, String ageText, int fans,
            int reserved, String content, int watchCount, int mode, int posts, int rank, int popularity,
            int coins, int points, int level) {

        // Estimates the first text row: a square avatar three font heights wide, two gaps, the
        // subtitle, the level icon and the content. If that exceeds the canvas width minus 10,
        // wideLayout moves the content onto its own row.
        int width = fontHeight * 3 + gap * 2;
        width += GraphicsUtil.stringWidth(fontSmall, subtitle);
        width += iconWidth;
        width += GraphicsUtil.stringWidth(fontSmall, content);
        if (width > MainMIDLet.getCanvas().getWidth() - 10) {
            wideLayout = true;
        }

        // Must follow the wideLayout decision, because loadImages2 uses it to size the background.
        loadImages2();

        setItem(item);
        setSubtitle(subtitle);        
        setName(name);
        setAge(ageText);

        this.fansLabel = new WrapLabel("粉丝: " + fans, 11007231);
        this.fansLabel.setNormalColor(4342336);
        this.fansLabel.setVisible(true);
        this.fansLabel.setHighlighted(true);
        this.fansLabel.setListener(this);

        // Level indexes a horizontal strip of icons, so values outside 0..8 fall back to 0. For
        // example, level 3 with iconWidth 16 clips x=48.
        if (level < 0 || level > 8) {
            level = 0;
        }
        // setSubtitle above has just created subtitleLabel, so this fallback only matters if that
        // call is removed.
        if (subtitleLabel == null) {
            subtitleLabel = new WrapLabel("", 0);
        }
        if (contentLabel == null) {
            contentLabel = new WrapLabel(content);
        } else {
            contentLabel.setCaption(content);
        }
        contentLabel.setCaption(content);
        contentLabel.setImageClip(levelImg, new int[] {
                iconWidth * level, 0, iconWidth, iconHeight });
        // Subtitle colour comes in three bands: levels 0–1, 2–4 and 5–8.
        if (level < 2) {
            subtitleLabel.setColor(2591936);
        } else if (level >= 2 && level < 5) {
            subtitleLabel.setColor(1601575);
        } else {
            subtitleLabel.setColor(7699651);
        }
        contentLabel.setVisible(false);
        
        this.mode = mode;
        // On this first call toggleButton is null, so it is created here with the caption for mode
        // and the default watched value.
        setWatched(this.watched);

        // The age field holds the follow count shown in watchCountLabel, not the user's age.
        this.age = watchCount;
        this.watchCountLabel = new WrapLabel("关注: " + this.age, 11007231);
        this.watchCountLabel.setNormalColor(4342336);
        this.watchCountLabel.setVisible(true);
        this.watchCountLabel.setHighlighted(true);
        this.watchCountLabel.setListener(this);

        this.postLabel = new WrapLabel("博文:" + posts,
                new int[] {
                        4215652, 214917
                }, new int[] {
                        0, 3
                });
        this.powerLabel = new WrapLabel("人气:" + popularity,
                new int[] {
                        4215652, 214917
                }, new int[] {
                        0, 3
                });
        this.rankLabel = new WrapLabel("排名:" + rank,
                new int[] {
                        4215652, 214917
                }, new int[] {
                        0, 3
                });
        this.coinLabel = new WrapLabel("金币:" + coins, 4213604);
        this.pointLabel = new WrapLabel("积分:" + points, 4213604);
    }

    /**
     * 设置用户年龄
     * 
     * @param ageText
     */
    public final void setAge(String ageText) {
        // String.valueOf turns a null argument into "null"; "25" becomes "25岁".
        this.ageLabel = new WrapLabel(String.valueOf(ageText) + '岁', 214917);
    }

    /**
     * 获取用户头像
     * 
     * @return 用户头像
     */
    public final ImageHolder getItem() {
        return this.item;
    }

    /**
     * 设置用户头像
     * 
     * @param item
     */
    public final void setItem(ImageHolder item) {
        this.item = item;
        // Replaces the holder's own image with a square three font heights wide, so the caller's
        // ImageHolder is changed; item must not be null.
        item.image = GraphicsUtil.scaleImage(item.image, fontHeight * 3, fontHeight * 3);
        if (this.avatar == null) {
            avatar = new ImageItem2(item.image);
            avatar.setVisible(false);
        } else {
            avatar.setImage(item.image);
        }
    }

    /**
     * 设置用户昵称
     * 
     * @param name
     */
    public final void setName(String name) {
        this.name = name;
        this.nameLabel = new WrapLabel(this.name, 214917);
    }

    /**
     * 设置副标题
     * 
     * @param subtitle
     */
    public final void setSubtitle(String subtitle) {
        this.subtitleLabel = new WrapLabel(subtitle, 27572);
    }

    /**
     * 设置组件代理
     * 
     * @param listener
     */
    public final void setListener(SelectionListener listener) {
        this.listener4 = listener;
    }

    /**
     * 设置内容
     * 
     * @param content
     */
    public final void setContent(String content) {
        if (this.contentLabel == null) {
            this.contentLabel = new WrapLabel(content);
            return;
        }
        this.contentLabel.setCaption(content);
    }

    /**
     * 是否已关注Ta
     * 
     * @return watched
     */
    public final boolean isWatched() {
        return watched;
    }

    /**
     * 设置是否已关注Ta，并更新按钮文字
     * 
     * @param watched
     */
    public final void setWatched(boolean watched) {
        this.watched = watched;

        // A mode other than 0 or 1 keeps the previous caption.
        if (this.mode == 0) {
            toggleLabel = "改资料";
        } else if (this.mode == 1) {
            if (watched) { // 目前已关注，则设为不关注
                toggleLabel = "不关注";
            } else {
                toggleLabel = "关注Ta";
            }
        }
        // The first call creates the button; later calls only change its caption and re-render it,
        // so the existing child keeps its place.
        if (this.toggleButton == null) {
            toggleButton = new WrapLabel(toggleLabel, 11007231);
            toggleButton.setHighlighted(true);
            toggleButton.setNormalColor(4342336);
            toggleButton.setVisible(true);
            toggleButton.setListener(this);
        } else {
            toggleButton.setCaption(toggleLabel);
            toggleButton.render();
        }
    }

    /**
     * Type codes: 1 toggle, 2 reply, 3 fans, 4 follow count, 11 forum, 12 topic, 21 worker fund,
     * and 0 for any other widget.
     */
    public final void onSelect(UiWidget widget, int index) {
        int type = 0;
        if (widget == this.toggleButton) {
            type = 1;
        } else if (widget == this.replyButton) {
            type = 2;
        } else if (widget == this.fansLabel) {
            type = 3;
        } else if (widget == this.watchCountLabel) {
            type = 4;
        } else if (widget == this.forumButton) {
            type = 11;
        } else if (widget == this.topicButton) {
            type = 12;
        } else if (widget == this.workerFundButton) {
            type = 21;
        }
        this.listener4.onSelect(this, type);
    }

    /**
     * 布局组件并返回留言按钮所在的Y值
     * 
     * @param withWorkerFund 是否显示领工资按钮
     * @return
     */
    private int layoutRows(boolean withWorkerFund) {
        // Places the avatar at the left and the text rows to its right, then the button row, the
        // coin/points row and finally the reply button at the bottom strip; it returns the reply
        // button's y.
        int x = gap;
        int y = gap;
        int imgWidth = this.item.image.getWidth();

        // In the wide layout the avatar drops half a row to sit beside the three text rows.
        if (wideLayout) {
            y += rowHeight / 2;
        }
        this.addChild(this.avatar, x, y, imgWidth);
        
        x = imgWidth + (gap << 1);

        y = gap;
        int titleW = subtitleLabel.getContentWidth();
        int fieldW = 0;
        addChild(subtitleLabel, x, y, titleW);
        if (wideLayout) {
            y += rowHeight;
            fieldW = contentLabel.getContentWidth();
            addChild(contentLabel, x, y, fieldW);
        } else {
            addChild(contentLabel, x + titleW, y, contentLabel.getContentWidth());
        }

        y += rowHeight;
        int ageW = ageLabel.getContentWidth();
        int nickW = nameLabel.getContentWidth();
        this.addChild(ageLabel, x, y, ageW);
        this.addChild(nameLabel, x + ageW, y, nickW);
        this.addChild(postLabel, x + ageW + nickW + gap, y, postLabel.getContentWidth());
        y += rowHeight;
        ageW = powerLabel.getContentWidth();
        nickW = rankLabel.getContentWidth();
        this.addChild(powerLabel, x, y, ageW);
        this.addChild(rankLabel, x + ageW + gap, y, nickW);

        y += rowHeight;
        x = gap;
        // Keeps the button row below the avatar, e.g. gap 4 and avatar height 36 force y to at
        // least 40.
        if (y < this.item.image.getHeight() + gap) {
            y = this.item.image.getHeight() + gap;
        }
        int width1 = this.toggleButton.getContentWidth() + gap;
        int width2 = this.fansLabel.getContentWidth() + gap;
        int width3 = this.watchCountLabel.getContentWidth() + gap;

        // The last argument groups toggle, fans and follow count as 0, the worker-fund button as
        // 1, and the reply, forum and topic buttons as 2.
        this.addFocusableChild(this.toggleButton, x, y, width1, 0);
        this.addFocusableChild(this.fansLabel, x + width1, y, width2, 0);
        this.addFocusableChild(this.watchCountLabel, x + width1 + width2, y, width3, 0);

        y += rowHeight;

        x = gap;
        if (withWorkerFund) {
            this.workerFundButton = new WrapLabel("领工资", 11007231);
            this.workerFundButton.setHighlighted(true);
            this.workerFundButton.setNormalColor(4342336);
            this.workerFundButton.setListener(this);

            int workerFundButtonWidth = this.workerFundButton.getContentWidth() + gap;
            this.addFocusableChild(this.workerFundButton, x, y, workerFundButtonWidth, 1);
            x += workerFundButtonWidth;
        }
        // Vertically centres plain text against a button image, e.g. image height 24 and
        // fontHeight 16 give dy=4.
        int dy = (buttonCenterImg.getHeight() - fontHeight) / 2;
        int buttonWidth2 = this.coinLabel.getContentWidth() + gap;
        this.addChild(this.coinLabel, x, y + dy, buttonWidth2);
        this.addChild(this.pointLabel, x + buttonWidth2, y + dy, this.pointLabel.getContentWidth());

        // Anchors the reply button inside the bottom strip: strip top, plus half the leftover
        // strip height, minus the label's text offset. For example, 210-5-24+(24-16)/2-2 = 183.
        y = getHeight2() - pad - navImage.getHeight() + (navImage.getHeight() - fontHeight) / 2
                - replyButton.getTextY();
        x = pad * 2;
        int buttonWidth = this.replyButton.getContentWidth();
        if (!withWorkerFund) {
            // Without the worker-fund button, the reply button is centred on the canvas and
            // shifted 5 pixels left.
            x = (MainMIDLet.getCanvas().getWidth() - this.replyButton.getContentWidth()) / 2 - 5;
        }
        this.addFocusableChild(this.replyButton, x, y, buttonWidth, 2);
        return y;
    }

    /**
     * 返回总体高度
     * 
     * @return
     */
    public final int getHeight2() {
        // Loads the images first so the height is known even before any paint; it returns 0 if no
        // background image is loaded.
        this.loadImages2();
        if (bgImage == null) {
            return 0;
        }
        return bgImage.getHeight();
    }

    public final void paintContent(Graphics g) {
        this.loadImages2();
        final Image nav = navImage;
        final Image bg = bgImage;
        final Image line = lineImage;
        if (bg != null) {
            GraphicsUtil.drawTiledImage(g, bg, getPosX(), getPosY(), getWidth2());
        }

        g.setColor(5352920);
        g.drawRect(getPosX(), getPosY(), getWidth2() - 1, this.getHeight2() - 1);
        
        // Overpaints single corner pixels of the border in the background colour.
        g.setColor(backgroundColor);
        g.drawLine(getPosX(), getPosY(), getPosX(), getPosY());
        g.drawLine(getPosX() + getWidth2(), getPosY(), getPosX() + getWidth2() - 1, getPosY());
        int cornerY = getPosY() + this.getHeight2() - 1;
        g.drawLine(getPosX() + getWidth2(), cornerY, getPosX() + getWidth2(), cornerY);
        // The bottom strip is inset by pad on the left, right and bottom.
        if (nav != null) {
            GraphicsUtil.drawTiledImage(g, nav, getPosX() + pad, 
                    getPosY() + this.getHeight2() - nav.getHeight() - pad, getWidth2()
                            - (pad << 1));
        }
        // The divider sits below the three text rows, e.g. gap 4 and rowHeight 20 give 64, or 84
        // in the wide layout.
        int dy = gap + rowHeight * 3;
        if (wideLayout) {
            dy += rowHeight;
        }
        if (line != null) {
            g.drawImage(line, getPosX() + getWidth2() / 2, getPosY()
                            + dy, Graphics.HCENTER | Graphics.TOP);
        }
        // Children are painted last, so they appear above the background, strip and divider.
        super.paintContent(g);
    }

    /**
     * Clearing the shared images affects every card; the next paint or height query reloads them
     * at the size the current layout needs.
     */
    public final void onHide() {
        bgImage = null;
        navImage = null;
        lineImage = null;
        super.onHide();
    }

}
