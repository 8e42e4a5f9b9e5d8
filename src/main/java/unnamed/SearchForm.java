/*
 * Builds a search screen with a hidden label, a keyword input and a four-option type choice, plus
 * search and back commands. On search, a non-blank keyword is trimmed and passed with the chosen
 * type index to a new SearchResultPage; a blank keyword raises a prompt instead. Key and pointer
 * input goes first to the base canvas or the open menus, and otherwise to the content panel.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Vector;

public final class SearchForm extends NewsBaseCanvas implements SelectionListener {
	private TextLabel keywordLabel = null;
	private ChoiceGroup typeChoice = null;
	private TextInputItem keywordInput = null;
	private Command2 backCommand = new Command2("\u8fd4\u56de");
	private Command2 searchCommand = new Command2("\u641c\u7d22");

	/**
	 * i and i1 pick the cell of the type choice that starts out selected.
	 */
	public SearchForm(int i, int i1) {
		super((byte) 0);
		this.content = new ItemListPanel("\u767e \u95fb \u641c \u7d22");
		this.keywordLabel = new TextLabel("\u8bf7\u8f93\u5165\u5173\u952e\u5b57:");
		// The label is added to the panel but hidden, so only the input and the choice show.
		this.keywordLabel.setVisible(false);
		this.content.appendItem(this.keywordLabel);
		this.keywordInput = new TextInputItem("\u8bf7\u8f93\u5165\u5173\u952e\u5b57", "", 12, 0);
		this.keywordInput.setEnabled(true);
		this.content.appendItem(this.keywordInput);
		Vector vector;
		(vector = new Vector()).addElement("\u535a\u53cb");
		vector.addElement("\u62a5\u520a");
		vector.addElement("\u5708\u5b50");
		vector.addElement("\u5c0f\u8bf4");
		this.typeChoice = new ChoiceGroup(0, vector, 2);
		this.typeChoice.setSelectedCell(i, i1, true);
		this.content.appendItem(this.typeChoice);
		this.menuBar.addCommand(this.searchCommand);
		this.menuBar.addCommand(this.backCommand);
	}

	public final void onActivate() {
		super.onActivate();
	}

	public final int handleKeyEvent(int i) {
		boolean handled;
		// Returns 0 whether or not the base handled the key; the panel sees only keys the base
		// declined.
		if (handled = super.handleKey(i)) {
			return 0;
		}
		this.content.handleKey(i);
		return 0;
	}

	/**
	 * Only TextLabel widgets act. The index becomes both the rank entry's id and
	 * AppConfig.selectedId as a string, and the label caption becomes its name. The shared
	 * RankEntry is created on first use.
	 */
	public final void onSelect(UiWidget widget, int index) {
		if (widget instanceof TextLabel) {
			sendPlayStat(index, 408);
			if (DataPool.groups.rankEntry == null) {
				DataPool.groups.rankEntry = new RankEntry();
			}
			AppConfig.selectedId = new StringBuffer(String.valueOf(index)).toString();
			DataPool.groups.rankEntry.setName(((TextLabel) widget).getCaption());
			DataPool.groups.rankEntry.setId(index);
		}
	}

	public final void onIndexChanged(int i) {
	}

	public final void onIndexSelected(int i) {
	}

	public final void onCommand(Command2 command, int index) {
		super.onCommand(command, index);
		if (command.equals(this.searchCommand)) {
			// A keyword made only of spaces counts as empty, and the trimmed text is what gets
			// searched.
			if (!this.keywordInput.getText().trim().equals("") && this.keywordInput.getText() != null) {
				DataPool.groups.results = null; // a new search: not the last one's results, left when its page was not closed by 返回
				MainMIDLet.getCanvas().setScreen(new SearchResultPage(this.keywordInput.getText().trim(), this.typeChoice
						.getSelectedIndex()), true);
				return;
			}
			this.showSimplePrompt("\u641c\u7d22\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01",
					null, "\u8fd4\u56de");
			return;
		}
		if (command.equals(this.backCommand)) {
			MainMIDLet.getCanvas().goBack();
		}
	}

	public final void onPressed(int x, int y) {
		// Content gets the press only when the menu bar is closed, no popup exists, and both
		// floatButton and promptBar report selected. Otherwise an open menu bar takes the press
		// first, then a visible popup.
		if ((!this.menuBar.isOpen()) && floatButton.selected && this.promptBar.selected && this.menuPopup == null) {
			this.content.onPointerPressed(x, y);
		} else if (this.menuBar.isOpen()) {
			this.menuBar.handlePointerPress(x, y);
		} else if (this.menuPopup != null && !this.menuPopup.isHidden()) {
			this.menuPopup.onPressed(x, y);
		}
	}
}
