/*
 * Builds a login form with user-name and password inputs, a two-entry action menu, a reset link
 * and a hint, and routes selections, commands and pointer presses. The first menu entry checks
 * both inputs locally and, if they pass, hands a request with the session user id, name and
 * password to DataPool. The second entry and the reset link each push a new screen. Back and
 * status-panel actions pop the canvas history, then adjust the tab or toolbar of whichever screen
 * is current afterwards.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

public final class LoginScreen extends NewsBaseCanvas implements SelectionListener
{
    private TextLabel userLabel;
    private TextLabel passwordLabel;
    private ChoiceMenu actionMenu;
    private TextLabel resetLabel;
    private TextLabel hintLabel;
    private TextInputItem userInput;
    private TextInputItem passwordInput;
    private Command2 okCommand;
    private Command2 backCommand;

    public LoginScreen() {
        this.userLabel = new TextLabel("*\u7528\u6237\u540d:");
        this.passwordLabel = new TextLabel("*\u5bc6  \u7801:");
        this.actionMenu = new ChoiceMenu(new String[] { "\u767b\u5f55", "\u65b0\u7528\u6237\u6ce8\u518c" });
        this.resetLabel = new TextLabel("\u91cd\u8bbe\u5bc6\u7801", 0, 411525, 16774293, true);
        this.hintLabel = new TextLabel("\u53ea\u9700\u4e00\u6b21\u767b\u5f55\u767e\u95fb\u8d26\u53f7,\u5c31\u80fd\u6c38\u8fdc\u4fdd\u6301\u767b\u5f55\u72b6\u6001.");
        this.userInput = null;
        this.passwordInput = null;
        this.okCommand = null;
        this.backCommand = null;
        // Items are appended in display order. The two labels and the hint are hidden, so at first
        // only the inputs, the menu and the reset link show.
        this.content = new ItemListPanel("\u7528\u6237\u767b\u5f55");
        this.userLabel.setVisible(false);
        this.passwordLabel.setVisible(false);
        this.hintLabel.setVisible(false);
        this.userInput = new TextInputItem("\u8bf7\u8f93\u5165\u7528\u6237\u540d", "", 12, 0);
        // The 6 passed here equals the exact password length that onSelect requires.
        this.passwordInput = new TextInputItem("\u8bf7\u8f93\u5165\u5bc6\u7801", "", 6, 65536);
        this.userInput.setEnabled(true);
        this.content.appendItem(this.userLabel);
        this.content.appendItem(this.userInput);
        this.content.appendItem(this.passwordLabel);
        this.content.appendItem(this.passwordInput);
        this.content.appendItem(this.actionMenu);
        this.content.appendItem(this.resetLabel);
        // The screen listens to both the reset label and the menu, so both reach onSelect.
        this.resetLabel.setListener(this);
        // Gives the two entries codes 0 and 1, the same values that onSelect compares n against.
        final int[] itemCodes = new int[2];
        final int n = 1;
        itemCodes[n] = 1;
        this.actionMenu.setItemCodes(itemCodes);
        this.actionMenu.setListener(this);
        this.actionMenu.enableWrapAround(true);
        this.content.appendItem(this.hintLabel);
        this.okCommand = new Command2("\u786e\u5b9a");
        this.backCommand = new Command2("\u8fd4\u56de");
        // onCommand tells these commands apart by equals on the stored references.
        this.menuBar.addCommand(this.okCommand);
        this.menuBar.addCommand(this.backCommand);
    }

    public final void onActivate() {
        super.onActivate();
    }

    /**
     * The base canvas tries the key first; the content panel gets it only if the base did not
     * handle it. The method always returns 0.
     */
    public final int adjust(final int key) {
        if (!super.handleKey(key)) {
            this.content.handleKey(key);
        }
        return 0;
    }

    public final void onSelect(final UiWidget uiWidget, final int n) {
        if (uiWidget.equals(this.actionMenu)) {
            if (n == 0) {
                // Both trimmed texts must be non-empty. Then the checks run in order and the first
                // failure shows its prompt and returns: user name at least 2 characters, no
                // special characters in the name, password exactly 6 characters, no special
                // characters in the password. E.g. a name of "a" stops at the first check even if
                // the password is also bad.
                if (!this.userInput.getText().trim().equals("") && !this.passwordInput.getText().trim().equals("")) {
                    if (this.userInput.getText().trim().length() < 2) {
                        this.showSimplePrompt("\u60a8\u8f93\u5165\u7684\u7528\u6237\u540d\u8fc7\u77ed,\u8bf7\u91cd\u65b0\u8f93\u5165", "", "\u8fd4\u56de");
                        return;
                    }
                    if (GraphicsUtil.hasSpecialChar(this.userInput.getText().trim())) {
                        this.showSimplePrompt("\u60a8\u8f93\u5165\u7684\u7528\u6237\u540d\u4e0d\u5408\u6cd5,\u8bf7\u8f93\u5165\u82f1\u6587\u6216\u6570\u5b57", "", "\u8fd4\u56de");
                        return;
                    }
                    if (this.passwordInput.getText().trim().length() != 6) {
                        this.showSimplePrompt("\u60a8\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u8db36\u4f4d,\u8bf7\u91cd\u65b0\u8f93\u5165", "", "\u8fd4\u56de");
                        return;
                    }
                    if (GraphicsUtil.hasSpecialChar(this.passwordInput.getText().trim())) {
                        this.showSimplePrompt("\u60a8\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u5408\u6cd5,\u8bf7\u8f93\u5165\u82f1\u6587\u6216\u6570\u5b57", "", "\u8fd4\u56de");
                        return;
                    }
                    // The tip is shown before the request is built.
                    this.showTip();
                    final UrlRequest urlRequest = new UrlRequest(1027, Config.apiUrl);
                    urlRequest.putParam("uid", SessionState.userId);
                    urlRequest.putParam("rname", this.userInput.getText().trim());
                    urlRequest.putParam("pswd", this.passwordInput.getText().trim());
                    // The request's timestamp becomes this screen's lastRequestId. The request is
                    // then handed to DataPool through addTask, so this method returns without
                    // waiting for a reply.
                    this.lastRequestId = urlRequest.timestamp;
                    DataPool.getInstance().addTask(urlRequest);
                    return;
                }
                else {
                    this.showSimplePrompt("\u60a8\u8f93\u5165\u7684\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e3a\u7a7a", "", "\u8fd4\u56de");
                }
            }
            else if (n == 1) {
                // Code 1, the second entry, pushes a new RegisterScreen each time.
                MainMIDLet.getCanvas().setScreen(new RegisterScreen(), true);
            }
        }
        else if (uiWidget.equals(this.resetLabel)) {
            MainMIDLet.getCanvas().setScreen(new AccountPage(), true);
        }
    }

    /**
     * Acts only when a status panel exists. Focus on its left button shows tab 0. Focus on its
     * right button hides the status, goes back, and moves a WeiboScreen toolbar from index 0 to
     * index 1.
     */
    public final void onIndexChanged(final int n) {
        if (this.statusPanel != null && this.statusPanel.leftButton.isFocused()) {
            WeiboScreen.showTab(0);
            return;
        }
        if (this.statusPanel != null && this.statusPanel.rightButton.isFocused()) {
            this.hideStatus();
            MainMIDLet.getCanvas().goBack();
            if (MainMIDLet.getCanvas().currentScreen instanceof WeiboScreen && ((WeiboScreen)MainMIDLet.getCanvas().currentScreen).toolbar.getSelectedIndex() == 0) {
                ((WeiboScreen)MainMIDLet.getCanvas().currentScreen).toolbar.setSelectedIndex(1);
            }
        }
    }

    public final void onCommand(final Command2 command2, final int n) {
        // OK is turned into key code 65536 through adjust, so it takes the same path as that key
        // press.
        if (command2.equals(this.okCommand)) {
            this.adjust(65536);
            return;
        }
        // After goBack, the screen that is now current picks the follow-up. A HomeScreen gets tab
        // 0 and onResume; a WeiboScreen gets toolbar index 1 unless the update info reports a
        // forced update; any other screen is left as is.
        if (command2.equals(this.backCommand)) {
            MainMIDLet.getCanvas().goBack();
            if (MainMIDLet.getCanvas().currentScreen instanceof HomeScreen) {
                ((HomeScreen)MainMIDLet.getCanvas().currentScreen).resetTabIndex(0);
                ((HomeScreen)MainMIDLet.getCanvas().currentScreen).onResume();
                return;
            }
            if (MainMIDLet.getCanvas().currentScreen instanceof WeiboScreen && !DataPool.groups.updateInfo.isForceUpdate()) {
                ((WeiboScreen)MainMIDLet.getCanvas().currentScreen).toolbar.setSelectedIndex(1);
                return;
            }
        }
        else {
            // The remaining commands are inherited fields. rightCommand hides the banner, and the
            // two status labels repeat the left and right button actions of onIndexChanged.
            if (command2.equals(this.rightCommand)) {
                this.hideBanner();
                return;
            }
            if (command2.equals(this.statusLabel1)) {
                WeiboScreen.showTab(0);
                return;
            }
            if (command2.equals(this.statusLabel2)) {
                this.hideStatus();
                MainMIDLet.getCanvas().goBack();
                if (MainMIDLet.getCanvas().currentScreen instanceof WeiboScreen && ((WeiboScreen)MainMIDLet.getCanvas().currentScreen).toolbar.getSelectedIndex() == 0) {
                    ((WeiboScreen)MainMIDLet.getCanvas().currentScreen).toolbar.setSelectedIndex(1);
                }
            }
        }
    }

    /**
     * Index selection needs no action on this screen.
     */
    public final void onIndexSelected(final int n) {
    }

    public final void onPressed(final int n, final int n2) {
        // The content panel gets the press only when the menu bar is closed, floatButton and
        // promptBar are both selected and no status panel exists. Otherwise an open menu bar takes
        // it, or else an unselected status panel does, and in any other case the press is dropped.
        if (this.menuBar.isOpen() || !this.floatButton.selected || !this.promptBar.selected || this.statusPanel != null) {
            if (this.menuBar.isOpen()) {
                this.menuBar.handlePointerPress(n, n2);
            }
            else if (this.statusPanel != null && !this.statusPanel.selected) {
                this.statusPanel.onPressed(n, n2);
            }
        }
        else {
            this.content.onPointerPressed(n, n2);
        }
    }
}
