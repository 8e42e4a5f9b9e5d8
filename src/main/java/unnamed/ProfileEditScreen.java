/*
 * Builds a profile-editing form from a GameInfo record, lets the user change nickname, password,
 * gender, birthday, job title and phone, and submits them as one encoded request. The constructor
 * fills the header and input fields. Depending on whether the account is bound, it either adds a
 * bind-phone button or marks the phone row pressed. Taps on the header or the bind button arrive
 * through onSelect. The OK command validates the fields in sequence and queues an update request,
 * while cancel returns to the previous screen and pushes values back to it.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;

public final class ProfileEditScreen extends NewsBaseCanvas implements SelectionListener {
	/**
	 * Top row showing avatar, phone state, user name and balance; it is also a selection source
	 * routed to onSelect.
	 */
	private UserProfileItem header = null;

	private TextLabel nicknameLabel = new TextLabel("昵 称:");

	private TextLabel passwordLabel = new TextLabel("密 码:");

	private TextLabel genderLabel = new TextLabel("性 别:(男/女)");

	private TextLabel birthdayLabel = new TextLabel("生 日:(1900-01-01)");

	private TextLabel jobLabel = new TextLabel("职 称:");

	private TextLabel phoneLabel = new TextLabel("手机号:");

	/**
	 * Created only when the account is not bound, so it stays null otherwise; onSelect compares
	 * the selected widget against it with equals.
	 */
	private TextLabel bindPhoneButton = null;

	private TextInputItem nicknameField = null;

	private TextInputItem passwordField = null;

	private TextInputItem genderField = null;

	private TextInputItem birthdayField = null;

	private TextInputItem identityField = null;

	private TextInputItem phoneField = null;

	/**
	 * Taken from info.isFlagged() in the constructor; decides whether the bind button exists and
	 * whether the phone number is checked on submit.
	 */
	private boolean isBound = false;

	private Command2 cancelButton = new Command2("取消");

	private Command2 okButton = new Command2("确定");

	public ProfileEditScreen(GameInfo info, ImageHolder avatar) {
		this.content = new ItemListPanel("修改资料");
		this.header = new UserProfileItem();
		this.header.setAvatar(avatar);
		this.header.setEnabled(true);
		this.isBound = info.isFlagged();
		if (this.isBound)
			this.header.setPhone(info.title);
		else {
			this.header.setPhone("未绑定");
		}
		this.header.setUserName(info.author);
		this.header.setBalance(info.date);
		this.header.setListener(this);
		this.nicknameLabel.setVisible(false);
		this.passwordLabel.setVisible(false);
		this.genderLabel.setVisible(false);
		this.birthdayLabel.setVisible(false);
		this.jobLabel.setVisible(false);
		this.nicknameField = new TextInputItem("请输入昵称",info.category, 12, 0);
		this.passwordField = new TextInputItem("请输入密码",info.source, 6, 65536);
		this.genderField = new TextInputItem("请输入性别",info.link, 1, 0);
		this.birthdayField = new TextInputItem("请输入生日",info.getUrl(), 10, 0);
		this.identityField = new TextInputItem("请输入身份",info.getPath(), 8, 0);

		// A title of "" or "0" leaves the phone field blank, so only a real stored number is
		// prefilled.
		if ((info.title.equals("")) || (info.title.equals("0")))
			this.phoneField = new TextInputItem("请输入手机号","", 11, 3);
		else {
			this.phoneField = new TextInputItem("请输入手机号",info.title, 11, 3);
		}
		this.content.appendItem(this.header);
		this.content.appendItem(this.nicknameLabel);
		this.content.appendItem(this.nicknameField);
		this.content.appendItem(this.passwordLabel);
		this.content.appendItem(this.passwordField);
		this.content.appendItem(this.genderLabel);
		this.content.appendItem(this.genderField);
		this.content.appendItem(this.birthdayLabel);
		this.content.appendItem(this.birthdayField);
		this.content.appendItem(this.jobLabel);
		this.content.appendItem(this.identityField);
		// Unbound accounts get the bind button, with the same hidden spacer object appended before
		// and after it.
		if (!this.isBound) {
			this.content.appendItem(this.phoneLabel);
			this.phoneLabel.setVisible(false);
			this.content.appendItem(this.phoneField);
			TextLabel spacer = new TextLabel();
			spacer.setVisible(false);
			this.content.appendItem(spacer);
			this.bindPhoneButton = new TextLabel("绑定手机号", 996703, 16774293, true);
			this.bindPhoneButton.setListener(this);
			this.content.appendItem(this.bindPhoneButton);
			this.content.appendItem(spacer);
		} else {
			// Bound accounts get the phone label and field marked pressed instead, and no bind
			// button.
			this.content.appendItem(this.phoneLabel);
			this.phoneLabel.setPressed(true);
			this.phoneLabel.setVisible(false);
			this.content.appendItem(this.phoneField);
			this.phoneField.setPressed(true);
		}
		this.menuBar.addCommand(this.okButton);
		this.menuBar.addCommand(this.cancelButton);
	}

	/**
	 * Replaces the header avatar; does nothing if header is null, which the constructor always
	 * prevents.
	 */
	public final void setProfileHeader(ImageHolder avatar) {
		if (this.header != null)
			this.header.setAvatar(avatar);
	}

	/**
	 * Paints layers back to front, so the popup menu drawn last ends up on top of the status
	 * panel, prompt bar and content.
	 */
	public final void paintContent(Graphics graphics) {
		headBanner.paintContent(graphics);
		this.content.paint(graphics);
		this.menuBar.paint(graphics);
		this.floatButton.paintContent(graphics);
		this.promptBar.paintContent(graphics);
		if (this.statusPanel != null) {
			this.statusPanel.paintContent(graphics);
		}
		if (this.menuPopup != null)
			this.menuPopup.paintContent(graphics);
	}

	public final void onActivate() {
		super.onActivate();
	}

	/**
	 * Keys go to the base class first; only unhandled keys reach the list, and the result is
	 * always 0.
	 */
	public final int adjust(int keyCode)
	{
		if (super.handleKey(keyCode))
			return 0;
		this.content.handleKey(keyCode);
		return 0;
	}

	public final void onSelect(UiWidget widget, int index) {
		if ((widget instanceof UserProfileItem)) {
			showTip();
			// The request timestamp is kept in lastRequestId, the same field every request in this
			// class updates before queueing.
			UrlRequest request = new UrlRequest(1029, Config.profileUrl);
			this.lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (widget.equals(this.bindPhoneButton)) {
			String userId = new StringBuffer().append(SessionState.userId).toString();
			// An SMS carrying the user id goes out first; the bind request is queued only when
			// sendSms reports success, otherwise a failure prompt appears.
			boolean valid = GraphicsUtil.sendSms(UiConfig.phoneNumber, userId);
			if (valid) {
				showTip();
				BackHandler handler = new BackHandler(this);
				UrlRequest request;
				(request = new UrlRequest(0, Config.bindUrl, handler)).putParam("uid", new StringBuffer(String.valueOf(SessionState.userId)).toString());
				this.lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else {
				showSimplePrompt("发送绑定信息失败", "", "返回");
			}
		}
	}

	public final void onCommand(Command2 command, int index) {
		super.onCommand(command, index);
		if (command.equals(this.okButton)) {
			String text = null;
			// Rejects only when nickname, password, gender and birthday are all blank; the checks
			// below then enforce each field separately and stop at the first failure.
			if ((this.nicknameField.getText().trim().equals("")) && (this.passwordField.getText().trim().equals("")) && (this.genderField.getText().trim().equals("")) && (this.birthdayField.getText().trim().equals(""))) {
				showSimplePrompt("您输入的内容不能为空", "", "返回");
				return;
			}
			if (this.nicknameField.getText().trim().length() < 2) {
				showSimplePrompt("您输入的昵称过短,请重新输入", "", "返回");
				return;
			}
			// Width, not character count, caps the nickname: it may be no wider than six copies of
			// one wide glyph in the small font, so narrow letters allow more characters than wide
			// ones.
			if (UiWidget.fontSmall.stringWidth(this.nicknameField.getText().trim()) > UiWidget.fontSmall.stringWidth("国") * 6) {
				showSimplePrompt("您输入的昵称过长,请重新输入", "", "返回");
				return;
			}
			// Password must be exactly six characters after trimming, and must then contain no
			// special characters.
			if (this.passwordField.getText().trim().length() != 6) {
				showSimplePrompt("您输入的密码不足6位,请重新输入", "", "返回");
				return;
			}
			if (GraphicsUtil.hasSpecialChar(this.passwordField.getText().trim())) {
				showSimplePrompt("您输入的密码不合法,请输入英文或数字", "", "返回");
				return;
			}
			if ((this.genderField.getText().trim().length() == 0) || (this.genderField.getText().trim().length() > 1)) {
				showSimplePrompt("您输入的请添写性别", "", "返回");
				return;
			}
			String gender = this.genderField.getText().trim();
			int i = 0;
			// i becomes 1 for anything other than the two accepted values and triggers the prompt
			// below.
			if ((!gender.equals("男")) && (!gender.equals("女"))) {
				i = 1;
			}
			if (i != 0) {
				showSimplePrompt("请重新输入性别，男／女", "", "返回");
				return;
			}
			String birthday = this.birthdayField.getText().trim();
			boolean badDate = false;
			// Expects ten characters made only of digits and '-'
			if (birthday.length() == 10) for (int j = 0; j < birthday.length(); j++) {
				// The flag is reset on each good character, so it ends true only through the
				// break; for example "1990-01-01" passes, while "1990/01/01" fails at index 4.
				if (((birthday.charAt(j) < '0') || (birthday.charAt(j) > '9')) && 
						(birthday.charAt(j) != '-')) {
					badDate = true;
					break;
				}
				badDate = false;
			}
			else {
				badDate = true;
			}
			if (badDate) {
				showSimplePrompt("生日格式不正确，请按生日格式添写", "", "返回");
				return;
			}
			// Phone is checked only for unbound accounts and may be left empty; otherwise it needs
			// exactly 11 characters.
			if (!this.isBound) if ((!this.phoneField.getText().trim().equals("")) && (this.phoneField.getText().trim().length() != 11)) {
				showSimplePrompt("您输入的手机号位数有误,请重新输入", "", "返回");
				return;
			}
			showTip();
			UrlRequest request = new UrlRequest(1032, Config.updateProfileUrl);
			this.lastRequestId = request.timestamp;
			// myphone is sent whenever the field holds 11 characters, which includes a bound
			// account's prefilled number.
			if (this.phoneField.getText().trim().length() == 11) {
				request.putParam("myphone", this.phoneField.getText().trim());
			}
			String separator = "#!#!!#";
			StringBuffer buffer = new StringBuffer();
			// Fields are joined in fixed order (user id, nickname, password, gender, birthday,
			// title) with the separator; an empty title is replaced by a placeholder so no slot is
			// blank.
			String payload = buffer.append(SessionState.userId).append(separator).append(this.nicknameField.getText().trim()).append(separator).append(this.passwordField.getText().trim()).append(separator).append(this.genderField.getText().trim()).append(separator).append(this.birthdayField.getText().trim()).append(separator).append(this.identityField.getText().trim().equals("") ? "无" : this.identityField.getText().trim()).toString();

			// The whole joined string is URL-encoded and its bytes become the request body,
			// instead of separate parameters.
			request.body = GraphicsUtil.urlEncode(payload).getBytes();
			DataPool.getInstance().addTask(request);
		} else if (command.equals(this.cancelButton)){
			// goBack runs first so that currentScreen refers to the screen being returned to.
			// Field values are copied there only when it is a WeiboScreen and replyCount equals 1,
			// while the avatar is passed to any WeiboScreen.
			MainMIDLet.getCanvas().goBack();
			if ((DataPool.dataLoader.replyCount == 1) && ((MainMIDLet.getCanvas().currentScreen instanceof WeiboScreen)))
				((WeiboScreen) MainMIDLet.getCanvas().currentScreen).setProfileInfo(this.nicknameField.getText().trim(), this.genderField.getText().trim(), this.birthdayField.getText().trim(), this.identityField.getText().trim());
			if ((MainMIDLet.getCanvas().currentScreen instanceof WeiboScreen))
				((WeiboScreen) MainMIDLet.getCanvas().currentScreen).setIcon(this.header.getAvatar());
		}
	}

	public final void onIndexChanged(int index)
	{
	}

	public final void onIndexSelected(int index)
	{
	}

	public final void onPressed(int x, int y) {
		// Presses reach the list only when the menu is closed, no status panel exists, and both
		// the float button and prompt bar flags are set. Otherwise an open menu gets them, and
		// failing that an unselected status panel.
		if ((!this.menuBar.isOpen()) && (this.floatButton.selected) && (this.promptBar.selected) && (this.statusPanel == null))
			this.content.onPointerPressed(x, y);
		else if (this.menuBar.isOpen())
			this.menuBar.handlePointerPress(x, y);
		else if ((this.statusPanel != null) && (!this.statusPanel.selected))
			this.statusPanel.onPressed(x, y);
	}
}
