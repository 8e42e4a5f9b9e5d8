/*
 * A screen showing a grid of face images for an EmoticonInputBox. Choosing a face, by the OK
 * command or by selecting in the grid, passes its tag to the owner's insertTag. If the tag is
 * accepted it returns to the owner; otherwise it shows a prompt and stays.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

final class FacePickerScreen extends NewsBaseCanvas implements SelectionListener {
   private EmoticonInputBox owner;
   private FaceGridItem faceList;
   private Command2 okButton = new Command2("确定");
   private Command2 backButton = new Command2("返回");

   public FacePickerScreen(EmoticonInputBox dlg) {
      super((byte)0);
      this.owner = dlg;
      this.content = new ItemListPanel("表情列表");
      // The face image is loaded once and cached in the static EmojiTextItem.faceImage. If loading
      // fails, only the stack trace is printed and the grid is built with a null image.
      if(EmojiTextItem.faceImage == null) {
         try {
            EmojiTextItem.faceImage = Image.createImage("/face.png");
         } catch (IOException e) {
            IOException e1 = e;
            e.printStackTrace();
         }
      }

      this.faceList = new FaceGridItem(EmojiTextItem.faceImage);
      this.faceList.setListener(this);
      this.content.appendItem(this.faceList);
      this.content.selectItem(this.faceList);
      // Calling onResume here registers the OK and back commands when the screen is built.
      this.onResume();
   }

   public final void onResume() {
      this.menuBar.addCommand(this.okButton);
      this.menuBar.addCommand(this.backButton);
      this.menuBar.setListener(this);
   }

   public final void onIndexChanged(int pos) {
   }

   public final void onIndexSelected(int pos) {
   }

   public final void onCommand(Command2 btn, int cmdId) {
      if(btn == this.okButton) {
         this.firstAvailableIndex();
      } else if(btn == this.backButton) {
         this.owner.show();
      }

   }

   /**
    * Reads the grid's current tag. When insertTag returns false, a prompt saying the maximum
    * character limit is exceeded appears and the picker stays open.
    */
   private void firstAvailableIndex() {
      int index = this.faceList.getTag();
      if(!this.owner.insertTag(index)) {
         this.showSimplePrompt("超出最大字符限制", "", "返回");
      } else {
         this.owner.show();
      }

   }

   public final void onSelect(UiWidget sender, int cmdId) {
      this.firstAvailableIndex();
   }
}
