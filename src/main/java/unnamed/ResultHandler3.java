/*
 * Handles a finished reader request by passing any response data to loadContent, or else showing
 * the response message, and then hiding the screen.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

final class ResultHandler3 implements ItemVisitor {
   private NovelReaderScreen target;

   ResultHandler3(NovelReaderScreen target) {
      this.target = target;
   }

   public final boolean accept(UrlRequest request) throws IOException, XmlPullParserException {
      ResponsePacket packet;
      // The packet is built from the whole request here, while BackHandler builds it from
      // request.response.
      if((packet = new ResponsePacket(request)).hasData) {
         this.target.loadContent(packet.data);
      } else {
         this.target.showSimplePrompt(packet.message, "", "返回");
      }

      this.target.onHide();
      return true;
   }
}
