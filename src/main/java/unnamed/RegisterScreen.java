/*
 * Registration form. The constructor builds a titled panel of labels and input fields and adds
 * register and back commands. When register fires, onCommand checks the user name, password and
 * phone in a fixed order and stops at the first failure. If all checks pass, it queues a request
 * carrying every field value through DataPool and saves the request's timestamp in lastRequestId.
 * Both the status-panel buttons in onIndexChanged and the status labels in onCommand either show
 * tab 0 of WeiboScreen, or go back twice and select toolbar index 1 when a WeiboScreen is current
 * and no forced update is pending.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

public final class RegisterScreen extends NewsBaseCanvas {
    private TextLabel userNameLabel = new TextLabel("*用户名:");
    private TextLabel passwordLabel = new TextLabel("*密  码:");
    private TextLabel phoneLabel = new TextLabel(" 手机号: ");
    private TextLabel captchaLabel = new TextLabel(" 专家验证码:(普通用户请勿填写)");
    private TextLabel requiredHintLabel = new TextLabel("*号项为必填项");
    private TextInputItem userNameField = null;
    private TextInputItem passwordField = null;
    private TextInputItem phoneField = null;
    private TextInputItem captchaField = null;
    private Command2 backButton = new Command2("返回");
    private Command2 registerButton = new Command2("注册");

    public RegisterScreen() {
        super();
        this.content = new ItemListPanel("新用户注册");
        // The labels are added but made invisible, so only the input fields and their prompts are
        // seen.
        this.userNameLabel.setVisible(false);
        this.passwordLabel.setVisible(false);
        this.phoneLabel.setVisible(false);
        this.requiredHintLabel.setVisible(false);
        // onCommand later requires at least 2 characters for the user name and exactly 6 for the
        // password.
        this.userNameField = new TextInputItem("请输入用户名", "", 12, 0, "2-12个英文或数字");
        this.passwordField = new TextInputItem("请输入密码", "", 6, 65536, "6位英文或数字");
        this.phoneField = new TextInputItem("请输手机号", "", 11, 3);
        this.captchaField = new TextInputItem("请输入验证码", "", 20, 0);
        this.captchaLabel.setVisible(false);
        this.userNameField.setEnabled(true);
        // Append order sets the display order: each label comes before its field, and the
        // required-field hint comes last.
        this.content.appendItem(this.userNameLabel);
        this.content.appendItem(this.userNameField);
        this.content.appendItem(this.passwordLabel);
        this.content.appendItem(this.passwordField);
        this.content.appendItem(this.phoneLabel);
        this.content.appendItem(this.phoneField);
        this.content.appendItem(this.captchaLabel);
        this.content.appendItem(this.captchaField);
        this.content.appendItem(this.requiredHintLabel);
        // The panel fills the area below the header banner and leaves one lineHeight at the
        // bottom.
        this.content.setBounds(0, HeadBanner.getHeadHeight(), MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight() - HeadBanner.getHeadHeight() - UiConfig.lineHeight);
        this.menuBar.addCommand(this.registerButton);
        this.menuBar.addCommand(this.backButton);
    }

    public final String getUserName() {
        return this.userNameField.getText();
    }

    public final String getPassword() {
        return this.passwordField.getText();
    }

    public final String getPhone() {
        return this.phoneField.getText();
    }

    public final void onActivate() {
        super.onActivate();
    }

    /**
     * The base class sees the key first; only keys it does not consume reach the panel. The result
     * is 0 in both cases.
     */
    public final int adjust(int direction) {
        boolean operated = super.handleKey(direction);
        if (operated) {
            return 0;
        }
        this.content.handleKey(direction);
        return 0;
    }

    public final void onIndexChanged(int index) {
        // Does the same as statusLabel1 and statusLabel2 in onCommand, but is chosen by which
        // status-panel button has focus.
        if (this.statusPanel != null && this.statusPanel.leftButton.isFocused()) {
            WeiboScreen.showTab(0);
            return;
        }
        if (this.statusPanel != null && this.statusPanel.rightButton.isFocused()) {
            this.hideStatus();
            MainMIDLet.getCanvas().goBack();
            MainMIDLet.getCanvas().goBack();
            if (MainMIDLet.getCanvas().currentScreen instanceof WeiboScreen && !DataPool.groups.updateInfo.isForceUpdate()) {
                ((WeiboScreen)MainMIDLet.getCanvas().currentScreen).toolbar.setSelectedIndex(1);
            }
        }
    }

    public final void onCommand(Command2 source, int command) {
        if (source.equals(this.backButton)) {
            MainMIDLet.getCanvas().goBack();
            return;
        }
        if (source.equals(this.registerButton)) {
            UrlRequest request = null;
            // Checks run in this order: empty name or password, name shorter than 2, special
            // characters in the name, password not exactly 6 characters, special characters in the
            // password, then a bad phone length. Example: name "a" with password "123456" stops at
            // the second check, and no request is sent.
            if (this.userNameField.getText().trim().equals("") || this.passwordField.getText().trim().equals("")) {
                this.showSimplePrompt("\u60a8\u8f93\u5165\u7684\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e3a\u7a7a", "", "\u8fd4\u56de");
                return;
            }
            if (this.userNameField.getText().trim().length() < 2) {
                this.showSimplePrompt("\u60a8\u8f93\u5165\u7684\u7528\u6237\u540d\u8fc7\u77ed,\u8bf7\u91cd\u65b0\u8f93\u5165", "", "\u8fd4\u56de");
                return;
            }
            if (GraphicsUtil.hasSpecialChar(this.userNameField.getText().trim().trim())) {
                this.showSimplePrompt("\u60a8\u8f93\u5165\u5185\u5bb9\u4e0d\u5408\u6cd5,\u8bf7\u8f93\u5165\u82f1\u6587\u6216\u6570\u5b57", "", "\u8fd4\u56de");
                return;
            }
            if (this.passwordField.getText().trim().length() != 6) {
                this.showSimplePrompt("\u60a8\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u8db36\u4f4d,\u8bf7\u91cd\u65b0\u8f93\u5165", "", "\u8fd4\u56de");
                return;
            }
            if (GraphicsUtil.hasSpecialChar(this.passwordField.getText().trim())) {
                this.showSimplePrompt("\u60a8\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u5408\u6cd5,\u8bf7\u8f93\u5165\u82f1\u6587\u6216\u6570\u5b57", "", "\u8fd4\u56de");
                return;
            }
            // The phone is optional: empty passes; otherwise it must be exactly 11 characters, so
            // a 7-character entry is rejected.
            if (!this.phoneField.getText().trim().equals("") && this.phoneField.getText().trim().length() != 11) {
                this.showSimplePrompt("\u60a8\u8f93\u5165\u7684\u624b\u673a\u53f7\u4f4d\u6570\u6709\u8bef,\u8bf7\u91cd\u65b0\u8f93\u5165", "", "\u8fd4\u56de");
                return;
            }
            this.showTip();
            request = new UrlRequest(1028, Config.registerUrl);
            // All fields are sent trimmed, and the verification code is sent even when empty.
            request.putParam("uid", SessionState.userId);
            request.putParam("rname", this.userNameField.getText().trim());
            request.putParam("pswd", this.passwordField.getText().trim());
            request.putParam("cpsphone", this.phoneField.getText().trim());
            request.putParam("regnum", this.captchaField.getText().trim());
            this.lastRequestId = request.timestamp;
            DataPool.getInstance().addTask(request);
            return;
        }
        if (source.equals(this.rightCommand)) {
            this.hideBanner();
            return;
        }
        if (source.equals(this.statusLabel1)) {
            WeiboScreen.showTab(0);
            return;
        }
        if (source.equals(this.statusLabel2)) {
            this.hideStatus();
            MainMIDLet.getCanvas().goBack();
            MainMIDLet.getCanvas().goBack();
            if (MainMIDLet.getCanvas().currentScreen instanceof WeiboScreen && !DataPool.groups.updateInfo.isForceUpdate()) {
                ((WeiboScreen)MainMIDLet.getCanvas().currentScreen).toolbar.setSelectedIndex(1);
            }
        }
    }

    public final void onIndexSelected(int itemIndex) {
    }

    public final void onPressed(int x, int y) {
        // Content gets the press only when the menu is closed, floatButton and promptBar are both
        // selected, and there is no status panel. Otherwise an open menu takes it, then an
        // unselected status panel. If none of these apply, the press is ignored.
        if (!this.menuBar.isOpen() && this.floatButton.selected && this.promptBar.selected && this.statusPanel == null) {
            this.content.onPointerPressed(x, y);
        } else if (this.menuBar.isOpen()) {
            this.menuBar.handlePointerPress(x, y);
        } else if (this.statusPanel != null && !this.statusPanel.selected) {
            this.statusPanel.onPressed(x, y);
        }
    }
}
