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
    if (responsePacket.hasData)
      this.controller.showData(responsePacket.data, this.controller.state.getValue());
    else {
      this.controller.showAlert(responsePacket.message, "", "返回");
    }
    this.controller.refresh();
    return true;
  }
}
