/*
 * Wraps an LCDUI TextBox and adds a command that opens a FacePickerScreen, which is handed this
 * instance. The package-private insertTag appends a face tag to the text. The constructor stores
 * its arguments and shows the box at once. Every command except the insert one is forwarded to the
 * caller's listener.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class EmoticonInputBox implements CommandListener {
    /**
     * commandAction tells this command apart by identity, so its BACK type only affects how the
     * device places it.
     */
    private final Command insertCommand = new Command("插入表情", Command.BACK, 1);
    private CommandListener listener;
    private Command leftCommand;
    private Command rightCommand;
    private TextBox textBox = null;
    private String title;
    private String text;
    private int maxSize;
    private int constraints;

    public EmoticonInputBox(Command leftCommand, Command rightCommand, CommandListener listener,
                            String title, String text, int maxSize, int constraints) {
        this.listener = listener;
        this.leftCommand = leftCommand;
        this.rightCommand = rightCommand;
        this.title = title;
        this.text = text;
        this.maxSize = maxSize;
        this.constraints = constraints;
        show();
    }

    final void show() {
        // The TextBox is built on the first call only and reused after that, so showing it again
        // keeps the text typed so far and the commands added once.
        if (textBox == null) {
            textBox = new TextBox(title, text, maxSize, constraints);
            textBox.setCommandListener(this);
            if (leftCommand != null) {
                textBox.addCommand(leftCommand);
            }
            textBox.addCommand(insertCommand);
            if (rightCommand != null) {
                textBox.addCommand(rightCommand);
            }
        }
        MainMIDLet.getCanvas().showDisplayable(textBox, false);
    }

    final boolean insertTag(int index) {
        // The index must be valid for EmojiTextItem.faceNames; the tag takes the form "</" + name
        // + ">".
        String tag = new StringBuffer("</").append(EmojiTextItem.faceNames[index]).append(">").toString();
        String currentText = textBox.getString();
        String newText = new StringBuffer(String.valueOf(currentText)).append(tag).toString();
        // If the tag would exceed the box's maximum size, the text is left unchanged and false is
        // returned. For example, with max 20, 15 existing characters and an 8-character tag, the
        // new length is 23, so the tag is rejected.
        if (newText.length() <= textBox.getMaxSize()) {
            textBox.setString(newText);
            return true;
        } else {
            return false;
        }
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        if (cmd == insertCommand) {
            FacePickerScreen picker = new FacePickerScreen(this);
            MainMIDLet.getCanvas().setScreen(picker, false);
        } else {
            // The listener receives the original displayable, so it sees the TextBox as the
            // source.
            listener.commandAction(cmd, displayable);
        }
    }
}
