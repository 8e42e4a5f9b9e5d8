/*
 * A posting screen with one text input that, on submit, queues a post request and returns to the
 * previous screen. Input shorter than five characters after trimming shows a prompt instead. The
 * type field picks both the request code and the ttype parameter, and the group id is sent only
 * when it is not negative.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

public final class PostForm extends NewsBaseCanvas {
	private TextLabel contentLabel = new TextLabel("\u5185  \u5bb9:");
	private TextInputItem contentInput = null;
	private Command2 backCommand = new Command2("\u8fd4\u56de");
	private Command2 submitCommand = new Command2("\u63d0\u4ea4");
	private long groupId;
	/**
	 * A type of 1 gives request code 1033, and any other value gives 1040.
	 */
	public int type = 1;

	public PostForm(long groupId) {
		this.content = new ItemListPanel("\u53d1\u8868\u5fae\u535a");
		this.groupId = groupId;
		this.contentLabel.setVisible(false);
		this.contentLabel.setVisible(false);
		this.contentInput = new TextInputItem("\u8bf7\u8f93\u5165\u5185\u5bb9", "", 200, 0);
		this.contentInput.setEmoticonInput(true);
		this.contentInput.setEnabled(true);
		this.content.appendItem(this.contentLabel);
		this.content.appendItem(this.contentInput);
		this.menuBar.addCommand(this.submitCommand);
		this.menuBar.addCommand(this.backCommand);
	}

	public final void onCommand(Command2 command, int index) {
		if (command.equals(this.backCommand)) {
			MainMIDLet.getCanvas().goBack();
			return;
		}
		if (command.equals(this.submitCommand)) {
			Object o = null;
			// Only the trimmed length counts, so "  abcd " with four letters is rejected.
			if (this.contentInput.getText().trim().length() >= 5) {
				int requestType;
				if (this.type == 1) {
					requestType = 1033;
				} else {
					requestType = 1040;
				}
				UrlRequest request;
				(request = new UrlRequest(requestType, Config.POST_TOPIC)).putParam("p", "1");
				request.putParam("ttype", new StringBuffer(String.valueOf(this.type)).toString());
				// A negative groupId leaves the gid parameter out.
				if (this.groupId >= 0L) {
					request.putParam("gid", new StringBuffer().append(this.groupId).toString());
				}
				// The body carries the URL-encoded text as bytes rather than as a parameter.
				request.body = GraphicsUtil.urlEncode(this.contentInput.getText()).getBytes();
				this.lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				// goBack must run first, so that the tip appears on the screen returned to, which
				// is cast to NewsBaseCanvas.
				MainMIDLet.getCanvas().goBack();
				((NewsBaseCanvas) MainMIDLet.getCanvas().currentScreen).showTip();
				return;
			}
			this.showSimplePrompt("\u60a8\u8f93\u5165\u7684\u5185\u5bb9\u8fc7\u77ed,\u8bf7\u91cd\u65b0\u8f93\u5165", "", "\u8fd4\u56de");
		} else if (command.equals(this.rightCommand)) {
			this.hideBanner();
		}
	}
}
