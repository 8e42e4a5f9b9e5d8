/*
 * Turns a finished request into a response packet, then passes its data to the novel list screen
 * or shows its message in a prompt when it carries none.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

final class ReplyHandler2
  implements ItemVisitor
{
  private NovelListScreen controller;

  ReplyHandler2(NovelListScreen controller)
  {
    this.controller = controller;
  }

  public final boolean accept(UrlRequest request) throws IOException, XmlPullParserException {
    ResponsePacket responsePacket = new ResponsePacket(request);
    // Records load against the toolbar's current selection.
    if (responsePacket.hasData)
      this.controller.loadRecords(responsePacket.data, this.controller.toolbar.getSelectedIndex());
    else {
      this.controller.showSimplePrompt(responsePacket.message, "", "返回");
    }
    // Runs on both paths, after loading or prompting.
    this.controller.onHide();
    return true;
  }
}
