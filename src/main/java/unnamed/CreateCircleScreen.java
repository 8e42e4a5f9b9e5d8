/*
 * Builds a form with a name field, an intro field and a choice list filled from the passed
 * FeedIndex texts, and on the OK command checks the name and queues a create request. The
 * constructor fills the content panel and calls onResume to put the two commands in the menu bar.
 * Key input goes to the base canvas first and pointer input to the menu bar or status panel when
 * they are active; only otherwise does the content panel get it. The request body joins user id,
 * name, intro and category id with a fixed separator and is URL-encoded.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Vector;

public final class CreateCircleScreen extends NewsBaseCanvas {
	private Command2 backButton = new Command2("返回");
	private Command2 okButton = new Command2("确定");
	private TextLabel nameLabel = new TextLabel("名称:");
	private TextLabel introLabel = new TextLabel("简介:");
	private TextLabel categoryLabel = new TextLabel("分类:");
	private TextInputItem nameField = new TextInputItem("名称", "", 12, 0, "不超过6个中文,12个英文");
	private TextInputItem introField = new TextInputItem("简介", "", 50, 0, "一句话介绍");
	private ChoiceGroup categoryChoice = null;

	/**
	 * The labels are appended but hidden, so only the fields and the choice list show. The choice
	 * list gets one entry per FeedIndex text, with only the first flagged as selected; three texts
	 * give the flags true, false, false.
	 */
	public CreateCircleScreen(FeedIndex g) {
		super((byte) 0);
		content = new ItemListPanel("创建圈子");
		content.clearItems();
		nameLabel.setVisible(false);
		content.appendItem(nameLabel);
		nameField.setEnabled(true);
		content.appendItem(nameField);
		introLabel.setVisible(false);
		content.appendItem(introLabel);
		content.appendItem(introField);
		categoryLabel.setVisible(false);
		content.appendItem(categoryLabel);
		Vector v = new Vector();
		String[] texts = g.texts;
		boolean flags[] = new boolean[texts.length];
		for (int k = 0; k < texts.length; k++) {
			if (k == 0) {
				flags[k] = true;
			} else {
				flags[k] = false;
			}
			v.addElement(texts[k]);
		}

		categoryChoice = new ChoiceGroup(0, v, 3);
		categoryChoice.setSelectedFlags2(flags);
		content.appendItem(categoryChoice);
		onResume();
	}

	public final void onResume() {
		menuBar.clearItems();
		menuBar.addCommand(okButton);
		menuBar.addCommand(backButton);
	}

	/**
	 * The content panel sees the key only when the base canvas did not handle it. The method
	 * always returns 0.
	 */
	public final int adjust(int i) {
		boolean flag = super.handleKey(i);
		if (flag) {
			return 0;
		}
		content.handleKey(i);
		return 0;
	}

	public final void onCommand(Command2 com, int i) {
		if (com.equals(backButton)) {
			MainMIDLet.getCanvas().goBack();
			return;
		}
		if (com.equals(okButton)) {
			String name = nameField.getText();
			// 中文按 2 个字符计算长度
			int v = 0;
			char ch;
			// Characters below 255 count as one and all others as two, so "ab" plus one Chinese
			// character gives 1+1+2 = 4, which is then compared against 12.
			for (int i1 = 0; i1 < name.length(); i1++) {
				ch = name.charAt(i1);
				if (ch < 255) {
					v++;
				} else {
					v += 2;
				}
			}

			// The length limit is checked before the name is checked for being empty, so each
			// failure shows its own prompt and stops the command.
			if (v > 12) {
				showSimplePrompt("圈子名不能超过12英文或6中文,请重新输入", "", "返回");
				return;
			}
			if (nameField.getText() == null ||
					nameField.getText().equals("")) {
				showSimplePrompt("圈名称不能为空!", "", "返回");
				return;
			}
			showTip();
			UrlRequest req = new UrlRequest(2111, Config.createCircleUrl);
			StringBuffer temp = new StringBuffer(130);
			temp.append(DataPool.groups.updateInfo.getUserId());
			temp.append("#!#!!#");
			temp.append(nameField.getText());
			temp.append("#!#!!#");
			// An empty intro becomes a single space, so the field between its two separators is
			// never blank.
			if (introField.getText() == null ||
					introField.getText().equals("")) {
				temp.append(" ");
			} else {
				temp.append(introField.getText());
			}
			temp.append("#!#!!#");
			// The category id is taken from listener.ids at the selected choice index, so the
			// order of the choices must match ids. If there is no listener or ids is empty,
			// nothing is queued.
			if (DataPool.groups.weibo.listener != null &&
					DataPool.groups.weibo.listener.ids.length >= 1) {
				temp.append(DataPool.groups.weibo.listener.ids[categoryChoice.getSelectedIndex()]);
				req.body = GraphicsUtil.urlEncode(temp.toString()).getBytes();
				lastRequestId = req.timestamp;
				DataPool.getInstance().addTask(req);
			}
			return;
		}
	}

	/**
	 * Content gets the press only when the menu is closed, floatButton and promptBar are both
	 * selected and no status panel exists. Otherwise the open menu, or an unselected status panel,
	 * takes the press.
	 */
	public final void onPressed(int x, int y) {
		if (!menuBar.isOpen() && floatButton.selected &&
				promptBar.selected && statusPanel == null) {
			content.onPointerPressed(x, y);
		} else {
			if (menuBar.isOpen()) {
				menuBar.handlePointerPress(x, y);
				return;
			}
			if (statusPanel != null &&
					!statusPanel.selected) {
				statusPanel.onPressed(x, y);
				return;
			}
		}
	}

	public final void onIndexChanged(int i) {
	}

	public final void onIndexSelected(int i) {
	}
}
