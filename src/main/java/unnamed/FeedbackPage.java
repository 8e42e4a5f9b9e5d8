/*
 * Shows three tabbed pages (help, about and suggestion) in a toolbar strip that receives keys and
 * pointer presses. The help and about text come from the UpdateInfo passed in, split into
 * screen-width rows of hidden-label items. The suggestion page holds one input followed by fixed
 * thank-you lines. The menu bar is rebuilt by onResume, which adds the submit command only while
 * the third tab is selected; refresh calls onResume again so the menu follows the current tab.
 * Submitting queues one feedback request through DataPool.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

public final class FeedbackPage extends NewsBaseCanvas implements Refreshable
{

    public FeedbackPage(UpdateInfo AccountInfo2)
    {
        super((byte) 0);
        helpPanel = new ItemListPanel("帮助");
        aboutPanel = new ItemListPanel("关于");
        suggestPanel = new ItemListPanel("建议");
        helpItems = null;
        aboutItems = null;
        suggestLabel = null;
        suggestInput = null;
        submitButton = new Command2("提交");
        backButton = new Command2("返回");
        thankTexts = (new String[] {
            "您的建议", "是我们成长的动力！", "我们感谢", "每一位给予我们帮助的你！", "因为有你", "这里将更加精彩！"
        });
        toolbar = new ItemStrip(null);
        toolbar.setListener(this);
        // The help tab text comes from getPackageName and the about tab text from getMd5 of the
        // passed object. Each is wrapped by splitTextForScreen with the small font, and one label
        // is made per element of the returned array.
        String s2 = AccountInfo2.getPackageName();
        String as[][] = splitTextForScreen(s2, UiWidget.fontSmall);
        helpItems = new TextLabel[as.length];
        for(int i3 = 0; i3 < as.length; i3++)
        {
            helpItems[i3] = new TextLabel(as[i3], 0x34785, 0x34785);
            helpItems[i3].setVisible(false);
            helpPanel.appendItem(helpItems[i3]);
        }

        s2 = AccountInfo2.getMd5();
        as = splitTextForScreen(s2, UiWidget.fontSmall);
        aboutItems = new TextLabel[as.length];
        for(int i4 = 0; i4 < as.length; i4++)
        {
            aboutItems[i4] = new TextLabel(as[i4], 0x34785, 0x34785);
            aboutItems[i4].setVisible(false);
            aboutPanel.appendItem(aboutItems[i4]);
        }

        // Clearing first means the suggestion page holds only what is appended below: the prompt
        // label, the input, a spacer and the thank-you lines.
        suggestPanel.clearItems();
        suggestLabel = new TextLabel("请输入您的建议:");
        suggestInput = new TextInputItem("请输入", "", 100, 0);
        suggestLabel.setVisible(false);
		suggestInput.setEnabled(true);
        suggestPanel.appendItem(suggestLabel);
        suggestPanel.appendItem(suggestInput);
        suggestPanel.appendItem(new SpacerItem());
        TextLabel atextitem[] = new TextLabel[thankTexts.length];
        
        for(int j = 0; j < atextitem.length; j++)
        {
            atextitem[j] = new TextLabel(thankTexts[j]);
            atextitem[j].setVisible(false);
        }

        suggestPanel.addItems(atextitem);

        onResume();
        
        // The suggestion panel is added third, matching the index 2 that onResume checks for.
        toolbar.addTextItem(helpPanel);
        toolbar.addTextItem(aboutPanel);
        toolbar.addTextItem(suggestPanel);
    }

    public final void onResume()
    {
        menuBar.clearItems();

        // Submit appears only on the suggestion tab and back is always present; the bar is cleared
        // first so repeated calls never duplicate commands.
        if (toolbar.getSelectedIndex() == 2)
        {
            menuBar.addCommand(submitButton);
        }
        menuBar.addCommand(backButton);
    }

    public final void onActivate()
    {
        super.onActivate();
    }

    public final int adjust(int i)
    {
        // navigate(i) runs on every key before the base canvas or the toolbar sees it, whether or
        // not either one consumes the key.
        navigate(i);
        boolean flag = false;
        if( flag = super.handleKey(i))
            return 0;
        toolbar.handleKey(i);
        return 0;
    }

	public final void onIndexChanged(int index)		{	}

	public final void onIndexSelected(int index)		{	}

    public final void onCommand(Command2 command2, int i)
    {
        // The base canvas sees every command first. Submit then returns early, so back is checked
        // only for other commands.
        super.onCommand(command2, i);
        if(command2.equals(submitButton))
        {
            // Null, empty or whitespace-only input shows a prompt and sends nothing.
            if(suggestInput.getText() == null || suggestInput.getText().trim().equals(""))
            {
                showSimplePrompt("请输入内容!", null, "返回");
                return;
            } else
            {
                showTip();
                UrlRequest urlrequest = new UrlRequest(914, Config.feedbackUrl);
                StringBuffer stringbuffer;
                (stringbuffer = new StringBuffer(130)).append(SessionState.userId);
                stringbuffer.append("#!#!!#");
                stringbuffer.append(suggestInput.getText());
                urlrequest.body = GraphicsUtil.urlEncode(stringbuffer.toString()).getBytes();
                lastRequestId = urlrequest.timestamp;
                DataPool.getInstance().addTask(urlrequest);
                return;
            }
        }
        if(command2.equals(backButton))
            MainMIDLet.getCanvas().goBack();
    }

    /**
     * Ignores its argument and rebuilds the menu for the currently selected tab.
     */
    public final void refresh(int i)
    {
        onResume();
    }

	public final void onPressed(int x, int y)
	{
        // The toolbar gets the press only when the menu is closed, floatButton and promptBar are
        // selected, and there is no status panel. Otherwise an open menu takes it, and failing
        // that a status panel that is not selected.
        if (!menuBar.isOpen() && floatButton.selected && promptBar.selected && statusPanel == null)
        {
            toolbar.onPointerPressed(x, y);
        }
		else
            if (menuBar.isOpen())
			menuBar.handlePointerPress(x, y);
		else
			if (statusPanel != null && statusPanel.selected == false)
				statusPanel.onPressed(x, y);
	}

    private ItemListPanel helpPanel;
    private ItemListPanel aboutPanel;
    private ItemListPanel suggestPanel;
    private TextLabel helpItems[];
    private TextLabel aboutItems[];
    private TextLabel suggestLabel;
    private TextInputItem suggestInput;
    private Command2 submitButton;
    private Command2 backButton;
    private String thankTexts[];
}
