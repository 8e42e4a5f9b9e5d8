/*
 * Builds the reset-password form, with fields for username, phone number and new password and a
 * two-entry choice menu beneath them. Picking the first entry validates the fields in a fixed
 * order and, when all pass, queues one request to the reset-password URL through the shared
 * DataPool. Picking the second entry replaces the screen with a registration screen. The confirm
 * command sends a key code through adjust, which offers it to the base canvas first and only then
 * to the content list. Pointer presses go to the open menu, a status panel or the form, in that
 * priority.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

public final class AccountPage extends NewsBaseCanvas implements SelectionListener
{

    public AccountPage()
    {
		super((byte) 0);
		registerTitle = new TextLabel("用 户 登 录", 2);
		userLabel = new TextLabel("*用户名:");
		phoneLabel = new TextLabel("*手机号:");
		passwordLabel = new TextLabel("*新密码:");
		modeTabs = new ChoiceMenu(new String[] {
						"重设密码", "新用户注册"
		});
		userField = new TextInputItem("请输入用户名", "", 12, 0);
		phoneField = new TextInputItem("请输入手机号", "", 11, 3);
		passwordField = new TextInputItem("请输入新密码", "", 6, 65536);
		okButton = new Command2("确定");
		backButton = new Command2("返回");

					// Items are appended in display order: each label comes just before its input,
					// and the choice menu comes last.
					content = new ItemListPanel("重设密码");
					registerTitle.setVisible(false);
					content.appendItem(registerTitle);
					userLabel.setVisible(false);
					content.appendItem(userLabel);

					userField.setEnabled(true);
					content.appendItem(userField);
					phoneLabel.setVisible(false);
					content.appendItem(phoneLabel);

					content.appendItem(phoneField);
					passwordLabel.setVisible(false);
					content.appendItem(passwordLabel);


					content.appendItem(passwordField);
					
					modeTabs.setItemCodes(new int[] {
							0, 1
					});
					modeTabs.enableWrapAround(true);
					modeTabs.setListener(this);
					content.appendItem(modeTabs);
					
		// onResume clears the menu bar before adding, so repeated calls leave exactly the two
		// commands.
		onResume();
	}

	public final void onResume()
	{
		menuBar.clearItems();
		menuBar.addCommand(okButton);
		menuBar.addCommand(backButton);
	}

    public final void onCommand(Command2 command2, int i)
    {
        // The confirm command reuses the key path by passing 65536 to adjust; commands other than
        // these three are ignored.
        if(command2.equals(okButton))
			adjust(65536);
        else if(command2.equals(backButton))
            MainMIDLet.getCanvas().goBack();
        else if(command2.equals(rightCommand))
            hideBanner();
    }

    public final int adjust(int i)
    {
        boolean flag = false;
        // If the base canvas handles the key, it is consumed there; only otherwise does the form
        // list see it.
        if(flag = super.handleKey(i))
            return 0;
        content.handleKey(i);
        return 0;
    }

    public final void onSelect(UiWidget uiwidget, int i)
    {
        // Index 0 runs the reset flow and index 1 opens registration; any other index does
        // nothing.
        if(uiwidget.equals(modeTabs))
            if(i == 0)
			{
				// Checks use the trimmed text and stop at the first failure, each showing one
				// prompt, in this order: empty username or password, username shorter than 2,
				// special characters in the username, phone empty or shorter than 11, password
				// length not exactly 6, then special characters in the password.
				if (userField.getText().trim().equals("") || passwordField.getText().trim().equals(""))
					showSimplePrompt("您输入的用户名或密码为空", "", "返回");
				else if (userField.getText().trim().length() < 2)
					showSimplePrompt("您输入的用户名过短,请重新输入", "", "返回");
				else if (GraphicsUtil.hasSpecialChar(userField.getText().trim()) == true)
					showSimplePrompt("您输入的用户名不合法,请输入英文或数字", "", "返回");
				else if (phoneField.getText().trim().equals("") || phoneField.getText().trim().length() < 11)
					showSimplePrompt("您输入的手机号位数有误,请重新输入", "", "返回");
				else if (passwordField.getText().trim().length() != 6)
					showSimplePrompt("您输入的密码不足6位,请重新输入", "", "返回");
				else if (GraphicsUtil.hasSpecialChar(passwordField.getText().trim()) == true)
					showSimplePrompt("您输入的密码不合法,请输入英文或数字", "", "返回");
				else
				{
					showTip();
                   
					// The session user id goes in the uid parameter. The body is the trimmed
					// username, password and phone joined by "#!#!!#" and then URL-encoded; e.g.
					// "tom", "123456" and "12345678901" become tom#!#!!#123456#!#!!#12345678901
					// before encoding.
					UrlRequest urlrequest = new UrlRequest(2131, Config.resetPasswordUrl);
               	urlrequest.putParam("uid", SessionState.userId);
				   StringBuffer stringbuffer = new StringBuffer(130);
				   stringbuffer.append(userField.getText().trim());
				   stringbuffer.append("#!#!!#");
				   stringbuffer.append(passwordField.getText().trim());
				   stringbuffer.append("#!#!!#");
				   stringbuffer.append(phoneField.getText().trim());
				   urlrequest.body = GraphicsUtil.urlEncode(stringbuffer.toString()).getBytes();
              	// The request's timestamp is stored in lastRequestId, a field inherited from the
              	// base canvas.
              	lastRequestId = urlrequest.timestamp;
               	DataPool.getInstance().addTask(urlrequest);
				}
			}
            else if(i == 1)
                MainMIDLet.getCanvas().setScreen(new RegisterScreen(), true);
    }

    public final void onPressed(int i, int j)
    {
        // The form gets the press and the method returns only when the menu is closed, floatButton
        // and promptBar are both selected, and there is no status panel. If the flags hold but a
        // status panel exists, control falls through to the checks below, where the status panel
        // gets the press only while it is not selected.
        if(!menuBar.isOpen() && floatButton.selected && promptBar.selected)
            if(statusPanel == null)
            {
                content.onPointerPressed(i, j);
                return;
            }
        if(menuBar.isOpen())
            menuBar.handlePointerPress(i, j);
        else if(statusPanel != null)
            if(!statusPanel.selected)
                statusPanel.onPressed(i, j);
    }

    private TextLabel registerTitle;
    private TextLabel userLabel;
    private TextLabel phoneLabel;
    private TextLabel passwordLabel;
    private ChoiceMenu modeTabs;
    private TextInputItem userField;
    private TextInputItem phoneField;
    private TextInputItem passwordField;
    private Command2 okButton;
    private Command2 backButton;
}
