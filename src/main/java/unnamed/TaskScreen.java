/*
 * Shows a user's task and earnings page and reacts to its entries. requestAward queues a request
 * for the task list with a SetupHandler, and loadTasks turns a parsed ConfigNode tree into rows of
 * the content list: intro text, level, coin balance, redeemed coins, a completion line, one
 * CommentItem per task and three link buttons. The screen listens to its own items, so onSelect
 * turns a click on a button or task into a network request or a move to another screen.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TaskScreen
        extends NewsBaseCanvas implements SelectionListener {

    private Font font;
    private Command2 okButton;
    private Command2 backButton;
    private CommentItem[] tasks;
    private TextLabel awardButton;
    private TextLabel detailButton;
    private TextLabel rankButton;
    private String detailText;

    public TaskScreen() {
        super((byte) 0);
        font = UiWidget.fontSmallStyled;
        okButton = new Command2("确定");
        backButton = new Command2("返回");
        tasks = null;
        awardButton = null;
        detailButton = null;
        rankButton = null;
        detailText = null;
    }

    public final void requestAward(NewsBaseCanvas backTarget) {
        // When isForceUpdate() is false the login screen is pushed instead and no request is sent.
        if (!DataPool.groups.updateInfo.isForceUpdate()) {
            MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
            return;
        }
        // The tip is shown on backTarget, not on this screen, and both screens are passed to the
        // SetupHandler.
        backTarget.showTip();
        UrlRequest request = new UrlRequest(0, Config.TASK_LIST_URL, new SetupHandler(this, backTarget));
        request.putParam("uid", (new StringBuffer()).append(SessionState.userId).toString());
        lastRequestId = request.timestamp;
        DataPool.getInstance().addTask(request);
    }

    public final void loadTasks(ConfigNode root) {
        ConfigNode reader;
        String[][] lines;
        int i;
        // Each call clears the content list first, so a reload replaces the rows instead of adding
        // to them.
        content.clearItems();
        ConfigNode lgz = root.getFirstChild("lgz");
        i = lgz.getInt("n");
        // With n of 0 or less the reader block is skipped and only the three link buttons are
        // added; detailText then stays null on a first load.
        if (i > 0) {
            reader = lgz.getFirstChild("reader");
            String text = reader.getString("intro");
            int level = reader.getInt("user_level");
            String position = reader.getString("user_position");
            reader.getInt("bind");
            int money = reader.getInt("money");
            int costMoney = reader.getInt("costmoney");
            int taskMoney = reader.getInt("taskmoney");
            int taskState = reader.getInt("taskstatus");
            String completeText = reader.getString("intro2");
            detailText = reader.getString("intro3");
            // The intro is split by splitTextForScreen and each line becomes its own label with
            // the same colours and the small font.
            TextLabel buttons[] = new TextLabel[(lines = splitTextForScreen(text, font)).length];
            for (int i1 = 0; i1 < lines.length; i1++) {
                buttons[i1] = new TextLabel(lines[i1], 0x46620, 0x214156);
                buttons[i1].setVisible(false);
                buttons[i1].setFont2(font);
                buttons[i1].setBackgroundColor(0xCEE3FF);
                content.addItem(buttons[i1]);
            }

            SpacerItem spacer = new SpacerItem(UiWidget.rowHeight / 2, 0xCEE3FF);
            content.addItem(spacer);
            DividerItem separator = new DividerItem(1);
            content.addItem(separator);
            // The level shown is one above the stored value: level 0 with position X reads as
            // 1级（X）.
            LevelLabel levelLabel = new LevelLabel("您的等级：", (new StringBuffer()).append(level + 1).append("级（").append(position).append("）").toString(), level);
            levelLabel.setVisible(false);
            content.addItem(levelLabel);
            String moneyHeader = "金币余额：";
            String costHeader = "已兑换：";
            String moneyText = (new StringBuffer()).append(moneyHeader).append(money).append("金币").toString();
            int moneyColors[] = {
                    0x37414D, 0x784700
            };
            // The second offset equals the header's length, so it falls where the amount begins in
            // moneyText; the redeemed and task labels use the same pattern.
            int moneyHighlights[] = {
                    0, moneyHeader.length()
            };
            WrapLabel moneyLabel = new WrapLabel(moneyText, moneyColors, moneyHighlights);
            content.addItem(moneyLabel);
            String costText = (new StringBuffer()).append(costHeader).append(costMoney).append("金币").toString();
            int costColors[] = {
                    0x37414D, 0x784700
            };
            int costHighlights[] = {
                    0, costHeader.length()
            };
            WrapLabel costLabel = new WrapLabel(costText, costColors, costHighlights);
            content.addItem(costLabel);
            // A nonzero task status shows intro2 as wrapped plain lines; status 0 shows intro2
            // followed by taskMoney and 金币 in one two-colour label.
            if (taskState != 0) {
                TextLabel completeButtons[] = new TextLabel[(lines = splitTextForScreen(completeText, font)).length];
                for (int i2 = 0; i2 < lines.length; i2++) {
                    completeButtons[i2] = new TextLabel(lines[i2], 0x46620, 0x214156);
                    completeButtons[i2].setVisible(false);
                    completeButtons[i2].setFont2(font);
                    completeButtons[i2].setBackgroundColor(0xCEE3FF);
                    content.addItem(completeButtons[i2]);
                }

            } else {
                String taskText = (new StringBuffer()).append(completeText).append(taskMoney).append("金币").toString();
                int taskColors[] = {
                        0x37414D, 0x784700
                };
                int taskHighlights[] = {
                        0, completeText.length()
                };
                WrapLabel taskLabel = new WrapLabel(taskText, taskColors, taskHighlights);
                content.addItem(taskLabel);
            }
            DividerItem separator2 = new DividerItem(1);
            content.addItem(separator2);
            // Each task child becomes a CommentItem carrying its type, title, content1 and
            // content2, with this screen as listener and a divider after it; tasks is rebuilt to
            // match.
            Vector tasksList = lgz.getChildren("task");
            tasks = new CommentItem[tasksList.size()];
            for (int i3 = 0; i3 < tasksList.size(); i3++) {
                int taskType = ((ConfigNode) tasksList.elementAt(i3)).getInt("type");
                String taskTitle = ((ConfigNode) tasksList.elementAt(i3)).getString("title");
                String taskDesc = ((ConfigNode) tasksList.elementAt(i3)).getString("content1");
                String taskStatus = ((ConfigNode) tasksList.elementAt(i3)).getString("content2");
                tasks[i3] = new CommentItem(taskType, taskTitle, 0x469DA, taskDesc, taskStatus, 0x114D90, 0xFCF9A1);
                tasks[i3].setListener(this);
                tasks[i3].setVisible(true);
                content.addItem(tasks[i3]);
                DividerItem lineSep = new DividerItem(1);
                content.addItem(lineSep);
            }

        }
        // The link buttons are created anew on every load, so onSelect's equals checks compare
        // against the instances now in the list.
        awardButton = new TextLabel(">>点击领取工资", 0x694E0C, 0xFFF495, true);
        awardButton.setListener(this);
        detailButton = new TextLabel(">>查看活动详情", 0x144F26, 0xFFF495, true);
        detailButton.setListener(this);
        rankButton = new TextLabel(">>百闻工资榜", 0xF355F, 0xFFF495, true);
        rankButton.setListener(this);
        content.addItem(awardButton);
        content.addItem(detailButton);
        content.addItem(rankButton);
    }

    public final void onResume() {
        menuBar.clearItems();
        menuBar.addCommand(okButton);
        menuBar.addCommand(backButton);
    }

    public final void onCommand(Command2 cmd, int commandType) {
        if (cmd.equals(okButton)) {
            // OK passes key 0x10000 through adjust, the code that ContentItem2.handleKey treats as
            // select.
            adjust(0x10000);
            return;
        }
        if (cmd.equals(backButton)) {
            MainMIDLet.getCanvas().goBack();
            return;
        }
        if (cmd.equals(rightCommand)) {
            hideBanner();
        }
    }

    /**
     * The base canvas sees the key first; the content list gets it only when the base returns
     * false. The result is always 0.
     */
    public final int adjust(int keyCode) {
        if (super.handleKey(keyCode))
            return 0;
        content.handleKey(keyCode);
        return 0;
    }

    /**
     * Clicks are matched against the three link buttons first, then by type for task rows; types
     * outside 1 to 7 do nothing.
     */
    public final void onSelect(UiWidget comp, int commandId) {
        UrlRequest request;
        if (comp.equals(awardButton)) {
            showTip();
            // The award request sends uid as a decimal string and reports to an
            // ExchangeResultHandler for this screen.
            request = new UrlRequest(0, Config.AWARD_URL, new ExchangeResultHandler(this));
            request.putParam("uid", (new StringBuffer()).append(SessionState.userId).toString());
            lastRequestId = request.timestamp;
            DataPool.getInstance().addTask(request);
        } else if (comp.equals(detailButton)) {
            // detailText comes from intro3 and is null if no reader block has been loaded.
            MainMIDLet.getCanvas().setScreen(new TextInfoScreen("领工资详情", detailText), false);
        } else if (comp.equals(rankButton)) {
            RankingScreen rankingScreen = new RankingScreen();
            showTip();
            // The ranking screen is built before the request and handed to the handler together
            // with this screen; only page 1 is asked for.
            request = new UrlRequest(0, Config.RANK_URL, new ResponseHandler7(rankingScreen, this));
            request.putParam("p", "1");
            lastRequestId = request.timestamp;
            DataPool.getInstance().addTask(request);
        } else if (comp instanceof CommentItem) {
            if (((CommentItem) comp).getType() == 1) {
                MainMIDLet.getCanvas().setScreen(new PostForm(-1L), true);
            } else if (((CommentItem) comp).getType() == 2) {
                WeiboScreen.showTab(1);
            } else if (((CommentItem) comp).getType() == 3 || ((CommentItem) comp).getType() == 4 || ((CommentItem) comp).getType() == 6) {
                // Types 3, 4 and 6 pop back to the cached screen and select its toolbar tab 1
                // unless it is already selected.
                MainMIDLet.getCanvas().popTo(MainMIDLet.getCanvas().cachedScreen);
                if (MainMIDLet.getCanvas().cachedScreen.toolbar.getSelectedIndex() != 1)
                    MainMIDLet.getCanvas().cachedScreen.toolbar.setSelectedIndex(1);
            } else if (((CommentItem) comp).getType() == 5) {
                showTip();
                // The share request uses the two-argument constructor, so no handler object is
                // passed, and its parameters are fixed.
                request = new UrlRequest(2136, Config.SHARE);
                request.putParam("nid", "0");
                request.putParam("mnews", "0");
                request.putParam("sharetype", "2");
                DataPool.getInstance().addTask(request);
                lastRequestId = request.timestamp;
            } else if (((CommentItem) comp).getType() == 7)
                HomeScreen.showOptionDialog(2);
        }
    }

    public final void paintContent(Graphics g) {
        // Layers paint in order, each later one over the earlier: banner, content, menu bar,
        // floating button, prompt bar, then the status panel and popup when present.
        headBanner.paintContent(g);
        content.paint(g);
        menuBar.paint(g);
        floatButton.paintContent(g);
        promptBar.paintContent(g);
        if (statusPanel != null)
            statusPanel.paintContent(g);
        if (menuPopup != null)
            menuPopup.paintContent(g);
    }

    public final void onPressed(int x, int y) {
        // Presses reach the content only when the menu is closed, floatButton and promptBar are
        // both selected and there is no status panel; otherwise an open menu takes them, then a
        // status panel whose selected flag is false, and any other press is dropped.
        if (!menuBar.isOpen() && floatButton.selected && promptBar.selected && statusPanel == null)
            content.onPointerPressed(x, y);
        else if (menuBar.isOpen())
            menuBar.handlePointerPress(x, y);
        else if (statusPanel != null && !statusPanel.selected)
            statusPanel.onPressed(x, y);
    }
}
