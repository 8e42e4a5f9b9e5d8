/*
 * Shows the avatar choices as labels with images and sends the selected label's caption as the new
 * avatar when OK is pressed or a label is selected. The constructor builds one label per tag,
 * drops data.images, and selects the first label. firstAvailableIndex checks that the selected
 * item is one of these labels, shows a tip, stores the request timestamp in lastRequestId and
 * queues the request with DataPool.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

public final class AvatarEditScreen extends NewsBaseCanvas implements SelectionListener {
	public AvatarEditScreen(GameInfo data) {
		content = new ItemListPanel("修改头像");
		items = new WrapLabel[data.tags.length];
		int i = data.tags.length;
		// Labels fill from the last index down, and tags and images share each index, so images
		// must be at least as long as tags.
		while (--i >= 0) {
			items[i] = new WrapLabel(data.tags[i]);
			items[i].setImage(data.images[i]);
			items[i].setNormalColor(0xFFFFFF);
			items[i].setVisible(true);
			items[i].setListener(this);
		}
		// The passed data loses its image array once the labels hold the images.
		data.images = null;
		content.addItems(items);
		// With no tags, nothing is selected and OK sends nothing.
		if (items.length > 0) {
			content.selectItem(items[0]);
		}
		menuBar.addCommand(okButton);
		menuBar.addCommand(cancelButton);
	}

	// 提交当前选中的头像
	private void firstAvailableIndex() {
		CanvasItem current = content.getSelectedItem();
		int i = items.length;
		String str = null;
		while (--i >= 0) {
			if (current == items[i]) {
				str = current.getCaption();
				break;
			}
		}

		// No request goes out when the selected item is not one of these labels.
		if (str == null) {
			return;
		}

		showTip();
		UrlRequest rc = new UrlRequest(1031, Config.avatarUrl);
		rc.putParam("uid", SessionState.userId);
		rc.putParam("picName", str);
		lastRequestId = rc.timestamp;
		DataPool.getInstance().addTask(rc);
	}

	private WrapLabel items[] = new WrapLabel[0];
	private Command2 cancelButton = new Command2("取消");
	private Command2 okButton = new Command2("确定");

	public final void onCommand(Command2 com, int i) {
		if (com.equals(cancelButton)) {
			MainMIDLet.getCanvas().goBack();
		} else if (com.equals(okButton)) {
			firstAvailableIndex();
		}
	}

	public final void onSelect(UiWidget ic, int i) {
		firstAvailableIndex();
	}
}
