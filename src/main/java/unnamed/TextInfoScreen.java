/*
 * Shows a titled text, split into lines that fit the small font, as labels in an item list with a
 * back command. The longer constructor can add an action label whose caption picks what selecting
 * it does: send a bind SMS and request, request an exchange, or request an award. Network requests
 * are queued on DataPool with a handler that gets this screen.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Font;

// 文本信息页
public final class TextInfoScreen extends NewsBaseCanvas implements SelectionListener {
    private Font textFont;
    private TextLabel inputField;
    private Command2 confirmButton;
    private Command2 backButton;

    /**
     * buttonLabel and msgText2 are both trimmed, so neither may be null; when blank, no action
     * label or no extra text is added.
     */
    public TextInfoScreen(String title, String msgText, String buttonLabel, boolean option2Enabled, String msgText2) {
        super((byte) 0);
        textFont = UiWidget.fontSmallStyled;
        inputField = null;
        confirmButton = new Command2("确定");
        backButton = new Command2("返回");
        content = new ItemListPanel(title);
        sendAdStat(msgText);
        if (buttonLabel.trim().length() > 0) {
            inputField = new TextLabel(buttonLabel, 996703, 16774293, true);
            // When option2Enabled is false, the label is greyed, set not visible and given no
            // listener, so this screen's onSelect is not registered for it.
            if (!option2Enabled) {
                inputField.setTextColor(8750212);
                inputField.setVisible(false);
            } else {
                inputField.setListener(this);
                inputField.setEnabled(true);
            }
            content.appendItem(inputField);
        }
        if (msgText2.trim().length() > 0) {
            // Each split line becomes its own label, appended after the main text and the action
            // label.
            String[][] lines = splitTextForScreen(msgText2, textFont);
            TextLabel[] labels = new TextLabel[lines.length];
            for (int i = 0; i < lines.length; i++) {
                labels[i] = new TextLabel(lines[i], 288288, 2179414);
                labels[i].setVisible(false);
                labels[i].setFont2(textFont);
                content.appendItem(labels[i]);
            }
        }
        onResume();
    }

    public TextInfoScreen(String title, String msgText) {
        super((byte) 0);
        textFont = UiWidget.fontSmallStyled;
        inputField = null;
        confirmButton = new Command2("确定");
        backButton = new Command2("返回");
        content = new ItemListPanel(title);
        sendAdStat(msgText);
        onResume();
    }

    /**
     * Clears the list and then adds one label per line from splitTextForScreen, so it must run
     * before any other item is appended.
     */
    private void sendAdStat(String text) {
        content.clearItems();
        String[][] lines = splitTextForScreen(text, textFont);
        TextLabel[] labels = new TextLabel[lines.length];
        for (int i = 0; i < lines.length; i++) {
            labels[i] = new TextLabel(lines[i], 288288, 2179414);
            labels[i].setVisible(false);
            labels[i].setFont2(textFont);
            content.appendItem(labels[i]);
        }
    }

    @Override
    public final void onResume() {
        // Clears the menu before adding the back command, so repeated calls leave one copy.
        menuBar.clearItems();
        menuBar.addCommand(backButton);
    }

    @Override
    public final void onCommand(Command2 btn, int label) {
        if (btn.equals(confirmButton)) {
            // Confirm only calls adjust while the action label exists and is visible; otherwise it
            // goes back, the same as the back command.
            if (inputField != null && inputField.isVisible()) {
                adjust(0x10000);
            } else {
                MainMIDLet.getCanvas().goBack();
            }
        } else if (btn.equals(backButton)) {
            MainMIDLet.getCanvas().goBack();
        } else if (btn.equals(rightCommand)) {
            hideBanner();
        }
    }

    @Override
    public final void onSelect(UiWidget widget, int index) {
        if (widget.equals(inputField)) {
            if (inputField.getCaption().equals("绑定手机号") || inputField.getCaption().equals("立即绑定")) {
                // The SMS body is the user id as text; a null id becomes "null" through
                // StringBuffer.append.
                String phoneNumber = new StringBuffer().append(SessionState.userId).toString();
                boolean isPhone = GraphicsUtil.sendSms(UiConfig.phoneNumber, phoneNumber);
                if (isPhone) {
                    showTip();
                    UrlRequest request = new UrlRequest(0, Config.bindUrl, new LoginResponseHandler(this));
                    request.putParam("uid", new StringBuffer().append(SessionState.userId).toString());
                    lastRequestId = request.timestamp;
                    DataPool.getInstance().addTask(request);
                } else {
                    showSimplePrompt("发送绑定信息失败", "", "返回");
                }
            } else if (inputField.getCaption().equals("立即兑换")) {
                showTip();
                UrlRequest request = new UrlRequest(0, Config.exchangeUrl, new ReplyHandler(this));
                request.putParam("uid", new StringBuffer().append(SessionState.userId).toString());
                lastRequestId = request.timestamp;
                DataPool.getInstance().addTask(request);
            }
            // This check sits outside the chain above, but the captions all differ, so at most one
            // branch runs per selection.
            if (inputField.getCaption().equals("领取工资")) {
                new TaskScreen().requestAward(this);
                return;
            }
        }
    }

    @Override
    public final void onPressed(int x, int y) {
        // The list gets the press only when the menu is closed, both overlays report selected and
        // there is no status panel. Otherwise an open menu takes it, or else a status panel that
        // is not selected.
        if (!menuBar.isOpen() && floatButton.selected && promptBar.selected && statusPanel == null) {
            content.onPointerPressed(x, y);
            return;
        }
        if (menuBar.isOpen()) {
            menuBar.handlePointerPress(x, y);
        } else if (statusPanel != null && !statusPanel.selected) {
            statusPanel.onPressed(x, y);
        }
    }
}
